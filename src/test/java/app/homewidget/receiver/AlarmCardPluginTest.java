package app.homewidget.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.start.StartSession;
import com.selbelix.R;
import com.selbelix.alarm_card.AzanAlarmActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmCardPluginTest {

    private static StartSession start() {
        StartSession session = new StartSession(System.out);
        return session;
    }

    @Test
    public void showCardOpensTheAzanCardAndCloseCardClosesIt() {
        StartSession session = start();
        assertEquals("result null", session.handle("call alarm_card_plugin showCard "
                + "{\"card_type\":\"azan\",\"id\":\"7\",\"title\":\"Dhuhr\",\"subtitle\":\"12:10\",\"target_time\":0}"));
        Intent started = shadowOf(session.app).getNextStartedActivity();
        assertEquals(AzanAlarmActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AzanAlarmActivity> card = Robolectric.buildActivity(AzanAlarmActivity.class, started).setup();
        assertEquals("Dhuhr", ((TextView) card.get().findViewById(R.id.azan_title)).getText().toString());
        session.handle("call alarm_card_plugin closeCard");
        assertTrue(card.get().isFinishing());
    }

    @Test
    public void statusQueries() {
        StartSession session = start();
        assertEquals("result false", session.handle("call alarm_card_plugin isKeyguardLocked"));
        assertEquals("result false", session.handle("call alarm_card_plugin hasOverlayPermission"));
    }
}
