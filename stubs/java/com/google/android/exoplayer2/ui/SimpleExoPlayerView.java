// Stand-in for the media player's view (r2.0 API): not the real library; a plain dark FrameLayout that keeps its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Only stored; the library's view also attaches the player's video output and controls.
        this.player = player;
    }

    /** Test-only: the player given to setPlayer. */
    public SimpleExoPlayer getPlayerForTest() {
        return player;
    }
}
