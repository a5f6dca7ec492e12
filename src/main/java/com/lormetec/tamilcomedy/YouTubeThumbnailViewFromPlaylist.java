/*
 * Turns a Playlist into an inflated row layout showing its title and the thumbnail of one randomly
 * chosen video. apply picks the video, then starts asynchronous setup of the thumbnail view with
 * the developer key. Once setup succeeds, the loader gets a listener and is asked for that video.
 * It is released when the thumbnail arrives or fails, and only a successful load hides the
 * progress bar. The title is set before the frame is returned, so the thumbnail can appear later.
 */
package com.lormetec.tamilcomedy;

import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.lormetec.tamilcomedy.data.Playlist;

import java.util.Random;

/**
 *         Builds a playlist view showing the thumbnail of a random video using a thumbnail loader
 */
public final class YouTubeThumbnailViewFromPlaylist implements Function<Playlist, RelativeLayout> {
    private final String TAG = this.getClass().getName();
    private final LayoutInflater mInflater;
    private final Random random;

    public YouTubeThumbnailViewFromPlaylist(LayoutInflater li) {
        mInflater = li;
        // One generator is kept for the instance, so each apply call draws the next value instead
        // of reseeding.
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public RelativeLayout apply(Playlist input) {
        final RelativeLayout frame = (RelativeLayout) mInflater.inflate(R.layout.playlists_element, null);

        // nextInt throws IllegalArgumentException for a playlist with no videos;
        // PlaylistFactory.getPlaylist refuses to return an empty one. With 3 videos the index is
        // 0, 1 or 2.
        final int videoIdx = random.nextInt(input.getItemVideos().size());
        final String videoId = input.getItemVideo(videoIdx).getVideoId();
        YouTubeThumbnailView yv = frame.findViewById(R.id.playlist_thumbnail);

        yv.initialize(DeveloperKey.getYouTubeDevKey(),
                new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        Log.e(TAG, "failed to initialize video");
                    }

                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        // The listener is attached before setVideo below, so it is in place when
                        // that load finishes.
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // hide progress bar once thumbnail has been
                                // loaded successfully
                                ProgressBar progressBar = frame.findViewById(R.id.playlist_progress_bar);
                                progressBar.setVisibility(ProgressBar.GONE);
                                // This loader serves a single thumbnail, so it is released after
                                // either outcome.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                Log.e(TAG, "failed to load thumbnail");
                                youTubeThumbnailLoader.release();
                            }
                        });
                        youTubeThumbnailLoader.setVideo(videoId);
                    }
                });

        final TextView header = frame.findViewById(R.id.playlist_header);
        // checkNotNull throws NullPointerException if the playlist has no title.
        header.setText(Preconditions.checkNotNull(input.getTitle()));
        return frame;
    }
}
