/*
 * Copies each emitted settings state onto the address and subscription rows, enabling address
 * editing only when the state allows it.
 */
package co.uk.qualerio.cloudminer.fragment.settings

import androidx.lifecycle.Observer
import androidx.preference.Preference

import co.uk.qualerio.cloudminer.base.BaseViewData

class PreferencesObserver(
    private val minerAddressPref: Preference?,
    private val subscriptionPref: Preference?
) : Observer<BaseViewData> {
    override fun onChanged(data: BaseViewData?) {
        // Any other BaseViewData is ignored, and a missing preference row is simply skipped.
        if (data is SettingsData.Preferences) {
            minerAddressPref?.summary = data.address
            minerAddressPref?.isEnabled = data.changeAddressEnabled
            subscriptionPref?.summary = data.userTier

        }
    }
}
