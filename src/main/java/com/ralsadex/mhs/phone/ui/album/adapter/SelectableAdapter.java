/*
 * Keeps a list of marked album images for an AlbumAdapter grid, capped at the limit given at
 * construction. toggle adds or removes an item, matched by its imagePath, then refreshes the grid
 * and tells the optional SelectionListener. bindCheck is called by the base adapter for each cell;
 * it always shows the check view and marks it from isSelected. clearSelection only empties the
 * list and does not refresh the grid itself.
 */
package com.ralsadex.mhs.phone.ui.album.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.ThumbnailCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid where taps mark images, up to a limit; the marked images are kept by path.
 */
public class SelectableAdapter extends AlbumAdapter {

    public interface SelectionListener {
        void onItemSelectionChanged(AlbumBucket.ImageItem item, boolean selected);
    }

    /**
     * Maximum number of marked images; with 0 or less no image can ever be marked, because the
     * size check below fails from the start.
     */
    private final int limit;
    private final List<AlbumBucket.ImageItem> selected = new ArrayList<AlbumBucket.ImageItem>();
    private SelectionListener selectionListener;

    public SelectableAdapter(Context context, boolean camera, ThumbnailCache mediaCache, int limit) {
        super(context, camera, mediaCache);
        this.limit = limit;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public List<AlbumBucket.ImageItem> getSelectedItems() {
        // Returns a copy, so a caller can keep or change it without touching the marks.
        return new ArrayList<AlbumBucket.ImageItem>(selected);
    }

    /** Unmarks every image (a new bucket starts with none). */
    protected void clearSelection() {
        selected.clear();
    }

    public boolean isSelected(AlbumBucket.ImageItem item) {
        return indexOf(item) >= 0;
    }

    /** Marks or unmarks the image; a mark past the limit is refused. Returns whether it changed. */
    public boolean toggle(AlbumBucket.ImageItem item) {
        if (item == null) {
            return false;
        }
        // Unmarking is checked before the limit, so a full selection can still shrink.
        int index = indexOf(item);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < limit) {
            selected.add(item);
        } else {
            // Past the limit the call changes nothing: the grid is not refreshed and the listener
            // is not told; for example, with limit 3 and 3 marked, a fourth tap returns false.
            return false;
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            // index < 0 means the item was not marked before this call, so this reports true for
            // an add and false for a removal.
            selectionListener.onItemSelectionChanged(item, index < 0);
        }
        return true;
    }

    private int indexOf(AlbumBucket.ImageItem item) {
        for (int i = 0; i < selected.size(); i++) {
            // Matched by path, not by object, so a different ImageItem with the same imagePath
            // counts as marked.
            if (selected.get(i).imagePath != null && selected.get(i).imagePath.equals(item.imagePath)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void bindCheck(ImageView checkView, AlbumBucket.ImageItem item) {
        checkView.setVisibility(View.VISIBLE);
        checkView.setSelected(item != null && isSelected(item));
    }
}
