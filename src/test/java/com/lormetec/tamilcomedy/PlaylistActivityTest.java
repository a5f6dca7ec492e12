/*
 * Checks PlaylistActivity against a local DataApiServer: before each test a new server starts on a
 * free port and its address goes into the youtube.rootUrl system property, and afterwards it is
 * stopped. The tests cover the three default rows, recovery from a failed first fetch by retry,
 * refresh or a later successful search, rotation, found and failed searches, an empty query, and
 * taps that start VideoPlayerActivity with a Playlist extra. Waiting and reading rows use
 * Launcher's helpers.
 */
package com.lormetec.tamilcomedy;

import static com.lormetec.tamilcomedy.Launcher.await;
import static com.lormetec.tamilcomedy.Launcher.awaitFetches;
import static com.lormetec.tamilcomedy.Launcher.errorShown;
import static com.lormetec.tamilcomedy.Launcher.headers;
import static com.lormetec.tamilcomedy.Launcher.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.lormetec.tamilcomedy.activities.PlaylistActivity;
import com.lormetec.tamilcomedy.activities.VideoPlayerActivity;
import com.lormetec.tamilcomedy.data.ItemVideo;
import com.lormetec.tamilcomedy.data.Playlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dataapi.DataApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    private DataApiServer server;
    private ActivityController<PlaylistActivity> controller;
    private PlaylistActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = new DataApiServer(0);
        System.setProperty("youtube.rootUrl", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(PlaylistActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        awaitFetches(activity);
    }

    private void assertDefaultRows() {
        List<String> rows = headers(activity);
        Collections.sort(rows);
        // Sorting makes the check independent of the order in which the rows arrive.
        assertEquals(Arrays.asList("Family Comedy", "Office Comedy", "Village Comedy"), rows);
        // The list itself has to be visible, not hidden behind the error view.
        assertTrue(activity.getListView().isShown());
    }

    @Test
    public void showsOneRowPerDefaultTerm() throws Exception {
        start();
        assertDefaultRows();
    }

    /** starts with the stand-in down, then starts it on the same port and presses the retry button or Refresh */
    private void errorThen(Runnable action) throws Exception {
        // Stopping the server before the activity starts makes every first fetch fail, so the
        // error view shows.
        server.stop();
        start();
        assertTrue(errorShown(activity));
        // The same port is reused because youtube.rootUrl still names it.
        server = new DataApiServer(server.getPort());
        action.run();
        awaitFetches(activity);
        assertDefaultRows();
    }

    @Test
    public void errorThenRetry() throws Exception {
        errorThen(() -> activity.findViewById(R.id.playlist_retry).performClick());
    }

    @Test
    public void errorThenRefresh() throws Exception {
        errorThen(() -> {
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            activity.onOptionsItemSelected(menu.findItem(R.id.action_refresh));
        });
    }

    @Test
    public void rotationKeepsRows() throws Exception {
        start();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // assertSame passes only if the activity was not recreated, so the rows must survive in
        // the same instance.
        assertSame(activity, controller.get());
        assertDefaultRows();
    }

    private Playlist startedPlaylist() {
        Intent started = shadowOf(activity).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent on the queue rather than taking it.
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        return (Playlist) started.getSerializableExtra("playlist");
    }

    @Test
    public void searchFoundOpensPlayer() throws Exception {
        start();
        controller.newIntent(search("mittens"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started playlist is titled with the query itself.
        assertEquals("mittens", startedPlaylist().getTitle());
    }

    @Test
    public void searchFailedToastsAndShowsDefaultRows() throws Exception {
        start();
        controller.newIntent(search("rare"));
        // As PlaylistFactoryTest shows, "rare" has no video over 500 views, so the fetch for it
        // fails and a toast appears.
        await(() -> ShadowToast.getLatestToast() != null);
        // The expected text includes its trailing "..".
        assertEquals("failed to get results, try another search..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertDefaultRows();
    }

    /** the search's success, after the default fetch failed, fetches the default rows again */
    @Test
    public void searchAfterErrorShowsDefaultRows() throws Exception {
        server.stop();
        start();
        server = new DataApiServer(server.getPort());
        controller.newIntent(search("mittens"));
        // Waits for the three rows assertDefaultRows expects, since the error view was showing
        // before the search.
        await(() -> headers(activity).size() == 3);
        assertDefaultRows();
    }

    @Test
    public void emptyQueryIsIgnored() throws Exception {
        start();
        controller.newIntent(search(""));
        // An always-false condition runs the full 10-second loop, idling the looper 200 times, so
        // a late toast or started activity would have appeared.
        await(() -> false);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tappingRowOpensItsPlaylist() throws Exception {
        start();
        // Position 1 is the second row; its header must match the title of the playlist handed to
        // the player.
        activity.getListView().performItemClick(null, 1, 1);
        assertEquals(headers(activity).get(1), startedPlaylist().getTitle());
    }

    @Test
    public void playerGetsPlaylistIdsInOrder() {
        Playlist playlist = new Playlist("p");
        playlist.putItemVideo(new ItemVideo.Builder("a", "id1", "u").build());
        playlist.putItemVideo(new ItemVideo.Builder("b", "id2", "u").build());
        Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("playlist", playlist)).setup();
        // The player view calls back at once during setup, and the first log line holds the ids
        // list's toString in playlist order.
        assertEquals("loadVideos [id1, id2]", ShadowLog.getLogsForTag("YouTubePlayer").get(0).msg);
    }
}
