/*
 * Generic activity base that sets the layout, creates the view model and subscribes the subclass
 * to it. onCreate fixes the order: content view, root view lookup, view model creation,
 * initViewModel, initViews, then the data and action subscriptions.
 */
package co.uk.qualerio.cloudminer.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

abstract class BaseActivity<T : BaseViewModel>: AppCompatActivity() {

    private lateinit var viewModel: T
    private var layout: View? = null

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun createViewModel(): T

    abstract fun initViewModel(viewModel: T)

    abstract fun initViews(layout: View?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutRes())
        // Takes the first child of the content frame, which is the root of the inflated layout. It
        // is null if nothing was inflated.
        layout = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

        viewModel = createViewModel()

        initViewModel(viewModel)
        initViews(layout)

        // Binding comes last, so the views are set up before any data or action callbacks are
        // registered.
        viewModel.bind(this, Observer {
            onViewData(it)
        })

        viewModel.bindActions(this, Observer {
            onViewAction(it)
        })
    }

    /**
     * Must not be called before onCreate assigns viewModel, or the lateinit access throws.
     */
    protected fun viewModelAction(viewAction: BaseViewModelAction) {
        viewModel.viewModelAction(viewAction)
    }

    protected fun getLayout(): View? {
        return layout
    }

    abstract fun onViewData(viewData: BaseViewData)

    abstract fun onViewAction(viewAction: BaseViewAction)

}
