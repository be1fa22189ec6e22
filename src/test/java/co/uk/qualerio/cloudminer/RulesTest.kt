/*
 * Unit checks of smaller rules: hourly bar averaging, chart x values from timestamps, the defaults
 * repositories return for missing documents, Gson parsing of host stats, and coin formatting in
 * smaller units.
 */
package co.uk.qualerio.cloudminer

import co.uk.qualerio.cloudminer.extensions.initBalanceDetailStyleAndData
import co.uk.qualerio.cloudminer.extensions.toEntryFloat
import co.uk.qualerio.cloudminer.extensions.toNervaString
import co.uk.qualerio.cloudminer.firestore.AvailableServerRepository
import co.uk.qualerio.cloudminer.firestore.HashrateHistoryRepository
import co.uk.qualerio.cloudminer.firestore.PoolConfig
import co.uk.qualerio.cloudminer.firestore.PoolConfigRepository
import co.uk.qualerio.cloudminer.firestore.UserRepository
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.Gson
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import unnamed.Resources

class RulesTest : Screens() {

    @Test
    fun hourlyBarsAverageEachHourInTimeOrder() {
        // Divided by 1000 because the chart pairs take timestamps in seconds.
        val threeOClock = Calendar.getInstance().apply { set(2026, 11, 16, 3, 0, 0) }.timeInMillis / 1000
        val chart = BarChart(RuntimeEnvironment.getApplication())
        chart.initBalanceDetailStyleAndData(emptyList(), false)
        // No points leaves the chart with no data rather than with empty data.
        assertNull(chart.data)

        chart.initBalanceDetailStyleAndData(
            listOf(threeOClock + 4 * 3600 to 40f, threeOClock to 10f, threeOClock + 1800 to 20f), false
        )
        val bars = chart.data!!.dataSet.entries.map { it.x to it.y }
        // The points are given out of order; the 3:00 and 3:30 points average to 15 in the first
        // bar, and the 7:00 point makes the second. Bars are numbered by position, not by hours
        // apart.
        assertEquals(listOf(0f to 15f, 1f to 40f), bars)
    }

    @Test
    fun entryFloatCountsFromTheReferenceTime() {
        assertEquals(1440f, 3_600_000L.toEntryFloat(0))
        // One hour in milliseconds after the reference maps to 1440, and the same gap before it
        // maps to -1440.
        assertEquals(-1440f, 0L.toEntryFloat(3_600_000))
    }

    @Test
    fun repositoriesAnswerDefaultsForAMissingDocument() {
        val found = mutableListOf<Any>()
        UserRepository().get("nobody") { found.add(it.uid) }
        PoolConfigRepository.get("XMR") { found.add(it) }
        AvailableServerRepository.get("nowhere") { found.add(it.plans) }
        HashrateHistoryRepository.get("none") { found.add(it.stats) }
        AvailableServerRepository.getAll { servers -> found.add(servers.map { it.plans }) }
        var updated: Boolean? = null
        UserRepository().updateAddress("nobody", ADDRESS, { updated = true }, { updated = false })
        // Runs the looper so every callback has fired before found is checked.
        idle()

        assertEquals(listOf("", PoolConfig(), emptyList<String>(), emptyList<Any>(),
            listOf(listOf("tier_1", "tier_2"), listOf("tier_1", "tier_3"))), found)
        // Updating the address of a missing user calls the failure callback.
        assertEquals(false, updated)
    }

    @Test
    fun hostStatsTakeFractionalLoadAndLargeMemory() {
        val resources = Gson().fromJson("""{"load_average": [0.52, 1.5], "memory": {"resident_set_memory": 3000000000}}""", Resources::class.java)
        assertEquals(listOf(0.52, 1.5), resources.load_average)
        // 3000000000 is above Int's limit of 2147483647, so it must parse as a Long.
        assertEquals(3_000_000_000L, resources.memory.resident_set_memory)
    }

    @Test
    fun coinAmountsBelowOneTakeSmallerUnits() {
        assertEquals("0.500 mBTC", 0.0005.toNervaString())
        // 0.0005 times 1000 is 0.5 mBTC, and 5e-9 times 1e8 is 0.5 SAT.
        assertEquals("0.500 SAT", 5e-9.toNervaString())
    }
}
