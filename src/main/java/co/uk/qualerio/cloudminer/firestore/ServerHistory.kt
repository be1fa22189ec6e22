/*
 * A document's update time plus its list of hashrate samples.
 */
package co.uk.qualerio.cloudminer.firestore

import com.google.firebase.Timestamp

data class ServerHistory(
    val updates: Timestamp = Timestamp.now(),
    val stats: List<Stat> = emptyList()
)
