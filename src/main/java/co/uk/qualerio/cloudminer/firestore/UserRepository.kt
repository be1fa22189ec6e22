/*
 * Maps users documents to User, falling back to User() when mapping gives null, and rewrites a
 * user's address field in place. Unlike the other repositories this is a class, so each instance
 * has its own liveData and registration.
 */
package co.uk.qualerio.cloudminer.firestore

import android.util.Log

import com.google.firebase.firestore.DocumentSnapshot

import unnamed.User

class UserRepository : FirestoreRepository<User>("users") {

    override fun parseDocumentSnapshot(documentSnapshot: DocumentSnapshot): User {
        val user = documentSnapshot.toObject(User::class.java)
        Log.i(TAG, "got user $user")
        return user ?: User()
    }

    fun updateAddress(
        documentReference: String,
        address: String,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        // update fails when the document does not exist, which ends in fail().
        collection
            .document(documentReference)
            .update("address", address)
            .addOnFailureListener { e ->
                Log.e(TAG, "failed updating user address", e)
                fail()
            }
            .addOnSuccessListener {
                Log.i(TAG, "updated user address to $address")
                success()
            }
    }

}
