// Stand-in for Play Core's split-install service: an install completes at once on the main looper (downloading, then installed) and the module joins the installed set; -Dstub.splitinstall.fail=CODE makes installs fail with that error code.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SplitInstallManagerFactory {
    private static final Set<String> installed = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final CopyOnWriteArrayList<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private static int nextSession = 1;

    private SplitInstallManagerFactory() {}

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager() {
            @Override
            public void registerListener(SplitInstallStateUpdatedListener l) { listeners.addIfAbsent(l); }

            @Override
            public void unregisterListener(SplitInstallStateUpdatedListener l) { listeners.remove(l); }

            @Override
            public Task<Integer> startInstall(SplitInstallRequest request) {
                int id;
                synchronized (SplitInstallManagerFactory.class) { id = nextSession++; }
                int fail = Integer.getInteger("stub.splitinstall.fail", 0);
                Handler main = new Handler(Looper.getMainLooper());
                main.post(() -> {
                    long total = 1000L * Math.max(1, request.getModuleNames().size());
                    post(new SplitInstallSessionState(id, 2, 0, total / 2, total, request.getModuleNames()));
                    if (fail != 0) {
                        post(new SplitInstallSessionState(id, 6, fail, total / 2, total, request.getModuleNames()));
                    } else {
                        installed.addAll(request.getModuleNames());
                        post(new SplitInstallSessionState(id, 5, 0, total, total, request.getModuleNames()));
                    }
                });
                return Task.completed(id);
            }

            @Override
            public Task<Void> cancelInstall(int sessionId) { return Task.completed(null); }

            @Override
            public Set<String> getInstalledModules() { return new LinkedHashSet<>(installed); }

            @Override
            public boolean startConfirmationDialogForResult(SplitInstallSessionState s, Activity a, int code) { return false; }
        };
    }

    private static void post(SplitInstallSessionState state) {
        for (SplitInstallStateUpdatedListener l : listeners) l.onStateUpdate(state);
    }
}
