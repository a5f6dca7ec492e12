package com.lormetec.tamilcomedy;

import android.util.Log;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.Lists;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoStatistics;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.lormetec.tamilcomedy.data.ItemVideo;
import com.lormetec.tamilcomedy.data.Playlist;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 *         Generates playlists for terms
 */
public final class PlaylistFactory {
    private final String TAG = this.getClass().getName();
    private final String DEV_KEY = DeveloperKey.getYouTubeDevKey();
    /** YouTube data API client */
    private YouTube ytb;
    /** service executor from which futures emerge from */
    private final ListeningExecutorService mListeningExecutorService;


    public PlaylistFactory(HttpTransport httpT, GsonFactory gFactory, ListeningExecutorService les) {
        // The request initializer leaves every request unchanged, so the key is attached to each
        // request separately (see DEV_KEY below).
        ytb = new YouTube.Builder(httpT, gFactory, new SimpleHttpRequestInitializer()).setApplicationName("itemizer")
                .setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL))
                .build();
        mListeningExecutorService = les;

    }

    /** the class of object that a given task will use to fetch a playlist (does not do the work) */
    public Callable<Playlist> getPlaylistFetcher(final String searchString, final String playlistTitle) {
        return new Callable<Playlist>() {
            /** Method to do the work of fetching a playlist in this class / a worker thread */
            @Override
            public Playlist call() throws Exception {
                try {
                    return getPlaylist(searchString, playlistTitle);
                } catch (IOException ie) {
                    Log.e(TAG, searchString, ie);
                    // Rethrown after logging so the future fails and its callback's onFailure
                    // runs. Only IOException is caught; the precondition failure in getPlaylist
                    // also reaches the future unchanged.
                    throw ie;
                }
            }

        };
    }

    /** submits a fetch task for each term and returns the resulting futures */
    public List<ListenableFuture<Playlist>> getPlaylistFuturesForTerms(Map<String, String> searchTerms) {
        // There is one future per map entry: the key is the search string and the value is the
        // playlist title. An empty map gives an empty list.
        List<ListenableFuture<Playlist>> playlistsToFetch = Lists.newArrayList();

        //Run our tasks in multiple threads
        for (Map.Entry<String, String> term : searchTerms.entrySet()) {
            Callable<Playlist> playlistCallable = getPlaylistFetcher(term.getKey(), term.getValue());
            ListenableFuture<Playlist> playlistFuture = mListeningExecutorService.submit(playlistCallable);
            playlistsToFetch.add(playlistFuture);

        }
        return playlistsToFetch;
    }

    private Playlist getPlaylist(String searchString, String playlistTitle) throws IOException {
        Log.v(TAG, "getting playlist for term "+searchString);
        //grab our playlist
        Playlist p = new Playlist(playlistTitle);
        //grab each video from playlist
        List<ItemVideo> itemVideoList  = Lists.newArrayList();
        //We have hardcoded tons of assumptions here.
        YouTube.Search.List sl = ytb.search().list("id,snippet");
        sl.setKey(DEV_KEY);
        sl.setQ(searchString);
        sl.setType("video");
        sl.setSafeSearch("moderate"); //set to moderate
        // This limits the response to the fields read below. Title, description, thumbnail URL and
        // videoId must stay listed, or the builder calls that read them get nulls.
        sl.setFields("items(kind,id/videoId,snippet/description,snippet/title,snippet/thumbnails/default/url)");
        // Up to 40 candidates are fetched, because the view filter and the top-15 cut below
        // usually discard many of them.
        sl.setMaxResults(40L);
        sl.setChannelId("UC-9-kyTW8ZkZNDHQJ6FgpwQ");
        sl.setOrder("relevance");
        //query the search
        SearchListResponse resp = sl.execute();
        List<SearchResult> results = resp.getItems();

        //since we don't get stats with each video, run another query
        YouTube.Videos.List vl = ytb.videos().list("id,contentDetails,statistics");
        vl.setKey(DEV_KEY);
        // contentDetails and statistics must stay listed, because duration and counts are read
        // from them when the results are merged.
        vl.setFields("items(contentDetails,id,statistics)");

        //build our statistics query
        StringBuilder sb = new StringBuilder("");
        // The ids are joined with commas and no trailing comma; for example, three results give
        // "a,b,c". With no search results the id string is empty.
        Iterator<SearchResult> sri = results.iterator();
        if (sri.hasNext()) {
            sb.append(sri.next().getId().getVideoId());
        }
        while (sri.hasNext()) {
            sb.append(",");
            sb.append(sri.next().getId().getVideoId());

        }
        vl.setId(sb.toString());
        Log.v(TAG, "getting details for"+sb.toString());
        //execute the stats query
        Map<String, Video> videoStatsMap = Maps.newHashMap();
        VideoListResponse detailsResult = vl.execute();

        for (Video d : detailsResult.getItems()) {
            // Keyed by id so each search result finds its statistics whatever order the second
            // response uses.
            videoStatsMap.put(d.getId(), d);
        }

        //unify the queries into 1 thing
        for (SearchResult r : results) {
            //Try to extract as much statistics from each video
            String videoId = r.getId().getVideoId();
            ItemVideo.Builder video_builder = new ItemVideo.Builder(r
                    .getSnippet().getTitle(), videoId, r.getSnippet().getThumbnails().getDefault().getUrl());
            video_builder.description(r.getSnippet().getDescription());
            // a removed or private video is missing from the details, and so has no stats
            Video details = MoreObjects.firstNonNull(videoStatsMap.get(videoId), new Video());
            VideoStatistics stats = details.getStatistics();
            VideoContentDetails vcd = details.getContentDetails();
            //sometimes stats are null
            if (stats == null) {
                Log.e(TAG, "failed to get stats!");
            } else {
                // Duration is set only when statistics are present, so a video without stats also
                // gets no duration.
                video_builder.likeCount(stats.getLikeCount())
                        .commentCount(stats.getCommentCount())
                        .favouriteCount(stats.getFavoriteCount())
                        .dislikeCount(stats.getDislikeCount())
                        .viewCount(stats.getViewCount()).videoDuration(vcd.getDuration());
            }
            ItemVideo video = video_builder.build();
            //only show videos that have a certain amount of hits
            if (video.getViewCount() > 500) {
                itemVideoList.add(video);
            }

        }
        //sort and take top videos
        Collections.sort(itemVideoList, Collections.reverseOrder(new ItemVideo.CompositeComparator()));
        // Keeps at most 15; for example, 22 qualifying videos give the first 15, and 4 give all 4.
        for (int i = 0; i < 15 && i < itemVideoList.size(); i++) {
            p.putItemVideo(itemVideoList.get(i));
        }
        
        if (p.getItemVideos().size() == 0) {
        	Log.v(TAG, "playlist is empty for term"+searchString);
        }
        // Throws IllegalArgumentException when nothing passed the filter, so callers never receive
        // an empty playlist.
        Preconditions.checkArgument(p.getItemVideos().size() > 0);
        
        return p;
    }

    /** local testing only */
    public static void main(String[] args) {
        // getPlaylist is called directly here, so the executor never runs a task.
        PlaylistFactory pf = new PlaylistFactory(new NetHttpTransport(), new GsonFactory(),
                MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor()));
        Playlist pl = null;
        try {
            pl = pf.getPlaylist("mittens", "kittens");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if (pl != null) {
            for (ItemVideo v : pl.getItemVideos()) {
                System.out.println(v.getTitle() + v.getDescription() + v.getThumbnailURL());
            }
        }
    }


    /**
     * Simple initializer when we don't care
     */
    private static class SimpleHttpRequestInitializer implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest request) throws IOException {
        }
    }

}
