/*
 * Holds three status strings decoded by Gson. Each one stays empty when its key is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ServerStats(
    @SerializedName("powerStatus")
    val powerStatus: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("status")
    val status: String = ""
)
