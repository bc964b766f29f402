/*
 * Base screen for alarm cards. On creation it fills the title, subtitle and OK button from intent
 * extras, listens for a local "action_close_page" broadcast, starts a five-minute timeout and logs
 * that the card was shown. The card can close through OK, back, the close broadcast or the
 * timeout, and each of these finishes the screen and logs a dismissal with its own reason. OK and
 * back also send a notify-finish broadcast and open MainActivity with the card's type. Subclasses
 * give the layout, which must hold btn_ok, tv_title and tv_subtitle.
 */
package com.selbelix.alarm_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbelix.main.MainActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import lib.card.R;
import lib.card.event.AlarmCardLogger;
import lib.common.ui.util.helper.ActivityLauncher;

public abstract class BaseAlarmCardActivity extends AppCompatActivity {

    /**
     * Maps view ids to views and is filled lazily by findViewCached; it stays null until the first
     * lookup.
     */
    public HashMap viewCache;

    /**
     * The main screen is launched before finish(), and the dismissal is logged last with reason
     * "ok".
     */
    public final View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            dismissAndLaunch();
            BaseAlarmCardActivity.this.finish();
            logCardEvent("ok");
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so a close request is only handled while
     * the card exists.
     */
    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent != null ? intent.getAction() : null, "action_close_page")) {
                finishAfterAutoClose();
                logCardEvent("auto");
            }
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the timeout runs there.
     */
    public final Handler handler = new Handler();
    /**
     * Five minutes, that is 300000 ms.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(5L);
    /**
     * Unlike OK and back, the timeout only finishes the card and opens no other screen.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            BaseAlarmCardActivity.this.finish();
            logCardEvent("timeout");
        }
    };

    /**
     * Missing extras are logged as empty strings, so the logger never gets null. Nothing is logged
     * when there is no intent.
     */
    public final void logCardEvent(String reason) {
        Intent intent = getIntent();
        if (intent != null) {
            String string = intent.getStringExtra("id");
            if (string == null) {
                string = "";
            }
            String string2 = intent.getStringExtra("card_type");
            if (string2 == null) {
                string2 = "";
            }
            String string3 = intent.getStringExtra("item_id");
            if (string3 == null) {
                string3 = "";
            }
            AlarmCardLogger.INSTANCE.logDismiss(string, reason, string2, string3);
        }
    }

    /**
     * Reads the same three extras as logCardEvent, so show and dismiss records can be matched by
     * id, type and item.
     */
    public final void logCardShown() {
        Intent intent = getIntent();
        if (intent != null) {
            String string = intent.getStringExtra("id");
            if (string == null) {
                string = "";
            }
            String string2 = intent.getStringExtra("card_type");
            if (string2 == null) {
                string2 = "";
            }
            String string3 = intent.getStringExtra("item_id");
            if (string3 == null) {
                string3 = "";
            }
            AlarmCardLogger.INSTANCE.logShow(string, string2, string3);
        }
    }

    /**
     * The action tells MainActivity whether the user opened it or an auto-close did. Example:
     * card_type "athkar" with id "2" gives jump_to "athkar" and type 1, and any other id gives
     * type 0. Other card types carry only card_type.
     */
    public final void launchMainActivity(boolean auto) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(auto ? "alarm_card_launch_auto" : "alarm_card_launch");
        Intent it = getIntent();
        if (it != null) {
            String cardType = it.getStringExtra("card_type");
            if (TextUtils.equals(cardType, "athkar")) {
                intent.putExtra("jump_to", cardType);
                String id = it.getStringExtra("id");
                if (id == null) {
                    id = "";
                }
                intent.putExtra("type", TextUtils.equals(id, "2") ? 1 : 0);
            }
            intent.putExtra("card_type", cardType);
        }
        ActivityLauncher.start(this, intent);
    }

    /**
     * Takes the same path as OK but logs "back". An exception thrown by the default back handling
     * is printed rather than allowed to crash the card.
     */
    @Override
    public void onBackPressed() {
        dismissAndLaunch();
        logCardEvent("back");
        try {
            super.onBackPressed();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupTexts and setupButton. Otherwise findViewById would
        // return null, and findViewCached would store that null.
        super.onCreate(savedInstanceState);
        // keep the screen on while the card is shown
        getWindow().addFlags(128);
        setContentView(getLayoutId());
        setupTexts();
        setupButton();
        registerCloseReceiver();
        // Posted once per creation and removed in onDestroy, so a destroyed card is never finished
        // or logged a second time.
        handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
        logCardShown();
    }

    /**
     * Subclasses return a layout resource that contains btn_ok, tv_title and tv_subtitle.
     */
    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both cleanups are needed. Without them, a close broadcast or the pending timeout could
        // reach an activity that is already gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onResume() {
        // An exception from the default resume handling is printed and not rethrown.
        try {
            super.onResume();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * MainActivity is opened only when the shower asked for it. The extra defaults to false when
     * it is absent.
     */
    public final void finishAfterAutoClose() {
        Intent it = getIntent();
        if (it != null && it.getBooleanExtra("should_launch_while_auto_closed", false)) {
            launchMainActivity(true);
        }
        finish();
    }

    /**
     * The notify-finish broadcast lets the plugin mark the card closed and forward the event to
     * Dart before the main screen opens.
     */
    public final void dismissAndLaunch() {
        sendNotifyFinish();
        launchMainActivity(false);
    }

    public final void setupButton() {
        Button btn_ok = (Button) findViewCached(R.id.btn_ok);
        btn_ok.setOnClickListener(okClickListener);
    }

    /**
     * The subtitle size uses unit 1, which is sp: 60sp for "azan" cards and 30sp for all others.
     */
    public final void setupTexts() {
        Intent it = getIntent();
        if (it != null) {
            String title = it.getStringExtra("title");
            TextView tv_title = (TextView) findViewCached(R.id.tv_title);
            tv_title.setText(title);
            String btnOk = it.getStringExtra("btn_text_ok");
            Button btn_ok = (Button) findViewCached(R.id.btn_ok);
            btn_ok.setText(btnOk);
            String subtitle = it.getStringExtra("subtitle");
            TextView tv_subtitle = (TextView) findViewCached(R.id.tv_subtitle);
            tv_subtitle.setText(subtitle);
            String cardType = it.getStringExtra("card_type");
            ((TextView) findViewCached(R.id.tv_subtitle)).setTextSize(1, TextUtils.equals(cardType, "azan") ? 60.0F : 30.0F);
        }
    }

    /**
     * Picked up by the plugin's receiver for "action_alarm_act", which reads the "act" extra.
     */
    public final void sendNotifyFinish() {
        Intent intent = new Intent("action_alarm_act");
        intent.putExtra("act", "act_notify_finish");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts from inside this app, such as the plugin's
     * closeCard, can close the card.
     */
    public final void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_close_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    // looks a view up once and keeps it for later calls
    public View findViewCached(int i) {
        // The map is created on first use. A view that is not found is stored as null and looked
        // up again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }
}
