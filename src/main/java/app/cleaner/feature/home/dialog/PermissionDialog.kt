/*
 * Inflates the permission dialog layout and sends its confirm and cancel clicks to the listener
 * given at construction; the dialog keeps no state of its own.
 */
package app.cleaner.feature.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.android.sys.cat.R

/**
 * Says why storage access is needed; its buttons answer to the listener.
 */
class PermissionDialog(private val listener: PermissionDialogListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        // Neither button dismisses the dialog here, so closing it is up to the listener.
        view.findViewById<View>(R.id.btn_permission_confirm).setOnClickListener { listener.onPermissionDialogConfirm() }
        view.findViewById<View>(R.id.btn_permission_cancel).setOnClickListener { listener.onPermissionDialogCancel() }
        return view
    }
}
