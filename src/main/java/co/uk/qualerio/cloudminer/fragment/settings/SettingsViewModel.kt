/*
 * Supplies the settings screen state and opens other apps on request. Binding attaches the
 * observer first and then, for a signed-in user, fetches that user's record and posts a derived
 * state. Observers therefore see the defaults before the stored values.
 */
package co.uk.qualerio.cloudminer.fragment.settings

import android.app.Application
import android.content.Intent
import android.net.Uri

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.BaseViewModel
import co.uk.qualerio.cloudminer.base.BaseViewModelAction
import co.uk.qualerio.cloudminer.firestore.UserRepository

import com.google.firebase.auth.FirebaseAuth

class SettingsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Seeded with defaults, so an observer gets a value as soon as it is attached.
     */
    private val preferencesLiveData = MutableLiveData(SettingsData.Preferences())


    override fun bind(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewData>) {
        preferencesLiveData.observe(lifecycleOwner, observer)
        // With no signed-in user nothing is fetched and the defaults stay. postValue can be called
        // from any thread, including the repository callback. Example: an empty tier and an empty
        // address give the placeholder text, editing disabled and the demo tier label. The uid
        // "demo-user" keeps editing off even when a tier is set.
        FirebaseAuth.getInstance().currentUser?.uid?.let { uid ->
            UserRepository().get(uid) { user ->
                preferencesLiveData.postValue(
                    SettingsData.Preferences(
                        user.address.ifEmpty { "When you subscribe, you can change your address here" },
                        changeAddressEnabled = user.tier.isNotEmpty() && user.uid != "demo-user",
                        userTier = if(user.tier.isEmpty()) "Demo Account (Tier 1)" else user.tier
                    )
                )
            }
        }
    }

    override suspend fun viewModelActionBackground(action: BaseViewModelAction) {
    }

    fun launchOtherAppOrLoadInPlayStore(packageName: String){
        val intent: Intent? = getApplication<Application>().packageManager.getLaunchIntentForPackage(packageName)
            // Both branches add FLAG_ACTIVITY_NEW_TASK because they start the activity from the
            // application context rather than from an activity.
            if (intent != null) {
                // We found the activity now start the activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextCompat.startActivity(getApplication(), intent, null)
            } else {
                // Bring user to the app's Play Store listing
                val otherAppIntent =  Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                }
                otherAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextCompat.startActivity(getApplication(), otherAppIntent, null)

            }
    }
}
