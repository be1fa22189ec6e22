/*
 * Checks the subscribe screen: how store packages are titled and dimmed, and that a purchase the
 * store does not take changes nothing. It also checks that a paid purchase creates a server and
 * leads through setup to home, that a later change of tier goes straight home, and that a failed
 * server call shows an error toast.
 */
package co.uk.qualerio.cloudminer

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import co.uk.qualerio.cloudminer.fragment.subscribe.SubscribeFragment
import com.google.firebase.functions.FirebaseFunctions
import com.revenuecat.purchases.Purchases
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SubscribeTest : Screens() {

    private fun openFromHome() {
        start()
        click(R.id.fragmentHomeSignUpButton)
        assertTrue(screen is SubscribeFragment)
    }

    private fun alphaOf(text: String) = viewWithText(text)!!.alpha

    private fun buy(title: String) {
        (viewWithText(title)!!.parent as View).performClick()
        idle()
        assertTrue("Just so you know.." in texts(dialog!!.window!!.decorView))
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun listsTheStorePackagesWithCleanedTitles() {
        val store = File.createTempFile("store", ".json").apply {
            writeText("""[
                {"productId": "tier_1", "type": "subs", "title": "Tier 1 (Miner)", "description": "slow", "price": "£1"},
                {"productId": "tier_2", "type": "subs", "title": "tier 2 (Miner)", "description": "fast", "price": "£2"},
                {"productId": "tier_3", "type": "subs", "title": "Tier 3", "description": "faster", "price": "£3"},
                {"productId": "tier_4", "type": "subs", "title": "Tier 4 (Miner)", "description": "fastest", "price": "£4"}]""")
        }
        // The store's products are read from the file named by this property.
        System.setProperty("purchases.store", store.path)
        start()
        // Accepting the demo account dialog opens the subscribe screen.
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen is SubscribeFragment)

        val shown = texts()
        // (Miner) is replaced per tier, with Slow Mode for tier_1 and ~18x faster for tier_2, and
        // dropped for tier_4; a title without it stays as it is.
        listOf("Tier 1  (Slow Mode)", "slow", "£1", "tier 2  (~18x faster)", "Tier 3", "Tier 4 ", "fastest", "£4").forEach {
            assertTrue(it, it in shown)
        }
        assertEquals(1.0f, alphaOf("Tier 1  (Slow Mode)"))
        assertEquals(1.0f, alphaOf("Tier 3"))
        // tier_4 is in neither server's plan list loaded by Screens, and its price is dimmed along
        // with its title.
        assertEquals(0.6f, alphaOf("Tier 4 "))
        assertEquals(0.6f, alphaOf("£4"))
    }

    @Test
    fun unpaidStoreCreatesNoServer() {
        openFromHome()
        buy("Tier 1  (Slow Mode)")
        assertTrue(screen is SubscribeFragment)
        // Without payment the screen stays and no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidSubscriptionCreatesAServerThenUpgradesChecked() {
        Purchases.storeTakesPayment = true
        load(uid to user(uid, "tier_2"))
        openFromHome()
        buy("Tier 2  (~18x faster)")
        assertEquals("Creating your cloud miner…", ShadowToast.getTextOfLatestToast())
        assertTrue(screen is SetupFragment)

        activity.findViewById<EditText>(R.id.fragmentSetupAddressEntry)!!.setText(ADDRESS)
        idle()
        click(R.id.fragmentSetupSubmitAddress)
        click(R.id.fragmentHomeSignUpButton)
        // The tier just bought is dimmed on return.
        assertEquals(0.6f, alphaOf("Tier 2  (~18x faster)"))
        buy("Tier 1  (Slow Mode)")
        // Moving to a lower tier goes straight home, with no setup step.
        assertTrue(screen is HomeFragment)

        FirebaseFunctions.callError = Exception("unavailable")
        click(R.id.fragmentHomeSignUpButton)
        buy("Tier 2  (~18x faster)")
        assertEquals("Something went wrong, please try later", ShadowToast.getTextOfLatestToast())
        // The spinner is hidden again after the failed call.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragmentSubscribeLoadingSpinner)!!.visibility)
    }
}
