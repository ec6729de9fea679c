/*
 * Inflates a fragment's view from the layout id a subclass supplies and keeps that view for later
 * lookup through getContentView().
 */
package app.cleaner.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * A fragment whose view is inflated from getLayoutId().
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set only in onCreateView, so calling getContentView() before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentView: View

    abstract fun getLayoutId(): Int

    fun getContentView() = contentView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(getLayoutId(), container, false)
        return contentView
    }
}
