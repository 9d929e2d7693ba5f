/*
 * Displays a list of folders as tappable rows for FileBrowserFragment, each showing the folder's
 * name, and tapping a row calls the fragment's loadFolder with that folder's absolute path. The
 * fragment supplies the list through setFiles, which replaces the adapter's own copy and redraws
 * every row. The last entry is drawn black and all earlier entries grey.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.browse.FileBrowserFragment;
import cc.milaren.voicechanger2.media.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHeaderViewHolder> {

    /**
     * Receives row taps and supplies the Context used to resolve the grey color; requireContext
     * throws when the fragment is not attached, so rows must be bound only while it is.
     */
    private FileBrowserFragment listener;
    /**
     * Owned by the adapter: setFiles copies entries into it, so later changes to the caller's list
     * do not show until setFiles is called again.
     */
    private List<File> files = new ArrayList<>();

    public FileListAdapter(FileBrowserFragment listener) {
        this.listener = listener;
    }

    @Override
    public FileHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_header, parent, false);

        return new FileHeaderViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileHeaderViewHolder holder, int position) {

        final File file = files.get(position);

        // The folder whose path equals AppConstants.externalStorageRoot is labelled with the
        // sd_card string instead of its own name; every other folder shows its plain name.
        if (file.getAbsolutePath().equals(AppConstants.externalStorageRoot)) {
            holder.titleView.setText(R.string.sd_card);
        } else {
            holder.titleView.setText(file.getName());
        }

        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.loadFolder(file.getAbsolutePath());
            }
        });

        // The last (current) folder is highlighted
        if (position == (files.size() - 1)) {
            holder.titleView.setTextColor(Color.BLACK);
            holder.arrowView.setColorFilter(Color.BLACK);
        } else {
            holder.arrowView.setColorFilter(ContextCompat.getColor(listener.requireContext(), R.color.md_grey_500));
            holder.titleView.setTextColor(ContextCompat.getColor(listener.requireContext(), R.color.md_grey_500));
        }
    }

    public static class FileHeaderViewHolder extends RecyclerView.ViewHolder {

        View buttonView;
        TextView titleView;
        ImageView arrowView;


        public FileHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_next);
            buttonView = itemView.findViewById(R.id.btn_file_header);
        }
    }

    public void setFiles(List<File> files) {
        // Clearing before adding makes this a full replacement, and notifyDataSetChanged then
        // rebinds every row so the highlight moves to the new last entry.
        this.files.clear();
        this.files.addAll(files);

        notifyDataSetChanged();
    }
}
