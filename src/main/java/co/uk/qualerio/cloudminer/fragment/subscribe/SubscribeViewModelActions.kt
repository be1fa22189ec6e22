/*
 * Holds the action asking the view model to create a server for a tier.
 */
package co.uk.qualerio.cloudminer.fragment.subscribe

import co.uk.qualerio.cloudminer.base.BaseViewModelAction

class SubscribeViewModelActions {
    data class CreateServer(val tier: String) : BaseViewModelAction
}
