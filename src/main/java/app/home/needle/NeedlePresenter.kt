/*
 * Marks each item of the home menu as used or not used, reading each function's used flag from
 * ResetConfig into that item's state text.
 */
package app.home.needle

import app.config.ResetConfig
import base.mvp.BasePresenter

import android.view.View
import android.widget.TextView

import com.android.sys.cat.R

class NeedlePresenter(view: NeedleView) : BasePresenter<NeedleView>(view) {
    /** The menu's items and the function key each one opens. */
    private val menu = listOf(
        R.id.item_1 to "clean",
        R.id.item_2 to "battery",
        R.id.item_3 to "cool",
        R.id.item_4 to "virus",
        R.id.item_5 to "video",
        R.id.item_6 to "wechat"
    )

    /** Shows on each item of the menu whether its function was used yet. */
    fun updateMenu() {
        // Returns without changes while the view has no root, such as before it is created.
        val root = view.getView() ?: return
        for ((item, key) in menu) {
            // Each item layout holds its own tv_item_state; searching inside the item keeps the
            // six labels apart.
            root.findViewById<View>(item).findViewById<TextView>(R.id.tv_item_state).text =
                if (ResetConfig.INSTANCE.isKeyUsed(key)) "已使用" else "未使用"
        }
    }
}
