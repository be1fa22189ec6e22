/*
 * Builds the subscription list for the subscribe screen and runs the server-creation action. bind
 * chains three async lookups: the available servers, then the purchaser info, then the current
 * offerings. It posts one SubscriptionData to the observer and stores the packages. willBeUpgrade
 * is set during that chain and later decides whether CreateServer re-checks the subscription or
 * creates a server. So it is only meaningful once the purchaser info has arrived.
 */
package co.uk.qualerio.cloudminer.fragment.subscribe

import android.app.Application
import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.BaseViewModel
import co.uk.qualerio.cloudminer.base.BaseViewModelAction
import co.uk.qualerio.cloudminer.firestore.AvailableServerRepository
import co.uk.qualerio.cloudminer.firestore.AvailableServers
import co.uk.qualerio.cloudminer.functions.Functions

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener

class SubscribeViewModel(application: Application) : BaseViewModel(application) {

    private val subscriptionItemsLiveData = MutableLiveData<SubscribeData.SubscriptionData>()
    private var packages: List<Package> = listOf()
    /**
     * True when the purchaser had any active subscription at bind time; it stays false if the
     * purchaser lookup fails.
     */
    internal var willBeUpgrade: Boolean = false

    override fun bind(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewData>) {
        subscriptionItemsLiveData.observe(lifecycleOwner, observer)

        AvailableServerRepository.getAll { availableServers ->
            Purchases.sharedInstance.getPurchaserInfo(object : ReceivePurchaserInfoListener {
                override fun onReceived(purchaserInfo: PurchaserInfo) {
                    willBeUpgrade = purchaserInfo.activeSubscriptions.isNotEmpty()
                    loadOfferings(availableServers, purchaserInfo.activeSubscriptions)
                }

                override fun onError(error: PurchasesError) {
                    // Without purchaser info, no package counts as already owned, and
                    // willBeUpgrade keeps its previous value.
                    loadOfferings(availableServers)
                }
            })
        }
    }

    /**
     * A package is available only if some server lists its identifier in plans and it is not an
     * active SKU. For example, with plans {a, b} and active {b}, a is available and b is not. An
     * offerings failure is only logged, so nothing is posted.
     */
    fun loadOfferings(availableServers: List<AvailableServers>, activeSubscriptionSkus: Set<String> = setOf()) {
        Purchases.sharedInstance.getOfferingsWith({ error ->
            Log.i(TAG, "failed loading offers: " + error.message)
        }) { offerings ->
            packages = offerings.current?.availablePackages ?: listOf()

            // takeIf with orEmpty still posts an empty item list when there are no packages.
            val data = packages.takeIf { it.isNotEmpty() }?.map { pkg ->
                val product = pkg.product
                val isAvailable = availableServers.any { it.plans.contains(pkg.identifier) }
                        && !activeSubscriptionSkus.contains(pkg.identifier)

                // Drop the parenthesised suffix of the store title
                val title = product.title
                // "Tier 2 (Monthly)" becomes "Tier 2 ", keeping the trailing space; titles without
                // "(" stay unchanged.
                val titleCorrected = title.indexOf("(").let {
                    if (it > -1 && it < title.length)
                        title.substring(0, it)
                    else
                        title
                }

                // The match ignores case, and Tier 1 is tested first.
                val titleWithSubtitle = titleCorrected + when {
                    titleCorrected.contains("Tier 1", true) -> " (Slow Mode)"
                    titleCorrected.contains("Tier 2", true) -> " (~18x faster)"
                    else -> ""
                }

                // Every item carries the same first active SKU, or null when there is none.
                SubscribeData.SubscriptionItem(
                        id = pkg.identifier,
                        pack = pkg,
                        title = titleWithSubtitle,
                        description = product.description,
                        price = product.price,
                        isAvailable = isAvailable,
                        activeSubscriptionSku = activeSubscriptionSkus.firstOrNull())
            }.orEmpty()
            subscriptionItemsLiveData.value = SubscribeData.SubscriptionData(items = data)
        }
    }

    override suspend fun viewModelActionBackground(action: BaseViewModelAction) {
        // Other actions are ignored, and the listeners fire after this function returns.
        if (action is SubscribeViewModelActions.CreateServer) {
            // An existing subscriber only gets a subscription check; action.tier is not sent.
            if (willBeUpgrade) {
                Functions().checkUserSubscription()
                    .addOnSuccessListener {
                        Log.i(TAG, "success! " + it)
                        viewAction(SubscribeViewActions.CreateServerSuccess(willBeUpgrade))
                    }
                    .addOnFailureListener {
                        Log.e(TAG, "failed", it)
                        // A failure with no message is reported as "unknown".
                        viewAction(SubscribeViewActions.CreateServerFailed(it.message
                                ?: "unknown"))
                    }
            } else {
                Functions().createServer(action.tier)
                    .addOnSuccessListener {
                        Log.i(TAG, "success! " + it)
                        viewAction(SubscribeViewActions.CreateServerSuccess(willBeUpgrade))
                    }
                    .addOnFailureListener {
                        Log.e(TAG, "failed", it)
                        viewAction(SubscribeViewActions.CreateServerFailed(it.message
                                ?: "unknown"))
                    }
            }
        }
    }

    companion object {
        private const val TAG = "SubscribeViewModel"
    }
}
