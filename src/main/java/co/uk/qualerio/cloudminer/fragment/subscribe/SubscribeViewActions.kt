/*
 * Holds the view actions for the subscribe screen: a purchase request for a package, and success
 * or failure results of creating a server.
 */
package co.uk.qualerio.cloudminer.fragment.subscribe

import co.uk.qualerio.cloudminer.base.BaseViewAction
import com.revenuecat.purchases.Package

class SubscribeViewActions {
    data class PurchaseSubscription(
        val id: String,
        val pack: Package,
        val activeSubscriptionSku: String? = null
    ) : BaseViewAction
    data class CreateServerSuccess(val wasUpgrade: Boolean) : BaseViewAction
    data class CreateServerFailed(val message: String) : BaseViewAction
}
