/*
 * Binds a list of DocumentFile entries to item_status rows: onCreateViewHolder inflates a row and
 * VH looks up its three views once, then onBindViewHolder fills them for each position. The list
 * passed in is held as is, so the row count follows it. The home screen passes a listener that
 * saves the file; the saved files screen passes null.
 */
package com.example.statussaver;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Rows of status files: a preview for images, the file's name and a Save button, which is hidden
 * when no save listener is given (the saved files screen).
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.VH> {

    /**
     * Called with the row's file when its Save button is tapped; MainActivity copies the file and
     * toasts the outcome.
     */
    public interface OnSaveClickListener {
        void onSaveClicked(DocumentFile file);
    }

    private final List<DocumentFile> files;
    private final OnSaveClickListener saveListener;

    public StatusAdapter(List<DocumentFile> files, OnSaveClickListener saveListener) {
        this.files = files;
        this.saveListener = saveListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        DocumentFile file = files.get(position);
        holder.name.setText(file.getName());
        String type = file.getType();
        // Rows are reused, so the preview is cleared first: a video bound into a row that last
        // showed an image would otherwise keep that image.
        holder.preview.setImageDrawable(null);
        if (type != null && type.startsWith("image/")) {
            // Only image types are decoded; decodeStream gives null for data it cannot decode,
            // leaving the preview empty, and an IOException is only logged.
            try (InputStream in = holder.itemView.getContext().getContentResolver().openInputStream(file.getUri())) {
                holder.preview.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e("StatusAdapter", "No preview for " + file.getName(), e);
            }
        }
        if (saveListener != null) {
            holder.save.setVisibility(View.VISIBLE);
            // Set on every bind so a reused row saves the file at its current position, not the
            // one it showed before.
            holder.save.setOnClickListener(v -> saveListener.onSaveClicked(file));
        } else {
            holder.save.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;
        final Button save;

        VH(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.statusPreview);
            name = itemView.findViewById(R.id.statusName);
            save = itemView.findViewById(R.id.btnSave);
        }
    }
}
