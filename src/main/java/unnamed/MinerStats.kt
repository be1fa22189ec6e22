package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Defaulted like its neighbours, so Gson can build it and an absent hashrate reads empty.
 */
data class MinerStats(
    @SerializedName("hashrate")
    val hashrate: Hashrate = Hashrate()
)
