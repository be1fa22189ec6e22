/*
 * Base for screens built on a BaseViewModel: onCreateView inflates the subclass layout and keeps
 * it in layout, then onViewCreated creates the view model, lets the subclass set up the model and
 * its views, and observes view data and one-off actions on the view's lifecycle. Subclasses send
 * commands back with viewModelAction and switch screens with loadFragment.
 */
package co.uk.qualerio.cloudminer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import co.uk.qualerio.cloudminer.R

/**
 * The fragment twin of BaseActivity: subclasses supply layout, view model and handlers, wired
 * once the view exists and bound to the view's lifecycle.
 */
abstract class BaseFragment<T : BaseViewModel> : Fragment() {

    /**
     * Set only in onViewCreated, so calling viewModelAction before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: T
    protected var layout: View? = null

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun createViewModel(): T

    abstract fun initViewModel(viewModel: T)

    abstract fun initViews(layout: View)

    abstract fun onViewData(viewData: BaseViewData)

    abstract fun onViewAction(viewAction: BaseViewAction)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutRes(), container, false).also { layout = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = createViewModel()

        // Both setup hooks run before the observers are added, so the first data delivered finds
        // the view model and views ready.
        initViewModel(viewModel)
        initViews(view)

        // Observing on viewLifecycleOwner rather than on the fragment drops the observers when the
        // view is destroyed, so a view rebuilt after a back-stack return does not get a second
        // set.
        viewModel.bind(viewLifecycleOwner, Observer {
            onViewData(it)
        })

        viewModel.bindActions(viewLifecycleOwner, Observer {
            onViewAction(it)
        })
    }

    protected fun viewModelAction(action: BaseViewModelAction) {
        viewModel.viewModelAction(action)
    }

    /**
     * Replaces the whole container with the given screen, sliding in from the right.
     */
    protected fun loadFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        // The four animations are enter, exit, pop enter and pop exit; with addToBackStack false,
        // pressing back does not bring the replaced screen back.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.fragmentContainer, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }
            .commit()
    }

    /**
     * The ok button runs okButtonFunc; the cancel button only dismisses.
     */
    protected fun showCancelableDialog(
        title: String,
        message: String,
        cancelButtonText: String = "Cancel",
        okButtonText: String,
        okButtonFunc: () -> Unit
    ): AlertDialog = AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(cancelButtonText) { dialog, _ -> dialog.dismiss() }
        .setPositiveButton(okButtonText) { _, _ -> okButtonFunc() }
        .show()
}
