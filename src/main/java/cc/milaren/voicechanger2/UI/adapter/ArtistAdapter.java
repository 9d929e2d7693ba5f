/*
 * Adapter that lists artists from MediaLibrary, each held as a TrackInfo, with name, song count
 * and image; tapping a card calls the activity's showArtistTracks. Rows come from a private copy
 * that is filled in the constructor and refreshed only by reload.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.ArtistsActivity;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.model.TrackInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    ArtistsActivity activity;
    private ArrayList<TrackInfo> artists = new ArrayList<>();

    public ArtistAdapter(ArtistsActivity artistsActivity) {
        this.activity = artistsActivity;
        this.artists.clear();
        this.artists.addAll(MediaLibrary.getInstance().getArtists());
    }

    @Override
    public int getItemCount() {
        return this.artists.size();
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder artistViewHolder, int i) {
        final TrackInfo trackInfo = this.artists.get(i);
        artistViewHolder.artistName.setText(String.valueOf(trackInfo.getName()));
        // The track count is passed as the format argument of the format_song_number string.
        artistViewHolder.songCount.setText(this.activity.getString(R.string.format_song_number, trackInfo.getTrackCount()));
        // Glide is bound to the activity's lifecycle and shows ic_artist until the artist image
        // loads.
        Glide.with(this.activity).load(trackInfo.getAlbumArt()).placeholder(R.drawable.ic_artist).into(artistViewHolder.artistArt);
        // trackInfo is final, so each card's listener opens the artist bound to that row.
        // Rebinding a recycled holder replaces the listener.
        artistViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArtistAdapter.this.activity.showArtistTracks(trackInfo);
            }
        });
        // Odd rows use md_grey_50 and even rows white. Both cases are set because
        // holders are recycled, and a skipped branch would keep a stale color.
        int color = Color.WHITE;
        if (i % 2 == 1) {
            color = ContextCompat.getColor(this.activity, R.color.md_grey_50);
        }
        artistViewHolder.cardView.setCardBackgroundColor(color);
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated with the activity as context and attached to the parent later by
        // RecyclerView, hence false.
        return new ArtistViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_artist, viewGroup, false));
    }

    public void reload() {
        this.artists.clear();
        this.artists.addAll(MediaLibrary.getInstance().getArtists());
        // The list is replaced in full, so every row is rebound.
        notifyDataSetChanged();
    }

    static class ArtistViewHolder extends RecyclerView.ViewHolder {

        ImageView artistArt;

        TextView artistName;

        CardView cardView;

        TextView songCount;

        ArtistViewHolder(View view) {
            super(view);
            this.artistName = (TextView) view.findViewById(R.id.tv_title);
            this.songCount = (TextView) view.findViewById(R.id.tv_song_number);
            this.artistArt = (ImageView) view.findViewById(R.id.iv_icon);
            this.cardView = (CardView) view.findViewById(R.id.btn_artist);
        }
    }
}
