package com.lormetec.tamilcomedy;

/**
 *         Static holder for developer key
 */
public final class DeveloperKey {
	/** return the YouTube developer API key we've been assigned */
	public static String getYouTubeDevKey() {
		// Both the data API requests and the thumbnail view initialization read the key from here,
		// so they always use the same value.
		return "YOUR_YOUTUBE_API_KEY";
	}

}
