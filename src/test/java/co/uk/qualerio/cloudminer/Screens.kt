/*
 * Base of the screen tests: before each test it clears the sign-in, call and payment switches,
 * signs in anonymously and loads the default Firestore data. Subclasses then load more users and
 * start MainActivity under Robolectric. Helpers run the main looper, find the fragment in the
 * container, and collect texts, views and the latest dialog from the view tree.
 */
package co.uk.qualerio.cloudminer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.uk.qualerio.cloudminer.activity.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.revenuecat.purchases.Purchases
import java.util.concurrent.TimeUnit
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as its host does, on data each test sets for the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
abstract class Screens {

    lateinit var activity: MainActivity

    val uid: String get() = FirebaseAuth.getInstance().uid!!

    @Before
    fun resetStandIns() {
        FirebaseAuth.signInError = null
        FirebaseFunctions.callError = null
        Purchases.storeTakesPayment = false
        System.clearProperty("purchases.store")
        // Signs in before load, since tests build user documents keyed by this uid.
        FirebaseAuth.getInstance().signInAnonymously()
        load()
    }

    /**
     * The pool, the demo user and its server's history, two servers' plans, and the given users.
     */
    fun load(vararg users: Pair<String, String>, pool: String = POOL) = FirebaseFirestore.getInstance().load(
        """{"poolConfig": {"WOW": $pool},
            "users": {"demo-user": ${user("demo-user", "tier_1", balance = "512340000000")} ${users.joinToString("") { ", \"${it.first}\": ${it.second}" }}},
            "hashrateHistory": {"srv": {"stats": [{"hashrate": 100.0, "timestamp": {"seconds": 1797379200}}]}},
            "serverAvailability": {"eu": {"plans": ["tier_1", "tier_2"]}, "us": {"plans": ["tier_1", "tier_3"]}}}"""
    )

    /**
     * balance and paid are strings of atomic units: the default 250000000000 is 2.5 coins at
     * coinUnits 100000000000.
     */
    fun user(uid: String, tier: String, address: String = ADDRESS, paid: String = "0", balance: String = "250000000000", roundScore: Long = 250) =
        """{"uid": "$uid", "tier": "$tier", "serverId": "srv", "address": "$address", "serverStats": {"state": "running"},
            "minerStats": {"hashrate": {"total": [2000.0]}}, "poolsStats": {"balance": "$balance", "paid": "$paid", "roundScore": $roundScore}}"""

    fun start(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Advances the main looper's clock by two seconds and runs whatever falls due, so posted and
     * delayed work finishes.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)

    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    fun text(id: Int): String = activity.findViewById<TextView>(id)!!.text.toString()

    fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    /**
     * Every text shown in the activity, in layout order.
     */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches depth-first and returns the first exact match; unlike texts, it also searches
     * hidden views.
     */
    fun viewWithText(text: String, view: View = activity.window.decorView): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(text, view.getChildAt(it)) }
        else -> null
    }

    /**
     * Null when no dialog has been shown or the latest one is of another class; the dialog
     * returned may already be dismissed.
     */
    val dialog: androidx.appcompat.app.AlertDialog? get() = ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog

    companion object {
        const val POOL = """{"minimumPayout": 10.0, "roundEffort": 42.5, "poolRoundScore": 1000, "lastBlockReward": 60000000000000, "coinUnits": 100000000000}"""
        /**
         * 97 characters: one W followed by 48 repeats of a two-character pair.
         */
        val ADDRESS = "W" + "a1".repeat(48)
    }
}
