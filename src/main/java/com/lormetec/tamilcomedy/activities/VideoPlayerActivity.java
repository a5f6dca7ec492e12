/*
 * Plays the videos of a playlist handed over in its starting intent. onCreate reads the serialized
 * Playlist from the "playlist" extra, then asks the player view to initialize with the developer
 * key and this activity as listener. On success the callback collects each video's id in playlist
 * order and passes the whole list to the player in a single loadVideos call; on failure it only
 * logs. mPlaylist has to be set before initialize is called, because the success callback reads
 * it.
 */
package com.lormetec.tamilcomedy.activities;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.common.collect.Lists;
import com.lormetec.tamilcomedy.DeveloperKey;
import com.lormetec.tamilcomedy.R;
import com.lormetec.tamilcomedy.data.ItemVideo;
import com.lormetec.tamilcomedy.data.Playlist;

import java.util.List;

/**
 * Plays the videos of the playlist it is given under the extra "playlist", in order.
 */
public class VideoPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
	private final String TAG = this.getClass().getName();
	private Playlist mPlaylist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		// With no "playlist" extra this is null, and the success callback would then throw when it
		// reads the videos.
		mPlaylist = (Playlist) getIntent().getSerializableExtra("playlist");
		YouTubePlayerView playerView = findViewById(R.id.player_view);
		playerView.initialize(DeveloperKey.getYouTubeDevKey(), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		List<String> videoIds = Lists.newArrayList();
		for (ItemVideo v : mPlaylist.getItemVideos()) {
			videoIds.add(v.getVideoId());
		}
		player.loadVideos(videoIds);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Log.e(TAG, "failed to initialize player");
	}
}
