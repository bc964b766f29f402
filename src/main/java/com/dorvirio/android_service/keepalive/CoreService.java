package com.dorvirio.android_service.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.Process;

import app.service.keepalive.KeepAliveService;
import app.service.util.ServiceUtils;

import kotlin.jvm.internal.Reflection;

/**
 * A daemon peer of the execution service, kept alive in pairs (ExecutionService and PullService keep each other,
 * CoreService keeps PullService). On creation it tells ExecutionService its process id, under the
 * action named after this class, so that ExecutionService can kill it when the daemon switch is off.
 */
public final class CoreService extends KeepAliveService {
    @Override
    public Class<? extends Service> getServiceClass() {
        return PullService.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent report = new Intent(this, com.dorvirio.android_service.service.ExecutionService.class)
                .setAction(Reflection.getOrCreateKotlinClass(CoreService.class).getQualifiedName())
                .putExtra("processId", Process.myPid());
        ServiceUtils.INSTANCE.safeStartService(this, report);
    }
}
