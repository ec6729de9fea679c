package base.mvp

/** What a presenter drives. */
interface BaseView

/** Holds the view it drives. */
open class BasePresenter<V : BaseView>(val view: V)
