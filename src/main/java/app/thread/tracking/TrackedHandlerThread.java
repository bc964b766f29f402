package app.thread.tracking;

import android.os.HandlerThread;

/** A HandlerThread that carries the name of the code that created it, for thread tracking. */
public class TrackedHandlerThread extends HandlerThread {
    private final String owner;

    public TrackedHandlerThread(String name, String owner) {
        super(name);
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }
}
