package app.service.keepalive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.Logger;
import app.service.util.ServiceUtils;
import base.common.BaseBinder;

/**
 * A service kept alive with a peer: each start makes sure the peer named by getServiceClass runs
 * and is bound (a live binding means it runs), and a lost binding starts it again. A null peer means none. The action "kill"
 * (ServiceUtils.stopServiceIfRunning) stops the service.
 */
public abstract class KeepAliveService extends Service {
    private static final String TAG = "KeepAliveService";
    private final BaseBinder binder = new BaseBinder();
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "peer connected " + name);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "peer lost " + name);
            bound = false;
            keepPeer();
        }
    };

    public abstract Class<? extends Service> getServiceClass();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "kill".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        keepPeer();
        return START_STICKY;
    }

    private void keepPeer() {
        Class<? extends Service> peer = getServiceClass();
        if (peer == null) {
            return;
        }
        if (bound) {
            return;
        }
        try {
            Intent intent = new Intent(this, peer);
            if (!ServiceUtils.isServiceRunning(this, peer.getName())) {
                startService(intent);
            }
            bound = bindService(intent, connection, Context.BIND_IMPORTANT);
        } catch (Exception e) {
            Logger.error(TAG, "keep peer " + peer.getName() + " error: " + e);
        }
    }

    @Override
    public void onDestroy() {
        if (bound) {
            try {
                unbindService(connection);
            } catch (Exception ignored) {
                // already gone
            }
            bound = false;
        }
        super.onDestroy();
    }
}
