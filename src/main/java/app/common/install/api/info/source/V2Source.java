package app.common.install.api.info.source;

/**
 * Channel info packed into the APK signing block (walle): the same JSON as V1Source's zip comment.
 * A packed install counts as who 60001.
 */
public class V2Source extends V1Source {
    public V2Source(String intactInfo) {
        super(intactInfo);
    }

    @Override
    public int getType() {
        return 60001;
    }
}
