package app.live.room.keyboard.visibility;

/** A registered keyboard visibility listener that can be released. */
public interface ObserverHandle {
    void release();
}
