/*
 * Holds the settings screen state; the defaults give an empty, disabled address and the demo tier
 * label.
 */
package co.uk.qualerio.cloudminer.fragment.settings

import co.uk.qualerio.cloudminer.base.BaseViewData

class SettingsData {
    data class Preferences(
        val address: String = "",
        val changeAddressEnabled: Boolean = false,
        val userTier: String ="Demo Account (Tier 1)"
    ): BaseViewData
}
