/*
 * Checks the filtering, ranking and size rules of PlaylistFactory's fetchers against a local
 * DataApiServer's catalog. The factory gets a direct executor service, so work it hands to the
 * executor runs on the test thread, and each fetcher is called directly with its Playlist or
 * exception checked: the village search keeps three ordered videos, the office search is capped at
 * fifteen, and a search with no video over 500 views throws IllegalArgumentException.
 */
package com.lormetec.tamilcomedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.common.util.concurrent.MoreExecutors;
import com.lormetec.tamilcomedy.data.ItemVideo;
import com.lormetec.tamilcomedy.data.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dataapi.DataApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFactoryTest {

    /**
     * The ids stay in playlist order so that the order can be asserted.
     */
    private static List<String> ids(Playlist p) {
        List<String> ids = new ArrayList<>();
        for (ItemVideo v : p.getItemVideos()) {
            ids.add(v.getVideoId());
        }
        return ids;
    }

    @Test
    public void playlistRules() throws Exception {
        DataApiServer server = new DataApiServer(0);
        System.setProperty("youtube.rootUrl", "http://localhost:" + server.getPort() + "/");
        PlaylistFactory factory = new PlaylistFactory(new NetHttpTransport(), new GsonFactory(),
                MoreExecutors.newDirectExecutorService());
        try {
            // vil04 (320 views), vil05 (500) and private vil06 dropped; vil02 has fewer views than vil01 but ranks higher
            Playlist village = factory.getPlaylistFetcher("village comedy", "Village").call();
            assertEquals("Village", village.getTitle());
            assertEquals(Arrays.asList("vil02", "vil01", "vil03"), ids(village));

            // 17 pass the filter, the 15 of highest rank stay: off15 (501 views, many likes) in, off03 and off06 out
            List<String> office = ids(factory.getPlaylistFetcher("office comedy", "Office").call());
            assertEquals(15, office.size());
            assertTrue(office.contains("off15") && !office.contains("off03") && !office.contains("off06"));

            try {
                factory.getPlaylistFetcher("rare", "Rare").call();
                fail("a playlist with no video over 500 views");
            } catch (IllegalArgumentException expected) {
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
