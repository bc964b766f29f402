/*
 * Reports a mute flag together with a volume ratio whenever the volume changes.
 */
package t.n.a.ads;

public interface VolumeListener {
    void onVolumeChanged(boolean bMute, float fVolumeRatio);
}
