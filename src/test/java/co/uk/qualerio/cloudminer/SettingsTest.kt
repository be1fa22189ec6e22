/*
 * Opens settings from the home screen and checks its preferences: summaries taken from the user
 * document, which rows are enabled, where each row leads, and the intents for other apps, social
 * links, support mail and sharing.
 */
package co.uk.qualerio.cloudminer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.preference.Preference
import co.uk.qualerio.cloudminer.fragment.settings.SettingsFragment
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import co.uk.qualerio.cloudminer.fragment.subscribe.SubscribeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingsTest : Screens() {

    private fun openSettings() {
        start()
        click(R.id.fragmentHomeSettingsButton)
        assertTrue(screen is SettingsFragment)
    }

    /**
     * Fails when the screen is not SettingsFragment or has no preference with that key.
     */
    private fun pref(key: String) = (screen as SettingsFragment).findPreference<Preference>(key)!!

    private fun clickPref(key: String): Intent? {
        pref(key).performClick()
        idle()
        // Returns the activity the click started, or null if it started none; each call takes the
        // next one off the queue.
        return shadowOf(activity.application).nextStartedActivity
    }

    @Test
    fun summariesComeFromTheUserDocument() {
        openSettings()
        assertEquals(uid, pref("pref_firebase_id").summary)
        // A new user sees the demo account, so the address row only explains and is disabled.
        assertEquals("When you subscribe, you can change your address here", pref("pref_mining_address").summary)
        assertEquals("Demo Account (Tier 1)", pref("pref_subscription_tier").summary)
        assertFalse(pref("pref_mining_address").isEnabled)
        // Clicking the disabled row leaves the screen unchanged.
        clickPref("pref_mining_address")
        assertTrue(screen is SettingsFragment)
        clickPref("pref_subscription_tier")
        assertTrue(screen is SubscribeFragment)
    }

    @Test
    fun subscriberChangesTheAddressOnSetup() {
        load(uid to user(uid, "tier_3"))
        openSettings()
        assertEquals(ADDRESS, pref("pref_mining_address").summary)
        // A real tier shows its raw id, while the demo tier is shown by name.
        assertEquals("tier_3", pref("pref_subscription_tier").summary)
        assertTrue(pref("pref_mining_address").isEnabled)
        clickPref("pref_mining_address")
        assertTrue(screen is SetupFragment)
    }

    @Test
    fun linksOpenOtherAppsPagesMailAndShare() {
        openSettings()
        val otherApp = activity.getString(R.string.settings_other_app_one_package)
        // Before the other app is installed, the row opens its store page.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=$otherApp"), clickPref("pref_other_app_one")?.data)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(otherApp)
        // Registers the package with a launcher activity, so the row starts the app itself
        // instead.
        shadowOf(activity.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = otherApp })
            addOrUpdateActivity(ActivityInfo().apply { packageName = otherApp; name = "$otherApp.Main" })
            addIntentFilterForActivity(android.content.ComponentName(otherApp, "$otherApp.Main"),
                android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        assertEquals(otherApp, clickPref("pref_other_app_one")?.component?.packageName)

        listOf("pref_developer_twitter", "pref_developer_facebook", "pref_discord_channel").forEach {
            val view = clickPref(it)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            // Each social row opens the address its own summary shows.
            assertEquals(pref(it).summary.toString(), view.dataString)
        }

        val mail = clickPref("pref_email_support")!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@example.com?cc=&subject=Cloud%20Miner%20support%20$uid", mail.dataString)
        // Makes startActivity fail when no installed app handles the intent, so the mail row falls
        // back to a toast.
        shadowOf(activity.application).checkActivities(true)
        clickPref("pref_email_support")
        assertEquals("Could not find email client", ShadowToast.getTextOfLatestToast())
        // Turned off again so the share intent below is recorded.
        shadowOf(activity.application).checkActivities(false)

        val share = clickPref("pref_share_app")!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.settings_share_text), share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
