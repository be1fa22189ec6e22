/*
 * Pool settings from Firestore; each field defaults to zero, allowing no-argument construction.
 */
package co.uk.qualerio.cloudminer.firestore

data class PoolConfig(
    val minimumPayout: Double = 0.0,
    val roundEffort: Double = 0.0,
    val poolRoundScore: Long = 0,
    val lastBlockReward: Long = 0,
    val coinUnits: Long = 0
)
