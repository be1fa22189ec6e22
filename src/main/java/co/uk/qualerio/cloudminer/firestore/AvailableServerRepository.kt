/*
 * Maps serverAvailability documents to AvailableServers, and returns an empty plan list stamped
 * with the current time when mapping fails.
 */
package co.uk.qualerio.cloudminer.firestore

import android.util.Log

import com.google.firebase.firestore.DocumentSnapshot

object AvailableServerRepository : FirestoreRepository<AvailableServers>("serverAvailability") {

    override fun parseDocumentSnapshot(documentSnapshot: DocumentSnapshot): AvailableServers {
        val servers = documentSnapshot.toObject(AvailableServers::class.java)
        Log.i(TAG, "got user $servers")
        // toObject gives null for a missing document, so callers still get a value.
        return servers ?: AvailableServers()
    }
}
