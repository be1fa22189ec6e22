package unnamed

import com.google.gson.annotations.SerializedName

/**
 * resident_set_memory is an Int, so values above Int.MAX_VALUE fail parsing.
 */
data class Memory(
    @SerializedName("total")
    val total: Long = 0,
    @SerializedName("resident_set_memory")
    val resident_set_memory: Int = 0,
    @SerializedName("free")
    val free: Long = 0
)
