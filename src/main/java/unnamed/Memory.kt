package unnamed

import com.google.gson.annotations.SerializedName

/**
 * resident_set_memory is a Long, as a miner's resident memory in bytes can pass Int.MAX_VALUE.
 */
data class Memory(
    @SerializedName("total")
    val total: Long = 0,
    @SerializedName("resident_set_memory")
    val resident_set_memory: Long = 0,
    @SerializedName("free")
    val free: Long = 0
)
