/*
 * Marker interface for data that BaseActivity delivers to onViewData.
 */
package co.uk.qualerio.cloudminer.base

interface BaseViewData
