/*
 * Groups memory, load-average and concurrency values decoded by Gson, with defaults such as an
 * empty load_average list.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Resources(
    @SerializedName("memory")
    val memory: Memory = Memory(),
    @SerializedName("load_average")
    val load_average: List<Double> = listOf(),
    @SerializedName("hardware_concurrency")
    val hardware_concurrency: Long = 0
)
