/*
 * Builds the settings screen from an XML preference resource and gives each row a click action.
 * The subscription and address rows swap in other screens through loadFragment, and a view model
 * observer keeps their text current. Link rows open the URL held in their own summary, the email
 * row sends a prefilled message, and the share row sends plain text. Each row is looked up by key
 * and skipped if the resource lacks it.
 */
package co.uk.qualerio.cloudminer.fragment.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import co.uk.qualerio.cloudminer.fragment.subscribe.SubscribeFragment

import com.google.firebase.auth.FirebaseAuth

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        // Shows the signed-in Firebase uid as the row summary; with nobody signed in the uid is
        // null and no summary is shown.
        val uid = findPreference<Preference>("pref_firebase_id")
        uid?.run {
            val auth = FirebaseAuth.getInstance()
            summary = auth.uid
        }


        val subscriptionTier = findPreference<Preference>("pref_subscription_tier")
        // Returning true marks the click as handled, so the preference does no default handling of
        // its own.
        subscriptionTier?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            loadFragment(SubscribeFragment())
            true

        }

        val minerAddress = findPreference<Preference>("pref_mining_address")
        minerAddress?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            loadFragment(SetupFragment())
            true
        }

        // The view model is scoped to this fragment and takes the application, hence the Android
        // factory. Binding passes the same two rows that got click listeners above, so the
        // observer updates their summaries.
        val viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(SettingsViewModel::class.java)
        viewModel.bind(this, PreferencesObserver(minerAddress, subscriptionTier))

        val otherAppOne = findPreference<Preference>("pref_other_app_one")
        otherAppOne?.run {
            otherAppOne.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                viewModel.launchOtherAppOrLoadInPlayStore(getString(R.string.settings_other_app_one_package))
                true
            }
        }

        val otherAppTwo = findPreference<Preference>("pref_other_app_two")
        otherAppTwo?.run {
            otherAppTwo.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                viewModel.launchOtherAppOrLoadInPlayStore(getString(R.string.settings_other_app_two_package))
                true
            }
        }


        val twitter = findPreference<Preference>("pref_developer_twitter")
        twitter?.run {
            twitter.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Inside run, summary is this preference's own summary, so the link text shown on
                // the row is also the URL that is opened.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(summary.toString())))
                true
            }
        }

        val facebook = findPreference<Preference>("pref_developer_facebook")
        facebook?.run {
            facebook.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(summary.toString())))
                true
            }
        }

        val discord = findPreference<Preference>("pref_discord_channel")
        discord?.run {
            discord.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(summary.toString())))
                true
            }
        }

        val email = findPreference<Preference>("pref_email_support")
        email?.run {
            email.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val emailAddress = getString(R.string.settings_email_address)
                val emailSubjectHeader = getString(R.string.settings_email_header)
                val auth = FirebaseAuth.getInstance()

                // The subject is the header and the uid joined by a space, then URI-encoded, so
                // the space becomes %20 in the query.
                val url = "$emailAddress?cc=&subject=${Uri.encode("$emailSubjectHeader ${auth.uid}")}"

                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(url)

                // A device may have no app that handles ACTION_SENDTO, so that case is caught and
                // reported with a toast instead of crashing.
                try {
                    startActivity(intent)
                }
                catch (exception: ActivityNotFoundException){
                    Toast.makeText(activity, "Could not find email client", Toast.LENGTH_SHORT).show()
                }

                true
            }
        }

        val share = findPreference<Preference>("pref_share_app")
        share?.run {
            share.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // No chooser wraps this intent; the text/plain type decides which apps can receive
                // the share text.
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_share_text))
                intent.type = "text/plain"
                startActivity(intent)
                true
            }
        }
    }

    /**
     * Replaces the contents of fragmentContainer with the given fragment and by default adds it to
     * the back stack with a null tag, so Back returns to settings.
     */
    private fun loadFragment(
        fragment: Fragment,
        addToBackStack: Boolean = true,
        tag: String? = null
    ) {
        // If fragmentManager is null, the safe calls skip the whole transaction silently. The four
        // animations are enter, exit, pop-enter and pop-exit, so going Back slides the other way.
        fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            ?.replace(R.id.fragmentContainer, fragment)
            ?.apply {
                if (addToBackStack) addToBackStack(tag)
            }
            ?.commit()
    }
}
