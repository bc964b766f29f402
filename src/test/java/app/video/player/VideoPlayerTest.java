package app.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;


import com.torrono.sdk.core.video.VideoError$PlaybackException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad video player is the SDK's internal ExoPlayer one, reports playing to its listener, and rejects an empty url. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void createsTheInternalPlayerThatReportsPlaying() {
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayer player = VideoPlayer.Companion.createPlayer(app);
        assertTrue(player instanceof ExoVideoPlayer);

        List<Boolean> playing = new ArrayList<>();
        player.addListener(new VideoPlayer.VideoPlayerListener() {
            @Override public void onIsPlayingChanged(boolean isPlaying) { playing.add(isPlaying); }
            @Override public void onPlaybackError(VideoError$PlaybackException error) {}
        });
        player.addVideoView(true, new FrameLayout(app), true);
        player.setVideoUrl("https://ads.example/v.mp4", () -> { throw new AssertionError("no error expected"); });
        player.prepare();
        player.play();

        assertEquals(List.of(true), playing);
        assertTrue(player.isPlaying());
        assertTrue(player.getDuration() > 0);
    }

    @Test
    public void emptyUrlCallsTheErrorCallback() {
        VideoPlayer player = VideoPlayer.Companion.createPlayer(RuntimeEnvironment.getApplication());
        boolean[] failed = {false};
        player.setVideoUrl("", () -> { failed[0] = true; return kotlin.Unit.INSTANCE; });
        assertTrue(failed[0]);
    }
}
