/*
 * Checks addresses typed on the setup screen and saves a valid one for the signed-in Firebase
 * user. Every validation result goes into one LiveData, which bind hands to the fragment's
 * observer. Submit outcomes are sent instead as viewAction events. A submit first reruns
 * validation and then reads the value it just set, so the save goes ahead only if that exact text
 * passed.
 */
package co.uk.qualerio.cloudminer.fragment.setup

import android.app.Application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import co.uk.qualerio.cloudminer.R
import co.uk.qualerio.cloudminer.base.BaseViewData
import co.uk.qualerio.cloudminer.base.BaseViewModel
import co.uk.qualerio.cloudminer.base.BaseViewModelAction
import co.uk.qualerio.cloudminer.firestore.UserRepository

import com.google.firebase.auth.FirebaseAuth

class SetupViewModel(application: Application) : BaseViewModel(application) {
    /**
     * This starts as valid, so an observer attached in bind first receives a valid state and the
     * field gets its normal background before the user types.
     */
    private val addressValidLiveData: MutableLiveData<SetupData.AddressValidation> =
        MutableLiveData(
            SetupData.AddressValidation(valid = true)
        )

    /**
     * The resource string is read and parsed on first use. A non-numeric value would make toInt
     * throw a NumberFormatException.
     */
    private val minimumAddressLength by lazy {
        application.resources.getString(R.string.int_minimum_address_length).toInt()
    }

    override fun bind(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewData>) {
        addressValidLiveData.observe(lifecycleOwner, observer)
    }

    override suspend fun viewModelActionBackground(action: BaseViewModelAction) {
        when (action) {
            is SetupViewModelActions.ValidateAddress -> {
                // Empty text is checked first because the regex below uses * and would also match
                // an empty string.
                if (action.address.isEmpty()) {
                    addressValidLiveData.setValue(
                        SetupData.AddressValidation(
                            false, "Address cannot be empty"
                        )
                    )
                } else if (action.address.matches("^[a-zA-Z0-9]*$".toRegex())) {
                    // The length must equal the configured value exactly, so text that is longer
                    // is rejected too. Only ASCII letters and digits reach this check; for
                    // example, "ab-1" goes to the final branch.
                    if (action.address.length != minimumAddressLength) {
                        addressValidLiveData.setValue(
                            SetupData.AddressValidation(
                                valid = false,
                                message = "Address must be 97 characters long"
                            )
                        )
                    } else {
                        addressValidLiveData.setValue(SetupData.AddressValidation(valid = true))
                    }
                } else {
                    addressValidLiveData.setValue(
                        SetupData.AddressValidation(
                            false, "Address should only contain letters and numbers"
                        )
                    )
                }
            }
            is SetupViewModelActions.SubmitAddress -> {
                // The submitted address is validated itself, and the result is set at once.
                viewModelActionBackground(SetupViewModelActions.ValidateAddress(action.address))
                // setValue updates the LiveData value straight away, so this reads the result of
                // the validation call just above.
                if (addressValidLiveData.value?.valid == true) {
                    // With no signed-in user the uid becomes empty, and the user gets a generic
                    // toast instead of a save.
                    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
                    if (uid.isNotEmpty()) {
                        // The first lambda reports AddressUpdated and the second reports
                        // AddressUpdateFailed.
                        UserRepository().updateAddress(uid, action.address, {
                            viewAction(SetupViewActions.AddressUpdated)
                        }, {
                            viewAction(SetupViewActions.AddressUpdateFailed)
                        })
                    } else {
                        viewAction(SetupViewActions.ShowToast("Something went wrong"))
                    }
                } else {
                    viewAction(SetupViewActions.ShowToast("Please enter a valid address"))
                }
            }
        }
    }
}
