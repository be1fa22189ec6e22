package co.uk.qualerio.cloudminer.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Screens observe view data through bind and one-off view actions through bindActions.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the latest action until an observer takes it, so one bound later still gets it, and
     * once taken it is not handed to the next observer again.
     */
    private val viewActionLiveData = MutableLiveData<BaseViewAction?>()

    abstract fun bind(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewData>)

    fun bindActions(lifecycleOwner: LifecycleOwner, observer: Observer<BaseViewAction>) {
        viewActionLiveData.observe(lifecycleOwner) { action ->
            action?.let {
                viewActionLiveData.value = null
                observer.onChanged(it)
            }
        }
    }

    protected fun viewAction(action: BaseViewAction) {
        viewActionLiveData.value = action
    }

    /**
     * Runs on the main thread, where view models may set LiveData values.
     */
    fun viewModelAction(action: BaseViewModelAction) {
        viewModelScope.launch { viewModelActionBackground(action) }
    }

    abstract suspend fun viewModelActionBackground(action: BaseViewModelAction)
}
