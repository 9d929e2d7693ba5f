/*
 * Lists genres from MediaLibrary as cards showing the genre name and its track count. A copy of
 * MediaLibrary's genre list is taken when the adapter is built and replaced by reloadGenres, which
 * then redraws all cards. Tapping a card passes the genre to GenresActivity.showGenreFragment, and
 * cards alternate between md_grey_50 on odd positions and white on even ones.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.GenresActivity;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.model.UsageRecord;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    /**
     * The adapter's own copy of the genres; changes in MediaLibrary show only after reloadGenres.
     */
    private ArrayList<UsageRecord> genres = new ArrayList<UsageRecord>();

    GenresActivity activity;

    public GenreAdapter(GenresActivity activity) {
        this.activity = activity;
        genres.clear();
        genres.addAll(MediaLibrary.getInstance().getGenres());
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_genre, parent, false);
        GenreViewHolder viewHolder = new GenreViewHolder(view);

        return viewHolder;
    }


    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        final UsageRecord genre = genres.get(position);
        holder.titleView.setText(String.valueOf(genre.getName()));

        // The song-count label fills the format_song_number string with the record's track count.
        holder.songNumberView.setText(activity.getString(R.string.format_song_number, genre.getTrackCount()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showGenreFragment(genre);
            }
        });

        // With positions 0, 1, 2 the cards read white, grey, white, giving alternating row shades.
        if (position % 2 == 1) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.md_grey_50));
        } else {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

    }

    static class GenreViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView songNumberView;
        CardView cardView;

        GenreViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            songNumberView = (TextView) view.findViewById(R.id.tv_song_number);
            cardView = (CardView) view.findViewById(R.id.btn_genre);
        }
    }

    /**
     * Clears and refills from MediaLibrary, then notifies so every bound card is rebound against
     * the new list.
     */
    public void reloadGenres() {
        this.genres.clear();
        this.genres.addAll(MediaLibrary.getInstance().getGenres());

        notifyDataSetChanged();
    }
}
