/*
 * Adapter for a file browser list of FileItems supplied by setItems. Each row shows a name, an
 * icon, and, for selected folders, a blue song_folders note. Tapping a folder asks
 * FileBrowserFragment to load that path, while tapping a file reports it through onFileClicked and
 * then rebinds every row.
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
import cc.milaren.voicechanger2.browse.FileBrowserFragment;
import cc.milaren.voicechanger2.music.model.FileItem;
import cc.milaren.voicechanger2.media.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    /**
     * setItems replaces this list wholesale by copying the caller's elements, so later changes to
     * the caller's list do not show.
     */
    private List<FileItem> items = new ArrayList<>();
    private FileBrowserFragment listener;

    public FileAdapter(FileBrowserFragment fileBrowserFragment) {
        this.listener = fileBrowserFragment;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder fileViewHolder, int i) {
        final FileItem fileItem = this.items.get(i);
        // The entry at externalStorageRoot shows the sd_card label. Other entries show their
        // name.
        if (fileItem.getPath().equals(AppConstants.externalStorageRoot)) {
            fileViewHolder.nameView.setText(R.string.sd_card);
        } else {
            fileViewHolder.nameView.setText(fileItem.getName());
        }
        // countView is cleared on every bind so that a recycled holder never keeps old text.
        fileViewHolder.countView.setText("");
        fileViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileItem.isDirectory()) {
                    FileAdapter.this.listener.loadFolder(fileItem.getPath());
                } else {
                    FileAdapter.this.listener.onFileClicked(fileItem);
                    // Only file taps refresh the list here, so selection changes made by
                    // onFileClicked show at once; folder taps do not trigger this refresh.
                    FileAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // Selected folders show the music-folder icon and the description. Unselected folders and
        // files hide the description and show the plain folder or track icon. descView is set in
        // every branch so that recycled holders get the right state.
        if (fileItem.isDirectory()) {
            if (fileItem.isSelected()) {
                fileViewHolder.descView.setVisibility(View.VISIBLE);
                fileViewHolder.descView.setTextColor(Color.BLUE);
                fileViewHolder.descView.setText(R.string.song_folders);
                fileViewHolder.iconView.setImageResource(R.drawable.ic_folder_music);
            } else {
                fileViewHolder.descView.setVisibility(View.GONE);
                fileViewHolder.iconView.setImageResource(R.drawable.ic_folder);
            }
        } else {
            fileViewHolder.descView.setVisibility(View.GONE);
            fileViewHolder.iconView.setImageResource(R.drawable.ic_track);
        }
        // Even positions get md_grey_50 and odd ones md_grey_100, so row 0 is md_grey_50 and row 1
        // is md_grey_100.
        int color = R.color.md_grey_100;
        if (i % 2 != 1) {
            color = R.color.md_grey_50;
        }
        // The colour id is resolved through the fragment's activity, which must be attached during
        // binding.
        fileViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(this.listener.getActivity(), color));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file, viewGroup, false));
    }

    public void setItems(List<FileItem> list) {
        this.items.clear();
        this.items.addAll(list);
        // Every row is rebound because the whole list was swapped.
        notifyDataSetChanged();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;

        TextView countView;

        TextView descView;

        ImageView iconView;

        TextView nameView;

        public FileViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.folderCardView);
            this.nameView = (TextView) view.findViewById(R.id.folderName);
            this.countView = (TextView) view.findViewById(R.id.songNumber);
            this.descView = (TextView) view.findViewById(R.id.folderDes);
            this.iconView = (ImageView) view.findViewById(R.id.icon_folder);
        }
    }
}
