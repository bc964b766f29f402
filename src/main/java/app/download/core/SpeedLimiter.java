/*
 * Measures download speed and can hold a downloading thread back to a byte limit. Writers call
 * addBytes, which feeds two counters: pendingBytes, drained by updateSpeed into a bytes-per-second
 * figure, and increaseBytes, counted per one-second step ending at stepEnd. throttle, active
 * between start and stop, sleeps the caller until the step ends once that step's bytes come within
 * 8 KiB of limitBytes. nextSnapshot turns the speed and a jittered target into display texts in
 * one reused SpeedSnapshot and, after enough samples, may pass an average to speedCallback.
 */
package app.download.core;

import android.os.SystemClock;
import android.util.Log;

import app.download.DownloadFileUtils;
import app.download.DownloadLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 用来限流的类
 */
public final class SpeedLimiter {
    public static final SpeedFormat Companion = new SpeedFormat(null);
    /**
     * The same object comes back from every nextSnapshot call, so a held snapshot changes on the
     * next call.
     */
    public final SpeedSnapshot snapshot = new SpeedSnapshot();
    /**
     * Bytes allowed per one-second step; 0 means throttle never sleeps, and 0 or less means no
     * limit for nextSnapshot and getState.
     */
    public long limitBytes;
    public long windowStartTime;
    /**
     * -1 means the window never ends. At its default of 0 the window counts as already ended, so
     * throttle returns at once and getState gives 1 when a limit is set.
     */
    public long windowEndTime;
    public long pendingBytes;
    public long currentSpeed;
    public boolean enabled;
    public long totalBytes;
    /**
     * End of the current one-second throttling step; 0 until resetWindow first runs.
     */
    public long stepEnd;
    public long increaseBytes;
    public Function1<? super Integer, Unit> speedCallback;
    /**
     * Sum of excess speed over up to ten samples, averaged in nextSnapshot.
     */
    public long accumulatedBytes;
    public int sampleCount;

    /**
     * 累加字节数，而非计算速度
     */
    public final synchronized void addBytes(long bytes) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Set only on the first call; afterwards updateSpeed moves it, so each speed figure covers
        // the time since the last update.
        if (this.windowStartTime == 0) {
            this.windowStartTime = elapsedRealtime;
        }

