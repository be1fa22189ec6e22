/*
 * Carries share, hash and timing counters decoded by Gson. A missing key leaves zero, or an empty
 * list for best.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every field is a Long or a list of Longs, so a fractional JSON number anywhere here makes Gson's
 * parsing fail.
 */
data class Results(
    @SerializedName("shares_total")
    val shares_total: Long = 0,
    @SerializedName("avg_time_ms")
    val avg_time_ms: Long = 0,
    @SerializedName("hashes_total")
    val hashes_total: Long = 0,
    @SerializedName("best")
    val best: List<Long> = listOf(),
    @SerializedName("diff_current")
    val diff_current: Long = 0,
    @SerializedName("shares_good")
    val shares_good: Long = 0,
    @SerializedName("avg_time")
    val avg_time: Long = 0
)
