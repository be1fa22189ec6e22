/*
 * Holds one user's record as an immutable value whose Gson keys match its property names; every
 * field has a default, so it can be built without arguments.
 */
package unnamed

import com.google.firebase.Timestamp
import com.google.gson.annotations.SerializedName

/**
 * The default for updated is Timestamp.now() at construction, so two default instances usually
 * differ.
 */
data class User (
    @SerializedName(value = "uid") val uid: String = "",
    @SerializedName(value = "serverStats") val serverStats: ServerStats = ServerStats(),
    @SerializedName(value = "address") val address: String = "",
    @SerializedName(value = "tier") val tier: String = "",
    @SerializedName(value = "serverId") val serverId: String = "",
    @SerializedName(value = "updated") val updated: Timestamp = Timestamp.now(),
    @SerializedName(value = "minerStats") val minerStats: MinerStats = MinerStats(),
    @SerializedName(value = "poolsStats") val poolsStats: PoolsStats = PoolsStats(),
)
