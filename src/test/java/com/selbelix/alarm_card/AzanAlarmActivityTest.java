package com.selbelix.alarm_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.selbelix.R;

@RunWith(RobolectricTestRunner.class)
public class AzanAlarmActivityTest {

    @Test
    public void theCardShowsItsExtrasAndClosesOnCloseAzan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AzanAlarmActivity.class)
                .putExtra("title", "Fajr").putExtra("subtitle", "05:01").putExtra("id", "1");
        AzanAlarmActivity card = Robolectric.buildActivity(AzanAlarmActivity.class, intent).setup().get();
        assertEquals("Fajr", ((TextView) card.findViewById(R.id.azan_title)).getText().toString());
        LocalBroadcastManager.getInstance(card).sendBroadcast(new Intent("action_close_azan_finish"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
    }
}
