/*
 * Application class that picks a delegate for the current process and passes lifecycle calls to it
 * and to a shared service locator. In attachBaseContext it installs multidex and split support,
 * then picks MainApplication for the main process (process name equals package name) or
 * MainApplication2 for any other. It then clears one WebView data-directory lock. onCreate,
 * onLowMemory and onTrimMemory reach the delegate first and ServiceLocator second, while
 * configuration changes and termination reach only ServiceLocator. The static context is set in
 * onCreate, so it reads null before that.
 */
package com.selbelix.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.app.FlutterApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.init.AppLifecycle;
import app.init.MainApplication;
import app.init.MainApplication2;
import dynamic.loader.SplitCompatHelper;
import app.context.AppContext;
import app.core.util.base.device.DeviceUtils;
import app.startup.boot.entry.EarlyInit;
import host.app.callback.dispatch.ServiceLocator;

public final class HeiwalaApplication extends FlutterApplication implements AppLifecycle {

    /**
     * Set in onCreate and null until then, so callers that run earlier through getAppContext or
     * AppPaths get null.
     */
    public static Context appContext;

    /**
     * Shared helper instance giving static-style access to the app context and the log directory.
     */
    public static final AppPaths Companion = new AppPaths(null);

    public static final Context getAppContext() {
        return appContext;
    }

    /**
     * Delegate for the current process, assigned by initRealApplication during attachBaseContext;
     * every forwarding method expects it to be set by then.
     */
    public AppLifecycle realApplication;

    static {
        // Runs once when this class is loaded, before the framework calls attachBaseContext.
        EarlyInit.run();
    }

