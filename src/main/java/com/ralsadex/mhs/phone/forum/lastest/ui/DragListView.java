/*
 * A ListView that lets the user reorder rows by long-press dragging. dispatchTouchEvent records
 * the pressed row, takes a bitmap of it and posts a delayed start runnable; moving off the row or
 * lifting the finger cancels it. Once isDragging is set, onTouchEvent moves a translucent copy of
 * the row in a separate window. It asks the ListCallback adapter to move the item whenever another
 * row is under the finger, and it posts an auto-scroll runnable on each move. On release stopDrag
 * restores the hidden row and removes the floating image. setAdapter requires the adapter to
 * implement ListCallback.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ralsadex.mhs.phone.forum.lastest.adapter.ListCallback;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class DragListView extends ListView {
	/**
	 * Pixels moved per auto-scroll step.
	 */
	static final int AUTO_SCROLL_STEP = 20;// 每次滚动的距离

	public static final int INVALID_POSITION = -1;
	private int numColumns;// 列数
	private int horizontalSpacing;// 水平方向item间距
	private int columnWidth;// item宽度

	/**
	 * Only read in the constructor. While it is false, numColumns starts at -1 so onMeasure
	 * computes it.
	 */
	private boolean layoutReady;// item layout ok?

	private int touchX;
	/**
	 * Last position of the finger during a drag, in list coordinates.
	 */
	int touchY;
	int downX;// 按下时的坐标
	int downY;
	int lastX;
	int lastY;

	private ImageView dragImageView;// 拖动过程中屏幕上显示的拖动view

	private WindowManager.LayoutParams dragLayoutParams;// 拖动view的layout params
	private WindowManager windowManager;// 管理拖动view在屏幕上windows
	Bitmap dragBitmap;// 拖动项的截图
	private int statusBarHeight;// 状态栏高度
	private ListCallback dragAdapter;// 拖动时回调,adapter必须实现

	/**
	 * With a height of 1000 px these become 200 and 800. A drag above or below them is the zone
	 * where auto-scrolling applies.
	 */
	int upperScrollBound;// 上边界
	int lowerScrollBound;// 下边界

	private int touchOffsetX;// x距离拖动view左边距离
	private int touchOffsetY;

	/**
	 * Difference between screen (raw) and list coordinates at touch-down. It converts list
	 * positions into window positions for the floating image.
	 */
	private int rawYOffset;// 列表在屏幕上的偏移
	private int rawXOffset;

	/**
	 * Adapter position of the row being dragged, taken from the touch-down point.
	 */
	int dragPosition;

	/**
	 * Delay before a press becomes a drag. It defaults to one second and can be changed with
	 * setDragResponseMS.
	 */
	private long dragResponseMs = 1000;

	boolean isDragging = false;// 拖动中？
	/**
	 * When false, dragging over another row never moves items.
	 */
	boolean dropEnabled = true;// 是否允许交换位置

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.statusBarHeight = getStatusBarHeight(context);

		// 列数在onMeasure中计算
		if (!layoutReady) {
			// -1 means the column count has not been computed yet.
			numColumns = -1;
		}
	}

	/**
	 * Lets a row ask its parent to stop or resume intercepting touch events, so the parent does
	 * not take over a drag gesture.
	 */
	void setParentDisallowIntercept(View itemView, boolean disallowIntercept) {
		final ViewParent parent = itemView.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	/**
	 * The context must be an Activity, because of the cast below.
	 */
	private static int getStatusBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// The visible frame top can read 0, for example before the window is laid out. Then the
		// height is read from the internal status_bar_height dimension by reflection. If that
		// fails, 0 is returned.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int heightId = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(heightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 重写Adapter方法， Adapter必须实现ListCallback， 不然抛出异常 make sure the adapter implement
	 * ListCallback
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter is already installed when the type check runs, so an adapter that does not
		// implement ListCallback is still set on the list when the exception is thrown.
		super.setAdapter(adapter);

		if (adapter instanceof ListCallback) {
			dragAdapter = (ListCallback) adapter;
		} else {
			throw new IllegalStateException("the adapter must be implements DragGridAdapter");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Computed only once, while numColumns is still -1.
		if (numColumns == -1) {
			if (columnWidth > 0) {
				int autoWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
				numColumns = autoWidth / columnWidth;
				if (numColumns > 0) {
					// Drops columns until the columns plus the gaps between them fit. Example: 720
					// px usable, 200 px columns and 20 px spacing give 720/200 = 3; 3*200 + 2*20 =
					// 640 fits, so 3 remains.
					while (numColumns != 1 && (numColumns * columnWidth) + ((numColumns - 1) * horizontalSpacing) > autoWidth) {
						numColumns--;
					}
				} else {
					numColumns = 1;
				}
			} else {
				// When no column width is set, the count falls back to 2.
				numColumns = 2;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMs = dragResponseMS;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// A press outside every row passes straight to ListView and sets up no drag.
			dragPosition = pointToPosition(downX, downY);

			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			// The drag starts only if this runnable is not removed within dragResponseMs, by
			// moving off the row, lifting or cancelling.
			handler.postDelayed(longPressRunnable, dragResponseMs);
			// 拖动项
			dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());

			// Where the finger sits inside the row, so the floating image keeps the same grip
			// point. A press at y=300 on a row whose top is 250 gives 50.
			touchOffsetY = downY - dragItemView.getTop();// touch点相对于item的坐标
			touchOffsetX = downX - dragItemView.getLeft();

			// Raw minus local coordinates gives the list's offset on screen. A rawY of 500 with a
			// local y of 300 gives 200.
			rawYOffset = (int) (ev.getRawY() - downY);// 列表在屏幕上的偏移
			rawXOffset = (int) (ev.getRawX() - downX);

			upperScrollBound = getHeight() / 5; // 边界滚动范围，可以更改
			lowerScrollBound = getHeight() * 4 / 5;

			// 获取可拖动的View，并设置支持拖动
			dragItemView.setDrawingCacheEnabled(true);

			// The bitmap from an earlier press is recycled before the new one is taken.
			if (dragBitmap != null) {
				dragBitmap.recycle();
				dragBitmap = null;
			}

			// 拷贝出可拖动Item的bitmap
			dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());

			// 释放缓存，保证下次getDrawingCache是更新的
			dragItemView.destroyDrawingCache();

			break;
		case MotionEvent.ACTION_MOVE:
			int nowX = (int) ev.getX();
			int nowY = (int) ev.getY();
			lastX = nowX;
			lastY = nowY;

			// Leaving the pressed row before the delay ends cancels the long press, so a scroll
			// does not turn into a drag.
			if (!isTouchInView(dragItemView, nowX, nowY)) {// 移动到区别拖动的item之外
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending the gesture stops both a pending drag start and any queued auto-scroll.
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(scrollRunnable);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchInView(View curView, int xPos, int yPos) {
		if (curView == null) {
			return false;
		}
		int leftCur = curView.getLeft();
		int topCur = curView.getTop();
		if (xPos < leftCur || xPos > leftCur + curView.getWidth() || yPos < topCur || yPos > topCur + curView.getHeight()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// move list item if necessary
		if (isDragging && (dragImageView != null)) {
			// While dragging, every event is consumed here and ListView's own scrolling and
			// clicking are skipped.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();

				this.touchX = moveX;
				this.touchY = moveY;
				updateDragImage(this.touchX, this.touchY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				isDragging = false;
				break;
			default:
				break;
			}

			return true;
		}
		return super.onTouchEvent(ev);
	}

	// posts the long press runnable
	Handler handler = new Handler();

	// start dragging runnable if onLongPress
	private Runnable longPressRunnable = new DragStartRunnable(this);

	/**
	 * create dragImage
	 * 
	 * @param bitmap
	 * @param startX
	 * @param startY
	 */
	void showDragImage(Bitmap bitmap, int startX, int startY) {
		// Places the copy in its own window at the row's on-screen spot, minus the status bar
		// height. With touch y 300, grip offset 50, raw offset 200 and status bar 50, y = 300 - 50
		// + 200 - 50 = 400.
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = startX - touchOffsetX + rawXOffset;
		dragLayoutParams.y = startY - touchOffsetY + rawYOffset - statusBarHeight;
		dragLayoutParams.alpha = 0.55f;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// NOT_TOUCHABLE keeps the floating window from taking the touch stream, so moves keep
		// reaching this list.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, dragLayoutParams);
	}

	/**
	 * delete dragImage
	 */
	private void removeDragImage() {
		// Both steps are null-guarded, so calling this again with nothing shown does nothing.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}

		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * update dragImage
	 * 
	 * @param x
	 * @param y
	 */
	private void updateDragImage(int x, int y) {
		// Uses the same formula as showDragImage, so the image follows the finger with a fixed
		// grip offset.
		dragLayoutParams.x = x - touchOffsetX + rawXOffset;
		dragLayoutParams.y = y - touchOffsetY + rawYOffset - statusBarHeight;
		windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		handleDragOver(x, y);

		// Posted on every move while dragging. It is removed again on up or cancel in
		// dispatchTouchEvent.
		handler.post(scrollRunnable);
	}

	/**
	 * swap position when dragover
	 * 
	 * @param x
	 * @param y
	 */
	private void handleDragOver(int x, int y) {
		// The row under the finger becomes the drop target for this move.
		int position = pointToPosition(x, y);

		// Position 0 is never a drop target, so the first row can't be replaced by dragging over
		// it.
		if (position == 0) {
			return;
		}

		// A move happens only over a different valid row and only while dropping is enabled.
		if ((position != dragPosition) && (position != AdapterView.INVALID_POSITION) && dropEnabled) {
			dragAdapter.moveItem(dragPosition, position);
			dragAdapter.setHiddenPosition(position);
			// handled before the next draw
			ViewTreeObserver observer = getViewTreeObserver();
			// The listener is created with the observer and the new position. It runs before the
			// next draw, after the adapter change has been laid out.
			observer.addOnPreDrawListener(new DragPreDrawListener(this, observer, position));
		}
	}

	/**
	 * 滑动效果
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	final void animateReorder(int oldPosition, int newPosition) {
		try {
			// Each row between the old and new positions is shown starting from where it was and
			// slides into its new place. Moving from 2 to 4 offsets rows 2 and 3 by +height.
			// Moving from 4 to 2 offsets rows 4 and 3 by -height.
			boolean isForward = newPosition > oldPosition;
			List<Animator> resultList = new LinkedList<Animator>();
			if (isForward) {
				// Rows outside the visible range have no child view and are skipped.
				for (int pos = oldPosition; pos < newPosition; pos++) {
					View view = getChildAt(pos - getFirstVisiblePosition());
					System.out.println(pos);
					if (view != null) {
						int horizontal = 0;
						int vertical = view.getHeight();
						Animator animator = createItemAnimator(view, horizontal, 0, vertical, 0);
						resultList.add(animator);
					}
				}
			} else {
				for (int pos = oldPosition; pos > newPosition; pos--) {
					View view = getChildAt(pos - getFirstVisiblePosition());
					if (view != null) {
						int horizontal = 0;
						int vertical = -view.getHeight();
						Animator animator = createItemAnimator(view, horizontal, 0, vertical, 0);
						resultList.add(animator);
					}
				}
			}

			AnimatorSet resultSet = new AnimatorSet();
			resultSet.playTogether(resultList);
			// All row animations run together for 300 ms with acceleration and deceleration.
			resultSet.setDuration(300);
			resultSet.setInterpolator(new AccelerateDecelerateInterpolator());

			resultSet.addListener(new DragAnimatorListener(this));

			resultSet.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Animates translationX and translationY together from the given offsets to the target values.
	 */
	private AnimatorSet createItemAnimator(View view, float fromX, float toX, float fromY, float toY) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animatorX, animatorY);

		return set;
	}

	// posted on each drag move
	Runnable scrollRunnable = new AutoScrollRunnable(this);

	Vibrator vibrator;

	/**
	 * Row view under the touch-down point, also used to cancel the long press when the finger
	 * leaves it.
	 */
	View dragItemView = null;

	private void stopDrag() {
		// Restores visibility of the dragged row. setHiddenPosition(INVALID_POSITION) then signals that the
		// drag has ended.
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		dragAdapter.setHiddenPosition(INVALID_POSITION);

		removeDragImage();
	}

}
