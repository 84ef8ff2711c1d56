// Stand-in for the video player API's fragment: not the real library; a plain dark box 16:9 of its width (the given height when exact), and initialize succeeds at once with a stand-in player.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        view.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        return view;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new YouTubePlayer();
        // Succeeds at once on the calling thread whatever the key, always with wasRestored false;
        // the library initializes asynchronously and may report a failure.
        listener.onInitializationSuccess(this, player, false);
    }

    /** Test-only: the player handed out by the last initialize, or null. */
    public YouTubePlayer getPlayerForTest() {
        return player;
    }
}
