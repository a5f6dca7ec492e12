// Stand-in for the YouTube Android Player API (not served by any registry here): the called members only.
package com.google.android.youtube.player;

/** loads a video's thumbnail into its YouTubeThumbnailView */
public interface YouTubeThumbnailLoader {
    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();

    /** why a thumbnail failed; the stand-in never fails */
    enum ErrorReason {
    }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
