package app.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelix.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, playing Dart's part: the manifest's Application is
 * created, MainActivity launched, and each line is one command (see the README).
 */
public final class StartSession {

    private static final long WAIT_MS = 5000;

    public final Application app;
    public final MainActivity activity;
    public final FlutterEngine engine;
    private final PrintStream out;
    private final HostClock clock;

    public StartSession(PrintStream out) {
        this.out = out;
        StartedActivities.reset(out);
        services.clear();
        stub.server.ConfigServerHandler.install(StubServer.get());
        stub.server.LogServerHandler.install(StubServer.get());
        stub.server.FileServerHandler.install(StubServer.get());
        stub.server.AdMediationHandler.install(StubServer.get());
        stub.server.ActivationServerHandler.install(StubServer.get());
        stub.server.LiveHandler.install(StubServer.get());
        stub.server.OfflineResourceHandler.install(StubServer.get());
        stub.server.SdkAdServerHandler.install(StubServer.get());
        stub.server.TrackerHandler.install(StubServer.get());
        stub.server.DspAttributionHandler.install(StubServer.get());
        app = RuntimeEnvironment.getApplication();
        DisplayFrames.start(app);
        deviceDisk(app.getFilesDir());
        deviceDisk(app.getExternalFilesDir(null));
        createProviders(app);
        try {
            activity = (MainActivity) StartedActivities.launch(new Intent(app, MainActivity.class)).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        engine = activity.getFlutterEngine();
        clock = new HostClock(app);
        idle();
        out.println("started " + app.getClass().getName() + ", " + activity.getClass().getName() + "; stub server " + StubServer.get().url());
    }

    /** Robolectric's StatFs knows no disk (all sizes 0): the device's directories get the host disk's sizes. */
    private static void deviceDisk(java.io.File dir) {
        if (dir == null) return;
        int block = org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE;
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, (int) Math.min(Integer.MAX_VALUE, dir.getTotalSpace() / block),
                (int) Math.min(Integer.MAX_VALUE, dir.getFreeSpace() / block), (int) Math.min(Integer.MAX_VALUE, dir.getUsableSpace() / block));
    }

    /**
     * Android creates the manifest's content providers at a process start (androidx.startup's
     * InitializationProvider initialises WorkManager); Robolectric does not, so the start has
     * its ContentResolver create each one, as it would on first use.
     */
    private static void createProviders(Application app) {
        try {
            android.content.pm.ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return;
            for (android.content.pm.ProviderInfo p : providers) {
                android.content.ContentProviderClient client = app.getContentResolver()
                        .acquireContentProviderClient(p.authority.split(";")[0]);
                if (client != null) client.close();
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one command line; returns what it printed as the answer, if any. */
    public String handle(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return null;
        String[] parts = line.split("\\s+", 3);
        String answer;
        try {
            switch (parts[0]) {
                case "call":
                    answer = call(parts[1], parts.length > 2 ? parts[2] : null);
                    break;
                case "listen":
                    answer = listen(parts[1], parts.length > 2 ? parts[2] : null);
                    break;
                case "open":
                    answer = open(parts[1], parts.length > 2 ? parts[2] : null);
                    break;
                case "server":
                    answer = server(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "broadcast":
                    answer = broadcast(parts[1], parts.length > 2 ? parts[2] : null);
                    break;
                case "send":
                    answer = send(parts[1], parts.length > 2 ? parts[2] : null);
                    break;
                case "widget":
                    answer = HomeScreen.widget(app, parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "grant":
                case "deny":
                case "location":
                case "sensor":
                case "network":
                    answer = DeviceState.command(line);
                    break;
                case "wait":
                    answer = clock.waitFor(parts[1]);
                    break;
                case "click":
                    answer = StartedActivities.click(parts[1]);
                    break;
                default:
                    answer = "unknown command: " + parts[0];
            }
        } catch (RuntimeException e) {
            answer = "failed: " + e;
        }
        idle();
        out.println(answer);
        return answer;
    }

    private String call(String channelAndMethod, String rest) {
        String[] cm = (channelAndMethod + (rest == null ? "" : " " + rest)).split("\\s+", 3);
        Object args = cm.length > 2 ? parse(cm[2]) : null;
        AtomicReference<String> answer = new AtomicReference<>();
        String late = "answer " + cm[0] + " " + cm[1] + " ";
        engineFor(cm[0]).getDartExecutor().dispatchMethodCall(cm[0], cm[1], args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer(answer, late, "result " + DartExecutor.toJson(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                answer(answer, late, "error " + code + " " + message + (details == null ? "" : " " + DartExecutor.toJson(details)));
            }

            @Override
            public void notImplemented() {
                answer(answer, late, "notImplemented");
            }
        });
        String result = await(answer);
        if (cm[0].equals("flutter/platform_views") && cm[1].equals("create") && result.startsWith("result")) {
            View view = engineFor(cm[0]).getPlatformViewsController().getPlatformViewById(((JSONObject) args).optInt("id")).getView();
            return result + settled(() -> view);
        }
        return result;
    }

    /** The views shown once they settle (unchanged for a second, no spinner shown: a page may load first, a widget be redrawn). */
    static String settled(java.util.function.Supplier<View> view) {
        String shown = null;
        boolean loading = false;
        long now = System.currentTimeMillis(), end = now + WAIT_MS, since = now;
        while ((now = System.currentTimeMillis()) < end && (now - since < 1000 || loading)) {
            View current = view.get();
            StringBuilder sb = new StringBuilder();
            describe(current, 1, sb);
            if (!sb.toString().equals(shown)) {
                shown = sb.toString();
                since = now;
            }
            loading = spinning(current);
            idle();
            sleep();
        }
        return shown;
    }

    private static boolean spinning(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof android.widget.ProgressBar && ((android.widget.ProgressBar) view).isIndeterminate()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinning(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** Dart sends a message on a BasicMessageChannel (such as a Pigeon API's): prints the reply. */
    private String send(String channel, String json) {
        AtomicReference<String> answer = new AtomicReference<>();
        engineFor(channel).getDartExecutor().send(channel, json == null ? null : parse(json), reply -> answer.set("reply " + DartExecutor.toJson(reply)));
        return await(answer);
    }

    private static String await(AtomicReference<String> answer) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            idle();
            sleep();
        }
        return answer.compareAndSet(null, "no answer yet") ? "no answer yet" : answer.get();
    }

    /** An answer that comes after its call gave up waiting is printed when it comes. */
    private void answer(AtomicReference<String> answer, String late, String text) {
        if (!answer.compareAndSet(null, text)) out.println(late + text);
    }

    /** The main engine, or else the newest engine (such as a background one) with a handler on the channel. */
    private FlutterEngine engineFor(String channel) {
        if (engine.getDartExecutor().hasHandler(channel)) return engine;
        List<FlutterEngine> all = FlutterEngine.getEngines();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getDartExecutor().hasHandler(channel)) return all.get(i);
        }
        return engine;
    }

    private String listen(String channel, String json) {
        engine.getDartExecutor().listen(channel, json == null ? null : parse(json), new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                out.println("event " + channel + " " + DartExecutor.toJson(event));
            }

            @Override
            public void error(String code, String message, Object details) {
                out.println("event " + channel + " error " + code + " " + message);
            }

            @Override
            public void endOfStream() {
                out.println("event " + channel + " end");
            }
        });
        return "listening " + channel;
    }

    private String open(String activityName, String json) {
        Intent intent = new Intent();
        intent.setClassName(app, activityName.startsWith(".") ? "com.selbelix" + activityName : activityName);
        putExtras(intent, json);
        Activity shown;
        try {
            shown = StartedActivities.launch(intent).get();
        } catch (ClassNotFoundException e) {
            return "no such activity: " + activityName;
        }
        Class<? extends Activity> cls = shown.getClass();
        idle();
        StringBuilder sb = new StringBuilder("opened " + cls.getName() + (shown.isFinishing() ? " (finishing)" : ""));
        describe(shown.getWindow().getDecorView(), 1, sb);
        return sb.toString();
    }

    private String broadcast(String action, String json) {
        Intent intent = new Intent(action);
        putExtras(intent, json);
        app.sendBroadcast(intent);
        return "sent " + action;
    }

    /** server put KEY VALUE | server get KEY | server received: what the stub server holds or got. */
    private String server(String what, String rest) {
        StubServer server = StubServer.get();
        String[] kv = rest.split("\\s+", 2);
        switch (what) {
            case "put":
                server.put(kv[0], kv.length > 1 ? kv[1] : "");
                return "stored " + kv[0];
            case "get":
                return String.valueOf(server.value(kv[0]));
            case "received":
                return String.join("\n", server.received());
            default:
                return "unknown server command: " + what;
        }
    }

    static void describe(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty() || !(view instanceof ViewGroup)) {
            sb.append('\n').append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id).append(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, sb);
        }
    }

