/*
 * Reacts to screen broadcasts through the shared ScreenManager: on screen-off it launches
 * ScreenActivity, and on screen-on it finishes it. Any other action is only logged.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

public final class KeepAliveReceiver extends BroadcastReceiver {
    public static String TAG = "KeepAliveReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.debug(TAG,"action : " + action);

        // Comparing from the constant side keeps a null action from throwing, so such an intent
        // matches neither branch.
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            ScreenManager.companion.getInstance().startActivity(context);
            Logger.debug(TAG,"startActivity");
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            ScreenManager.companion.getInstance().finishActivity();
            Logger.debug(TAG,"finishActivity");
        }
    }
}