    @Override
    public void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        super.attachBaseContext(base);
        // Multidex and split support are installed before the delegate is created, so classes and
        // resources they provide can load when it is built.
        androidx.multidex.MultiDex.install(this);
        SplitCompatHelper.INSTANCE.install(this);
        this.initRealApplication();
        AppLifecycle realApplication = this.realApplication;
        if (realApplication == null) {
            Intrinsics.throwUninitializedPropertyAccessException("realIApplication");
        }
        realApplication.attachBaseContext(base);
        // Lock cleanup runs after the delegate's attachBaseContext and before the service locator
        // is notified.
        this.clearWebViewLocks();
        ServiceLocator.getInstance().onAttachBaseContext(base);
    }

    /**
     * Releases the first stale WebView data-directory lock file that exists.
     */
    public final void clearWebViewLocks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            Set<String> targetLockPaths = new HashSet<>();
            String dataDir = getDataDir().getAbsolutePath();
            String processName = Application.getProcessName();
            // A secondary process gets its own WebView data directory through a suffix, so its
            // lock lives under that suffixed folder.
            if (!TextUtils.equals(getPackageName(), processName)) {
                String suffix;
                String suffixString;
                if (TextUtils.isEmpty(processName)) {
                    suffixString = getPackageName();
                    suffix = "packageName";
                } else {
                    suffixString = processName;
                    suffix = "processName";
                }
                Intrinsics.checkNotNullExpressionValue(suffixString, suffix);
                // For example, process "pkg:push" gets the suffix "_pkg:push" and the lock path
                // dataDir/app_webview_pkg:push/webview_data.lock.
                WebView.setDataDirectorySuffix(suffixString);
                suffix = "_" + suffixString;
                targetLockPaths.add(dataDir + "/app_webview" + suffix + "/webview_data.lock");
                if (this.isHonorOrHuawei()) {
                    targetLockPaths.add(dataDir + "/app_hws_webview" + suffix + "/webview_data.lock");
                }
            } else {
                // In the main process both the plain and the "_"+processName folders are checked.
                String suffix = "_" + processName;
                targetLockPaths.add(dataDir + "/app_webview/webview_data.lock");
                targetLockPaths.add(dataDir + "/app_webview" + suffix + "/webview_data.lock");
                if (this.isHonorOrHuawei()) {
                    targetLockPaths.add(dataDir + "/app_hws_webview/webview_data.lock");
                    targetLockPaths.add(dataDir + "/app_hws_webview" + suffix + "/webview_data.lock");
                }
            }

            // HashSet order is unspecified, so which existing lock is handled is not fixed, and
            // the method returns after handling only one.
            Iterator<String> iterator = targetLockPaths.iterator();
            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                if (file.exists()) {
                    this.releaseStaleLock(file);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the file as empty only after a successful delete (isSuccess true) and only if it
     * is now absent.
     */
    public final void ensureFile(File file, boolean isSuccess) {
        try {
            if (isSuccess && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the process name from /proc/<pid>/cmdline and returns null on any error; an empty
     * first line comes back unchanged, and null comes back if there is none.
     */
    public final String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (line != null && line.length() != 0) {
                int startPos = 0;
                int endPos = line.length() - 1;
                int startFlag = 0;

                // Trims characters at or below the space from both ends; the trailing NUL of
                // cmdline falls in this range, so "pkg:push\0" becomes "pkg:push".
                while (startPos <= endPos) {
                    // startFlag 0 walks forward from the start, and once a visible character is
                    // found it switches to walking back from the end.
                    boolean isWhitespace = Intrinsics.compare(line.charAt(startFlag == 0 ? startPos : endPos), 32) <= 0;
                    if (startFlag == 0) {
                        if (isWhitespace) {
                            startPos++;
                        } else {
                            startFlag = 1;
                        }
                    } else {
                        if (!isWhitespace) {
                            break;
                        }
                        endPos--;
                    }
                }
                line = line.subSequence(startPos, endPos + 1).toString();
            }
            return line;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }
        }
    }

    public final void initRealApplication() {
        String processName;
        // Application.getProcessName exists only from API 28, so older versions read /proc
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = this.readProcessName(android.os.Process.myPid());
        }

        Log.i("wdw-app", "process name = " + processName);
        // A null or unreadable process name does not match the package name and so selects
        // MainApplication2.
        this.realApplication = Intrinsics.areEqual(processName, this.getPackageName())
                ? new MainApplication() : new MainApplication2();
    }

    @Override
    public Resources getResources() {
        // Split resources are installed into the base Resources on every call before it is
        // returned.
        SplitCompatHelper.INSTANCE.installResources(super.getResources());
        Resources super_resources = super.getResources();
        Intrinsics.checkNotNullExpressionValue(super_resources, "super.getResources()");
        return (Resources) super_resources;
    }

    public final boolean isHonorOrHuawei() {
        String brand = DeviceUtils.getBrand();
        // Compares against exact lowercase strings, so any other casing returned by getBrand does
        // not match.
        return Intrinsics.areEqual(brand, "honor") || Intrinsics.areEqual(brand, "huawei");
    }

    /**
     * If tryLock succeeds, no other process holds the lock, so it is released and the file is
     * kept; a null result means it is held elsewhere, so the file is deleted and recreated empty.
     */
    public final void releaseStaleLock(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            FileLock lock = raf.getChannel().tryLock();
            if (lock != null) {
                lock.close();
            } else {
                ensureFile(file, file.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as a lock already held in this process, the file is deleted if
            // it exists and recreated empty only if that delete succeeded.
            ensureFile(file, file.exists() ? file.delete() : false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init((Application) this, false);
        // The static context becomes usable only here, after AppContext is set up and before the
        // delegate's onCreate.
        appContext = (Context) this;
        AppLifecycle realApplication = this.realApplication;
        if (realApplication == null) {
            Intrinsics.throwUninitializedPropertyAccessException("realIApplication");
        }
        realApplication.onCreate();
        ServiceLocator.getInstance().onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLifecycle realApplication = this.realApplication;
        if (realApplication == null) {
            Intrinsics.throwUninitializedPropertyAccessException("realIApplication");
        }
        realApplication.onLowMemory();
        ServiceLocator.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLifecycle realApplication = this.realApplication;
        if (realApplication == null) {
            Intrinsics.throwUninitializedPropertyAccessException("realIApplication");
        }
        realApplication.onTrimMemory(level);
        ServiceLocator.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Configuration changes are not passed to the delegate.
        ServiceLocator.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ServiceLocator.getInstance().onTerminate();
    }

    public static final class AppPaths {
        public AppPaths() {
        }

        public AppPaths(DefaultConstructorMarker marker) {
            this();
        }

        public final Context getAppContext() {
            return HeiwalaApplication.getAppContext();
        }

        /**
         * Returns <filesDir>/log and creates it when missing; the mkdirs result is not checked, so
         * the returned directory may still not exist.
         */
        public final File getLogDir(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            File logDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "log");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            return logDir;
        }
    }
}
