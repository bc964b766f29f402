package app.widget.accessibility

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.widget.dialog.ClickCallback
import com.selbelix.R

/**
 * Asked when the user leaves the permission screen with permissions still off: "leave" answers
 * true, "stay" false, through the result callback (the host sets it again on a recreated dialog).
 */
class AccessibilityLeaveDialog() : DialogFragment() {
    /** The message travels in the arguments, so the system can recreate the dialog (rotation, process restore). */
    constructor(message: String) : this() {
        arguments = Bundle().apply { putString("message", message) }
    }

    private val message: String get() = arguments?.getString("message").orEmpty()
    private var resultCallback: ClickCallback<Boolean>? = null

    fun setResultCallback(callback: ClickCallback<Boolean>) {
        resultCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message.ifEmpty { getString(R.string.permission_leave_message) })
            .setPositiveButton(R.string.permission_leave) { _, which -> resultCallback?.onResult(null, which, true) }
            .setNegativeButton(R.string.permission_stay) { _, which -> resultCallback?.onResult(null, which, false) }
            .create()
}
