/*
 * Renders a food table on a SurfaceView and turns touches into messages for a HomeCookingDelegate.
 * Food items live in a HashMap keyed by a string id. Callers add, scale, duplicate and remove
 * items, and each change copies the map into an array and signals a RedrawLock. A DrawThread
 * started in surfaceCreated waits on that lock and repaints the plate, the salt and sugar shakers,
 * a bar of five buttons and the visible items. onTouchEvent moves items by dragging, deletes an
 * item dropped on the delete button, and posts numbered handler messages for taps, buttons and
 * shakers.
 */
package com.ralsadex.mhs.phone.diabetes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.diabetes.R;
import com.ralsadex.mhs.phone.diabetes.support.HomeCookingDelegate;
import com.ralsadex.mhs.phone.diabetes.support.RedrawLock;

import java.util.HashMap;

/**
 * A SurfaceView subclass for displaying the eating table.
 * 
 */
public class TableSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = TableSurfaceView.class.getSimpleName();

	private HomeCookingDelegate homeCookingDelegate;

	/**
	 * Synchronized on this, like the put, remove and clear blocks elsewhere, so the copy is never
	 * taken while the map is being changed. It returns a fresh array that the draw thread and the
	 * touch handler can loop over. The result is null until the first addItem creates the map, and
	 * the order is the HashMap's iteration order, not insertion order.
	 */
	public synchronized FoodItem[] getFoodItemArray() {
		return (null != foodItems ? foodItems.values().toArray(new FoodItem[0]) : null);
	}

	/**
	 * Call this after every map change, so that the snapshot and the redraw signal stay together.
	 */
	private void updateItemArray() {
		foodItemArray = getFoodItemArray();
		updater.notifyChange();
	}

	/**
	 * The scale is an area factor, so the side length is multiplied by its square root: a scale of
	 * 4 gives sides twice as long. The bounds are recomputed from the current left and top, and
	 * then the matrix is rebuilt, scale first and translate second. If the order were reversed,
	 * the offset would be scaled too.
	 */
	public void scaleItem(String uuid, float scale) {
		FoodItem item;

		item = foodItems.get(uuid);
		if (null != item) {
			item.scale = FloatMath.sqrt(scale);
			item.setPosition(item.left, item.top);
			item.matrix.setScale(item.scale, item.scale);
			item.matrix.postTranslate(item.left, item.top);
			updateItemArray();
		}
	}

	/**
	 * The copy shares the source's id, bitmap and scale but not its position. Its left and top
	 * stay at 0, so drawTable treats it as unplaced and puts it in a grid slot on the plate. A
	 * destUuid that already exists replaces that entry.
	 */
	public void duplicateItem(String srcUuid, String destUuid) {
		FoodItem srcItem;
		FoodItem destItem;
		if (null != srcUuid && null != destUuid) {
			srcItem = foodItems.get(srcUuid);
			if (null != srcItem) {
				destItem = new FoodItem();
				destItem.name = destUuid;
				destItem.id = srcItem.id;
				destItem.bitmap = srcItem.bitmap;
				destItem.scale = srcItem.scale;
				synchronized (this) {
					foodItems.put(destItem.name, destItem);
				}
				destItem.index = foodItems.size();
				updateItemArray();
			}
		}

	}

	/**
	 * Places an item at a given x and y and builds its matrix right away. Hidden items are counted
	 * in hiddenItemCount, which removeItem and the tap handler decrease later. An item at exactly
	 * 0,0 still counts as unplaced, and drawTable will move it onto the plate.
	 */
	public void addItem(String uuid, int id, float scale, float x, float y, boolean isHidden, Bitmap b) {
		// Use HashMap to manage food items
		if (foodItems == null) {
			foodItems = new HashMap<String, FoodItem>();
		}
		FoodItem item = new FoodItem();
		item.name = uuid;
		item.id = id;
		item.bitmap = b;
		item.scale = FloatMath.sqrt(scale);

		// If this is a hidden item, set the flag and count it
		if (isHidden) {
			item.hidden = isHidden;
			hiddenItemCount++;
		}

		item.setPosition(x, y);
		item.matrix.setScale(item.scale, item.scale);
		item.matrix.postTranslate(item.left, item.top);
		Log.d(TAG, "addItem(" + id + "): left=" + item.left + ", top=" + item.top + ", right=" + item.right + ", bottom=" + item.bottom + ", isHidden=" + item.hidden);
		synchronized (this) {
			foodItems.put(item.name, item);
		}
		item.index = foodItems.size();

		updateItemArray();
	}

	/**
	 * Unlike the other overload, this one sets no position and builds no matrix. The item is left
	 * at 0,0, and drawTable gives it a plate grid position on its first draw.
	 */
	public void addItem(String uuid, int id, float scale, Bitmap b) {
		// Use HashMap to manage food items
		if (foodItems == null) {
			foodItems = new HashMap<String, FoodItem>();
		}
		FoodItem newItem = new FoodItem();
		newItem.name = uuid;
		newItem.id = id;
		newItem.bitmap = b;
		newItem.scale = FloatMath.sqrt(scale);

		synchronized (this) {
			foodItems.put(newItem.name, newItem);
		}
		newItem.index = foodItems.size();

		updateItemArray();
	}

	/**
	 * The hidden count is decreased before removal so that it keeps matching the hidden items
	 * still in the map. An unknown name, or a map that was never created, changes nothing.
	 */
	public void removeItem(String name) {
		if (foodItems != null) {
			FoodItem item = foodItems.get(name);
			if (null != item) {
				if (item.hidden) {
					hiddenItemCount--;
				}
				synchronized (this) {
					foodItems.remove(name);
				}
				updateItemArray();
			}
		}
	}

	/**
	 * The counters and shaker totals are reset even when the map was never created. The final
	 * notifyChange makes sure a redraw happens in that case too.
	 */
	public void clearItems() {
		if (foodItems != null) {
			synchronized (this) {
				foodItems.clear();
			}
			updateItemArray();

		}
		hiddenItemCount = 0;
		sugarCount = 0;
		saltCount = 0;
		updater.notifyChange();

	}

	/**
	 * The new total is shown beside the salt shaker on the next redraw.
	 */
	public void setSaltCount(int saltCount) {
		this.saltCount = saltCount;
		updater.notifyChange();
	}

	/**
	 * The new total is shown beside the sugar shaker on the next redraw.
	 */
	public void setSugarCount(int sugarCount) {
		this.sugarCount = sugarCount;
		updater.notifyChange();
	}
	
	/**
	 * This is the item picked on ACTION_DOWN. It stays set until ACTION_UP, and ACTION_MOVE
	 * translates it meanwhile.
	 */
	private FoodItem draggedItem;
	private FoodItem[] foodItemArray;
	private HashMap<String, FoodItem> foodItems;
	private int hiddenItemCount = 0;
	private Context context = null;

	private PointF lastTouch = new PointF();
	/**
	 * Holds one of the MODE_ constants below. ACTION_UP treats the gesture as a tap only if the
	 * mode is still MODE_PRESSED, which means no move passed the drag threshold.
	 */
	private int touchMode = 0;
	private static final int MODE_IDLE = 0;
	private static final int MODE_PRESSED = 1;
	private static final int MODE_DRAGGING = 2;
	private static final int MODE_ZOOM = 3;
	private float dragDeltaX = 0;
	private float dragDeltaY = 0;
	private float defaultSpacing = 16f;
	/**
	 * True while the dragged item's bottom centre is over the delete button. It is set during
	 * ACTION_MOVE, and on ACTION_UP it causes the item to be deleted.
	 */
	private boolean dragOverDelete = false;

	private NinePatch ninePatch;

	private SurfaceHolder holder;
	private DrawThread drawThread;
	private volatile boolean running;

	private int buttonWidth = 0;
	private int buttonHeight = 120;

	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private Bitmap plateBitmap;

	private Paint paint;

	private ButtonItem foodButton;
	private ButtonItem deleteButton;
	private ButtonItem saveButton;
	private ButtonItem recipeButton;
	private ButtonItem historyButton;

	private boolean pendingFlag = false;
	/**
	 * When true, touch picks only hidden items; when false, it picks only visible ones.
	 */
	private boolean showHidden = false;
	private boolean showBounds = false;

	// Signals the draw thread that the table needs to be redrawn
	private RedrawLock updater = new RedrawLock();

	private int[] plateBounds = new int[4]; // Bitmap area in left, top, right,
											// bottom order

	private int[] sugarBounds = new int[4]; // Sugar shaker area in left, top,
											// right, bottom order

	private int[] saltBounds = new int[4]; // Salt shaker area in left, top,
											// right, bottom order

	private int[] shakerBounds = new int[4]; // The combination sugar & salt
												// shakers in left, top, right,
												// bottom order

	private Bitmap sugarBitmap;
	private Bitmap saltBitmap;
	private int sugarCount = 0;
	private int saltCount = 0;

	/**
	 * The shift of 5dp to the left covers every count of 10 or more, so numbers with two or more
	 * digits stay roughly centred on the shaker.
	 */
	private void drawCount(Canvas canvas, Paint paint, int x, int y, int count) {
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Determine the color of the count text
		paint.setColor(Color.WHITE);

		// Determine the font size
		paint.setTextSize(DensityUtils.spToPx(context, 20f));

		// Only relocate x if the count has two digits
		x = (count < 10) ? (x) : (x - DensityUtils.dipToPx(context, 5f));

		canvas.drawText(String.valueOf(count), x, y, paint);

	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Application's context.
	 */
	public TableSurfaceView(Context context, AttributeSet attrs) {
		// The 60dp button height replaces the field's default of 120 pixels. It must be set before
		// surfaceCreated builds the ButtonItems, which copy it.
		super(context, attrs);
		this.context = context;
		buttonHeight = DensityUtils.dipToPx(context, 60.0f);
		Log.d(TAG, "DEFAULT_BUTTON_HEIGHT: " + buttonHeight);
		holder = getHolder();
		holder.addCallback(this);
		// The transparent format lets content behind the surface show through wherever nothing is
		// painted.
		holder.setFormat(PixelFormat.TRANSPARENT);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * Sets the delegate which handles the relayed events.
	 * @param delegate the delegate receiving the table's messages
	 */
	public void setHomeCookingDelegate(HomeCookingDelegate delegate) {
		homeCookingDelegate = delegate;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated()");
		foodButton = new ButtonItem();
		foodButton.label = context.getString(R.string.btn_food);
		foodButton.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_food_plate)).getBitmap();

		deleteButton = new ButtonItem();
		deleteButton.label = context.getString(R.string.btn_delete);
		deleteButton.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_trash_bin_close)).getBitmap();

		saveButton = new ButtonItem();
		saveButton.label = context.getString(R.string.btn_save);
		saveButton.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_floppy_disk)).getBitmap();

		recipeButton = new ButtonItem();
		recipeButton.label = context.getString(R.string.btn_recipe);
		recipeButton.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_my_recipes)).getBitmap();

		historyButton = new ButtonItem();
		historyButton.label = context.getString(R.string.btn_history);
		historyButton.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_history_meal)).getBitmap();
		
		plateBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.plate_large)).getBitmap();
		saltBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_shaker_salt)).getBitmap();
		sugarBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_shaker_sugar)).getBitmap();
		
		plateBounds[0] = DensityUtils.dipToPx(context, 10f);
		plateBounds[1] = DensityUtils.dipToPx(context, 10f);
		plateBounds[2] = plateBounds[0] + plateBitmap.getWidth();
		plateBounds[3] = plateBounds[1] + plateBitmap.getHeight();
		
		// The salt shaker sits against the right edge with a 20dp margin, 30dp above the button
		// bar. The sugar shaker touches it on its left, and shakerBounds covers both as one touch
		// target.
		saltBounds[0] = getWidth() - saltBitmap.getWidth() - DensityUtils.dipToPx(context, 20f);
		saltBounds[1] = getHeight() - saltBitmap.getHeight() - buttonHeight - DensityUtils.dipToPx(context, 30f);
		saltBounds[2] = saltBounds[0] + saltBitmap.getWidth();
		saltBounds[3] = saltBounds[1] + saltBitmap.getHeight();

		sugarBounds[0] = saltBounds[0] - sugarBitmap.getWidth();
		sugarBounds[1] = saltBounds[1];
		sugarBounds[2] = sugarBounds[0] + sugarBitmap.getWidth();
		sugarBounds[3] = sugarBounds[1] + sugarBitmap.getHeight();
		
		shakerBounds[0] = sugarBounds[0];
		shakerBounds[1] = sugarBounds[1];
		shakerBounds[2] = saltBounds[2];
		shakerBounds[3] = saltBounds[3];

		layoutButtons();
		drawThread = new DrawThread(holder, context, this);
		drawThread.setRunning(true);
		drawThread.start();
	}

	private void layoutButtons() {
		// The width is split with integer division into five equal columns. With a width of 1082,
		// each button is 216 pixels wide and 2 pixels on the right stay uncovered.
		buttonWidth = getWidth() / 5;

		foodButton.width = buttonWidth;
		foodButton.left = 0.0f;
		foodButton.top = getHeight() - buttonHeight;
		foodButton.right = foodButton.left + foodButton.width;
		foodButton.bottom = getHeight();
		// drawButton needs bounds, so every button must pass through here before the first frame.
		foodButton.updateBounds();

		deleteButton.width = buttonWidth;
		deleteButton.left = foodButton.right;
		deleteButton.top = getHeight() - buttonHeight;
		deleteButton.right = deleteButton.left + deleteButton.width;
		deleteButton.bottom = getHeight();
		deleteButton.updateBounds();

		saveButton.width = buttonWidth;
		saveButton.left = deleteButton.right;
		saveButton.top = getHeight() - buttonHeight;
		saveButton.right = saveButton.left + saveButton.width;
		saveButton.bottom = getHeight();
		saveButton.updateBounds();

		recipeButton.width = buttonWidth;
		recipeButton.left = saveButton.right;
		recipeButton.top = getHeight() - buttonHeight;
		recipeButton.right = recipeButton.left + recipeButton.width;
		recipeButton.bottom = getHeight();
		recipeButton.updateBounds();

		historyButton.width = buttonWidth;
		historyButton.left = recipeButton.right;
		historyButton.top = getHeight() - buttonHeight;
		historyButton.right = historyButton.left + historyButton.width;
		historyButton.bottom = getHeight();
		historyButton.updateBounds();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged(width=" + width + "; height=" + height + ")");
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed()");
		// The thread's own running flag stops the loop. notifyChange then wakes the thread from
		// waitForChange so it can see that flag and leave. The join is retried until it succeeds,
		// so the surface is not released while a frame is still drawing.
		running = false;
		drawThread.setRunning(false);
		updater.notifyChange();

		boolean retry = true;
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (Exception e) {
				Log.v("Exception Occured", e.getMessage());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent() ----------------------->");
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "on ACTION_DOWN ...");

			touchMode = MODE_PRESSED;
			lastTouch.set(event.getX(), event.getY());

			// Find the food item being pressed
			FoodItem[] items = getFoodItemArray();
			if (null != items) {
				int l = items.length;
				for (int i = 0; i < l; i++) {
					if (((showHidden == true) && (items[i].hidden == true)) || ((showHidden == false) && (items[i].hidden == false))) {
						if (items[i].contains(event.getX(), event.getY())) {
							draggedItem = items[i];
							draggedItem.dragging = true;
						}
					}
				}
			}

			// Button hits use strict inequalities, so a touch exactly on a border presses nothing.
			if ((event.getX() > foodButton.left) && (event.getY() > foodButton.top) && (event.getX() < (foodButton.right)) && (event.getY() < (foodButton.bottom))) {
				foodButton.pressed = true;
			}

			if ((event.getX() > deleteButton.left) && (event.getY() > deleteButton.top) && (event.getX() < (deleteButton.right)) && (event.getY() < (deleteButton.bottom))) {
				deleteButton.pressed = true;
			}

			if ((event.getX() > saveButton.left) && (event.getY() > saveButton.top) && (event.getX() < (saveButton.right)) && (event.getY() < (saveButton.bottom))) {
				saveButton.pressed = true;
			}

			if ((event.getX() > recipeButton.left) && (event.getY() > recipeButton.top) && (event.getX() < (recipeButton.right)) && (event.getY() < (recipeButton.bottom))) {
				recipeButton.pressed = true;
			}

			if ((event.getX() > historyButton.left) && (event.getY() > historyButton.top) && (event.getX() < (historyButton.right)) && (event.getY() < (historyButton.bottom))) {
				// The shaker area is checked only when the history button was not hit.
				historyButton.pressed = true;
			} else {
				
				// Check if it has hit inside shaker area
	            if (event.getX() > shakerBounds[0] && event.getY() > shakerBounds[1] && event.getX() < shakerBounds[2] && event.getY() < shakerBounds[3]) {
	            	// Notify the delegate that a shaker was touched
	            	homeCookingDelegate.handler.obtainMessage(3).sendToTarget();
	            }

			}

			updater.notifyChange();

			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "on ACTION_UP ...");

			// Report a tap on the pressed item to the delegate
			if ((draggedItem != null) && (touchMode == MODE_PRESSED)) {

				if (draggedItem.hidden == true) {
					draggedItem.hidden = false;
					hiddenItemCount--;

					homeCookingDelegate.handler.obtainMessage(9, draggedItem.id, 0).sendToTarget();

				} else {
					// Or save preset food's position
					homeCookingDelegate.handler.obtainMessage(4, draggedItem.id, -1, draggedItem.name).sendToTarget();
				}
			}

			touchMode = MODE_IDLE;

			// The item has already been removed from the map here, so the deleted item disappears
			// on the next redraw, and its id and name go to the delegate.
			if (draggedItem != null) {
				if (dragOverDelete) {

					deleteButton.pressed = false;
					layoutButtons();

					// Delete this food item
					synchronized (this) {
						foodItems.remove(draggedItem.name);
					}
					dragOverDelete = false;

					if (draggedItem.hidden) {
						hiddenItemCount--;
					}

					// Call the delete callback
					homeCookingDelegate.handler.obtainMessage(2, draggedItem.id, -1, draggedItem.name).sendToTarget();

				}

				draggedItem.dragging = false;
				draggedItem = null;

				updater.notifyChange();
			}

			// Each button fires on release, but only if it was pressed at ACTION_DOWN, no matter
			// where the finger lifts.
			if (foodButton.pressed) {
				foodButton.pressed = false;
				homeCookingDelegate.handler.obtainMessage(1).sendToTarget();
			}

			if (deleteButton.pressed) {
				deleteButton.pressed = false;
				homeCookingDelegate.handler.obtainMessage(10).sendToTarget();
			}

			if (saveButton.pressed) {
				saveButton.pressed = false;
				homeCookingDelegate.handler.obtainMessage(5).sendToTarget();
			}

			if (recipeButton.pressed) {
				recipeButton.pressed = false;
				homeCookingDelegate.handler.obtainMessage(6).sendToTarget();
			}

			if (historyButton.pressed) {
				historyButton.pressed = false;
				homeCookingDelegate.handler.obtainMessage(7).sendToTarget();
			}

			updater.notifyChange();

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.d(TAG, "on ACTION_POINTER_DOWN ...");
			touchMode = MODE_ZOOM;

			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.d(TAG, "on ACTION_POINTER_UP ...");
			touchMode = MODE_IDLE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_ZOOM) {
				Log.d(TAG, "on ACTION_ZOOM_OR_ROTATE ...");
			} else {
				// The delta is measured from the last accepted position, so small moves add up
				// until they pass the threshold. For example, dx=1.5 and dy=1 give 2.5, which is
				// more than 2, so dragging starts.
				dragDeltaX = event.getX() - lastTouch.x;
				dragDeltaY = event.getY() - lastTouch.y;
				Log.d(TAG, "distanceX=" + dragDeltaX + "; distanceY=" + dragDeltaY);
				if (Math.abs(dragDeltaX) + Math.abs(dragDeltaY) > 2) {
					Log.d(TAG, "on ACTION_DRAG ...");
					touchMode = MODE_DRAGGING;

					lastTouch.set(event.getX(), event.getY());
					if (draggedItem != null) {
						// Translate the dragged item's position with deltaX
						// ,deltaY
						draggedItem.matrix.postTranslate(dragDeltaX, dragDeltaY);
						draggedItem.setPosition(draggedItem.left + dragDeltaX, draggedItem.top + dragDeltaY);

						// Determine if the item is dragged over the
						// delete button
						float[] center = draggedItem.bottomCenter();
						// Only the left, right and top edges of the delete button are checked. Any
						// point below its top edge within its horizontal span counts as over it.
						if ((center[0] > deleteButton.left) && (center[1] > deleteButton.top) && (center[0] < deleteButton.right)) {
							// The flag prevents a button relayout on every move event while the
							// item stays over the button.
							if (dragOverDelete == false) {
								deleteButton.pressed = true;
								layoutButtons();

								dragOverDelete = true;
							}
						} else {
							if (dragOverDelete == true) {
								deleteButton.pressed = false;
								layoutButtons();

								dragOverDelete = false;
							}

						}

						updater.notifyChange();
					}
				}
			}

			break;
		}

		return true;
	}

	/**
	 * Holds an item's unscaled bitmap, its scale and a matrix that draws the bitmap at left and
	 * top. The bounds are the scaled bitmap's rectangle and are used for hit testing.
	 */
	private class FoodItem {
		public String name = "";
		public int id = 0;
		public float top = 0.0f;
		public float left = 0.0f;
		public float right = 0.0f;
		public float bottom = 0.0f;
		public float index = 0.0f;
		public float offsetX = 0.0f;
		public float scale = 1.0f;
		public boolean hidden = false;
		public boolean dragging = false;
		public Bitmap bitmap;
		public Matrix matrix;

		public FoodItem() {
			matrix = new Matrix();
		}

		public boolean contains(float x, float y) {
			return (x > left) && (y > top) && (x < right) && (y < bottom);
		}

		public boolean isUnplaced() {
			// Items start at 0,0, so this position marks an item that has not been placed yet.
			return (top == 0.0f) && (left == 0.0f);
		}

		public void setPosition(float x, float y) {
			// With no bitmap, the bounds are left as they were, because the scaled size cannot be
			// computed.
			if (null != bitmap) {
				left = x;
				top = y;
				right = left + getScaledWidth();
				bottom = top + getScaledHeight();
			}
		}

		public float[] center() {
			return new float[] { left + getScaledWidth() / 2.0f,
					top + getScaledHeight() / 2.0f };
		}

		/**
		 * This is the point that is tested against the delete button while dragging.
		 */
		public float[] bottomCenter() {
			return new float[] { left + getScaledWidth() / 2.0f,
					top + getScaledHeight() };
		}

		public float getScaledWidth() {
			return bitmap.getWidth() * scale;
		}

		public float getScaledHeight() {
			return bitmap.getHeight() * scale;
		}
	}

	private class ButtonItem {
		public int activeColor = Color.parseColor("#01b390");
		public int inactiveColor = Color.parseColor("#1abc9c");
		public boolean pressed = false;

		public Bitmap icon;
		public String label;
		public float width = 0;
		/**
		 * Copies the outer height when the button is created, so later changes to the outer field
		 * do not reach existing buttons.
		 */
		public float buttonHeight = TableSurfaceView.this.buttonHeight;
		public float top = 0;
		public float left = 0;
		public float right = 0;
		public float bottom = 0;
		/**
		 * Stays null until updateBounds runs, and drawButton fails without it.
		 */
		public RectF bounds = null;

		public ButtonItem() {
			label = "";
		}

		public void updateBounds(){
			bounds = new RectF(left, top, right, bottom);
		}
	}

	/**
	 * Paints in this order: background, plate, shakers, counts, labels, buttons, items. Items are
	 * painted last, so they appear over the buttons. It runs on the draw thread, and it also
	 * places unplaced items.
	 */
	protected void drawTable(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// The background is painted opaque white over the transparent surface, so no earlier frame
		// shows through.
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

		// Draw default plate
		canvas.drawBitmap(plateBitmap, plateBounds[0], plateBounds[1], paint);

		// Draw shakers
		canvas.drawBitmap(sugarBitmap, sugarBounds[0], sugarBounds[1], paint);
		canvas.drawBitmap(saltBitmap, saltBounds[0], saltBounds[1], paint);

		// Draw the count of each shaker
		int x = sugarBounds[0] + DensityUtils.dipToPx(context, 12f);
		int y = sugarBounds[3] - DensityUtils.dipToPx(context, 10f);
		drawCount(canvas, paint, x, y, sugarCount);
		
		x = saltBounds[0] + DensityUtils.dipToPx(context, 12f);
		y = saltBounds[3] - DensityUtils.dipToPx(context, 10f);
		drawCount(canvas, paint, x, y, saltCount);
		
		// Draw shaker's label
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#000000"));

		// Determine the font size
		paint.setTextSize(DensityUtils.spToPx(context, 15f));

		canvas.drawText("糖", sugarBounds[0] + DensityUtils.dipToPx(context, 10f), sugarBounds[3] + DensityUtils.dipToPx(context, 15f), paint);
		canvas.drawText("盐", saltBounds[0] + DensityUtils.dipToPx(context, 11f), saltBounds[3] + DensityUtils.dipToPx(context, 15f), paint);
	
		// Draw the bottom buttons
		drawButton(canvas, paint, foodButton);

		drawButton(canvas, paint, deleteButton);

		drawButton(canvas, paint, saveButton);

		drawButton(canvas, paint, recipeButton);

		drawButton(canvas, paint, historyButton);

			// Uses a fresh snapshot each frame instead of foodItemArray, so changes made since the
			// last signal still show.
			FoodItem[] items = getFoodItemArray();
			if (items != null) {
				int l = items.length;
				for (int i = 0; i < l; i++) {
					if (items[i].hidden == false) {
						// Check if the item has not been placed to table,
						// place it to
						// default position
						if (items[i].isUnplaced()) {

							// Unplaced items fill a 3-column grid over the plate using integer
							// arithmetic. For index 4 on a 300-pixel plate at 10,10, rx is
							// (1*300)/3+10 = 110 and ry is (1*300)/3+10 = 110. The slot follows
							// the HashMap's iteration order.
							float rx = i%3 * plateBitmap.getWidth()/3 + plateBounds[0];
							float ry = i/3 * plateBitmap.getHeight()/3 + plateBounds[1];
							items[i].setPosition(rx, ry);
							items[i].matrix.setScale(items[i].scale, items[i].scale);
							items[i].matrix.postTranslate(items[i].left, items[i].top);

							String point = rx+","+ry;
							// Sends the chosen position to the delegate as text in the form "x,y",
							// together with the item id.
							homeCookingDelegate.handler.obtainMessage(8, items[i].id, -1, point).sendToTarget();
						}

						// Draw the items
						if (items[i].dragging) {
							// An item being dragged is drawn at alpha 150 of 255. Alpha is then
							// set back to full so that later draws are not faded.
							paint.setAlpha(150);
							canvas.drawBitmap(items[i].bitmap, items[i].matrix, paint);
							paint.setAlpha(255);
						} else {
							canvas.drawBitmap(items[i].bitmap, items[i].matrix, paint);
						}

						if (showBounds) {
							paint.setColor(Color.RED);
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawRect(new RectF(items[i].left, items[i].top, items[i].right, items[i].bottom), paint);
							paint.setStyle(Paint.Style.FILL);
						}

					}
				}
			}
	}
	
	/**
	 * The icon is centred horizontally 5dp below the top. The label starts 15dp left of the
	 * centre, with its baseline 10dp above the bottom.
	 */
	private void drawButton(Canvas canvas, Paint paint, ButtonItem button) {
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);
		if (button.pressed) {
			paint.setColor(button.activeColor);
		} else {
			paint.setColor(button.inactiveColor);
		}
		canvas.drawRect(button.bounds, paint);

		float x = button.left + (button.width - button.icon.getWidth()) / 2;
		float y = button.top + DensityUtils.dipToPx(context, 5f);
		canvas.drawBitmap(button.icon, x, y, paint);
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(DensityUtils.spToPx(context, 15f));
		
		x = button.left + button.width / 2 - DensityUtils.dipToPx(context, 15f);
		y = button.bottom - DensityUtils.dipToPx(context, 10f);
		canvas.drawText(button.label, x, y, paint);
	}
	/**
	 * Draws a frame, posts it, and then waits on the view's shared RedrawLock until a notifyChange
	 * call wakes it for the next frame.
	 */
	public class DrawThread extends Thread {

		private Canvas canvas;
		private boolean running;
		private SurfaceHolder holder;
		private TableSurfaceView owner;
		private Context context;

		public DrawThread(SurfaceHolder holder, Context context, TableSurfaceView owner) {
			this.holder = holder;
			this.context = context;
			running = false;
			this.owner = owner;
		}

		void setRunning(boolean running) {
			this.running = running;
		}

		
		@Override
		public void run() {
			while (running) {
				try {
					// drawTable runs while holding the holder's lock. The finally block posts the
					// canvas even if drawing throws, so the surface is never left locked.
					synchronized (holder) {
						canvas = holder.lockCanvas();
						if (canvas != null) {
							owner.drawTable(canvas);
						}
					}
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					// An interrupt is ignored. The loop then checks running again and either draws
					// another frame or exits.
					updater.waitForChange(-1L);
				} catch (InterruptedException e) {
					
				}
			}
		}
	}
}
