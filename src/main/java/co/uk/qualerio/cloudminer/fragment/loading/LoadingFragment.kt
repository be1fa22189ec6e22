package co.uk.qualerio.cloudminer.fragment.loading

import androidx.fragment.app.Fragment
import co.uk.qualerio.cloudminer.R

/**
 * A spinner, shown while the user signs in.
 */
class LoadingFragment : Fragment(R.layout.fragment_loading)
