package co.uk.qualerio.cloudminer.extensions

import android.content.res.Resources

/**
 * dp to pixels on this screen.
 */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()
