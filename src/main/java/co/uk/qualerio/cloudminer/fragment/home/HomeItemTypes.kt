/*
 * Numeric view types used to choose a layout for each home list row.
 */
package co.uk.qualerio.cloudminer.fragment.home

class HomeItemTypes {

    companion object {
        const val LINE = 0
        const val DUAL_STAT = 1
    }

}
