package app.init

import android.content.Context
import android.content.ContextWrapper
import app.log.Logger
import app.service.EngineHook
import io.flutter.embedding.engine.FlutterEngine

/**
 * The real application of a process: a context over the Application's base context that gets the
 * Application's callbacks from HeiwalaApplication.
 */
abstract class BaseApplication : ContextWrapper(null), AppLifecycle, EngineHook {

    /** The start-up steps, in the order MainApplication runs them. */
    protected val bootstrapInitializer = BootstrapInitializer(this)

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {}

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {}

    override fun onBackgroundEngineCreated(engine: FlutterEngine) {}

    protected fun logMessage(message: String) {
        Logger.log("wdw-app", message)
    }
}
