/*
 * Displays family members as rows with a portrait, a name and a check box marking one chosen
 * position. The chosen index is held in checkedPosition, which starts at 0, is set through
 * setCheckedPosition and is read back through getCheckedPosition. getView ticks only the row at
 * that index. Each portrait starts as a default drawable and is replaced through ImageLoader and
 * an ImageViewCallback when the member has a portrait name, using files under the portrait
 * directory.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.emr.image.ImageViewCallback;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表Adapter。
 */
public class MemberAdapter extends BaseAdapter {
  // 图片加载工具
  private ImageLoader imageLoader = null;

  /** 列表数据。 */
  private List<EMR.Member> members = null;

  /** Context. */
  private Context context = null;

  /**
   * Built once, when the adapter is created, from the storage root and the portrait directory.
   */
  private String portraitDir = StoragePaths.getRootPath() + EmrConstants.PORTRAIT_DIR;

  /**
   * The first row starts as the checked one.
   */
  private int checkedPosition = 0;

  /**
   * 实例化新的对象 MemberAdapter。
   * 
   * @param context
   */
  public MemberAdapter(Context context) {
    this.context = context;
    this.imageLoader = new ImageLoader();

    // Starting with an empty list lets getCount return 0 before any data is set.
    members = new ArrayList<EMR.Member>();
  }

  public void setMembers(List<EMR.Member> menbers) {
    this.members = menbers;
  }

  public void setCheckedPosition(int checkedPosition) {
    // Does not redraw anything: after setCheckedPosition(2), notifyDataSetChanged must run for the
    // third row to appear checked.
    this.checkedPosition = checkedPosition;
  }

  public int getCheckedPosition() {
    return checkedPosition;
  }

  @Override
  public int getCount() {
    return members != null ? members.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return members.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the member's personId.
    return members.get(position).personId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MemberViewHolder holder;
    if (convertView == null) {
      convertView = (ViewGroup) View.inflate(context, R.layout.list_item_member_entry, null);
      holder = new MemberViewHolder();
      holder.portraitView = (ImageView) convertView.findViewById(R.id.img_portrait);
      holder.nameView = (TextView) convertView.findViewById(R.id.txt_member_name);

      holder.checkBox = (CheckBox) convertView.findViewById(R.id.vCheckBox);

      // The themed check box style is applied once per inflated row.
      ThemeManager.applyCheckBoxStyle(context, holder.checkBox);

      convertView.setTag(holder);
    } else {
      holder = (MemberViewHolder) convertView.getTag();
    }

    EMR.Member item = (EMR.Member) getItem(position);
    // Resetting first means a member without a portrait name shows the default picture instead of
    // the one left in a recycled row.
    holder.portraitView.setImageResource(R.drawable.portrait_default);
    loadPortrait(holder.portraitView, item);
    holder.nameView.setText(item.name);

    // Both states are set explicitly because a recycled row may still be checked from another
    // position.
    if (position == checkedPosition) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }

    return convertView;
  }

  /**
   * 加载用户头像。
   * 
   * @param imgView 头像显示控件。
   * @param member 成员信息。
   */
  private void loadPortrait(ImageView imgView, EMR.Member member) {
    // Members with a null or empty portrait name keep the default drawable.
    if (!TextUtils.isEmpty(member.portrait)) {
      ImageViewCallback callback = new ImageViewCallback(imgView, portraitDir, member.portrait);
      // The callback is given the image view, the portrait folder and the file name; the number is
      // passed unchanged.
      this.imageLoader.loadImage(member.portrait, 4, callback);
    }
  }

  class MemberViewHolder {
    public ImageView portraitView;
    public TextView nameView;
    public CheckBox checkBox;
  }
}
