/*
 * Maps hashrateHistory documents to ServerHistory, and returns an empty history stamped with the
 * current time when toObject gives null, as for a missing document.
 */
package co.uk.qualerio.cloudminer.firestore

import android.util.Log

import com.google.firebase.firestore.DocumentSnapshot

object HashrateHistoryRepository : FirestoreRepository<ServerHistory>("hashrateHistory") {

    override fun parseDocumentSnapshot(documentSnapshot: DocumentSnapshot): ServerHistory {
        val history = documentSnapshot.toObject(ServerHistory::class.java)
        Log.i(TAG, "got user $history")
        return history ?: ServerHistory()
    }
}
