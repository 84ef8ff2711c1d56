// Stand-in for the media player's factory (r2.0 API): not the real library; makes a stand-in SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // All three arguments are ignored; the library builds the player's renderers and playback
        // from them.
        return new SimpleExoPlayer();
    }
}
