/*
 * Shows each HitCounter that MediaLibrary.getYears returns as a tappable card in YearsActivity.
 * The constructor and reloadYears both copy the library's list into yearItems, and reloadYears
 * then redraws every row, so later library changes appear only after that call.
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
import cc.milaren.voicechanger2.UI.activity.YearsActivity;
import cc.milaren.voicechanger2.model.HitCounter;
import cc.milaren.voicechanger2.model.MediaLibrary;

import java.util.ArrayList;

/**
 * One card per HitCounter from MediaLibrary.getYears. The title is its year and the song number
 * is its track count. Tapping a card passes that HitCounter to activity.showSongFragment.
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    /**
     * The adapter's own list; row positions index straight into it.
     */
    private ArrayList<HitCounter> yearItems = new ArrayList<>();
    YearsActivity activity;

    public YearAdapter(YearsActivity activity) {
        this.activity = activity;
        this.yearItems.clear();
        this.yearItems.addAll(MediaLibrary.getInstance().getYears());
    }

    @Override
    public int getItemCount() {
        return this.yearItems.size();
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int i) {
        final HitCounter hitCounter = this.yearItems.get(i);
        holder.title.setText(String.valueOf(hitCounter.getYear()));
        // format_song_number receives the track count as its one argument, so the text follows
        // that string resource's format.
        holder.songNumber.setText(this.activity.getString(R.string.format_song_number, Integer.valueOf(hitCounter.getTrackCount())));
        holder.yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HitCounter is captured at bind time, so each card hands the activity the
                // same object it displays.
                YearAdapter.this.activity.showSongFragment(hitCounter);
            }
        });
        // Odd rows get grey_50 and even rows white. Both branches set a
        // colour because holders are recycled.
        if (i % 2 == 1) {
            holder.yearCard.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.md_grey_50));
        } else {
            holder.yearCard.setCardBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates item_year with attachToRoot false, leaving RecyclerView to add the row to the
        // list itself.
        return new YearViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_year, viewGroup, false));
    }

    /**
     * Clearing first keeps repeated reloads from stacking duplicate years. notifyDataSetChanged
     * then rebinds every row and its listener.
     */
    public void reloadYears() {
        this.yearItems.clear();
        this.yearItems.addAll(MediaLibrary.getInstance().getYears());
        notifyDataSetChanged();
    }

    /**
     * Finds the title, count and card views once per inflated row.
     */
    static class YearViewHolder extends RecyclerView.ViewHolder {
        TextView songNumber;
        TextView title;
        CardView yearCard;

        YearViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.songNumber = (TextView) itemView.findViewById(R.id.tv_song_number);
            this.yearCard = (CardView) itemView.findViewById(R.id.btn_year);
        }
    }
}
