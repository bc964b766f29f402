package app.start;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the app's Activities in the start. Each start of an Activity is seen, with
 * its caller, by an ActivityMonitor on the Instrumentation; when the main looper has run, an
 * Activity of the app that answers the intent is created and its views printed (one already shown
 * whose launch mode keeps a single instance gets the intent), and any other intent is printed.
 * Shown Activities (newest last) that finish are destroyed and forgotten; one started for a result
 * hands its result to its caller. `click` taps a view of the newest window.
 */
final class StartedActivities {

    /** One start of an Activity: who called startActivity, the intent, the request code (-1 for none). */
    private static final class Start {
        final Context who;
        final Intent intent;
        final int requestCode;

        Start(Context who, Intent intent, int requestCode) {
            this.who = who;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final Queue<Start> starts = new ConcurrentLinkedQueue<>();
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private static final Map<Activity, Start> forResult = new IdentityHashMap<>();
    private static PrintStream out = System.out;

    private StartedActivities() {
    }

    /** Ends the Activities that an earlier session left shown (the app's statics forget them in their onDestroy) and watches this session's starts. */
    static void reset(PrintStream printTo) {
        out = printTo;
        starts.clear();
        for (ActivityController<? extends Activity> c : shown) {
            try {
                c.close();
            } catch (RuntimeException e) {
                System.err.println("closing " + c.get().getClass().getName() + " of an earlier session failed: " + e);
            }
        }
        shown.clear();
        forResult.clear();
        // Each test environment has an Instrumentation of its own.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                // Robolectric logged this start just before: its request code.
                ShadowActivity.IntentForResult logged = who instanceof Activity ? shadowOf((Activity) who).peekNextStartedActivityForResult() : null;
                starts.add(new Start(who, intent, logged != null && logged.intent == intent ? logged.requestCode : -1));
                return null;
            }
        });
    }

    /** Creates the Activity that the intent names and shows it, unless it finishes in onCreate (as on a device, it then gets no onStart or onResume). */
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        if (controller.get().isFinishing()) {
            controller.close();
        } else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            DisplayFrames.lineFrames(); // its first frames: laid out and attached, its posted work runs
            shown.add(controller);
        }
        return controller;
    }

    /** Runs the starts and finishes that the app made, until none is left; called whenever the main looper has run. */
    static void run() {
        for (int i = 0; i < 50; i++) {
            boolean changed = false;
            for (Start start; (start = starts.poll()) != null; ) {
                start(start);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(shown)) {
                if (c.get().isFinishing()) {
                    finished(c);
                    changed = true;
                }
            }
            if (!changed) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void start(Start start) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = app.getPackageManager().resolveActivity(start.intent, 0);
        String name = resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName()) ? resolved.activityInfo.name
                : ofTheApp(start.intent.getComponent());
        if (name == null) {
            out.println("-> activity outside the app: " + start.intent);
            return;
        }
        Intent intent = start.intent.getComponent() != null ? start.intent : new Intent(start.intent).setClassName(app, name);
        try {
            ActivityController<? extends Activity> single = single(name, resolved != null ? resolved.activityInfo.launchMode : ActivityInfo.LAUNCH_MULTIPLE, intent);
            if (single != null) {
                single.newIntent(intent);
                out.println("-> new intent to " + name + views(single.get().getWindow().getDecorView()));
                return;
            }
            ActivityController<? extends Activity> c = launch(intent);
            if (start.requestCode >= 0 && start.who instanceof Activity) forResult.put(c.get(), start);
            if (c.get().isDestroyed()) {
                out.println("-> started " + name + " (finished in onCreate)");
                result(c.get());
            } else {
                out.println("-> started " + name + views(c.get().getWindow().getDecorView()));
            }
        } catch (ClassNotFoundException | RuntimeException e) {
            out.println("-> start of " + name + " failed: " + e);
        }
    }

    /** An Activity class of the app's package that its manifest does not declare: a library's, which its own manifest declares on a device. */
    private static String ofTheApp(ComponentName component) {
        try {
            return component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    && Activity.class.isAssignableFrom(Class.forName(component.getClassName())) ? component.getClassName() : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The shown instance that gets a new intent instead of a new Activity: one of a single launch mode (singleTask also
     * finishes those above it), or the newest with FLAG_ACTIVITY_SINGLE_TOP.
     */
    private static ActivityController<? extends Activity> single(String name, int launchMode, Intent intent) {
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).get().getClass().getName().equals(name)) continue;
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int above = i + 1; above < shown.size(); above++) shown.get(above).get().finish();
            }
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (singleTop && i == shown.size() - 1)) return shown.get(i);
        }
        return null;
    }

    private static void finished(ActivityController<? extends Activity> c) {
        shown.remove(c);
        c.close();
        out.println("-> finished " + c.get().getClass().getName());
        result(c.get());
    }

    /** A finished Activity that was started for a result hands it to its caller (onActivityResult). */
    private static void result(Activity finished) {
        Start start = forResult.remove(finished);
        if (start == null || ((Activity) start.who).isDestroyed()) return;
        shadowOf((Activity) start.who).receiveResult(start.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** click ID: taps the view with that id name (or tag) in the newest window that has one, then prints the newest window. */
    static String click(String id) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), id);
            if (view == null) continue;
            view.performClick();
            StartSession.idle();
            windows = windows();
            return "clicked " + id + (windows.isEmpty() ? "" : "; shown " + name(windows.get(windows.size() - 1)) + views(windows.get(windows.size() - 1)));
        }
        return "no view " + id + " shown";
    }

    /** The windows shown (Activities, dialogs, views added through WindowManager), newest last. */
    private static List<View> windows() {
        WindowManagerImpl wm = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (root.getVisibility() == View.VISIBLE) windows.add(root);
        }
        return windows;
    }

    /** The Activity whose window the root is, or the root's class for other windows. */
    private static String name(View root) {
        for (ActivityController<? extends Activity> c : shown) {
            if (c.get().getWindow().getDecorView() == root) return c.get().getClass().getName();
        }
        return "window " + root.getClass().getSimpleName();
    }

    private static View find(View view, String id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (id.equals(view.getTag()) || (view.getId() != View.NO_ID && id.equals(idName(view)))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String views(View root) {
        StringBuilder sb = new StringBuilder();
        StartSession.describe(root, 1, sb);
        return sb.toString();
    }
}
