/*
 * A titled list of videos kept in insertion order; getItemVideos returns the live list itself, so
 * a caller iterating it sees, and could change, the stored videos.
 */
package com.lormetec.tamilcomedy.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *         A titled list of videos
 */
public final class Playlist implements Serializable {
    private final String title;
    private final List<ItemVideo> itemVideos = new ArrayList<ItemVideo>();

    public Playlist(String title) {
        this.title = title;
    }

    public void putItemVideo(ItemVideo video) {
        itemVideos.add(video);
    }

    public List<ItemVideo> getItemVideos() {
        return itemVideos;
    }

    public ItemVideo getItemVideo(int i) {
        return itemVideos.get(i);
    }

    public String getTitle() {
        return title;
    }
}
