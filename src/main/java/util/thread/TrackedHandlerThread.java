package util.thread;

import android.os.HandlerThread;

/** A HandlerThread that also records which class made it (the maker's name). */
public class TrackedHandlerThread extends HandlerThread {
    public final String maker;

    public TrackedHandlerThread(String name, String maker) {
        super(name);
        this.maker = maker;
    }
}
