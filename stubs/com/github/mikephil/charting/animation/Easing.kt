/*
 * Stand-in for MPAndroidChart's easing functions, part of a renderer that is not rebuilt here:
 * the charts draw nothing, so an easing is only a name.
 */
package com.github.mikephil.charting.animation

enum class Easing {
    EaseInOutExpo
}
