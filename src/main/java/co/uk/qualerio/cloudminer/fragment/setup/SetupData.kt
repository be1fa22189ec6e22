/*
 * Validation result sent to the setup screen, with a message when invalid.
 */
package co.uk.qualerio.cloudminer.fragment.setup

import co.uk.qualerio.cloudminer.base.BaseViewData

class SetupData {
    data class AddressValidation(val valid: Boolean, val message: String? = null) : BaseViewData
}
