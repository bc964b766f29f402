package app.imagetexture;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.start.StartSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageTexturePluginTest {

    @Test
    public void imagesAreDrawnIntoTheirTexture() throws Exception {
        StartSession session = new StartSession(System.out);
        File png = new File(session.app.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File svg = new File(session.app.getCacheDir(), "b.svg");
        Files.write(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\"><rect width=\"20\" height=\"10\"/></svg>".getBytes(StandardCharsets.UTF_8));

        String created = session.handle("call flutter_image_texture createTextureId");
        assertTrue(created, created.startsWith("result {\"textureId\":"));
        String id = created.replaceAll("\\D", "");
        assertEquals("result " + id, session.handle("call flutter_image_texture loadImage {\"textureId\":" + id
                + ",\"path\":\"" + png + "\",\"width\":20,\"height\":20,\"scaleType\":\"centerCrop\"}"));
        assertEquals("result " + id, session.handle("call flutter_image_texture loadImage {\"textureId\":" + id + ",\"path\":\"" + svg + "\"}"));
        assertEquals("result -1", session.handle("call flutter_image_texture loadImage {\"textureId\":" + id + ",\"path\":\"/none.png\"}"));
        assertEquals("result true", session.handle("call flutter_image_texture releaseTexture {\"textureId\":" + id + "}"));
    }
}
