/*
 * Empty class with no members; no view model actions are defined here.
 */
package co.uk.qualerio.cloudminer.activity

class MainActivityViewModelActions {

}
