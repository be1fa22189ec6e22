/*
 * Models one connection's statistics for Gson, whose SerializedName annotations bind each JSON key
 * to the property of the same name. Every parameter has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Connection (
    @SerializedName("avg_time_ms") val avg_time_ms : Long = 0,
    @SerializedName("failures") val failures : Long = 0,
    @SerializedName("uptime_ms") val uptime_ms : Long = 0,
    @SerializedName("rejected") val rejected : Long = 0,
    @SerializedName("ping") val ping : Long = 0,
    @SerializedName("ip") val ip : String = "",
    @SerializedName("pool") val pool : String = "",
    @SerializedName("accepted") val accepted : Long = 0,
    @SerializedName("diff") val diff : Long = 0,
    @SerializedName("uptime") val uptime : Long = 0,
    @SerializedName("hashes_total") val hashes_total : Long = 0,
    @SerializedName("algo") val algo : String = "",
    @SerializedName("avg_time") val avg_time : Int = 0
)
