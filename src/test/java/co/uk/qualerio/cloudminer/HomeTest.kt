/*
 * Drives the home screen against loaded Firestore data and checks what it shows: the demo user and
 * its dialog after a new sign-in, a subscriber's own figures and how they follow document updates,
 * tier chip names, the payout estimate, the redirect to setup, when attemptLaunchReviewFlow
 * records a request time, and the two navigation buttons. Helpers read a value by its title in
 * layout order or take the view model's current view data directly.
 */
package co.uk.qualerio.cloudminer

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.firestore.PoolConfigRepository
import co.uk.qualerio.cloudminer.fragment.home.HomeData
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import co.uk.qualerio.cloudminer.fragment.home.HomeViewModel
import co.uk.qualerio.cloudminer.fragment.settings.SettingsFragment
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import co.uk.qualerio.cloudminer.fragment.subscribe.SubscribeFragment
import co.uk.qualerio.cloudminer.preferences.PreferencesRepository
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.PoolsStats
import unnamed.User

class HomeTest : Screens() {

    /**
     * Returns the text right after the title in layout order; a missing title gives index -1, so
     * the first text on screen comes back instead.
     */
    private fun valueOf(title: String) = texts().let { it[it.indexOf(title) + 1] }

    /**
     * The view data of type T that the home view model holds now: bind hands current values over first.
     */
    private inline fun <reified T : BaseViewData> current(): T {
        var value: T? = null
        // Keeps only the first match, which is the current value that bind delivers on
        // subscribing; later deliveries are ignored, and !! fails if no view data of type T was
        // held.
        ViewModelProvider(screen!!)[HomeViewModel::class.java].bind(activity) { if (it is T && value == null) value = it }
        return value!!
    }

    private fun updateDocument(field: String, value: Any, collection: String = "users", id: String = uid) {
        FirebaseFirestore.getInstance().collection(collection).document(id).update(field, value)
        // Runs the main looper so the update reaches the screen before the test reads it.
        idle()
    }

    @Test
    fun newUserSeesTheDemoAccountAndItsDialog() {
        start()

        assertEquals("Subscribe", text(R.id.fragmentHomeSignUpButton))
        // The hashrate line shows the demo balance in coins: 512340000000 over coinUnits
        // 100000000000 is 5.1234.
        assertEquals("5.1234 WOW", text(R.id.fragmentHomeHashrate))
        assertEquals("payout @ 10 WOW", text(R.id.fragmentHomeHashrateHighest))
        // lastBlockReward 60000000000000 over coinUnits is 600 coins, scaled by the user's
        // roundScore 250 over poolRoundScore 1000 to give 150.
        assertEquals("150.000000000", valueOf("Block Earnings (est)"))
        assertEquals("20.00 WOW", valueOf("Total Paid"))
        assertEquals("42.50%", valueOf("Current Effort"))
        assertEquals("RUNNING", valueOf("Rig Status"))
        assertTrue("Hourly Hashrate" in texts())

        val dialog = dialog!!
        assertTrue(dialog.isShowing)
        assertTrue("Demo Account" in texts(dialog.window!!.decorView))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Dismissing the dialog is recorded in the view model's state, not only on screen.
        assertEquals(HomeData.SubscribeDialogState(false), current<HomeData.SubscribeDialogState>())
    }

