/*
 * Receives the two answers a PermissionDialog can give, one call per button click.
 */
package app.cleaner.feature.home.dialog

interface PermissionDialogListener {
    fun onPermissionDialogConfirm()

    fun onPermissionDialogCancel()
}
