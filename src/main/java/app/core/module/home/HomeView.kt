/*
 * The pages that the home presenter can ask the main screen to open.
 */
package app.core.module.home

import base.mvp.BaseView

interface HomeView : BaseView {
    fun openBatteryPage()

    fun openCoolerPage()
}
