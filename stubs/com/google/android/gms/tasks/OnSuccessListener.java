// Stand-in of com.google.android.gms.tasks.OnSuccessListener (Google Play services).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
