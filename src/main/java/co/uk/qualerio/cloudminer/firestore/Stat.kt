/*
 * One hashrate sample and its time; hashrate may be null.
 */
package co.uk.qualerio.cloudminer.firestore

import com.google.firebase.Timestamp

data class Stat(
    val hashrate: Double? = 0.0,
    val timestamp: Timestamp = Timestamp.now()
)
