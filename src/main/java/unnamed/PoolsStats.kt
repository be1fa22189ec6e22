/*
 * Holds a statistics payload that Gson decodes, one property per JSON key named in
 * @SerializedName. Because every property has a default, Kotlin emits a no-argument constructor
 * that Gson uses, so any key missing from the JSON keeps its empty string, 0 or 0.0.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The types are mixed: balance, paid, hashes, lastShare and donation_level are read as strings,
 * the three hashrate windows as doubles and the rest as longs. A fractional number under a Long
 * key makes Gson's parsing fail.
 */
data class PoolsStats(
    @SerializedName("donation_level")
    val donation_level: String = "",
    @SerializedName("payments_7d")
    val payments_7d: Long = 0,
    @SerializedName("shares_stale")
    val shares_stale: Long = 0,
    @SerializedName("payments_24h")
    val payments_24h: Long = 0,
    @SerializedName("networkHeight")
    val networkHeight: Long = 0,
    @SerializedName("poolRoundScore")
    val poolRoundScore: Long = 0,
    @SerializedName("poolRoundHashes")
    val poolRoundHashes: Long = 0,
    @SerializedName("shares_good")
    val shares_good: Long = 0,
    @SerializedName("hashrate")
    val hashrate: Long = 0,
    @SerializedName("hashrate_6h")
    val hashrate_6h: Double = 0.0,
    @SerializedName("soloroundHashes")
    val soloroundHashes: Long = 0,
    @SerializedName("balance")
    val balance: String = "",
    @SerializedName("shares_invalid")
    val shares_invalid: Long = 0,
    @SerializedName("lastShare")
    val lastShare: String = "",
    @SerializedName("hashrate_24h")
    val hashrate_24h: Double = 0.0,
    @SerializedName("roundScore")
    val roundScore: Long = 0,
    @SerializedName("hashes")
    val hashes: String = "",
    @SerializedName("paid")
    val paid: String = "",
    @SerializedName("roundHashes")
    val roundHashes: Long = 0,
    @SerializedName("hashrate_1h")
    val hashrate_1h: Double = 0.0
)
