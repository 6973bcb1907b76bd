/*
 * Touch events become two handler messages: a select, delayed by the long-press timeout, after a
 * press on a row, and an update each time a dragged finger enters another row. Both carry the row
 * position as their first argument. While a drag is on, dragPosition keeps the picked row,
 * targetPosition the row it now sits at, and the adapter moves rows only in its temporary copy.
 * drop copies that copy back, clears the state and tells the listener only when the two positions
 * differ.
 */
package com.ralsadex.mhs.phone.healthcenter.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsadex.mhs.phone.healthcenter.adapter.HealthDragAdapter;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;

import java.util.List;

/**
 * List of the chosen health items that can be reordered: a long press picks a row up, moving
 * the finger chooses its new place, and lifting it drops the row there and reports the new
 * order.
 */
public class DragDropListView extends ListView {

    public interface OnSortingChangedListener {
        void onSortingChanged(List<ListItem> items);
    }

    static final int MSG_SELECT = 4097;
    static final int MSG_UPDATE = 4098;

    private final DragDropHandler handler = new DragDropHandler(this);
    private OnSortingChangedListener sortingListener;
    /**
     * Both are INVALID_POSITION when no drag is on; dragPosition stays fixed while targetPosition
     * follows the finger.
     */
    private int dragPosition = INVALID_POSITION;
    private int targetPosition = INVALID_POSITION;
    /**
     * Y of the last press, used to tell a scroll from a still finger.
     */
    private float downY;

    public DragDropListView(Context context) {
        super(context);
    }

    public DragDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSortingChangedListener(OnSortingChangedListener listener) {
        sortingListener = listener;
    }

    private HealthDragAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof HealthDragAdapter ? (HealthDragAdapter) adapter : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A press between or outside rows schedules no pickup.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION) {
                    handler.sendMessageDelayed(Message.obtain(handler, MSG_SELECT, position, 0),
                            ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scrolling before the long press has passed is no drag.
                if (dragPosition == INVALID_POSITION
                        && Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    handler.removeMessages(MSG_SELECT);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the long-press timeout cancels the pending pickup, so a tap
                // never picks up a row.
                if (dragPosition == INVALID_POSITION) {
                    handler.removeMessages(MSG_SELECT);
                }
                break;
            default:
                break;
        }
        // Once a row is picked up, every later event is taken from the children and handled by
        // onTouchEvent, so the gesture drags instead of scrolling.
        if (dragPosition != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // pointToPosition gives INVALID_POSITION between rows, so the gap stays where
                    // it was until the finger reaches a real row.
                    if (position != INVALID_POSITION && position != targetPosition) {
                        handler.sendMessage(Message.obtain(handler, MSG_UPDATE, position, 0));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancels a pickup still pending when this view, not the intercept step, gets the
                // release.
                handler.removeMessages(MSG_SELECT);
                if (dragPosition != INVALID_POSITION) {
                    drop();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends any drag and shows every row again. */
    void resetState() {
        dragPosition = INVALID_POSITION;
        targetPosition = INVALID_POSITION;
        HealthDragAdapter adapter = dragAdapter();
        if (adapter != null) {
            adapter.isDragging = false;
            adapter.setHoldPosition(-1);
            adapter.setMoveDirection(-1);
        }
    }

    /** Picks up the row at position; it shows as a gap until it is dropped. */
    void selectPosition(int position) {
        HealthDragAdapter adapter = dragAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        dragPosition = position;
        targetPosition = position;
        // getChildAt counts only the visible children, hence the offset; for a row scrolled out of
        // view the adapter keeps its earlier height.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null) {
            adapter.setItemHeight(child.getHeight());
        }
        adapter.isDragging = true;
        // Rows move only in the temporary copy until drop copies it back.
        adapter.copyItemsToTemp();
        adapter.setHoldHidden(false);
        adapter.setHoldPosition(position);
        adapter.notifyDataSetChanged();
    }

    /** Moves the gap of the picked-up row to position. */
    void updatePosition(int position) {
        HealthDragAdapter adapter = dragAdapter();
        if (adapter == null || dragPosition == INVALID_POSITION || position == targetPosition
                || position < 0 || position >= adapter.getCount()) {
            return;
        }
        adapter.moveTempItem(targetPosition, position);
        // 1 means the gap moved down, 0 up: moving from target 2 to 5 gives 1.
        adapter.setMoveDirection(position > targetPosition ? 1 : 0);
        targetPosition = position;
        adapter.setHoldPosition(position);
    }

    private void drop() {
        HealthDragAdapter adapter = dragAdapter();
        boolean moved = dragPosition != targetPosition;
        // moved and the copied items are taken before resetState clears both positions.
        List<ListItem> items = adapter != null ? adapter.copyTempToItems() : null;
        resetState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A row released where it was picked up, for example picked at 3 and dropped at 3, reports
        // nothing.
        if (moved && sortingListener != null) {
            sortingListener.onSortingChanged(items);
        }
    }
}
