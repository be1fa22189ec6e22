/*
 * Stand-in for MPAndroidChart's chart data, part of a renderer that is not rebuilt here: plain
 * holders that keep the entries and styles they are given.
 */
package com.github.mikephil.charting.data

import android.graphics.Color

open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

open class DataSet<T : Entry>(val entries: List<T>, val label: String) {
    var color = Color.BLACK
    var highLightColor = Color.BLACK
    var isHighlightEnabled = true
    var valueTextColor = Color.BLACK
    var valuesDrawn = true
        private set

    fun setDrawValues(enabled: Boolean) {
        valuesDrawn = enabled
    }
}

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    enum class Mode { CUBIC_BEZIER }

    /**
     * Null here, where MPAndroidChart starts a LineDataSet in LINEAR mode.
     */
    var mode: Mode? = null
    var lineWidth = 1f
    var highlightLineWidth = 1f
    var circlesDrawn = true
        private set
    var horizontalHighlightIndicatorDrawn = true
        private set

    fun setDrawCircles(enabled: Boolean) {
        circlesDrawn = enabled
    }

    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {
        horizontalHighlightIndicatorDrawn = enabled
    }
}

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label) {
    var barBorderColor = Color.BLACK
    var barBorderWidth = 0f
}

/**
 * Holds one data set, where MPAndroidChart's ChartData keeps a list.
 */
open class ChartData<T : DataSet<*>>(val dataSet: T)

class LineData(dataSet: LineDataSet) : ChartData<LineDataSet>(dataSet)

class BarData(dataSet: BarDataSet) : ChartData<BarDataSet>(dataSet) {
    var barWidth = 0.85f
}
