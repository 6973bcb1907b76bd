/*
 * Lists health items, each row showing an icon chosen by item type, the item name and a themed
 * action button. Row views are reused through a ViewHolder kept in each row's tag. The caller's
 * list is used as given. Button clicks go straight to onBtnClickListener, which receives the
 * button tagged with the item's type.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;

public class HealthItemAdapter extends BaseAdapter {
	private Context context ;
	private List<ListItem> items;
	private AbsListView.LayoutParams itemLayoutParams;
	View.OnClickListener onBtnClickListener = null;

	public HealthItemAdapter(Context context) {
		this.context = context;
		itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 48.0f));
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
		// The item type serves as the id, so rows of one type share it.
		return items != null ? items.get(i).itemType : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			ViewGroup item_layout = (ViewGroup) View.inflate(context, R.layout.list_item_health, null);
			item_layout.setLayoutParams(itemLayoutParams);
			holder = new ViewHolder();
			holder.icon = (ImageView)item_layout.findViewById(R.id.img_item);
			holder.nameText = (TextView) item_layout.findViewById(R.id.txt_item_name);
			holder.actionButton = (Button) item_layout.findViewById(R.id.btn_selected);

			// The theme and listener are applied only when a row is first inflated. A listener set
			// after rows exist therefore reaches only rows inflated later.
			ThemeManager.applyButtonTheme(context, holder.actionButton);

			if(null != onBtnClickListener) {
				holder.actionButton.setOnClickListener(onBtnClickListener);
			}
			
			item_layout.setTag(holder);
			view = item_layout;
		} else {
			// A recycled row already holds its child views in the tag set above.
			holder = (ViewHolder) view.getTag();
		}

		ListItem item = (ListItem) getItem(position);
		holder.nameText.setText(item.itemName);
		// The tag is reset on every call so a recycled button reports the type of the item it now
		// shows.
		holder.actionButton.setTag(item.itemType);

		// Only selected items get the green border, the theme text colour and the delete label.
		if (item.isSelected) {
			holder.actionButton.setBackgroundResource(R.drawable.slc_btn_green_border_sd);
			int textColor = ThemeManager.getColor(context, "title_bar_bg",
					context.getResources().getColor(R.color.title_bar_bg));
			holder.actionButton.setTextColor(textColor);
			holder.actionButton.setText(R.string.btn_delete);
		}
		// Unknown types leave the icon untouched, which on a recycled row is the previous item's
		// icon.
		switch (item.itemType) {
		case 0:
			holder.icon.setImageResource(R.drawable.ic_steps);
			break;
		case 1:
			holder.icon.setImageResource(R.drawable.ic_sport);
			break;

		case 2:
			holder.icon.setImageResource(R.drawable.ic_weight);
			break;

		case 3:
			holder.icon.setImageResource(R.drawable.ic_temp);
			break;

		case 4:
			holder.icon.setImageResource(R.drawable.ic_bp);
			break;

		case 5:
			holder.icon.setImageResource(R.drawable.ic_glu);
			break;

		case 6:
			holder.icon.setImageResource(R.drawable.ic_heart);
			break;

		case 7:
			holder.icon.setImageResource(R.drawable.ic_fat);
			break;

		case 8:
			holder.icon.setImageResource(R.drawable.ic_sitting);
			break;

		case 9:
			holder.icon.setImageResource(R.drawable.ic_sleep);
			break;

		default:
			break;
		}

		return view;
	}

	/**
	 * Caches the row's three child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		public ImageView icon;
		public TextView nameText;
		public Button actionButton;
	}
}
