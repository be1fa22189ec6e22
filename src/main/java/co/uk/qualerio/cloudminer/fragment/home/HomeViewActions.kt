/*
 * One-off events that the home screen handles in HomeFragment.onViewAction.
 */
package co.uk.qualerio.cloudminer.fragment.home

import co.uk.qualerio.cloudminer.base.BaseViewAction

class HomeViewActions {
    object OpenSetupPage: BaseViewAction
    data class ShowToast(val text: String): BaseViewAction
    object LaunchReviewFlow: BaseViewAction
}
