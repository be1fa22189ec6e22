/*
 * Plan names plus update time; all-default fields allow no-argument construction.
 */
package co.uk.qualerio.cloudminer.firestore

import com.google.firebase.Timestamp

data class AvailableServers(
    val plans: List<String> = emptyList(),
    val updates: Timestamp = Timestamp.now()
)
