// Stand-in for the YouTube Android Player API (not served by any registry here): the called members only.
// Its player plays nothing: it logs (tag "YouTubePlayer") the ids it is given, so a run shows what plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideos(List<String> videoIds) {
                Log.i("YouTubePlayer", "loadVideos " + videoIds);
            }
        }, false);
    }
}
