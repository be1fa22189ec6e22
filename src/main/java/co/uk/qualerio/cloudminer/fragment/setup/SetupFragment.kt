/*
 * Collects an address on the setup screen, checks it as the user types, and submits it to be
 * saved. Each edit and each press of the submit button becomes a SetupViewModelActions request
 * passed to viewModelAction. The view model answers in two ways. AddressValidation view data
 * restyles the entry field and, when invalid, shows a toast. View actions either open HomeFragment
 * after a save or show a toast.
 */
package co.uk.qualerio.cloudminer.fragment.setup

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseFragment
import co.uk.qualerio.cloudminer.base.BaseViewAction
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.fragment.home.HomeFragment

class SetupFragment : BaseFragment<SetupViewModel>() {

    /**
     * AndroidViewModelFactory is used because SetupViewModel's constructor takes the Application.
     */
    override fun createViewModel(): SetupViewModel = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
    ).get(SetupViewModel::class.java)

    override fun initViews(layout: View) {
        this.layout?.findViewById<EditText>(R.id.fragmentSetupAddressEntry)?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Validates on every keystroke, so the field shows the result of recent edits.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModelAction(SetupViewModelActions.ValidateAddress(s.toString()))
                }
            }
        )
        // Submit re-reads the field text instead of reusing a validated copy; the view model
        // validates it again.
        this.layout?.findViewById<TextView>(R.id.fragmentSetupSubmitAddress)?.setOnClickListener {
            // The text is read through the fragment's view at click time, so whatever is in the
            // field when tapped is what gets submitted.
            val address =
                view?.findViewById<EditText>(R.id.fragmentSetupAddressEntry)?.text.toString()
            viewModelAction(SetupViewModelActions.SubmitAddress(address))
        }
    }

    /**
     * Only AddressValidation is handled here; any other view data type is ignored.
     */
    override fun onViewData(viewData: BaseViewData) {
        when (viewData) {
            is SetupData.AddressValidation -> {
                if (viewData.valid) {
                    layout?.findViewById<EditText>(R.id.fragmentSetupAddressEntry)
                        ?.setBackgroundResource(R.drawable.button_background)
                } else {
                    // Since validation runs on every keystroke, each edit that leaves the text
                    // invalid shows another toast, such as while the field is still too short.
                    Toast.makeText(requireContext(), viewData.message, Toast.LENGTH_SHORT)
                        .show()
                    layout?.findViewById<EditText>(R.id.fragmentSetupAddressEntry)
                        ?.setBackgroundResource(R.drawable.button_invalid_background)
                }
            }
        }
    }

    override fun onViewAction(viewAction: BaseViewAction) {
        when (viewAction) {
            is SetupViewActions.AddressUpdated -> {
                // A save reached its success callback, so the setup screen is replaced by the home
                // screen.
                loadFragment(HomeFragment(), false)
            }
            is SetupViewActions.ShowToast -> {
                Toast.makeText(requireContext(), viewAction.message, Toast.LENGTH_SHORT).show()
            }
            is SetupViewActions.AddressUpdateFailed -> {
                Toast.makeText(requireContext(), "Something went wrong, please try later", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_setup
    override fun initViewModel(viewModel: SetupViewModel) {

    }
}
