/*
 * Lists subscription packages and buys one through RevenueCat's shared Purchases instance. Row
 * clicks reach onViewAction through the view holder factory. A PurchaseSubscription action shows a
 * disclaimer dialog. Confirming it shows a spinner and starts the purchase, as an upgrade when an
 * active SKU is set. On success the first active tier entitlement, checked from one to four, goes
 * to the view model as CreateServer. CreateServerSuccess and CreateServerFailed hide the spinner;
 * success shows a toast and opens the home or setup fragment, and failure shows an error toast.
 */
package co.uk.qualerio.cloudminer.fragment.subscribe

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseFragment
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.CoreRecyclerViewAdapter
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment
import co.uk.qualerio.cloudminer.fragment.setup.SetupFragment
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.UpgradeInfo
import com.revenuecat.purchases.purchasePackageWith

class SubscribeFragment : BaseFragment<SubscribeViewModel>() {
    //region VARIABLES
    private val viewHolderFactory: SubscribeViewHolderFactory =
        SubscribeViewHolderFactory(::viewModelAction, { viewAction, _, _ -> onViewAction(viewAction) })
    /**
     * Gets its rows from the factory above and its items from onViewData.
     */
    private val adapter: CoreRecyclerViewAdapter = CoreRecyclerViewAdapter(viewHolderFactory)
    /**
     * Shared by both purchase paths, so upgrades and new purchases are handled alike. If none of
     * the four entitlements is active, no CreateServer action is sent.
     */
    private val successListener: (Purchase, PurchaserInfo) -> Unit = { _, purchaserInfo ->
        when {
            // The when stops at the first match, so a user holding both tier_2 and tier_3 gets
            // CreateServer("tier_2") only.
            purchaserInfo.entitlements[ENTITLEMENT_TIER_ONE]?.isActive == true -> viewModelAction(
                SubscribeViewModelActions.CreateServer(
                    ENTITLEMENT_TIER_ONE
                )
            )
            purchaserInfo.entitlements[ENTITLEMENT_TIER_TWO]?.isActive == true -> viewModelAction(
                SubscribeViewModelActions.CreateServer(
                    ENTITLEMENT_TIER_TWO
                )
            )
            purchaserInfo.entitlements[ENTITLEMENT_TIER_THREE]?.isActive == true -> viewModelAction(
                SubscribeViewModelActions.CreateServer(
                    ENTITLEMENT_TIER_THREE
                )
            )
            purchaserInfo.entitlements[ENTITLEMENT_TIER_FOUR]?.isActive == true -> viewModelAction(
                SubscribeViewModelActions.CreateServer(
                    ENTITLEMENT_TIER_FOUR
                )
            )
        }
    }
    /**
     * Failures are only logged here, so the user sees no message. A cancel logs at info level, and
     * any other error logs its message at error level.
     */
    private val errorListener: (PurchasesError, Boolean) -> Unit = { error, userCancelled ->
        if (userCancelled) {
            Log.i(TAG, "user cancelled")
        } else {
            Log.e(TAG, error.message)
        }
    }
    //endregion

    //region INIT
    override fun createViewModel(): SubscribeViewModel {
        // This fragment is the store owner, so the view model lives in this fragment's
        // ViewModelStore. The factory supplies the application to the view model.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(SubscribeViewModel::class.java)
    }
    //endregion

    //region OVERRIDDEN BASE FRAGMENT METHODS
    override fun initViews(layout: View) {
        // Tests the base class's layout property, not the parameter, and reads views through view,
        // which throws if the fragment's view has not been created.
        if (this.layout != null) {
            view!!.findViewById<RecyclerView>(R.id.fragmentSubscribeRecyclerView)?.let { fragmentSubscribeRecyclerView ->
                fragmentSubscribeRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            }
            // The RecyclerView is looked up a second time to attach the adapter once the layout
            // manager is set.
            view!!.findViewById<RecyclerView>(R.id.fragmentSubscribeRecyclerView)?.let { fragmentSubscribeRecyclerView ->
                fragmentSubscribeRecyclerView.adapter = adapter
            }
        }
    }

