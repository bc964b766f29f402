package app.tracking.sdk.job.internal;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tracking.sdk.queue.internal.QueueEvents;
import app.tracking.sdk.startup.internal.StartupEvent;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigImpl;

/** What the tracker's modules, jobs and actions read: flags, session, app state and events. */
public final class ModuleContext {
    public final Context context;
    public final Flags flags = new Flags();
    public final Session session = new Session();
    public final State state = new State();
    public final Events events = new Events();

    public ModuleContext(Context context) {
        this.context = context;
    }

    public static final class Flags {
        public volatile boolean skipWait;

        public boolean shouldSkipWait() { return skipWait; }
    }

    public static final class Session {
        private final QueueEvents installQueue = new QueueEvents();
        private final Init init = new Init();
        private final Install install = new Install();

        public QueueEvents getInstallQueue() { return installQueue; }

        public Init init() { return init; }

        public Install getInstall() { return install; }
    }

    /** The tracker's init: the remote config it answered, and whether it has answered. */
    public static final class Init {
        private volatile RemoteConfig remoteConfig = RemoteConfigImpl.create();
        private volatile boolean ready;

        public boolean isReady() { return ready; }

        public RemoteConfig getRemoteConfig() { return remoteConfig; }

        public void setRemoteConfig(RemoteConfig config) {
            remoteConfig = config;
            ready = true;
        }
    }

    public static final class Install {
        public volatile String instantAppDeeplink;

        public String getInstantAppDeeplink() { return instantAppDeeplink; }
    }

    public static final class State {
        public volatile boolean instantApp;
        public volatile String deeplink;
        public final long startTimeMillis = System.currentTimeMillis();

        public boolean isInstantApp() { return instantApp; }

        public boolean hasDeeplink() { return deeplink != null && !deeplink.isEmpty(); }

        public long getStartTimeMillis() { return startTimeMillis; }
    }

    public static final class Events {
        public final List<StartupEvent> dispatched = new CopyOnWriteArrayList<>();

        public void dispatch(StartupEvent event) { dispatched.add(event); }
    }
}