        this.increaseBytes += bytes;
        this.pendingBytes += bytes;
    }

    /**
     * This is not synchronized. It acts only when enabled and while the clock is before
     * windowEndTime; a windowEndTime of -1 means the window has no end.
     */
    public final void throttle() {
        long zero = 0;
        if (!this.enabled) {
            return;
        }

        long elapsedRealtime = SystemClock.elapsedRealtime();

        if (this.windowEndTime != (-1) && elapsedRealtime >= this.windowEndTime) {
            return;
        }

        // resetWindow starts a new step if the old one has ended, clearing increaseBytes, so the
        // check below sees only the current step.
        this.totalBytes = 0;
        resetWindow(elapsedRealtime);

        // once the bytes of the current one-second step reach the limit, sleep until the step ends
        if (this.limitBytes == 0 || this.increaseBytes == zero || this.stepEnd == zero || (this.increaseBytes < ((float) this.limitBytes) - 8192.0f)) {
            resetWindow(SystemClock.elapsedRealtime());
        } else {
            long sleepMillis = this.stepEnd - elapsedRealtime;
            Log.d("SpeedCalculator", "downloadStart sleep = " + sleepMillis + ", stepEnd=" + this.stepEnd + ", curTime=" + elapsedRealtime + ", increase=" + this.increaseBytes + ", limit=" + this.limitBytes);

            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            resetWindow(SystemClock.elapsedRealtime());
        }
    }

    public final synchronized void updateSpeed() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long pendingBytes = this.pendingBytes;
        // Elapsed time is floored at 1 ms to avoid dividing by zero. Example: 50000 bytes over 250
        // ms gives 50000 / 250 * 1000 = 200000 bytes per second.
        long currentSpeed = Math.max(1L, elapsedRealtime - this.windowStartTime);
        this.pendingBytes = 0;
        this.windowStartTime = elapsedRealtime;
        this.currentSpeed = (long) ((((float) pendingBytes) / ((float) currentSpeed)) * 1000.0f);
    }

    public final synchronized long getCurrentSpeed() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long windowStartTime = elapsedRealtime - this.windowStartTime;
        // A nonzero speed less than a second old is reused; a zero speed is recomputed only after
        // 500 ms, so a fresh start reports 0 rather than a figure from a tiny interval.
        if (windowStartTime < 1000 && this.currentSpeed != 0L) {
            return this.currentSpeed;
        }
        return (this.currentSpeed != 0L || windowStartTime >= 500) ? refreshSpeed() : 0L;
    }

    /**
     * Not synchronized itself, but updateSpeed locks; getCurrentSpeed calls this while holding the
     * same monitor, which Java's reentrant locks allow.
     */
    public final long refreshSpeed() {
        updateSpeed();
        return this.currentSpeed;
    }

    public final synchronized void resetWindow(long now) {
        // Rolls a new step only when none exists or the old one has passed; calls inside a step
        // leave increaseBytes alone.
        if (this.stepEnd == 0 || now >= this.stepEnd) {
            this.stepEnd = now + 1000;
            this.increaseBytes = 0;
        }
    }

    public final void setLimit(long limit) {
        this.limitBytes = limit;
    }

    public final void setSpeedCallback(Function1<? super Integer, Unit> callback) {
        this.speedCallback = callback;
    }

    public final SpeedSnapshot nextSnapshot() {
        long currentSpeed = getCurrentSpeed();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.snapshot.setSpeedText(SpeedFormat.formatSpeed$default(Companion, currentSpeed, false, 2, null));
        this.snapshot.setSleepMillis(currentSpeed);

        if ((this.windowEndTime == -1 || elapsedRealtime < this.windowEndTime) && this.limitBytes > 0) {
            // The target is the limit scaled by a random factor in [0.95, 1.05), so a limit of
            // 1000000 gives 950000 up to just under 1050000.
            long targetSpeed = (long) (((float) this.limitBytes) * (0.95f + ((kotlin.random.Random.Default.nextFloat() * 0.1f))));

            // Below target the limit text repeats the current speed and the excess is formatted as
            // zero.
            if (targetSpeed > currentSpeed) {
                SpeedSnapshot speedSnapshot = this.snapshot;
                speedSnapshot.setLimitText(speedSnapshot.getSpeedText());
                this.snapshot.setTempText(SpeedFormat.formatSpeed$default(Companion, 0L, false, 2, null));
                this.snapshot.setElapsedMillis(0);
            } else {
                this.snapshot.setLimitText(SpeedFormat.formatSpeed$default(Companion, targetSpeed, false, 2, null));
                SpeedSnapshot speedSnapshot = this.snapshot;
                long excess = currentSpeed - targetSpeed;
                speedSnapshot.setTempText(SpeedFormat.formatSpeed$default(Companion, excess, false, 2, null));
                this.snapshot.setElapsedMillis(excess);
                int count = this.sampleCount;

                // Excess is added only at counts 4 to 13, so at most ten samples; dividing by 10
                // averages them and dividing by 1000 scales to thousands of bytes per second. An
                // average under 50 goes to speedCallback, then both counters reset.
                if (count >= 14) {
                    long averageSpeed = (this.accumulatedBytes / 10) / 1000;
                    DownloadLog.logDebug(Intrinsics.stringPlus("tempAverageSpeed:", Long.valueOf(averageSpeed)));

                    if (averageSpeed < 50) {
                        Function1<? super Integer, Unit> callback = this.speedCallback;
                        if (callback != null) {
                            callback.invoke(Integer.valueOf((int) averageSpeed));
                        }
                    }

                    this.accumulatedBytes = 0;
                    this.sampleCount = 0;
                } else if (count >= 4) {
                    this.accumulatedBytes += excess;
                }
            }

            // Counts every call with an active limit, whether or not the speed exceeds the target;
            // after a reset it resumes from 1.
            this.sampleCount++;
        } else {
            SpeedSnapshot speedSnapshot = this.snapshot;
            speedSnapshot.setLimitText(speedSnapshot.getSpeedText());
            this.snapshot.setTempText("");
        }
        return this.snapshot;
    }

    public final int getState() {
        // 0 with no limit, 2 while a limit applies inside the window, 1 when a limit is set but
        // the window has ended.
        return this.limitBytes <= 0 ? 0 : (this.windowEndTime == -1 || SystemClock.elapsedRealtime() < this.windowEndTime) ? 2 : 1;
    }

    public final long getRemainingTime() {
        if (this.windowEndTime == -1) {
            return -1;
        }
        // Clamped at 0 once the window has ended.
        return Math.max(this.windowEndTime - SystemClock.elapsedRealtime(), 0);
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    public final void start() {
        // Only throttle checks this flag; speed tracking and nextSnapshot run regardless.
        this.enabled = true;
    }

    public final void stop() {
        this.enabled = false;
    }

    /**
     * 专门用来格式显示的工具
     */
    public static final class SpeedFormat {
        public SpeedFormat() {
        }

        public SpeedFormat(DefaultConstructorMarker marker) {
            this();
        }

        public final String formatSpeed(long speed, boolean simplify) {
            return Intrinsics.stringPlus(DownloadFileUtils.INSTANCE.formatFileSize(speed, simplify), "/s");
        }

        public static String formatSpeed$default(SpeedFormat speedFormat, long speed, boolean simplify, int mask, Object marker) {
            // Bit 2 of the mask resets simplify to false; every call in this class passes mask 2
            // and gets the non-simplified form.
            if ((mask & 2) != 0) {
                simplify = false;
            }

            return speedFormat.formatSpeed(speed, simplify);
        }
    }
    /**
     * Use this object to save some memory if it is repeatedly called
     */
    public static final class SpeedSnapshot {
        public String speedText;
        public String limitText;
        public long sleepMillis;
        public String tempText;
        public long elapsedMillis;

        public SpeedSnapshot() {
            this.speedText = "";
            this.limitText = "";
            this.tempText = "";
        }

        public final String getSpeedText() {
            return this.speedText;
        }

        public final String getLimitText() {
            return this.limitText;
        }

        public final long getSleepMillis() {
            return this.sleepMillis;
        }

        public final String getTempText() {
            return this.tempText;
        }

        public final long getElapsedMillis() {
            return this.elapsedMillis;
        }

        public final void setSpeedText(String text) {
            this.speedText = text;
        }

        public final void setLimitText(String text) {
            this.limitText = text;
        }

        public final void setSleepMillis(long millis) {
            this.sleepMillis = millis;
        }

        public final void setTempText(String text) {
            this.tempText = text;
        }

        public final void setElapsedMillis(long millis) {
            this.elapsedMillis = millis;
        }
    }
}
