// Stand-in of com.google.android.gms.tasks.OnFailureListener (Google Play services).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
