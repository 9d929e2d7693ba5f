/*
 * Adapter that lists Tracks for AudioPickerActivity with title, artist and duration; tapping a row
 * calls playTrack. It also serves as a SectionIndexer in which each track is its own section,
 * titled by the track title. Section and position indexes are therefore the same number, clamped
 * into the list range. Tracks are set through replaceTracks.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.AudioPickerActivity;
import cc.milaren.voicechanger2.music.model.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> implements SectionIndexer {
    AudioPickerActivity activity;
    List<Track> tracks = new ArrayList<>();

    public TrackAdapter(AudioPickerActivity audioPickerActivity) {
        this.activity = audioPickerActivity;
    }

    /**
     * Below ten minutes the minutes are padded to two digits, so 125 gives "02:05". From ten
     * minutes on there is no padding and no hours field, so 754 gives "12:34" and 3725 gives
     * "62:05".
     */
    private String formatDuration(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        return minutes < 10 ? String.format("%02d:%02d", minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }

    @Override
    public int getItemCount() {
        return this.tracks.size();
    }

    @Override
    public int getPositionForSection(int i) {
        // The index is clamped into 0..size-1. With an empty list, any non-negative index returns
        // -1.
        if (i < 0) {
            return 0;
        }
        if (i >= this.tracks.size()) {
            return this.tracks.size() - 1;
        }
        return i;
    }

    @Override
    public int getSectionForPosition(int i) {
        if (i < 0) {
            return 0;
        }
        if (i >= this.tracks.size()) {
            return this.tracks.size() - 1;
        }
        return i;
    }

    @Override
    public Object[] getSections() {
        // The array is rebuilt on every call, holding one title per track in list order.
        String[] strArr = new String[this.tracks.size()];
        for (int i = 0; i < this.tracks.size(); i++) {
            strArr[i] = this.tracks.get(i).getTitle();
        }
        return strArr;
    }

    @Override
    public void onBindViewHolder(TrackViewHolder trackViewHolder, int i) {
        final Track track = this.tracks.get(i);
        trackViewHolder.titleView.setText(track.getTitle());
        trackViewHolder.artistView.setText(track.getArtist());
        // Duration is divided by 1000 with integer division, so it is read as milliseconds; 125999
        // is shown as "02:05".
        trackViewHolder.durationView.setText(formatDuration(track.getDuration() / 1000));
        // Even positions get md_grey_50 and odd ones md_grey_100. Both cases are set on every bind
        // because holders are recycled.
        int color = R.color.md_grey_100;
        if (i % 2 != 1) {
            color = R.color.md_grey_50;
        }
        trackViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(this.activity, color));
        trackViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackAdapter.this.activity.playTrack(track);
            }
        });
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TrackViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_track, viewGroup, false));
    }

    public void replaceTracks(ArrayList<Track> arrayList) {
        this.tracks.clear();
        // The caller's elements are copied, so later edits to that ArrayList do not change the
        // rows.
        this.tracks.addAll(arrayList);
        notifyDataSetChanged();
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;

        TextView artistView;

        TextView durationView;

        TextView titleView;

        public TrackViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.artistView = (TextView) view.findViewById(R.id.artist);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            this.cardView = (CardView) view.findViewById(R.id.trackLayout);
        }
    }
}
