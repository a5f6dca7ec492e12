/*
 * Holds one video's identity, text and statistics, and is made only through Builder, which fills a
 * private instance field by field. The counts feed getRank, which CompositeComparator uses to
 * order videos. Being Serializable lets a Playlist of these travel as an intent extra.
 */
package com.lormetec.tamilcomedy.data;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;

/**
 *         A video with the statistics it is ranked by
 */
public final class ItemVideo implements Serializable {
    private final String title;
    private final String videoId;
    private final String thumbnailURL;
    private String description;
    private String videoDuration;
    /**
     * Counts stay 0 unless the builder sets them.
     */
    private long viewCount, likeCount, dislikeCount, commentCount, favouriteCount;

    private ItemVideo(String title, String videoId, String thumbnailURL) {
        this.title = title;
        this.videoId = videoId;
        this.thumbnailURL = thumbnailURL;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getDescription() {
        return description;
    }

    public long getViewCount() {
        return viewCount;
    }

    /** the rank: views, plus likes less dislikes weighted 10, plus comments and favourites weighted 5 */
    private long getRank() {
        // Example: 320 views, 30 likes, 2 dislikes, 4 comments and 0 favourites give 320 + 10*28 +
        // 5*4 = 620, so a well-liked video can outrank one with more views.
        return viewCount + 10 * (likeCount - dislikeCount) + 5 * (commentCount + favouriteCount);
    }

    /** orders videos by rank, lowest first */
    public static final class CompositeComparator implements Comparator<ItemVideo>, Serializable {
        @Override
        public int compare(ItemVideo a, ItemVideo b) {
            // Long.compare avoids the overflow that subtracting two ranks could cause.
            return Long.compare(a.getRank(), b.getRank());
        }
    }

    /** builds a video; counts left unset, or given as null, are 0 */
    public static final class Builder {
        private final ItemVideo video;

        public Builder(String title, String videoId, String thumbnailURL) {
            video = new ItemVideo(title, videoId, thumbnailURL);
        }

        private static long count(BigInteger n) {
            // longValue keeps only the low 64 bits, so a count beyond Long.MAX_VALUE would wrap
            // instead of being capped.
            return n == null ? 0 : n.longValue();
        }

        public Builder description(String description) {
            video.description = description;
            return this;
        }

        public Builder videoDuration(String isoDuration) {
            video.videoDuration = isoDuration;
            return this;
        }

        public Builder viewCount(BigInteger n) {
            video.viewCount = count(n);
            return this;
        }

        public Builder likeCount(BigInteger n) {
            video.likeCount = count(n);
            return this;
        }

        public Builder dislikeCount(BigInteger n) {
            video.dislikeCount = count(n);
            return this;
        }

        public Builder commentCount(BigInteger n) {
            video.commentCount = count(n);
            return this;
        }

        public Builder favouriteCount(BigInteger n) {
            video.favouriteCount = count(n);
            return this;
        }

        public ItemVideo build() {
            // Returns the builder's own instance, not a copy, so a setter called after build still
            // changes the built video.
            return video;
        }
    }
}
