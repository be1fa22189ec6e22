/*
 * Models the subscription list: SubscriptionItem pairs a RevenueCat Package with display text,
 * availability and any active SKU, and SubscriptionData carries those items to the fragment.
 */
package co.uk.qualerio.cloudminer.fragment.subscribe

import co.uk.qualerio.cloudminer.base.BaseRecyclerItem
import co.uk.qualerio.cloudminer.base.BaseViewData
import com.revenuecat.purchases.Package

/**
 * Both nested types are tagged with SUBSCRIPTION as their recycler item type.
 */
class SubscribeData {
    //region ITEMS
    data class SubscriptionItem(
        override val id: String,
        val pack: Package,
        val title: String,
        val description: String,
        val price: String,
        val isAvailable: Boolean,
        val activeSubscriptionSku: String?
    ) :
        BaseRecyclerItem(id, SubscribeItemTypes.SUBSCRIPTION)
    //endregion

    //region DATA
    data class SubscriptionData(val items: List<SubscriptionItem>) :
        BaseViewData
    //endregion
}
