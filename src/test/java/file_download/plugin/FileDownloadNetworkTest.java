package file_download.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.start.StartSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * The download engine registers its connectivity receiver once a process (DownloadManager's static), so this runs in
 * a process of its own (the pom's own-process list), as the app's first download.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadNetworkTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Test
    public void networkOffPausesTheTaskAndNetworkOnResumesIt() throws Exception {
        StartSession session = new StartSession(new PrintStream(printed, true));
        File dir = new File(session.app.getFilesDir(), "dl");
        dir.mkdirs();
        session.handle("listen file_download_stream");
        byte[] served = new byte[200_000];
        new java.util.Random(7).nextBytes(served);
        File file = new File(dir, "served.bin");
        Files.write(file.toPath(), served);
        session.handle("server put file:slow.bin @" + file);
        session.handle("server put rate:slow.bin 20000");
        session.handle("call file_download startTask "
                + FileDownloadPluginTest.task(dir, "slow", StubServer.get().url() + "/files/slow.bin"));
        int before = printed.size();
        session.handle("network off");
        session.handle("wait 2");
        // The engine's pause: the task in state 5 (connecting), reported, with part of the file in its temp file.
        assertTrue(printed.toString(), printed.toString().substring(before).contains("\"taskState\":5"));
        long reached = new File(dir, "slow.tmp").length();
        assertTrue(reached + " bytes", reached > 0 && reached < served.length);
        // Back on the network, the engine restarts the task itself and goes on from the byte reached.
        session.handle("network on");
        session.handle("wait 2");
        for (int i = 0; i < 500 && new File(dir, "slow.tmp").length() <= reached; i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        long resumed = new File(dir, "slow.tmp").length();
        assertTrue(resumed + " bytes", resumed > reached && resumed < served.length);
        // The restarted task is the current one again, so the user's pause reaches it (taskState 2).
        before = printed.size();
        session.handle("call file_download pauseTask {\"id\":\"slow\",\"type\":\"normal\"}");
        session.handle("wait 1");
        assertTrue(printed.toString().substring(before).contains("\"taskState\":2"));
        // Started again, it goes on from its temp file.
        session.handle("server put rate:slow.bin 400000");
        session.handle("call file_download startTask " + FileDownloadPluginTest.task(dir, "slow",
                StubServer.get().url() + "/files/slow.bin").replace("}", ",\"totalSize\":" + served.length + "}"));
        for (int i = 0; i < 500 && new File(dir, "slow.tmp").exists(); i++) {
            StartSession.idle();
            Thread.sleep(20);
        }
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "slow").toPath()));
    }
}
