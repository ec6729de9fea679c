/*
 * A BaseActivity that also hands out the presenter that drives it.
 */
package app.core.base.activity

import base.mvp.BasePresenter

abstract class BaseMvpActivity<P : BasePresenter<*>> : BaseActivity() {
    abstract fun getPresenter(): P
}
