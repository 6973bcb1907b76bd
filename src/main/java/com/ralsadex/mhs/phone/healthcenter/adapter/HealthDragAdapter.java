/*
 * Backs a reorderable list of health items. Each row shows an icon chosen by item type, the item
 * name and a themed button, and the adapter keeps the state a drag needs. The caller sets
 * holdPosition, moveDirection and itemHeight, and getView uses them to hide the held row and slide
 * its neighbours by one row height. Reordering can work directly on the live list through
 * moveItem. It can also work on a snapshot: copyItemsToTemp makes it, moveTempItem changes it, and
 * copyTempToItems writes it back. Button clicks reach onBtnClickListener through
 * ButtonClickBridge.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.view.ButtonView;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class HealthDragAdapter extends BaseAdapter {
	private final static String TAG = HealthDragAdapter.class.getSimpleName();
	private AbsListView.LayoutParams itemLayoutParams;
	private Context context;
	/**
	 * This field is package-visible so ButtonClickBridge can read it on click. It must be set
	 * before getView builds a row, or that row's button gets no bridge.
	 */
	View.OnClickListener onBtnClickListener = null;

	/**
	 * This is the caller's own list, not a copy, so moveItem, replaceItem and copyTempToItems
	 * change the caller's list.
	 */
	private List<ListItem> items = null;

	// 正在拖动的item的position
	private int holdPosition = -1;
	// 是否动画
	private boolean animEnabled = true;
	// 是否隐藏
	private boolean holdHidden = false;
	// 是否正在拖动
	public boolean isDragging;
	// 数据源的临时副本，用于排序
	private ArrayList<ListItem> tempItems = new ArrayList<ListItem>();
	// 是否排序
	private boolean sortEnabled = true;
	// 移动方向
	private int moveDirection = -1;
	private int selectedPosition = -1;
	// item的高度
	private int itemHeight;

	/**
	 * Every row shares these params: full width and 48 dp high, converted to pixels once here.
	 */
	public HealthDragAdapter(Context context) {
		this.context = context;
		itemLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
						this.context, 48.0f));
	}

	public void setItems(List<ListItem> items) {
		this.items = items;
	}

	public void setOnBtnClickListener(View.OnClickListener listener) {
		this.onBtnClickListener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items != null ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {

		// The item type serves as the id, so two rows of the same type share an id.
		return items != null ? items.get(i).itemType : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		// A fresh row is inflated on every call and convertView is ignored, so the visibility and
		// animation set below never carry over to another position.
		ViewGroup item_layout = (ViewGroup) View.inflate(context,
				R.layout.list_item_health_dragable, null);
		item_layout.setLayoutParams(itemLayoutParams);
		ListItem item = items.get(position);

		ButtonView txt_del = (ButtonView) item_layout
				.findViewById(R.id.btn_selected);
		txt_del.setBackgroundDrawable(ThemeManager
				.getDrawable(context,
						"slc_master_color_btn_sd_little_border_bd",
						R.drawable.slc_btn_green_little_border_sd));
		int textColor = ThemeManager.getColor(context, "title_bar_bg", context
				.getResources().getColor(R.color.title_bar_bg));
		txt_del.setTextColor(textColor);
		// The item type is put in the tag so a listener that receives this button can read which
		// type was pressed.
		txt_del.setTag(item.itemType);

		if (null != onBtnClickListener) {
			// The bridge passes this exact button, tagged above, to onBtnClickListener.
			txt_del.setOnBtnClickListener(new ButtonClickBridge(this, txt_del));
		}

		TextView txt_item_name = (TextView) item_layout
				.findViewById(R.id.txt_item_name);
		txt_item_name.setText(item.itemName);

		ImageView img_item = (ImageView) item_layout
				.findViewById(R.id.img_item);

		// Types 0, 8 and 9 make the button INVISIBLE, so it still keeps its space. Values not
		// listed leave the layout's default image.
		switch (item.itemType) {
		case 0:
			img_item.setImageResource(R.drawable.ic_steps);
			txt_del.setVisibility(View.INVISIBLE);
			break;
		case 1:
			img_item.setImageResource(R.drawable.ic_sport);
			break;

		case 2:
			img_item.setImageResource(R.drawable.ic_weight);
			break;

		case 3:
			img_item.setImageResource(R.drawable.ic_temp);
			break;

		case 4:
			img_item.setImageResource(R.drawable.ic_bp);
			break;

		case 5:
			img_item.setImageResource(R.drawable.ic_glu);
			break;

		case 6:
			img_item.setImageResource(R.drawable.ic_heart);
			break;

		case 7:
			img_item.setImageResource(R.drawable.ic_fat);
			break;

		case 8:
			txt_del.setVisibility(View.INVISIBLE);
			img_item.setImageResource(R.drawable.ic_sitting);
			break;

		case 9:
			txt_del.setVisibility(View.INVISIBLE);
			img_item.setImageResource(R.drawable.ic_sleep);
			break;

		default:
			break;
		}

		if (animEnabled) {
			Log.i(TAG, "position == " + position);
			Log.i(TAG, "holdPosition == " + holdPosition);
			// The held row keeps its slot but is drawn invisible, unless holdHidden is true.
			if ((position == holdPosition) && !holdHidden) {
				item_layout.setVisibility(View.INVISIBLE);
			}

			// Direction 1 slides rows below the held row up by itemHeight, direction 0 slides rows
			// above it down, and -1 leaves rows still. For example, with holdPosition 2 and
			// direction 1, rows 3 and up animate to y = -itemHeight.
			if (moveDirection != -1) {
				if (moveDirection == 1) {
					if (position > holdPosition) {
						item_layout
								.startAnimation(createTranslateInAnimation(0,
										-itemHeight));
					}
				} else {
					if (moveDirection == 0) {
						if (position < holdPosition) {
							item_layout.startAnimation(createTranslateInAnimation(0, itemHeight));
						}
					}
				}

			}

		}
		return item_layout;
	}

	public void moveItem(int startPosition, int endPosition) {
		System.out.println(startPosition + "--" + endPosition);
		ListItem moveTarget = (ListItem) getItem(startPosition);
		System.out.println(startPosition + "========" + endPosition);
		Log.d(TAG, "startPostion ==== " + startPosition);
		Log.d(TAG, "endPosition ==== " +endPosition);
		// The item is added before the old copy is removed, so the indices account for the shift.
		// Moving 1 to 3 in [A,B,C,D] adds B at 4 to give [A,B,C,D,B], then removes index 1 to give
		// [A,C,D,B]. Moving 3 to 1 adds D at 1 to give [A,D,B,C,D], then removes index 4 to give
		// [A,D,B,C]. Equal positions leave the list unchanged.
		if (startPosition < endPosition) {
			items.add(endPosition + 1, moveTarget);
			items.remove(startPosition);
		} else {
			items.add(endPosition, moveTarget);
			items.remove(startPosition + 1);
		}

		animEnabled = true;
	}

	/**
	 * This uses the same index steps as moveItem, applied to tempItems. copyItemsToTemp must run
	 * first, or tempItems may be too short and the get throws.
	 */
	public void moveTempItem(int startPosition, int endPosition) {
		System.out.println(startPosition + "--" + endPosition);
		ListItem moveTarget = (ListItem) getTempItem(startPosition);
		System.out.println(startPosition + "========" + endPosition);
		Log.d(TAG, "startPostion ==== " + startPosition);
		Log.d(TAG, "endPosition ==== " +endPosition);
		if (startPosition < endPosition) {
			tempItems.add(endPosition + 1, moveTarget);
			tempItems.remove(startPosition);
		} else {
			tempItems.add(endPosition, moveTarget);
			tempItems.remove(startPosition + 1);
		}
		animEnabled = true;
	}

	public void setHoldHidden(boolean holdHidden) {
		this.holdHidden = holdHidden;
	}

	public void setHoldPosition(int holdPosition) {
		this.holdPosition = holdPosition;
	}

	public Object getTempItem(int postion) {
		return tempItems.get(postion);
	}

	/**
	 * Removing and then adding at the same index keeps the size and every other index unchanged.
	 * obj must be a ListItem, or the cast throws.
	 */
	public void replaceItem(int position, Object obj) {
		Log.i(TAG, "start" + position);
		items.remove(position);
		items.add(position, (ListItem) obj);
	}

	/**
	 * References are copied, not the ListItem objects, so only the order is independent between
	 * the two lists.
	 */
	public void copyItemsToTemp() {
		tempItems.clear();
		for (ListItem tempItem : items) {
			tempItems.add(tempItem);
		}
	}

	/**
	 * The same items list is refilled in place, so the returned list is the one passed to
	 * setItems.
	 */
	public List<ListItem> copyTempToItems() {
		items.clear();
		for (ListItem tempItem : tempItems) {
			items.add(tempItem);
		}
		return items;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	public void setMoveDirection(int moveDirection) {
		this.moveDirection = moveDirection;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * The view moves from its own spot to the absolute offset (x, y) in 100 ms, and fillAfter
	 * keeps it drawn there afterwards. The AccelerateInterpolator, set last, is the one used.
	 */
	public Animation createTranslateInAnimation(int x, int y) {
		TranslateAnimation animationSet = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);

		animationSet.setInterpolator(new AccelerateInterpolator());
		return animationSet;
	}

	/**
	 * This is the reverse of createTranslateInAnimation: the view starts drawn at offset (x, y)
	 * and slides back to its own spot.
	 */
	public Animation createTranslateOutAnimation(int x, int y) {
		TranslateAnimation animationSet = new TranslateAnimation(
				Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0.0f);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);

		animationSet.setInterpolator(new AccelerateInterpolator());
		return animationSet;
	}
}
