package app.video.player;

/** Build constants of the video player: which ExoPlayer build the app carries (the internal one). */
public final class BuildConfig {
    public static final int exoplayerInternal = 0;
    public static final int exoplayer2111 = 2111;
    public static final int exoplayer2141 = 2141;
    public static final int exoplayer2161 = 2161;
    public static final int exoplayerMedia3 = 100;
    public static final int exoplayerVersion = exoplayerInternal;

    private BuildConfig() {}
}