    private static void putExtras(Intent intent, String json) {
        if (json == null) return;
        Bundle extras = new Bundle();
        JSONObject o = (JSONObject) parse(json);
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.opt(k), d = DartExecutor.fromDart(v);
            if (v instanceof Boolean) extras.putBoolean(k, (Boolean) v);
            else if (v instanceof Integer) extras.putInt(k, (Integer) v);
            else if (v instanceof Long) extras.putLong(k, (Long) v);
            else if (v instanceof Double) extras.putDouble(k, (Double) v);
            else if (d instanceof android.net.Uri) extras.putParcelable(k, (android.net.Uri) d);
            else if (d instanceof int[]) extras.putIntArray(k, (int[]) d);
            // A plain JSON array of numbers is an int array too, such as a broadcast's appWidgetIds.
            else if (d instanceof List) extras.putIntArray(k, ((List<?>) d).stream().mapToInt(n -> ((Number) n).intValue()).toArray());
            else extras.putString(k, String.valueOf(v));
        }
        intent.putExtras(extras);
    }

    private static Object parse(String json) {
        try {
            return new JSONTokener(json).nextValue();
        } catch (Exception e) {
            throw new IllegalArgumentException("not JSON: " + json);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        DisplayFrames.lineFrames();
        runServices();
        StartedActivities.run();
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Creates and starts each service that the app started (and destroys each it stopped), as the system would. */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50; i++) {
            Intent stopped = shadowOf(app).getNextStoppedService();
            Intent started = stopped == null ? shadowOf(app).getNextStartedService() : null;
            Intent intent = stopped != null ? stopped : started;
            if (intent == null) return;
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            if (stopped != null) {
                ServiceController<? extends Service> sc = services.remove(name);
                if (sc != null) sc.destroy();
                continue;
            }
            try {
                Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
                ServiceController<? extends Service> sc = services.get(name);
                if (sc == null) {
                    sc = Robolectric.buildService(cls, intent).create();
                    services.put(name, sc);
                }
                sc.withIntent(intent).startCommand(0, i);
            } catch (ClassNotFoundException | RuntimeException e) {
                System.out.println("service " + name + " failed: " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
