/*
 * Shared base for list adapters that holds a generic item list with a cached count, a selection
 * mode and the listeners subclasses bind to their rows. setItems stores the list and its size, and
 * getCount and getItem read them. notifyDataSetChanged reports the current count to an optional
 * OnCountChangedListener after the refresh. Subclasses must supply getView and may override
 * getCount and getItem to use their own data, in which case the count listener sees their count.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.List;

/**
 * 电子病历基础Adapter。&nbsp;
 * <p>
 * 定义一些公共的方法和参数，如：编辑模式。
 */
public abstract class EmrBaseAdapter extends BaseAdapter {

  /** 无选择模式。 */
  public static final int MODE_NONE = 0;
  /** 支持单选。 */
  public static final int MODE_SINGLE = 1;
  /** 支持多选。 */
  public static final int MODE_MULTI = 2;
  /** 支持全选正选-反选。 */
  public static final int MODE_ALL = 3;
  /**
   * Listener that subclasses can attach to check boxes in their rows.
   */
  protected CompoundButton.OnCheckedChangeListener checkedChangeListener;
  /** 列表项单击。 */
  protected View.OnClickListener clickListener;
  protected View.OnLongClickListener longClickListener;
  /** 当前模式。 */
  protected int mode = MODE_NONE;
  /**
   * Obtained once in the constructor from the context's layout inflater service.
   */
  protected LayoutInflater inflater;
  /** 列表项数目。 */
  private int count = 0;
  /** 列表数据。 */
  private List<?> items;

  public void setCountListener(OnCountChangedListener countListener) {
    this.countListener = countListener;
  }

  public void setClickListener(View.OnClickListener listener) {
    clickListener = listener;
  }

  public void setLongClickListener(View.OnLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    checkedChangeListener = listener;
  }

  /** Context. */
  protected Context context;
  protected OnCountChangedListener countListener;

  /**
   * 实例化新的对象 EmrBaseAdapter。
   * 
   * @param context
   */
  public EmrBaseAdapter(Context context) {
    this.context = context;
    // Needs a non-null context, since the system service lookup is made on it.
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public abstract View getView(int position, View convertView, ViewGroup parent);

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public Object getItem(int position) {
    // Reads the list given to setItems, so the position must be below the count cached there.
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row gets id 0 unless a subclass overrides this.
    return 0;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    if (countListener != null) {
      // getCount is virtual, so a subclass that overrides it reports its own count here.
      countListener.onCountChanged(getCount());
    }
  }

  /**
   * 设置当前编辑模式。
   * 
   */
  public void setMode(int aMode) {
    // Only stores the value; nothing here checks that it is one of the MODE constants.
    mode = aMode;
  }

  /**
   * 设置UI数据集合。
   * 
   * @param items
   */
  public void setItems(List<?> items) {
    // The size is cached at this point: after setting a three-item list and adding a fourth item,
    // getCount still returns 3 until setItems is called again.
    if (items != null) {
      this.items = items;
      count = items.size();
    } else {
      this.items = null;
      count = 0;
    }
  }

  public List<?> getItems() {
    return items;
  }

  /** 数据变化监听接口。 */
  public static interface OnCountChangedListener {
    void onCountChanged(int count);
  }
}
