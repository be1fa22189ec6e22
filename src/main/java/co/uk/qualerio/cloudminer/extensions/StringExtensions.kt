/*
 * Turns doubles into display strings, picking a BTC unit by size and a hash-rate unit by size.
 */
package co.uk.qualerio.cloudminer.extensions

/**
 * Branches are tested in order, so 0.0005 matches under 1e-3 and gives "0.500 mBTC". The
 * formatting uses the default locale.
 */
fun Double.toNervaString(): String = when {
    this < 1e-11 -> "${"%.3f".format(this.times(100000000000))} mSAT"
    this < 1e-8  -> "${"%.3f".format(this.times(100000000))} SAT"
    this < 1e-6  -> "${"%.3f".format(this.times(1000000))} \u00b5BTC"
    this < 1e-3  -> "${"%.3f".format(this.times(1000))} mBTC"
    this > 1e+3  -> "${"%.1f".format(this.div(1000))} kBTC"
    else                   -> "${"%.1f".format(this)} BTC"
}

fun Double.toHashrateString(): String = when {
    this > 1000  -> "${"%.1f".format(this.div(1000))} KH/s"
    else         -> "${"%.2f".format(this)} H/s"
}
