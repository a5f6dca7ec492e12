// Stand-in for the YouTube Android Player API (not served by any registry here): the called members only.
package com.google.android.youtube.player;

/** why an initialization failed; the stand-in never fails */
public enum YouTubeInitializationResult {
}
