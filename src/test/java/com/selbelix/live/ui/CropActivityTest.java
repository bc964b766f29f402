package com.selbelix.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.selbelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropWritesA3by4Jpeg() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File in = new File(dir, "in.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File outFile = new File(dir, "out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("com.yalantis.ucrop.InputUri", Uri.fromFile(in))
                .putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(outFile));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        activity.findViewById(R.id.crop_button).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(outFile), shadow.getResultIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri"));
        Bitmap cropped = BitmapFactory.decodeFile(outFile.getPath());
        assertEquals(225, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
    }

    @Test
    public void withoutInputItFinishesWithTheError() {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)).setup().get();
        assertEquals(96, shadowOf(activity).getResultCode());
    }
}
