/*
 * Adapts a list of Playlist objects to list rows, delegating each row's view to a
 * YouTubeThumbnailViewFromPlaylist built once from the context's inflater.
 */
package com.lormetec.tamilcomedy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lormetec.tamilcomedy.YouTubeThumbnailViewFromPlaylist;
import com.lormetec.tamilcomedy.data.Playlist;

/**
 *         Shows each playlist as the thumbnail view built for it
 */
public final class PlaylistAdapter extends ArrayAdapter<Playlist> {
    private final YouTubeThumbnailViewFromPlaylist mViewBuilder;

    public PlaylistAdapter(Context context) {
        // Resource 0 is passed because getView never uses the adapter's own layout inflation.
        super(context, 0);
        mViewBuilder = new YouTubeThumbnailViewFromPlaylist(LayoutInflater.from(context));
    }

    public void addPlaylist(Playlist p) {
        add(p);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call asks mViewBuilder for the row instead of recycling
        // the passed-in one.
        return mViewBuilder.apply(getItem(position));
    }
}
