/*
 * Marker interface for actions a view model sends to onViewAction.
 */
package co.uk.qualerio.cloudminer.base

interface BaseViewAction
