package base.core.res;

/** Raw resources the keep-alive code plays. */
public final class RawResources {
    /** A short silent clip that MusicService loops. */
    public static final int backgroundAudio = com.selbelix.R.raw.keepalive_bg_audio;
}
