package app.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short toasts of string resources. */
object ToastHelper {
    fun showToast(context: Context, @StringRes resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}
