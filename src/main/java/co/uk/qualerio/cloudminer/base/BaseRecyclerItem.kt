package co.uk.qualerio.cloudminer.base

/**
 * One row of a CoreRecyclerViewAdapter; type is the view type its factory builds a holder for.
 */
abstract class BaseRecyclerItem(open val id: String, val type: Int)
