/*
 * RecyclerView adapter that shows albums from the shared MediaLibrary as cards with title, track
 * count and cover art, and passes a tapped album to the fragment's openAlbum. The album list is
 * copied into the adapter when it is built and again in reload. The displayed rows therefore
 * change only when reload is called, which also notifies the view.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.browse.AlbumListFragment;
import cc.milaren.voicechanger2.music.model.Album;
import cc.milaren.voicechanger2.model.MediaLibrary;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    AlbumListFragment listener;
    private ArrayList<Album> albums = new ArrayList<>();

    public AlbumAdapter(AlbumListFragment albumListFragment) {
        this.listener = albumListFragment;
        this.albums.addAll(MediaLibrary.getInstance().getAlbums());
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder albumViewHolder, int i) {
        // album is final so the click listener captures this row's album. Every bind sets a new
        // listener, which replaces the one left on a recycled holder.
        final Album album = this.albums.get(i);
        albumViewHolder.albumName.setText(album.getTitle());
        // Concatenating with an empty string turns the count into text; an int passed straight to
        // setText would be read as a string resource id.
        albumViewHolder.songCount.setText("" + album.getTrackCount());
        // Glide is tied to the fragment's lifecycle, shows icon_music_160dp until the art loads,
        // and sizes the image to 500 by 500 pixels.
        Glide.with(this.listener).load(album.getAlbumArt()).placeholder(R.drawable.icon_music_160dp).override(500, 500).into(albumViewHolder.albumArt);
        albumViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumAdapter.this.listener.openAlbum(album);
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The fragment's activity is used as the inflater context, so the fragment must be
        // attached when rows are created.
        return new AlbumViewHolder(LayoutInflater.from(this.listener.getActivity()).inflate(R.layout.item_album, viewGroup, false));
    }

    public void reload() {
        this.albums.clear();
        this.albums.addAll(MediaLibrary.getInstance().getAlbums());
        // notifyDataSetChanged rebinds every visible row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView albumName;

        ImageView albumArt;

        CardView cardView;

        TextView songCount;

        public AlbumViewHolder(View view) {
            super(view);
            this.albumName = (TextView) view.findViewById(R.id.albumName);
            this.songCount = (TextView) view.findViewById(R.id.songNumber);
            this.albumArt = (ImageView) view.findViewById(R.id.albumArt);
            this.cardView = (CardView) view.findViewById(R.id.albumCardView);
        }
    }
}
