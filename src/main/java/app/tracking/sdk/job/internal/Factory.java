package app.tracking.sdk.job.internal;

import java.util.List;

/** A module or job of the tracker: it starts once every module it depends on is complete. */
public interface Factory {
    String getName();

    List<String> getDependencies();
}
