/*
 * Requests from the setup fragment: validate on each edit, or submit to save.
 */
package co.uk.qualerio.cloudminer.fragment.setup

import co.uk.qualerio.cloudminer.base.BaseViewModelAction

class SetupViewModelActions {
    data class ValidateAddress(val address: String) : BaseViewModelAction
    data class SubmitAddress(val address: String) : BaseViewModelAction
}
