package app.start;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The display's part in the start: Choreographer frames (layout, animations, frame callbacks) come as the main looper's
 * clock moves on. Robolectric's default runs each frame as soon as it is asked for, so a frame callback that posts the
 * next one (an endless animation) never lets a line end. Here {@code wait} moves the clock on a display frame at a time
 * (60 Hz: every 16.7 ms), and a frame asked for comes as the clock moves; in a line, whose clock stands still, the frames
 * asked for come at once, a few at the most, so that a window is laid out (and its posted work runs) while nothing
 * turns or animates.
 */
final class DisplayFrames {

    /** Frames at the most in one run of the main looper within a line: a new window's layout passes. */
    private static final int LINE_FRAMES = 8;

    private static double hz = 60;

    private DisplayFrames() {
    }

    static void start(Context context) {
        hz = context.getSystemService(WindowManager.class).getDefaultDisplay().getRefreshRate();
        ShadowChoreographer.setPaused(true);
        // A frame is due as soon as it is asked for: it comes at the clock's next move.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    /**
     * Moves the main looper's clock on by ms: to each display frame on the way (the frame asked for comes), or first to
     * the looper's work that falls due.
     */
    static void idleFor(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        double interval = 1e9 / hz;
        long end = SystemClock.uptimeNanos() + ms * 1_000_000;
        for (long now; (now = SystemClock.uptimeNanos()) < end; ) {
            long frame = Math.min(end, (long) Math.ceil((Math.floor(now / interval) + 1) * interval));
            long work = main.getNextScheduledTaskTime().toNanos();
            ShadowSystemClock.advanceBy(Duration.ofNanos((work > now && work < frame ? work : frame) - now));
            main.idle();
        }
    }

    /** In a line: the frames asked for come (the clock moves a nanosecond for each, which no millisecond sees). */
    static void lineFrames() {
        for (int i = 0; i < LINE_FRAMES && ShadowChoreographer.getNextVsyncTimeNanos() != 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofNanos(1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
