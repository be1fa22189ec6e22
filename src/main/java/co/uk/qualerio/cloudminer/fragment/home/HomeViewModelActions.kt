/*
 * Actions the home screen sends to HomeViewModel's background handler.
 */
package co.uk.qualerio.cloudminer.fragment.home

import co.uk.qualerio.cloudminer.base.BaseViewModelAction

class HomeViewModelActions {
    object SubscriptionPopupCanceled : BaseViewModelAction
}
