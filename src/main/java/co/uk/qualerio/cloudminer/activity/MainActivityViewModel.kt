/*
 * Drives the start-up flow. On bind it shows loading, starts an anonymous Firebase sign-in, and
 * then emits either a home action or an error action. Background actions do nothing and no view
 * data is published, so MainActivity reacts only to these actions.
 */
package co.uk.qualerio.cloudminer.activity

import android.app.Application
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.BaseViewModel
import co.uk.qualerio.cloudminer.base.BaseViewModelAction
import com.google.firebase.auth.FirebaseAuth

class MainActivityViewModel(application: Application) :
    BaseViewModel(application) {

    companion object {
        private const val TAG = "MainActivityViewModel"
    }

    override suspend fun viewModelActionBackground(action: BaseViewModelAction) {

    }

    override fun bind(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewData>) {

        // This is emitted before sign-in starts, so the loading screen stays up while the task
        // runs.
        viewAction(MainActivityViewActions.ShowLoadingScreen)
        val auth = FirebaseAuth.getInstance()
        // The listener runs when the task completes. A failed task that has no exception still
        // yields an error screen, with a fixed message.
        auth.signInAnonymously().addOnCompleteListener {
            if (it.isSuccessful) {
                Log.i(TAG, "signed in successfully")
                viewAction(MainActivityViewActions.ShowHomeScreen)
            } else if (it.exception != null){
                Log.e(TAG, "failed signing in", it.exception)
                viewAction(MainActivityViewActions.ShowGenericErrorScreen(it.exception?.message ?: "unknown error"))
            } else {
                Log.wtf(TAG, "failed sign in but no exception :/")
                viewAction(MainActivityViewActions.ShowGenericErrorScreen("unknown error"))
            }
        }
    }
}
