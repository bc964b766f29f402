package com.selbelix.prayer_card;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;

import app.start.StartSession;

import com.selbelix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prayer cards opened by their intents show their views and lay the stored image under the dark cover. */
@RunWith(RobolectricTestRunner.class)
public class PrayerCardActivityTest {
    @Test
    public void openShowsTheCards() throws Exception {
        StartSession session = new StartSession(new PrintStream(new ByteArrayOutputStream(), true));
        String image = storedImage();
        String dialog = session.handle("open com.selbelix.prayer_card.PrayerCardDialogActivity {\"key_icon\":\"" + image + "\"}");
        assertTrue(dialog, dialog.contains("ImageView #iv_prayer_icon") && !dialog.contains("(finishing)"));
        String full = session.handle("open com.selbelix.prayer_card.PrayerCardFullscreenActivity {}");
        assertTrue(full, full.contains("ConstraintLayout #layout_container"));
    }

    @Test
    public void storedBackgroundIsCovered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrayerCardFullscreenActivity.class)
                .putExtra("key_background", storedImage());
        PrayerCardFullscreenActivity card = Robolectric.buildActivity(PrayerCardFullscreenActivity.class, intent).setup().get();
        assertTrue(card.findViewById(R.id.layout_container).getBackground() instanceof LayerDrawable);
    }

    private static String storedImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
