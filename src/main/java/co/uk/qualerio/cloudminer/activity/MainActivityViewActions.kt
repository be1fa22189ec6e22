/*
 * Screen-switch events for MainActivity. The error event carries a message string.
 */
package co.uk.qualerio.cloudminer.activity

import co.uk.qualerio.cloudminer.base.BaseViewAction

class MainActivityViewActions {
    object ShowLoadingScreen : BaseViewAction
    data class ShowGenericErrorScreen(val message: String) : BaseViewAction
    object ShowHomeScreen : BaseViewAction
}
