/*
 * Holds the immutable data the home screen shows: a page summary and a subscribe-dialog flag
 * implement BaseViewData, while chart and paired-stat rows extend BaseRecyclerItem with a title
 * and a HomeItemTypes tag.
 */
package co.uk.qualerio.cloudminer.fragment.home

import co.uk.qualerio.cloudminer.base.BaseRecyclerItem
import co.uk.qualerio.cloudminer.base.BaseViewData

class HomeData {
    data class HomePageData(
        val userId: String,
        val userTier: String,
        val current: String,
        val highest: String,
        val percentage: Double,
        val isDemoAccount: Boolean,
        val timeStamp: String
    ) : BaseViewData

    /**
     * Each point carries a numeric x position and a separate timeString.
     */
    data class LineGraphEntry(val value: Double, val x: Long, val timeString: String)

    data class LineChartItem(
        val title: String,
        val entries: List<LineGraphEntry>
    ) : BaseRecyclerItem(title, HomeItemTypes.LINE)

    /**
     * Only titleLeft is handed to BaseRecyclerItem; titleRight is not.
     */
    data class DualStatItem(
        val titleLeft: String,
        val valueLeft: String,
        val titleRight: String,
        val valueRight: String
    ) : BaseRecyclerItem(titleLeft, HomeItemTypes.DUAL_STAT)

    /**
     * Mixes LineChartItem and DualStatItem, which are told apart by the view type (LINE or
     * DUAL_STAT) each passes to BaseRecyclerItem.
     */
    data class HomeItems(val items: List<BaseRecyclerItem>) : BaseViewData
    /**
     * Constructed with no argument, the dialog state is disabled.
     */
    data class SubscribeDialogState(val enabled: Boolean = false) : BaseViewData
}
