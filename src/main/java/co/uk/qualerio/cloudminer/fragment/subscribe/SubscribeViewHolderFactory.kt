/*
 * Builds view holders for the subscribe list and binds each subscription item to its row. Binding
 * fills in the title, description and price. An available item gets a full-opacity row with a
 * click listener. An unavailable item gets a dimmed row with its listener removed. A click becomes
 * a PurchaseSubscription action that is handed to the viewAction callback together with the item
 * and its view.
 */
package co.uk.qualerio.cloudminer.fragment.subscribe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseRecyclerItem
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewHolder
import co.uk.qualerio.cloudminer.base.BaseViewHolderFactory
import co.uk.qualerio.cloudminer.base.BaseViewModelAction

class SubscribeViewHolderFactory(
    override var viewModelAction: (BaseViewModelAction) -> (Unit),
    override var viewAction: (BaseViewAction, BaseRecyclerItem, View) -> (Unit)
) : BaseViewHolderFactory(viewModelAction, viewAction) {

    override fun createViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
        return when (type) {
            // SUBSCRIPTION is the only supported view type; any other type throws.
            SubscribeItemTypes.SUBSCRIPTION -> SubscriptionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_subscribe_subscription,
                    parent,
                    false
                )
            )
            else -> throw IllegalArgumentException("unknown view type $type")
        }
    }

    inner class SubscriptionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: BaseRecyclerItem, position: Int) {
            // Items of any other type are skipped, so the row keeps whatever it showed before.
            if (item is SubscribeData.SubscriptionItem) {
                itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionDescription)?.text = item.description
                itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionPrice)?.text = item.price
                if (item.isAvailable) {
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionTitle)?.text = item.title
                    // Opacity is set back to 1.0 because a recycled row may still be dimmed from
                    // an earlier unavailable item.
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionTitle)?.alpha = 1.0f
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionPrice)?.alpha = 1.0f
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionDescription)?.alpha = 1.0f
                    itemView.setOnClickListener {
                        // The action is built from the item bound at that moment, carrying its id,
                        // package and active subscription SKU.
                        val action = SubscribeViewActions.PurchaseSubscription(item.id, item.pack, item.activeSubscriptionSku)
                        viewAction.invoke(action, item, itemView)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionTitle)?.text = item.title
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionTitle)?.alpha = 0.6f
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionPrice)?.alpha = 0.6f
                    itemView.findViewById<TextView>(R.id.itemSubscribeSubscriptionDescription)?.alpha = 0.6f
                    // Clearing the listener stops a recycled row from firing a purchase for an
                    // item that is now unavailable.
                    itemView.setOnClickListener(null)
                }
            }
        }
    }
}