    override fun onViewData(viewData: BaseViewData) {
        // Only SubscriptionData is handled; any other view data is ignored.
        when (viewData) {
            is SubscribeData.SubscriptionData -> {
                adapter.updateItems(viewData.items)
            }
        }
    }

    override fun onViewAction(viewAction: BaseViewAction) {
        when (viewAction) {
            is SubscribeViewActions.PurchaseSubscription -> {
                // The purchase starts only from the OK callback, so leaving the dialog any other
                // way starts nothing.
                showCancelableDialog(
                    title = "Just so you know..",
                    message = getString(R.string.subscribe_disclaimer_body),
                    okButtonText = "I Understand",
                    okButtonFunc = {
                        view!!.findViewById<ConstraintLayout>(R.id.fragmentSubscribeLoadingSpinner)?.run {
                            // Shown before the purchase starts and hidden only by the
                            // CreateServerSuccess and CreateServerFailed branches below.
                            visibility = View.VISIBLE
                        }
                        purchaseSubscription(viewAction)
                    }
                )
            }
            is SubscribeViewActions.CreateServerSuccess -> {
                view!!.findViewById<ConstraintLayout>(R.id.fragmentSubscribeLoadingSpinner)
                    ?.run { visibility = View.GONE }
                Toast.makeText(requireContext(), getString(R.string.subscribe_creating_cloud_miner), Toast.LENGTH_LONG)
                    .show()
                // Upgrades go to HomeFragment and new subscriptions to SetupFragment.
                if (viewAction.wasUpgrade) {
                    loadFragment(HomeFragment(), false)
                } else {
                    loadFragment(SetupFragment(), false)
                }
            }
            is SubscribeViewActions.CreateServerFailed -> {
                view!!.findViewById<ConstraintLayout>(R.id.fragmentSubscribeLoadingSpinner)
                    ?.run { visibility = View.GONE }
                Toast.makeText(requireContext(), "Something went wrong, please try later", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_subscribe
    }

    override fun initViewModel(viewModel: SubscribeViewModel) {
        //Nothing to do here
    }
    //endregion

    //region BILLING ACTIONS
    private fun purchaseSubscription(viewAction: SubscribeViewActions.PurchaseSubscription) {
        // A non-null active SKU names the subscription being replaced and becomes the old SKU for
        // the upgrade. Null means a fresh purchase.
        viewAction.activeSubscriptionSku?.let { oldSubscriptionSKU ->
            purchaseWithUpgradeInfo(viewAction, oldSubscriptionSKU)
        } ?: run {
            purchaseWithoutUpgradeInfo(viewAction)
        }
    }

    private fun purchaseWithoutUpgradeInfo(viewAction: SubscribeViewActions.PurchaseSubscription) {
        // Passes no UpgradeInfo, so the package is bought as a new subscription.
        Purchases.sharedInstance.purchasePackageWith(
            requireActivity(),
            viewAction.pack,
            errorListener,
            successListener
        )
    }

    private fun purchaseWithUpgradeInfo(
        viewAction: SubscribeViewActions.PurchaseSubscription,
        oldSubscriptionSKU: String
    ) {
        // UpgradeInfo carries the old SKU so the store treats this purchase as replacing that
        // subscription.
        Purchases.sharedInstance.purchasePackageWith(
            requireActivity(),
            viewAction.pack,
            UpgradeInfo(oldSubscriptionSKU),
            errorListener,
            successListener
        )
    }
    //endregion

    companion object {
        private const val TAG = "SubscribeFragment"
        /**
         * These are entitlement identifiers. The success listener checks them in this order,
         * tier_1 first, and passes the first active one to CreateServer.
         */
        private const val ENTITLEMENT_TIER_ONE = "tier_1"
        private const val ENTITLEMENT_TIER_TWO = "tier_2"
        private const val ENTITLEMENT_TIER_THREE = "tier_3"
        private const val ENTITLEMENT_TIER_FOUR = "tier_4"
    }
}
