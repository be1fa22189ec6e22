/*
 * Checks the first screens MainActivity shows: a loading screen and then home after an anonymous
 * sign-in, or the error screen when sign-in fails.
 */
package co.uk.qualerio.cloudminer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import co.uk.qualerio.cloudminer.activity.MainActivity
import co.uk.qualerio.cloudminer.fragment.error.ErrorFragment
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import co.uk.qualerio.cloudminer.fragment.loading.LoadingFragment
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : Screens() {

    @Test
    fun showsLoadingThenSignsInAndShowsHome() {
        val shown = mutableListOf<Class<*>>()
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Registered before setup so fragments resumed during creation are recorded; false leaves
        // child fragments out.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                shown += f.javaClass
            }
        }, false)
        activity = controller.setup().get()
        idle()

        // Matching the exact list also shows that no other screen, such as the error one, was
        // resumed in between.
        assertEquals(listOf(LoadingFragment::class.java, HomeFragment::class.java), shown)
        assertTrue(screen is HomeFragment)
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)
    }

    @Test
    fun failedSignInShowsTheErrorScreen() {
        // Set before the activity starts, so its sign-in reports this error.
        FirebaseAuth.signInError = Exception("no network")
        start()

        assertTrue(screen is ErrorFragment)
        assertTrue("Something went wrong, please try later" in texts())
    }
}
