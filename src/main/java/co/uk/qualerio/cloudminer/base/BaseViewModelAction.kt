package co.uk.qualerio.cloudminer.base

/**
 * Marker type for commands sent to BaseViewModel.viewModelAction.
 */
interface BaseViewModelAction
