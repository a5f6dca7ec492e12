// Stand-in for the YouTube Android Player API (not served by any registry here): the called members only.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {
    void loadVideos(List<String> videoIds);

    /** what a player comes from */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
