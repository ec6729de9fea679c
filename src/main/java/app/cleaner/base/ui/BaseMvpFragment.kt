/*
 * A BaseFragment that also hands out the presenter that drives it.
 */
package app.cleaner.base.ui

import base.mvp.BasePresenter

abstract class BaseMvpFragment<P : BasePresenter<*>> : BaseFragment() {
    abstract fun getPresenter(): P
}
