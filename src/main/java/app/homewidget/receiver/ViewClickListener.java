/*
 * Adapts a view click into a call on AndroidKeepAlivePlugin. The constructor captures an activity,
 * three strings and two flags. Each click forwards all of them unchanged, together with the
 * clicked view, to onFirstDialogConfirm, so the plugin receives the same arguments on every click.
 */
package app.homewidget.receiver;

import android.app.Activity;
import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AndroidKeepAlivePlugin plugin;
    public final String firstText;
    public final String secondText;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final String thirdText;

    public ViewClickListener(AndroidKeepAlivePlugin plugin, Activity activity, String firstText, String secondText, boolean firstFlag, boolean secondFlag, String thirdText) {
        this.activity = activity;
        this.plugin = plugin;
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdText = thirdText;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        this.plugin.onFirstDialogConfirm(activity, this.firstText, this.secondText, this.firstFlag, this.secondFlag, this.thirdText, view);
    }
}
