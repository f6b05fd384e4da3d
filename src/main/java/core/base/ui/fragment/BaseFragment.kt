package core.base.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable

/**
 * Inflates the layout that the subclass names and holds its subscriptions until onDestroy.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutResId: Int

    open val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    /**
     * The fragment's view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View = view!!

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
