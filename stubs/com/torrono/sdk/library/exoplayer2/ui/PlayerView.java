// Stand-in for the ExoPlayer build that the ad SDK shades under com.torrono.sdk.library.exoplayer2, which no reachable registry serves: PlayerView (shows nothing).
package com.torrono.sdk.library.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.torrono.sdk.library.exoplayer2.core.ExoPlayer;

public class PlayerView extends FrameLayout {
    private ExoPlayer player;
    public PlayerView(Context context) { super(context); }
    public void setPlayer(ExoPlayer player) { this.player = player; }
    public void setUseController(boolean useController) {}
}
