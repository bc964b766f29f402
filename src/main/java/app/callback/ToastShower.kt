/*
 * Turns progress callbacks carrying a string resource id into short toasts: the text is resolved
 * against the application context, and each toast is posted on the main thread.
 */
package app.callback

import android.content.Context
import android.widget.Toast
import app.util2.launchOnMain
import com.torrono.sdk.core.base.koin.CoreModule

class ToastShower : ProgressListener {

    private val appContext = CoreModule.appContext

    override fun onProgress(messageRes: Int) {

        showMessage(appContext, appContext.getString(messageRes))
    }

    fun showMessage(context: Context, message: String) {
        launchOnMain {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
