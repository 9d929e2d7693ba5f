/*
 * Lists the media library's folders as cards, each with the folder name and a song count. The
 * adapter keeps its own copy of MediaLibrary's folder list, filled once when built and refilled by
 * reloadFolders, so library changes appear only after that call. Tapping a card hands the folder
 * to FoldersActivity.showFolderFragment, and cards alternate between a light grey and a white
 * background.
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
import cc.milaren.voicechanger2.UI.activity.FoldersActivity;
import cc.milaren.voicechanger2.music.model.TagEntry;
import cc.milaren.voicechanger2.model.MediaLibrary;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Used as the inflater context, for string and color lookups, and as the receiver of folder
     * taps.
     */
    FoldersActivity activity;
    /**
     * A copy of MediaLibrary's folders, taken in the constructor and again by reloadFolders.
     */
    List<TagEntry> folders;

    public FolderAdapter(FoldersActivity activity) {
        this.activity = activity;
        folders = new ArrayList<TagEntry>();
        folders.addAll(MediaLibrary.getInstance().getFolders());
    }

    /**
     * Call after MediaLibrary's folders change; it replaces the copy and redraws every card, since
     * notifyDataSetChanged carries no per-item change information.
     */
    public void reloadFolders() {
        folders.clear();
        folders.addAll(MediaLibrary.getInstance().getFolders());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    private void onFolderClick(TagEntry folder, View v) {
        activity.showFolderFragment(folder);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRow = LayoutInflater.from(activity).inflate(R.layout.item_folder, parent, false);
        FolderViewHolder folderViewHolder = new FolderViewHolder(itemRow);
        return folderViewHolder;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final TagEntry folder = folders.get(position);
        holder.folderNameView.setText(folder.getName());
        // The count is inserted into the format_song_number string resource, so a folder with 12
        // songs shows that string filled with 12.
        holder.songNumberView.setText(activity.getString(R.string.format_song_number, folder.getCount()));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFolderClick(folder, v);
            }
        });


        // Odd positions get md_grey_50 and even ones white, so positions 0, 1 and 2 read white,
        // grey, white.
        if (position % 2 == 1) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.md_grey_50));
        } else {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }
    }


    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView folderNameView;
        TextView songNumberView;
        CardView cardView;

        FolderViewHolder(View view) {

            super(view);
            this.folderNameView = (TextView) view.findViewById(R.id.folderName);
            this.songNumberView = (TextView) view.findViewById(R.id.songNumber);
            this.cardView = (CardView) view.findViewById(R.id.folderCardView);
        }
    }

}
