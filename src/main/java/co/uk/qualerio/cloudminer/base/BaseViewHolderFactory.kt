package co.uk.qualerio.cloudminer.base

import android.view.View
import android.view.ViewGroup

/**
 * Builds the holders of a CoreRecyclerViewAdapter; the holders report clicks through the two
 * callbacks.
 */
abstract class BaseViewHolderFactory(
    open var viewModelAction: (BaseViewModelAction) -> Unit = {},
    open var viewAction: (BaseViewAction, BaseRecyclerItem, View) -> Unit
) {
    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
}
