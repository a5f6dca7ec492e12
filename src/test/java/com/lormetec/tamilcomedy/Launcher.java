/*
 * Drives the app end to end under Robolectric as a scripted session rather than an assertion test:
 * start builds PlaylistActivity from a MAIN intent, waits for the default fetches, then prints the
 * rows, toast or error view after the search and after each action. The static helpers are shared
 * with PlaylistActivityTest. Waiting alternates sleeping with idling the main looper, so results
 * posted back to the main thread get delivered. print also consumes state: it resets the latest
 * toast, takes the next started activity off the queue, launches it, and clears the log.
 */
package com.lormetec.tamilcomedy;

import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.lormetec.tamilcomedy.activities.PlaylistActivity;
import com.lormetec.tamilcomedy.activities.VideoPlayerActivity;
import com.lormetec.tamilcomedy.data.ItemVideo;
import com.lormetec.tamilcomedy.data.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a launcher does, with Robolectric as the host, and prints what the screen shows.
 * -Dquery=Q searches from the action bar; -Dactions=A,B,... then does each of sleep:SECONDS, retry,
 * refresh, rotate and tap:ROW. An activity the app starts is started and what it plays is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ActivityController<PlaylistActivity> controller = Robolectric
                .buildActivity(PlaylistActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        PlaylistActivity activity = controller.get();
        // The first fetches have to settle before printing, or the list would be printed
        // half-filled.
        awaitFetches(activity);
        print(activity);
        String query = System.getProperty("query");
        if (query != null) {
            System.out.println("> search \"" + query + "\"");
            controller.newIntent(search(query));
            // A search ends either by starting the player or by a toast, so this waits for
            // whichever comes first.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            print(activity);
        }
        // omitEmptyStrings means an unset or empty "actions" property gives no steps, and
        // "retry,,tap:1" skips the blank entry.
        for (String action : Splitter.on(',').omitEmptyStrings().split(System.getProperty("actions", ""))) {
            String[] a = action.split(":");
            System.out.println("> " + action);
            // An action name matching no branch does nothing but still gets the wait and print
            // below.
            if (a[0].equals("sleep")) {
                // Example: "sleep:3" gives 1000 * 3 = 3000 ms.
                Thread.sleep(1000L * Integer.parseInt(a[1]));
            } else if (a[0].equals("retry")) {
                activity.findViewById(R.id.playlist_retry).performClick();
            } else if (a[0].equals("refresh")) {
                Menu menu = new RoboMenu(activity);
                // Filling the RoboMenu through onCreateOptionsMenu is what gives findItem the
                // refresh item to select.
                activity.onCreateOptionsMenu(menu);
                activity.onOptionsItemSelected(menu.findItem(R.id.action_refresh));
            } else if (a[0].equals("rotate")) {
                Configuration c = new Configuration(activity.getResources().getConfiguration());
                // Portrait is 1 and landscape 2, so 3 - 1 = 2 and 3 - 2 = 1 flips between them.
                c.orientation = 3 - c.orientation;
                controller.configurationChange(c);
            } else if (a[0].equals("tap")) {
                activity.getListView().performItemClick(null, Integer.parseInt(a[1]), 0);
            }
            // Every action is followed by the wait, so results from retry, refresh or tap are on
            // screen before printing.
            awaitFetches(activity);
            print(activity);
        }
    }

    /** local testing: PlaylistFactory's own main, under an Android runtime */
    @Test
    public void factoryMain() {
        PlaylistFactory.main(new String[0]);
    }

    static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    /** drives the main looper until done holds, for 10 seconds at most */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms cap the wait near 10 seconds; on timeout it returns quietly, so
        // callers must check the outcome themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean errorShown(PlaylistActivity activity) {
        return activity.findViewById(R.id.playlist_error_layout).getVisibility() == View.VISIBLE;
    }

    /** waits until every default playlist is shown, or the error view */
    static void awaitFetches(PlaylistActivity activity) throws InterruptedException {
        // One row is expected per entry of search_list_internal, so the wait ends when the row
        // count reaches that length.
        int terms = activity.getResources().getStringArray(R.array.search_list_internal).length;
        await(() -> errorShown(activity) || headers(activity).size() == terms);
    }

    /** the header of each row as the list shows it */
    static List<String> headers(PlaylistActivity activity) {
        List<String> headers = new ArrayList<>();
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView and its header text read back from
            // it.
            View row = adapter.getView(i, null, activity.getListView());
            headers.add(((TextView) row.findViewById(R.id.playlist_header)).getText().toString());
        }
        return headers;
    }

    private static void print(PlaylistActivity activity) {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Resetting keeps the same toast from printing twice and from satisfying a later wait
            // on getLatestToast.
            ShadowToast.reset();
        }
        if (errorShown(activity)) {
            System.out.println("error view: " + ((TextView) activity.findViewById(R.id.playlist_error_text)).getText()
                    + " [" + ((TextView) activity.findViewById(R.id.playlist_retry)).getText() + "]");
        } else {
            List<String> headers = headers(activity);
            for (int i = 0; i < headers.size(); i++) {
                System.out.println("row " + i + ": " + headers.get(i));
                for (ItemVideo v : ((Playlist) activity.getListView().getItemAtPosition(i)).getItemVideos()) {
                    System.out.println("    " + v.getVideoId() + " " + v.getTitle() + ", " + v.getViewCount() + " views");
                }
            }
        }
        // getNextStartedActivity removes the intent from the queue, unlike peek, so each started
        // activity is printed and launched once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started " + started.getComponent().getShortClassName() + " with playlist \""
                    + ((Playlist) started.getSerializableExtra("playlist")).getTitle() + "\"");
            // setup runs onCreate, which initializes the player, and the player logs its
            // loadVideos call under the "YouTubePlayer" tag read below.
            Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
                System.out.println("player: " + item.msg);
            }
            // Clearing stops the next print from repeating these player lines.
            ShadowLog.clear();
        }
    }
}
