package co.uk.qualerio.cloudminer.fragment.error

import androidx.fragment.app.Fragment
import co.uk.qualerio.cloudminer.R

/**
 * A generic error text, shown when sign-in fails.
 */
class ErrorFragment : Fragment(R.layout.fragment_error)
