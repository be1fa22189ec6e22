package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Only highest is nullable; callers must handle a JSON null there.
 */
data class Hashrate(
    @SerializedName("total")
    val total: List<Double> = emptyList(),
    @SerializedName("highest")
    val highest: Double? = 0.0
)
