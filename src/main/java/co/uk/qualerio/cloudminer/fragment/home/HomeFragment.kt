/*
 * Shows the home screen: hashrate figures, a sign-up chip, a list of chart and stat rows, and an
 * optional demo-account dialog. createViewModel builds a HomeViewModel scoped to this fragment.
 * The view model's output arrives in onViewData as page data, list items or dialog state, and
 * one-off events such as toasts or the review prompt arrive in onViewAction. Row clicks from the
 * list adapter also feed into onViewAction. When the demo dialog is dismissed, the fragment
 * reports it back to the view model through viewModelAction.
 */
package co.uk.qualerio.cloudminer.fragment.home

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseFragment
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.CoreRecyclerViewAdapter
import co.uk.qualerio.cloudminer.fragment.settings.SettingsFragment
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import co.uk.qualerio.cloudminer.fragment.subscribe.SubscribeFragment
import com.google.android.material.chip.Chip
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class HomeFragment : BaseFragment<HomeViewModel>() {

    companion object {
        const val TAG = "HomeFragment"
    }

    /**
     * Holds the demo-account dialog that is currently shown, or null. handleDialogState cancels it
     * before replacing it, so at most one dialog is tracked at a time.
     */
    private var signUpDialog: AlertDialog? = null

    override fun getLayoutRes() = R.layout.fragment_home

    /**
     * Row views report clicks through this callback. Only the action is forwarded, so a row's
     * toast request goes through onViewAction in the same way as events from the view model.
     */
    private val viewHolderFactory = HomeViewHolderFactory { action, baseRecyclerItem, view ->
        onViewAction(action)
    }
    private val homeItemsAdapter = CoreRecyclerViewAdapter(viewHolderFactory)

    override fun createViewModel(): HomeViewModel {
        // Uses this fragment as the owner, and the application-aware factory lets HomeViewModel
        // receive the Application.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[HomeViewModel::class.java]
    }

    override fun initViewModel(viewModel: HomeViewModel) {}

    override fun initViews(layout: View) {
        // Cancelling a dialog also dismisses it, so its dismiss listener sends
        // SubscriptionPopupCanceled to the view model.
        signUpDialog?.cancel()
        this.layout?.let {
            val linearLayoutManager = LinearLayoutManager(requireContext())
            // stackFromEnd anchors the list to the bottom, so a short list sits at the bottom of
            // the RecyclerView rather than the top.
            linearLayoutManager.stackFromEnd = true
            view?.findViewById<RecyclerView>(R.id.fragmentHomeRecyclerView)?.layoutManager = linearLayoutManager
            view?.findViewById<RecyclerView>(R.id.fragmentHomeRecyclerView)?.adapter =
                homeItemsAdapter
            view?.findViewById<ImageView>(R.id.fragmentHomeSettingsButton)?.setOnClickListener {
                loadFragment(SettingsFragment(), true)
            }
        }
    }

    override fun onViewData(viewData: BaseViewData) {
        when (viewData) {
            is HomeData.HomePageData -> {
                updateHashrateViews(viewData)
                // The chip is set up again on every page update because its label and icon depend
                // on whether this is a demo account.
                initSignUpButton(viewData.isDemoAccount, viewData.userTier)
            }

            is HomeData.HomeItems -> {
                homeItemsAdapter.updateItems(viewData.items)
            }

            is HomeData.SubscribeDialogState -> handleDialogState(viewData.enabled)
        }
    }

    override fun onViewAction(viewAction: BaseViewAction) {
        when (viewAction) {
            is HomeViewActions.OpenSetupPage -> loadFragment(SetupFragment())
            is HomeViewActions.ShowToast -> Toast.makeText(
                context,
                viewAction.text,
                Toast.LENGTH_LONG
            ).show()

            is HomeViewActions.LaunchReviewFlow -> attemptLaunchReviewFlow()
        }
    }

    private fun attemptLaunchReviewFlow() {
        val manager = ReviewManagerFactory.create(requireContext())
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                // Runs on completion, so the flow is skipped if the fragment has detached by then.
                activity?.let { manager.launchReviewFlow(it, reviewInfo) }
            } else {
                // A failed request is only logged, and the user sees nothing.
                Log.i(TAG, "failed to get review object: ${task.exception?.message}", task.exception)
            }
        }
    }

    private fun initSignUpButton(demoAccount: Boolean, userTier: String) {
        layout?.let { // check xml loaded correctly and not null
            view?.findViewById<Chip>(R.id.fragmentHomeSignUpButton)?.setOnClickListener {
                showPurchaseOptions()
            }
            // A demo account gets a plain "Subscribe" label with no icon. Any other account shows
            // its tier name with the icon. Both open the subscribe page when tapped.
            if (demoAccount) {
                view?.findViewById<Chip>(R.id.fragmentHomeSignUpButton)?.text = "Subscribe"
                view?.findViewById<Chip>(R.id.fragmentHomeSignUpButton)?.isChipIconVisible = false
            } else {
                view?.findViewById<Chip>(R.id.fragmentHomeSignUpButton)?.text = userTier
                view?.findViewById<Chip>(R.id.fragmentHomeSignUpButton)?.isChipIconVisible = true
            }
        }
    }

    private fun updateHashrateViews(viewData: HomeData.HomePageData) {
        layout?.let { // check xml view loaded correctly and not null
            view?.findViewById<AppCompatTextView>(R.id.fragmentHomeHashrate)?.text =
                viewData.current
            view?.findViewById<AppCompatTextView>(R.id.fragmentHomeTimestamp)?.text =
                viewData.timeStamp
            view?.findViewById<AppCompatTextView>(R.id.fragmentHomeHashrateHighest)?.text =
                viewData.highest
            // ProgressBar.progress takes an Int, so the percentage is converted before it is
            // shown.
            view?.findViewById<ProgressBar>(R.id.fragmentHomePieChart)?.progress =
                viewData.percentage.toInt()
        }
    }

    private fun showPurchaseOptions() {
        loadFragment(SubscribeFragment())
    }

    private fun handleDialogState(enabled: Boolean) {
        // Any dialog already shown is cancelled before a new one opens. That cancel fires the old
        // dialog's dismiss listener. The lambda passed in calls showPurchaseOptions. The new
        // dialog's dismiss listener tells the view model the popup was closed, whichever way it
        // was dismissed.
        signUpDialog = if (enabled) {
            signUpDialog?.cancel()
            showCancelableDialog(
                "Demo Account",
                "This is a demo account with stats from a live tier 1 cloud miner. To setup your own cloud miner, click the \"Sign up\" button here, or on the home page.",
                "Show Demo",
                "Sign up"
            ) {
                showPurchaseOptions()
            }.apply { setOnDismissListener { viewModelAction(HomeViewModelActions.SubscriptionPopupCanceled) } }
        } else {
            signUpDialog?.cancel()
            null
        }
    }
}
