package com.lormetec.tamilcomedy.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.lormetec.tamilcomedy.PlaylistFactory;
import com.lormetec.tamilcomedy.R;
import com.lormetec.tamilcomedy.adapters.PlaylistAdapter;
import com.lormetec.tamilcomedy.data.Playlist;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * An activity representing a list of Playlists.
 */
public class PlaylistActivity extends ListActivity {
	private AdView mAdView;
	private final String TAG = this.getClass().getName();

	/** top level structures that allow us to show our playlist views */
	private ListeningExecutorService mLes;
	private PlaylistFactory mPlaylistFactory;
	private PlaylistAdapter mPlaylistAdapter;

	/** views needed to setup the playlist */
	private ListView mListView;
	private RelativeLayout mPlaylistErrorLayout;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);

		mListView = findViewById(android.R.id.list);
		mPlaylistErrorLayout = findViewById(R.id.playlist_error_layout);
		// before any fetch starts, so that a fetch failing at once leaves the error view shown
		showPlaylistView();

		// Four threads are shared by the default-playlist fetches and search fetches. The pool is
		// shut down in onDestroy.
		mLes = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(4));

		if (mPlaylistFactory == null) {
			NetHttpTransport transport = new NetHttpTransport();
			mPlaylistFactory = new PlaylistFactory(transport, new GsonFactory(), mLes);
			
		}

		// Determine if the Activity was started by the SEARCH intent
		Intent i = getIntent();
		if (i != null
				&& i.getAction().equals(Intent.ACTION_SEARCH)
				&& i.getStringExtra(SearchManager.QUERY) != null) {
			handleSearchIntent(i);
		} else {
			//show default playlists
			refreshVideos(null);
		}

		// This must run in onCreate, because onResume calls mAdView.resume() without a null check.
		enableAds();

	}

	private void enableAds() {
		// release any previous ad view
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}

		// Add ad view
		mAdView = findViewById(R.id.adView);
		AdRequest ar = new AdRequest.Builder().build();
		mAdView.loadAd(ar);
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdView.resume();
	}

	@Override
	public void onPause() {
		// The ad pauses before the activity does and resumes after it (see onResume).
		mAdView.pause();
		super.onPause();
	}

	@Override
	public void onNewIntent(Intent i) {
		super.onNewIntent(i);
		if (i.getAction().equals(Intent.ACTION_SEARCH)
				&& !i.getStringExtra(SearchManager.QUERY).isEmpty()) {
			handleSearchIntent(i);
		} 
	}

	private void handleSearchIntent(Intent i) {
		final String query = i.getStringExtra(SearchManager.QUERY);
		
		// The query is removed so a later check of this same intent in onCreate finds no query and
		// shows the default playlists instead.
		i.removeExtra(SearchManager.QUERY);
		//fetch the playlist for the query
		ListenableFuture<Playlist> pf = mLes.submit(mPlaylistFactory.getPlaylistFetcher(query, query));
		Futures.addCallback(pf, new FutureCallback<Playlist>() {
			@Override
			public void onSuccess(Playlist result) {
					doSearch(result);				
			}
			
			@Override
			public void onFailure(Throwable t) {
				Toast
				.makeText(PlaylistActivity.this, "failed to get results, try another search..", Toast.LENGTH_LONG)
				.show();
				// This shows whatever adapter is current, which is null if the default fetch has
				// already failed.
				setupAndShowDefaultPlaylists();
			}
		}, this::runOnUiThread);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reset for new layout
		setContentView(R.layout.activity_playlist);
		
		// Re-locate listview
		mListView = findViewById(android.R.id.list);
		
		// Re-locate error view
		mPlaylistErrorLayout = findViewById(R.id.playlist_error_layout);

		//show list and re-enable ads
		showPlaylistView();
		// setContentView replaced the old views, so the ad view and list are looked up again.
		// enableAds destroys the previous AdView first.
		enableAds();
	}

	private void processError() {
		// Clearing the adapter lets the next refreshVideos rebuild and refetch.
		mPlaylistAdapter = null;
		mListView.setVisibility(ListView.GONE);
		mPlaylistErrorLayout.setVisibility(RelativeLayout.VISIBLE);
		Log.v(TAG, "showing error view");

	}

	private void showPlaylistView() {
		mPlaylistErrorLayout.setVisibility(RelativeLayout.GONE);
		mListView.setVisibility(ListView.VISIBLE);
		Log.v(TAG, "showing list view");

	}

	private void setupAndShowDefaultPlaylists() {
		setListAdapter(mPlaylistAdapter);
		showPlaylistView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);

		//associate searchable configuration with the search view!
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_refresh:
			this.refreshVideos(null);
			ret = true;
			break;

		default:
			super.onOptionsItemSelected(item);
			ret = false;
		}
		return ret;
	}

	/** Helper function to generate a map from our Strings.xml data */
	private <K, V> Map<K, V> zipArrays(K[] keys, V[] values) {
		// The two string arrays must pair up one to one. ImmutableMap also throws on a duplicate
		// key when built.
		Preconditions.checkArgument(keys.length == values.length);

		ImmutableMap.Builder<K, V> mapBuilder = ImmutableMap.builder();

		for (int i = 0; i < keys.length; i++) {
			mapBuilder.put(keys[i], values[i]);
		}

		return mapBuilder.build();
	}

	/**
	 * grab the list of search terms as a collection
	 * 
	 * @return map of search terms
	 * */
	private Map<String, String> getSearchTerms() {
		String[] searchListKeys = Preconditions.checkNotNull(getResources()
				.getStringArray(R.array.search_list_internal));
		String[] searchListValues = Preconditions.checkNotNull(getResources()
				.getStringArray(R.array.search_list_external));
		return zipArrays(searchListKeys, searchListValues);
	}

	public void refreshVideos(View unused) {

		// only refresh once
		if (mPlaylistAdapter == null) {
			mPlaylistAdapter = new PlaylistAdapter(this.getApplicationContext());
			// the rows are added to this adapter, as a failure may clear the field before they arrive
			final PlaylistAdapter adapter = mPlaylistAdapter;
			setupAndShowDefaultPlaylists();

			// retrieve a list of playlists!
			final List<ListenableFuture<Playlist>> futures = mPlaylistFactory
					.getPlaylistFuturesForTerms(this.getSearchTerms());

			for (ListenableFuture<Playlist> future : futures) {

				// The two-argument addCallback runs on the thread that completes the future, which
				// is why adapter and view changes go through runOnUiThread.
				Futures.addCallback(future,
						new FutureCallback<Playlist>() {
							@Override
							public void onSuccess(final Playlist result) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										adapter.addPlaylist(result);
									}
								});


							}

							@Override
							public void onFailure(Throwable t) {

								// One failure cancels every fetch without interrupting running
								// tasks. Each cancelled future then reaches onFailure too, so
								// processError may run several times.
								for (ListenableFuture<Playlist> parent : futures) {
									parent.cancel(false);
								}
								mPlaylistAdapter = null;
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										processError();	
									}
								});


							}
						});

			}

		}


	}

	/**
	 * Generate an intent that dispatches a playlist to our video player
	 * 
	 * @param p
	 *            the playlist to launch videos for
	 */
	public void doSearch(Playlist p) {
		final Bundle playlistBundle = new Bundle();

		// Playlist must be Serializable for this; the receiving activity reads it under the key
		// "playlist".
		playlistBundle.putSerializable("playlist", p);
		Intent i = new Intent(this, VideoPlayerActivity.class);
		Log.v(TAG, "Dispatching videos!");
		i.putExtras(playlistBundle);
		startActivity(i);
		
		//Refresh the videos
		refreshVideos(null);
	}

	/**
	 * Dispatch a callback when Playlist is clicked. We need to convert the position to the element in
	 * our Adapter.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The cast holds only while the adapter's items are Playlist objects.
		Playlist p = (Playlist) l.getItemAtPosition(position);
		this.doSearch(p);
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		// shutdown() stops new submissions but lets tasks already submitted run to completion.
		mLes.shutdown();
		super.onDestroy();
	}



}
