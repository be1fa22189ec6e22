package unnamed

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin adds a no-argument constructor, so Gson keeps these
 * defaults for absent keys; explicit JSON nulls still override them.
 */
data class Cpu(
    @SerializedName("avx2")
    val avx2: Boolean = false,
    @SerializedName("l2")
    val l2: Long = 0,
    @SerializedName("l3")
    val l3: Long = 0,
    @SerializedName("flags")
    val flags: List<String> = emptyList(),
    @SerializedName("threads")
    val threads: Long = 0,
    @SerializedName("packages")
    val packages: Long = 0,
    @SerializedName("msr")
    val msr: String = "",
    @SerializedName("aes")
    val aes: Boolean = false,
    @SerializedName("cores")
    val cores: Long = 0,
    @SerializedName("nodes")
    val nodes: Long = 0,
    @SerializedName("x64")
    val x64: Boolean = false,
    @SerializedName("assembly")
    val assembly: String = "",
    @SerializedName("backend")
    val backend: String = "",
    @SerializedName("brand")
    val brand: String = ""
)
