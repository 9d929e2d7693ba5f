/*
 * Lists audio tracks from the MediaLibrary singleton for AudioPickerActivity. listType chooses the
 * source: 1 for music tracks, 2 for other tracks, and any other value for search results. The
 * constructor and reloadTracks copy that source into the adapter's own list, and only reloadTracks
 * tells the view to redraw after a change. Types 1 and 3 use the item_track layout with album art
 * loaded through Glide, while other types use item_other and load no art. Tapping a row hands its
 * Track to activity.playTrack, and the SectionIndexer methods treat each track as its own section.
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
import cc.milaren.voicechanger2.model.MediaLibrary;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter2 extends RecyclerView.Adapter<TrackAdapter2.TrackViewHolder> implements SectionIndexer {

    AudioPickerActivity activity;
    /**
     * The adapter's own copy of the library list, so library changes appear only after
     * reloadTracks.
     */
    List<Track> tracks = new ArrayList<>();
    int listType = 1;

    public TrackAdapter2(AudioPickerActivity activity, int i) {
        this.activity = activity;
        this.listType = i;
        this.tracks.addAll(i == 1 ? MediaLibrary.getInstance().getMusicTracks() : i == 2 ? MediaLibrary.getInstance().getOtherTracks() : MediaLibrary.getInstance().getSearchResults());
    }

    @Override
    public int getItemCount() {
        return this.tracks.size();
    }

    /**
     * Splits whole seconds into minutes and seconds. For example, 125 gives min 2 and sec2 5,
     * shown as 02:05, while 754 gives 12:34. Minutes under 10 are padded to two digits and larger
     * ones are not.
     */
    private String formatDuration(int sec) {
        int sec2 = sec % 60;
        int min = sec / 60;
        if (min < 10) {
            return String.format("%02d:%02d", min, sec2);
        }
        return String.format("%d:%02d", min, sec2);
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int i) {
        final Track track = this.tracks.get(i);
        holder.title.setText(track.getTitle());
        holder.artist.setText(track.getArtist());
        // getDuration is divided by 1000, treating it as milliseconds. Integer division drops the
        // remainder, so 59999 shows as 00:59.
        String duration = formatDuration(track.getDuration() / 1000);
        holder.duration.setText(duration);
        // Odd rows get grey_100 and even rows grey_50. Both branches set a colour because holders
        // are recycled.
        if (i % 2 == 1) {
            holder.trackLayout.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.md_grey_100));
        } else {
            holder.trackLayout.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.md_grey_50));
        }
        if (this.listType == 1 || this.listType == 3) {
            Glide.with(this.activity).load(track.getAlbumArt()).override(200, 200).placeholder(R.drawable.ic_track).into(holder.icon);
        }
        holder.trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackAdapter2.this.activity.playTrack(track);
            }
        });
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (this.listType == 1 || this.listType == 3) {
            return new TrackViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_track, parent, false));
        }
        return new TrackViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_other, parent, false));
    }

    @Override
    public int getPositionForSection(int i) {
        // Each section is one track, so a section index is also a position, clamped to 0 and size
        // - 1. With an empty list, any non-negative index returns -1.
        return i < 0 ? 0 : i >= this.tracks.size() ? this.tracks.size() - 1 : i;
    }

    @Override
    public int getSectionForPosition(int i) {
        return i < 0 ? 0 : i >= this.tracks.size() ? this.tracks.size() - 1 : i;
    }

    @Override
    public Object[] getSections() {
        // Rebuilt on each call, with one title per track in list order, so section i is the title
        // at position i.
        String[] sections = new String[this.tracks.size()];
        for (int i = 0; i < this.tracks.size(); i++) {
            sections[i] = ((Track) this.tracks.get(i)).getTitle();
        }
        return sections;
    }

    public void reloadTracks() {
        this.tracks.clear();
        if (this.listType == 1) {
            this.tracks.addAll(MediaLibrary.getInstance().getMusicTracks());
        } else if (this.listType == 2) {
            this.tracks.addAll(MediaLibrary.getInstance().getOtherTracks());
        } else {
            this.tracks.addAll(MediaLibrary.getInstance().getSearchResults());
        }
        notifyDataSetChanged();
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView artist;
        TextView duration;
        CircleImageView icon;
        TextView title;
        CardView trackLayout;

        public TrackViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.artist = (TextView) itemView.findViewById(R.id.artist);
            this.duration = (TextView) itemView.findViewById(R.id.duration);
            this.icon = (CircleImageView) itemView.findViewById(R.id.iconSong);
            this.trackLayout = (CardView) itemView.findViewById(R.id.trackLayout);
        }
    }
}
