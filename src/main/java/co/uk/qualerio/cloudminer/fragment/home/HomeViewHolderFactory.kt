/*
 * Creates the row views for the home list and binds HomeData items into them. createViewHolder
 * picks a layout using the constants in HomeItemTypes. Each holder's bind checks the item's class
 * and does nothing for items of any other class. Row clicks are sent out through the viewAction
 * callback given to the factory, and the home fragment forwards them to its own action handling.
 */
package co.uk.qualerio.cloudminer.fragment.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseRecyclerItem
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewHolder
import co.uk.qualerio.cloudminer.base.BaseViewHolderFactory
import co.uk.qualerio.cloudminer.extensions.initBalanceDetailStyleAndData
import com.github.mikephil.charting.charts.BarChart

class HomeViewHolderFactory(
    viewAction: (BaseViewAction, BaseRecyclerItem, View) -> Unit
) : BaseViewHolderFactory(
    viewAction = viewAction
) {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any view type other than LINE or DUAL_STAT throws IllegalArgumentException, so a new row
        // type needs its own branch here.
        return when (viewType) {
            HomeItemTypes.LINE -> {
                LineChartViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_home_line_chart,
                        parent,
                        false
                    )
                )
            }
            HomeItemTypes.DUAL_STAT -> {
                DualStatHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_home_dual_stat,
                        parent,
                        false
                    )
                )
            }
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    inner class LineChartViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: BaseRecyclerItem, position: Int) {
            if (item is HomeData.LineChartItem) {
                itemView.findViewById<TextView>(R.id.itemHomeLineChartTitle)?.text = item.title
                // Entries become pairs of x and the value as a Float, sorted by x before charting.
                // For example, entries with x 3, 1, 2 are drawn in the order 1, 2, 3.
                val lineChartData = item.entries.map { it.x to it.value.toFloat() }.sortedBy { it.first }
                itemView.findViewById<BarChart>(R.id.itemHomeLineChartChart)
                    ?.initBalanceDetailStyleAndData(lineChartData, false)
            }
        }
    }

    /**
     * This is an inner class so that bind can call the factory's viewAction callback.
     */
    inner class DualStatHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: BaseRecyclerItem, position: Int) {
            if (item is HomeData.DualStatItem) {
                itemView.findViewById<TextView>(R.id.itemHomeDualStatTitleLeft)?.text = item.titleLeft
                itemView.findViewById<TextView>(R.id.itemHomeDualStatValueLeft)?.text = item.valueLeft
                itemView.findViewById<TextView>(R.id.itemHomeDualStatTitleRight)?.text = item.titleRight
                itemView.findViewById<TextView>(R.id.itemHomeDualStatValueRight)?.text = item.valueRight
                // Only a row whose left title is exactly "Balance" gets a click handler, and
                // tapping it raises the payout toast.
                if (item.titleLeft == "Balance") {
                    itemView.setOnClickListener {
                        viewAction.invoke(
                            HomeViewActions.ShowToast("Payouts happen automatically when your balance reaches a minimum of 10 WOW"),
                            item,
                            itemView
                        )
                    }
                } else {
                    // The listener is cleared because holders are recycled. Otherwise a view that
                    // last showed the Balance row would keep its toast click for a different row.
                    itemView.setOnClickListener(null)
                }
            }
        }
    }
}
