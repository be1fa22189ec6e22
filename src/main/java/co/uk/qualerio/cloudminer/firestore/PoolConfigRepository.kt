/*
 * Maps poolConfig documents to PoolConfig, and returns an all-zero PoolConfig whenever toObject
 * gives null, so listeners always receive a value.
 */
package co.uk.qualerio.cloudminer.firestore

import android.util.Log

import com.google.firebase.firestore.DocumentSnapshot

object PoolConfigRepository : FirestoreRepository<PoolConfig>("poolConfig") {

    override fun parseDocumentSnapshot(documentSnapshot: DocumentSnapshot): PoolConfig {
        val config = documentSnapshot.toObject(PoolConfig::class.java)
        Log.i(TAG, "got user $config")
        return config ?: PoolConfig()
    }
}
