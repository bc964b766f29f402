/*
 * Receives the result code and intent of one activity result.
 */
package app.location.handler;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(int code, Intent intent);
}
