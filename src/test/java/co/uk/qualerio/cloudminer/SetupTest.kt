/*
 * Checks the address entry screen that a subscriber with an empty address is sent to. It covers
 * live validation while typing, with a toast and an invalid background, storing a valid address
 * and moving home, and the toasts for an invalid or failed submit.
 */
package co.uk.qualerio.cloudminer

import android.widget.EditText
import co.uk.qualerio.cloudminer.firestore.UserRepository
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.User

class SetupTest : Screens() {

    private val field get() = activity.findViewById<EditText>(R.id.fragmentSetupAddressEntry)!!

    private fun type(text: String) {
        field.setText(text)
        idle()
    }

    private fun submit() = click(R.id.fragmentSetupSubmitAddress)

    /**
     * Returns the drawable resource the field's background was built from.
     */
    private fun background() = shadowOf(field.background).createdFromResId

    @Before
    fun openSetup() {
        load(uid to user(uid, "tier_1", address = ""))
        start()
        assertTrue(screen is SetupFragment)
    }

    @Test
    fun typingValidatesTheAddress() {
        // Typing x first makes the next entry a change to empty.
        type("x")
        type("")
        assertEquals("Address cannot be empty", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.button_invalid_background, background())
        // The character rule is checked before the length rule.
        type("Wa1-")
        assertEquals("Address should only contain letters and numbers", ShadowToast.getTextOfLatestToast())
        type("Wa1")
        assertEquals("Address must be 97 characters long", ShadowToast.getTextOfLatestToast())
        type(ADDRESS)
        assertEquals(R.drawable.button_background, background())
    }

    @Test
    fun submittingAValidAddressStoresItAndGoesHome() {
        type(ADDRESS)
        submit()

        assertTrue(screen is HomeFragment)
        // Reads the document back to confirm the address was written.
        var stored: User? = null
        UserRepository().get(uid) { stored = it }
        idle()
        assertEquals(ADDRESS, stored?.address)
    }

    @Test
    fun submittingAnInvalidAddressShowsAToast() {
        type("Wa1")
        submit()
        assertEquals("Please enter a valid address", ShadowToast.getTextOfLatestToast())
        assertTrue(screen is SetupFragment)
    }

    @Test
    fun aFailedUpdateShowsAToast() {
        // Loading with no extra users leaves no document for this uid, so the address update
        // fails.
        load()
        type(ADDRESS)
        submit()
        assertEquals("Something went wrong, please try later", ShadowToast.getTextOfLatestToast())
        assertTrue(screen is SetupFragment)
    }
}
