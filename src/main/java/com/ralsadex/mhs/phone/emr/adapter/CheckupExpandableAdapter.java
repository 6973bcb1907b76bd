/*
 * Feeds an expandable list of checkup results grouped under named groups. setGroups stores the
 * groups and caches their count. getGroup, getChild and the id methods check positions against
 * that count and return null or 0 past the end instead of throwing. Child rows show name, value,
 * unit and reference, plus an arrow and a "more" link chosen by resultStatus, while group rows
 * show the group key in the theme's title colour. notifyDataSetChanged also calls the optional
 * OnDataChangedListener after the list has been told to refresh.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.model.CheckupResult;
import com.ralsadex.mhs.phone.emr.model.SortableGroup;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;

public class CheckupExpandableAdapter extends BaseExpandableListAdapter {

  private ArrayList<SortableGroup<CheckupResult>> groups = null;
  /**
   * Cached group count, updated only by setGroups, so adding to the same list later leaves the
   * count unchanged until setGroups is called again.
   */
  private int groupCount = 0;
  private Context context;

  /**
   * Optional callback run at the end of every notifyDataSetChanged call.
   */
  private CheckupExpandableAdapter.OnDataChangedListener listener;

  /** 数据变化接口。 */
  public static interface OnDataChangedListener {
    void onDataChanged();
  }

  /**
   * Bound to each child's "more" text when the row is inflated, so it must be set before the first
   * child rows are built.
   */
  private View.OnClickListener clickListener;

  /**
   * 实例化新的对象 CheckupExpandableAdapter。
   * 
   * @param context
   */
  public CheckupExpandableAdapter(Context context) {
    this.context = context;
  }

  /**
   * 设置数据变化接口。
   * 
   * @param listener
   */
  public void setChangeListener(CheckupExpandableAdapter.OnDataChangedListener listener) {
    this.listener = listener;
  }

  public void setCheckupClickListener(View.OnClickListener listener) {
    clickListener = listener;
  }

  public void setGroups(ArrayList<SortableGroup<CheckupResult>> groups) {
    this.groups = groups;
    // A null group list gives a count of 0, which makes getGroup return null for every position.
    if (this.groups != null) {
      groupCount = this.groups.size();
    } else {
      groupCount = 0;
    }
    // Writes the new group count to standard output.
    System.out.println("menuGroupCount=" + groupCount);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    Object result = null;
    // A child position at or past the child count yields null; getChildrenCount is already 0 when
    // the group or its item list is missing.
    if (getChildrenCount(groupPosition) > childPosition) {
      SortableGroup<CheckupResult> group = (SortableGroup<CheckupResult>) getGroup(groupPosition);
      result = group.getItems().get(childPosition);
    }
    return result;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    CheckupResult result = (CheckupResult) getChild(groupPosition, childPosition);
    // Missing children get id 0.
    return (result != null) ? result.id : 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    CheckupViewHolder holder;
    if (convertView == null) {
      convertView = (ViewGroup) View.inflate(context, R.layout.list_item_checkup, null);

      // Item Views
      holder = new CheckupViewHolder();
      holder.icon = (ImageView) convertView.findViewById(R.id.img_item_icon);
      holder.nameView = (TextView) convertView.findViewById(R.id.txt_checkup_name);
      holder.valueView = (TextView) convertView.findViewById(R.id.txt_checkup_value);
      holder.unitView = (TextView) convertView.findViewById(R.id.txt_checkup_unit);
      holder.referView = (TextView) convertView.findViewById(R.id.txt_checkup_refer);
      holder.moreLayout = (ViewGroup) convertView.findViewById(R.id.lay_checkup_more);
      holder.moreText = (TextView) convertView.findViewById(R.id.txt_checkup_more);
      // The click listener and theme colour below are applied once per inflated row, not on every
      // bind.
      holder.moreText.setOnClickListener(clickListener);

      // Looks up the themed colour named "title_bar_bg" and falls back to the app's own
      // title_bar_bg colour resource.
      int titleColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
      holder.moreText.setTextColor(titleColor);

      convertView.setTag(holder);
    } else {
      holder = (CheckupViewHolder) convertView.getTag();
    }

    CheckupResult item = (CheckupResult) getChild(groupPosition, childPosition);
    holder.nameView.setText(item.checkupName);
    holder.valueView.setText(item.resultValue);

    holder.unitView.setText(item.unit);
    holder.referView.setText(item.reference);

    // The tag joins checkupId and resultValue with "|", so id 12 and value "5.6" give "12|5.6" for
    // the click handler to split.
    holder.moreText.setTag(item.checkupId + "|" + item.resultValue);

    // state 3: down arrow, 2: up arrow, 1: no arrow but "more" shown, else both hidden.
    if (item.resultStatus == 3) {
      holder.icon.setImageResource(R.drawable.icon_arrow_red_down);
      holder.icon.setVisibility(View.VISIBLE);
      holder.moreLayout.setVisibility(View.VISIBLE);
    } else if (item.resultStatus == 2) {
      holder.icon.setImageResource(R.drawable.icon_arrow_red_up);
      holder.icon.setVisibility(View.VISIBLE);
      holder.moreLayout.setVisibility(View.VISIBLE);
    } else if (item.resultStatus == 1) {
      // INVISIBLE keeps the icon's space in the layout, while GONE on the "more" layout in the
      // last branch removes it entirely.
      holder.icon.setVisibility(View.INVISIBLE);
      holder.moreLayout.setVisibility(View.VISIBLE);
    } else {
      holder.icon.setVisibility(View.INVISIBLE);
      holder.moreLayout.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    int result = 0;
    SortableGroup<CheckupResult> group = (SortableGroup<CheckupResult>) getGroup(groupPosition);
    if (group != null) {
      ArrayList<CheckupResult> items = group.getItems();
      if (items != null) {
        result = items.size();
      }
    }
    return result;
  }

  @Override
  public Object getGroup(int groupPosition) {
    Object result = null;
    // When groups is null the cached count is 0, so this check also keeps the list from being
    // read.
    if (getGroupCount() > groupPosition) {
      result = groups.get(groupPosition);
    }
    return result;
  }

  @Override
  public int getGroupCount() {
    return groupCount;
  }

  @Override
  public long getGroupId(int groupPosition) {
    SortableGroup<CheckupResult> group = (SortableGroup<CheckupResult>) getGroup(groupPosition);
    // The group id is its rank, or 0 when the position has no group.
    return (group != null) ? group.getRank() : 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
      View convertView, ViewGroup parent) {
    CheckupViewHolder holder;
    if (convertView == null) {
      convertView = (ViewGroup) View.inflate(context, R.layout.list_group_simple, null);
      convertView.setClickable(true);
      holder = new CheckupViewHolder();

      holder.nameView = (TextView) convertView.findViewById(R.id.txt_item_name);

      int titleColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
      holder.nameView.setTextColor(titleColor);

      convertView.setTag(holder);
    } else {
      holder = (CheckupViewHolder) convertView.getTag();
    }

    SortableGroup<CheckupResult> group = (SortableGroup<CheckupResult>) getGroup(groupPosition);
    // The heading is the group key.
    holder.nameView.setText(group.getKey());

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are declared unstable, so the list does not rely on them across data changes.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Child rows are not selectable; taps reach code only through the "more" text's click
    // listener.
    return false;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    // Runs after the superclass has notified the list's observers.
    if (listener != null) {
      listener.onDataChanged();
    }
  }

  class CheckupViewHolder {
    public TextView nameView;
    public TextView valueView;
    public TextView unitView;
    public TextView referView;
    public ViewGroup moreLayout;
    public TextView moreText;
    public ImageView icon;
  }
}
