/*
 * Single activity that swaps full-screen fragments in one container as its view model emits screen
 * actions. BaseActivity builds the view model and routes each action to onViewAction, which shows
 * the loading, error or home screen. View data is ignored. Billing is set up only on the home
 * path, which the view model reaches after sign-in succeeds, so a Firebase user id can be
 * supplied.
 */
package co.uk.qualerio.cloudminer.activity

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseActivity
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.fragment.error.ErrorFragment
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import co.uk.qualerio.cloudminer.fragment.loading.LoadingFragment
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases

class MainActivity : BaseActivity<MainActivityViewModel>() {

    companion object {
        private const val TAG = "MainActivity"
    }

    override fun getLayoutRes(): Int = R.layout.activity_main

    /**
     * The Android view model factory is needed because MainActivityViewModel takes an Application
     * in its constructor. The provider keeps the same instance across configuration changes.
     */
    override fun createViewModel(): MainActivityViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            MainActivityViewModel::class.java
        )

    override fun initViewModel(viewModel: MainActivityViewModel) {
    }

    override fun initViews(layout: View?) {

    }

    override fun onViewData(viewData: BaseViewData) {
    }

    override fun onViewAction(viewAction: BaseViewAction) {
        // Each branch replaces the fragment in fragmentContainer and adds no back stack entry, so
        // only one screen is shown at a time.
        when (viewAction) {
            is MainActivityViewActions.ShowLoadingScreen -> supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, LoadingFragment()).commit()
            is MainActivityViewActions.ShowGenericErrorScreen -> supportFragmentManager.beginTransaction().apply {
                // Animations must be set before replace, because they apply only to operations
                // added after this call. The last two are used when the transaction is popped.
                setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                replace(R.id.fragmentContainer, ErrorFragment())
                commit()
            }
            is MainActivityViewActions.ShowHomeScreen -> {

                // the signed-in Firebase user id identifies the purchaser, "error" if there is none
                Purchases.debugLogsEnabled = true
                Purchases.configure(this, getString(R.string.revenuecat_api_key), FirebaseAuth.getInstance().currentUser?.uid ?: "error")

                // The home fragment is created after Purchases.configure, so purchase calls made
                // from it run against a configured SDK.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, HomeFragment()).commit()
            }
        }
    }
}
