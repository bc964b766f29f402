// Stand-in for ExoPlayer 2.14.1, which no reachable registry serves: PlayerView (shows nothing).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import t.p.b.c.s1;

public class PlayerView extends FrameLayout {
    private s1 player;
    public PlayerView(Context context) { super(context); }
    public void setPlayer(s1 player) { this.player = player; }
    public s1 getPlayer() { return player; }
    public void setUseController(boolean useController) {}
}
