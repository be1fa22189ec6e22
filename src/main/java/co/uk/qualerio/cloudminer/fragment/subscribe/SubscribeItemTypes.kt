package co.uk.qualerio.cloudminer.fragment.subscribe

/**
 * Each constant must stay unique so that rows of different kinds are told apart.
 */
class SubscribeItemTypes {
    companion object {
        //region ITEM TYPES
        const val SUBSCRIPTION = 0
        //endregion
    }
}
