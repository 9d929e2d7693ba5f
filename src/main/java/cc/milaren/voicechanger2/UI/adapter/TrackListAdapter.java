/*
 * Shows tracks as cards with title, artist and duration for a BaseTrackActivity, which receives a
 * tap through openPlayer. The tracks are the adapter's own copy, replaced by setTracks. As a
 * SectionIndexer it makes every track its own section named by its title, so a section index and a
 * list position are the same number, held within the list's bounds.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.BaseTrackActivity;
import cc.milaren.voicechanger2.music.model.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackViewHolder> implements SectionIndexer {

    List<Track> tracks = new ArrayList<>();
    /**
     * Serves as the inflater context, the source of row colors and the receiver of taps.
     */
    BaseTrackActivity listener;


    public TrackListAdapter(BaseTrackActivity listener) {
        this.listener = listener;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(listener);
        View view = inflater.inflate(R.layout.item_track, parent, false);
        TrackViewHolder holder = new TrackViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, final int position) {
        final Track track = tracks.get(position);
        holder.titleView.setText(track.getTitle());
        holder.artistView.setText(track.getArtist());
        // Duration arrives in milliseconds and is passed to formatDuration as whole seconds.
        holder.durationView.setText(formatDuration(track.getDuration() / 1000));

        // Odd positions get md_grey_100 and even ones md_grey_50, alternating the card shades.
        if (position % 2 == 1) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(listener, R.color.md_grey_100));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(listener, R.color.md_grey_50));
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openPlayer(track);
            }
        });

    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            sections[i] = tracks.get(i).getTitle();
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Negative indexes map to 0 and indexes at or past the end map to the last position: with
        // 5 tracks, -2 gives 0, 3 gives 3 and 9 gives 4.
        if (sectionIndex < 0) {
            return 0;
        }
        return sectionIndex >= tracks.size() ? tracks.size() - 1 : sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the same bounds as getPositionForSection, since each position is its own section.
        if (position < 0) {
            return 0;
        }
        return position >= tracks.size() ? tracks.size() - 1 : position;
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, artistView, durationView;
        CardView cardView;

        public TrackViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            artistView = (TextView) view.findViewById(R.id.artist);
            durationView = (TextView) view.findViewById(R.id.duration);
            ImageView iconView = (ImageView) view.findViewById(R.id.iconState);
            cardView = (CardView) view.findViewById(R.id.trackLayout);

        }
    }

    public void setTracks(ArrayList<Track> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    /**
     * Takes seconds: below ten minutes both parts are zero-padded, so 65 gives "01:05"; from ten
     * minutes on, minutes print as they are, so 754 gives "12:34" and 3700 gives "61:40".
     */
    private String formatDuration(int duration) {
        int second = duration % 60;
        int minutes = duration / 60;

        if (minutes < 10) {
            return String.format("%02d:%02d", minutes, second);
        }
        return String.format("%d:%02d", minutes, second);
    }
}
