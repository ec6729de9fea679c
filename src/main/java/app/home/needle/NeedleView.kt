/*
 * The view that a NeedlePresenter updates, giving it the root to search for menu items.
 */
package app.home.needle

import android.view.View

import base.mvp.BaseView

interface NeedleView : BaseView {
    /** The home's view, once created; a Fragment's getView() answers it. */
    fun getView(): View?
}
