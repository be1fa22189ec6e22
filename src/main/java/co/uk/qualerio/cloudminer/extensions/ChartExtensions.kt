/*
 * Sets up MPAndroidChart line and bar charts from lists of (Long time, Float value) pairs, hiding
 * axes, legend and description so only the series shows. The line chart places each point by its
 * time offset from the first pair, converted with toEntryFloat. The bar chart first averages the
 * pairs by hour of day. Both functions return early on empty input, and both refresh the chart
 * after the current call.
 */
package co.uk.qualerio.cloudminer.extensions

import android.graphics.Color
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.Date

fun LineChart.initBalanceDetailStyleAndData(chartData: List<Pair<Long, Float>>, animate: Boolean) {
    if (chartData.isEmpty()) return
    // The lowest value is scaled by 0.999 to set the y-axis floor, so the lowest point sits just
    // above the bottom edge; a minimum of 50 gives a floor of 49.95.
    val startY = chartData.minByOrNull { it.second }?.second?.times(0.999f) ?: 0.0f
    val dataSet = LineDataSet(chartData.map {
        // Each x is measured from the first pair in the list, not the earliest one, and the
        // entries are then sorted by x.
        ChartEntry(it.first, it.first.toEntryFloat(chartData.first().first), it.second)
    }.sortedBy { it.x }, "").apply {
        setDrawCircles(false)
        color = Color.WHITE
        mode = LineDataSet.Mode.CUBIC_BEZIER
        lineWidth = 2f
        highLightColor = Color.WHITE
        highlightLineWidth = 1f
        setDrawHorizontalHighlightIndicator(false)
        setDrawValues(false)
    }
    val lineData = LineData(dataSet)
    this.description.isEnabled = false
    this.setScaleXEnabled(false)
    this.setPinchZoom(false)
    if (animate) {
        this.animateY(1000, Easing.EaseInOutExpo)
    }

    val xAxis = this.xAxis
    xAxis.isEnabled = false
    // The x-axis ends at the last pair's converted offset, so the curve reaches the right edge
    // when the input arrives in time order.
    xAxis.axisMaximum = chartData.last().first.toEntryFloat(chartData.first().first)
    val yAxis = this.axisLeft
    yAxis.isEnabled = false
    yAxis.axisMinimum = startY
    val axisRight = this.axisRight
    axisRight.isEnabled = false
    axisRight.axisMinimum = startY
    this.legend.isEnabled = false
    this.data = lineData
    this.setViewPortOffsets(0f, 0f, 0f, 0f)

    // post queues the refresh on the view's message queue, so it runs after this call has set the
    // data and offsets.
    this.post {
        this.notifyDataSetChanged()
        this.invalidate()
    }
}

fun BarChart.initBalanceDetailStyleAndData(
    chartData: List<Pair<Long, Float>>,
    animate: Boolean
) {
    if (chartData.isEmpty()) return
    // Aggregate transactions per 1 hr
    val chartDataAggregated = mutableListOf<Pair<Long, Float>>().also { list ->
        for (i in 0..24) {
            val filteredTransactions: List<Pair<Long, Float>> =
                chartData.filter {
                    // The Long is multiplied by 1000, so it is read as seconds and bucketed by the
                    // hour in the device's local time zone. Hours with no pairs are skipped
                    // through the continue.
                    Date(it.first * 1000).hours == i
                }.takeIf { it.isNotEmpty() } ?: continue
            // Each bucket becomes one pair: the mean time and the mean value of its transactions.
            val averageX = filteredTransactions.map { it.first }.average().toLong()
            val averageY = filteredTransactions.map { it.second }.average().toFloat()
            list.add(Pair(averageX, averageY))
        }
    }.sortedBy { it.first }
    val entryList = mutableListOf<BarEntry>().apply {
        // Bars are indexed by position rather than by hour, so gaps close up; pairs from hours 2
        // and 5 become bars at x 0 and 1.
        chartDataAggregated.forEachIndexed { i, it -> this.add(BarEntry(i.toFloat(), it.second)) }
    }.sortedBy { it.x }
    val barDataSet = BarDataSet(entryList, "").apply {
        this@initBalanceDetailStyleAndData.setAutoScaleMinMaxEnabled(true)
        this.color = Color.WHITE
        this.highLightColor = Color.TRANSPARENT
        this.barBorderColor = Color.TRANSPARENT
        this.barBorderWidth = 2.0f
        this.isHighlightEnabled = false
        this.valueTextColor = Color.WHITE
        this.setDrawValues(false)
    }
    this.setDoubleTapToZoomEnabled(false)
    val barData = BarData(barDataSet).apply {
        barWidth = 0.7f
    }
    this.description.isEnabled = false
    this.setScaleXEnabled(false)

    val xAxis = this.xAxis
    xAxis.isEnabled = false
    xAxis.setDrawGridLines(false)

    val yAxis = this.axisLeft
    yAxis.isEnabled = false
    yAxis.setDrawGridLines(false)
    yAxis.setDrawAxisLine(false)

    val axisRight = this.axisRight
    axisRight.isEnabled = false

    this.legend.isEnabled = false
    this.data = barData
    this.setViewPortOffsets(0f, 10f, 0f, 0f)
    this.post {
        this.notifyDataSetChanged()
        this.invalidate()
    }
}

fun Long.toEntryFloat(referenceTime: Long): Float {
    // 3.6e6 ms == 1 hour
    val millis = (this - referenceTime).toFloat()
    // The offset is divided by an hour in milliseconds and then multiplied by 1440. An offset of
    // 3,600,000 therefore gives 1440.
    return millis / 3.6e6f * 1440
}