    @Test
    fun subscriberSeesTheirOwnStatsAndFollowsChanges() {
        load(uid to user(uid, "tier_2"))
        start()

        assertEquals("Tier 2", text(R.id.fragmentHomeSignUpButton))
        assertEquals("2.5000 WOW", text(R.id.fragmentHomeHashrate))
        // A balance of 2.5 coins against the 10 coin minimum payout fills the bar to 25.
        assertEquals(25, activity.findViewById<ProgressBar>(R.id.fragmentHomePieChart)!!.progress)
        assertTrue(dialog?.isShowing != true)

        updateDocument("poolsStats", mapOf("balance" to "700000000000", "paid" to "0"))
        assertEquals("7.0000 WOW", text(R.id.fragmentHomeHashrate))
        // An empty hashrate series switches the screen to its setting-up texts.
        updateDocument("minerStats", mapOf("hashrate" to mapOf("total" to emptyList<Double>())))
        assertEquals("( ~30 Mins )", text(R.id.fragmentHomeHashrate))
        assertEquals("Setting up", text(R.id.fragmentHomeTimestamp))
        // a pool change keeps the loaded history
        updateDocument("roundEffort", 50.0, "poolConfig", "WOW")
        assertEquals("50.00%", valueOf("Current Effort"))
        val chart = current<HomeData.HomeItems>().items[2] as HomeData.LineChartItem
        // 100.0 is the single stats point loaded for server srv by Screens.load.
        assertEquals(listOf(100.0), chart.entries.map { it.value })
    }

    @Test
    fun tierNamesOnTheChip() {
        load(uid to user(uid, "tier_7"))
        start()
        assertEquals("Tier 7", text(R.id.fragmentHomeSignUpButton))
        updateDocument("tier", "gold")
        assertEquals("unknown", text(R.id.fragmentHomeSignUpButton))
    }

    @Test
    fun payoutEstimateTakesZeroScoresAsOne() {
        load(uid to user(uid, "tier_1", roundScore = 0), pool = POOL.replace("\"poolRoundScore\": 1000", "\"poolRoundScore\": 0"))
        start()
        // Both zero scores are taken as one, so the estimate is the full 600 coin block reward.
        assertEquals("600.000000000", valueOf("Block Earnings (est)"))
    }

    @Test
    fun subscriberWithAServerAndNoAddressIsSentToSetup() {
        load(uid to user(uid, "tier_1", address = ""))
        start()
        assertTrue(screen is SetupFragment)
    }

    @Test
    fun reviewIsRequestedAfterTenCoinsPaidAndThirtyDays() {
        val preferences = PreferencesRepository(org.robolectric.RuntimeEnvironment.getApplication())
        val before = System.currentTimeMillis()
        // Paid 2500000000000 is 25 coins, over the ten coin mark, so starting the screen records a
        // request time.
        load(uid to user(uid, "tier_1", paid = "2500000000000"))
        start()
        val requested = preferences.getLastReviewRequested()
        assertTrue(requested >= before)

        val viewModel = ViewModelProvider(screen!!)[HomeViewModel::class.java]
        val paidTen = User(poolsStats = PoolsStats(paid = "1000000000000"))
        val paidFive = User(poolsStats = PoolsStats(paid = "500000000000"))
        viewModel.attemptLaunchReviewFlow(paidTen)
        // Exactly ten coins qualifies, but the last request is under thirty days old, so the
        // stored time is unchanged.
        assertEquals(requested, preferences.getLastReviewRequested())

        val longAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)
        preferences.setLastReviewRequested(longAgo)
        viewModel.attemptLaunchReviewFlow(paidFive)
        // With the last request 31 days back, five coins is still too little.
        assertEquals(longAgo, preferences.getLastReviewRequested())
        viewModel.attemptLaunchReviewFlow(paidTen)
        assertTrue(preferences.getLastReviewRequested() >= requested)
    }

    @Test
    fun settingsButtonOpensSettingsAndTheChipOpensSubscribe() {
        load(uid to user(uid, "tier_1"))
        start()
        click(R.id.fragmentHomeSettingsButton)
        assertTrue(screen is SettingsFragment)
        // the home screen's listeners went with its view
        updateDocument("roundEffort", 50.0, "poolConfig", "WOW")
        // The shared pool LiveData keeps 42.5, so no listener applied the 50.0.
        assertEquals(42.5, PoolConfigRepository.liveData.value!!.roundEffort, 0.0)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(screen is HomeFragment)
        click(R.id.fragmentHomeSignUpButton)
        assertTrue(screen is SubscribeFragment)
    }
}
