package co.uk.qualerio.cloudminer.extensions

import com.github.mikephil.charting.data.Entry

/**
 * A chart point that keeps the timestamp it was made from.
 */
class ChartEntry(val timestamp: Long, x: Float, y: Float) : Entry(x, y)
