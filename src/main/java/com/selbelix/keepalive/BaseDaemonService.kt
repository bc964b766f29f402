/*
 * Keeps a subclass-chosen service running by starting it when it is missing and binding to it,
 * then relaunching it whenever that binding drops. Each start command passes getServiceClass into
 * relaunchService, which checks the ActivityManager running-service list, starts the target only
 * if it is absent, and binds through one shared RelaunchConnection. When that connection reports a
 * disconnect, the lost component's class name is resolved back to a Class and sent down the same
 * relaunch path. Returning START_STICKY asks the system to recreate this service after it is
 * killed.
 */
package com.selbelix.keepalive

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log

import base.common.BaseBinder

abstract class BaseDaemonService : Service() {
    private val binder = DaemonBinder()
    private val connection = RelaunchConnection()

    /**
     * The class's fully qualified name is also the key that isServiceRunning compares against each
     * running entry.
     */
    abstract fun getServiceClass(): Class<out Service>

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate() => ${javaClass.simpleName}")
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand() => ${javaClass.simpleName}")
        val serviceClass = getServiceClass()
        relaunchService(Intent(this, serviceClass), serviceClass.name)
        return Service.START_STICKY
    }

    private inner class RelaunchConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            Log.i(TAG, "onServiceConnected => $className")
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            Log.i(TAG, "onServiceDisconnected => $className")
            try {
                // Class.forName throws if the name does not resolve; the catch only logs, so that
                // service stays neither started nor bound.
                className?.let { relaunchService(Intent(this@BaseDaemonService, Class.forName(it.className)), it.className) }
            } catch (e: Exception) {
                Log.e(TAG, "relaunch service error: $e")
            }
        }
    }

    private fun isServiceRunning(className: String): Boolean {
        if (className.isEmpty()) {
            return false
        }
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService = am.getRunningServices(Integer.MAX_VALUE)
        if (runningService.isEmpty()) {
            return false
        }
        var isRunning = false
        // The loop keeps scanning after a match; the result is true if any entry has exactly this
        // class name.
        runningService.forEach {
            if (it.service.className == className) {
                isRunning = true
            }
        }
        return isRunning
    }

    private fun relaunchService(intent: Intent, className: String) {
        try {
            val isRunning = isServiceRunning(className)
            if (!isRunning) {
                startService(intent)
            }
            // Binding runs whether or not startService was called, so the connection is attached
            // again on every relaunch.
            bindService(intent, connection, Context.BIND_IMPORTANT)
        } catch (e: Exception) {
            Log.e(TAG, "launchService error: $e")
        }
    }

    private class DaemonBinder : BaseBinder() {
    }

    companion object {
        private const val TAG = "BaseDaemonService"
    }
}
