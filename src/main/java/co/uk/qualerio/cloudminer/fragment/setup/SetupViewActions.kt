/*
 * One-off events for the setup fragment: a toast, address saved, or save failed.
 */
package co.uk.qualerio.cloudminer.fragment.setup

import co.uk.qualerio.cloudminer.base.BaseViewAction

class SetupViewActions {
    data class ShowToast(val message: String) : BaseViewAction
    object AddressUpdated : BaseViewAction
    object AddressUpdateFailed : BaseViewAction
}
