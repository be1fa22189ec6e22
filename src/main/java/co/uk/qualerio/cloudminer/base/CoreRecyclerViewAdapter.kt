/*
 * Adapts a list of BaseRecyclerItem to a RecyclerView: each item's type picks the view type, the
 * factory builds the holder for that type, and the holder binds the item with its position.
 */
package co.uk.qualerio.cloudminer.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of BaseRecyclerItem, each with the holder its factory makes for the item's type.
 */
class CoreRecyclerViewAdapter(private val factory: BaseViewHolderFactory) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private var items: List<BaseRecyclerItem> = emptyList()

    fun updateItems(items: List<BaseRecyclerItem>) {
        this.items = items
        // Every row is redrawn because no diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        factory.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) =
        holder.bind(items[position], position)

    override fun getItemCount(): Int = items.size
}
