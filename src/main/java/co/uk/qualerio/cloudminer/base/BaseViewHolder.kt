/*
 * RecyclerView holder base; subclasses fill their views from a BaseRecyclerItem and its position.
 */
package co.uk.qualerio.cloudminer.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: BaseRecyclerItem, position: Int)
}
