// Stand-in of com.google.android.gms.tasks.CancellationToken (Google Play services).
package com.google.android.gms.tasks;

public final class CancellationToken {
    boolean cancelled;

    public boolean isCancellationRequested() {
        return cancelled;
    }
}
