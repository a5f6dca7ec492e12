// Stand-in for the YouTube Android Player API (not served by any registry here): the called members only.
package com.google.android.youtube.player;

import android.app.Activity;

/** the activity a YouTubePlayerView lives in */
public class YouTubeBaseActivity extends Activity {
}
