/*
 * Stand-in for MPAndroidChart's charts, a renderer that is not rebuilt here: Views that draw
 * nothing and keep what they are given (data, axes, legend, description, offsets), so a chart's
 * data can be read back.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.LineData

open class Component {
    var isEnabled = true
}

class Axis : Component() {
    var axisMinimum = 0f
    var axisMaximum = 0f
    var gridLinesDrawn = true
        private set
    var axisLineDrawn = true
        private set

    fun setDrawGridLines(enabled: Boolean) {
        gridLinesDrawn = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        axisLineDrawn = enabled
    }
}

abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var data: T? = null
    val description = Component()
    val legend = Component()
    val xAxis = Axis()
    val axisLeft = Axis()
    val axisRight = Axis()
    val viewPortOffsets = FloatArray(4)

    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        floatArrayOf(left, top, right, bottom).copyInto(viewPortOffsets)
    }

    // Touch and animation settings: a chart that draws nothing has no use for them.
    fun setScaleXEnabled(enabled: Boolean) {}

    fun setPinchZoom(enabled: Boolean) {}

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {}

    fun setAutoScaleMinMaxEnabled(enabled: Boolean) {}

    fun animateY(durationMillis: Int, easing: Easing) {}

    fun notifyDataSetChanged() {}
}

class LineChart(context: Context, attrs: AttributeSet? = null) : Chart<LineData>(context, attrs)

class BarChart(context: Context, attrs: AttributeSet? = null) : Chart<BarData>(context, attrs)
