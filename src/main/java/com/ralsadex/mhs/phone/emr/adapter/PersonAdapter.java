/*
 * Shows members as rows with a name, a portrait and a number view. An entry whose personId is
 * negative is drawn as an "add new" entry with the number view hidden. Every other entry gets a
 * placeholder chosen by sex, which the image loader then replaces through a callback using files
 * under the portrait directory. The list is given to the constructor or to setPersons.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.emr.image.ImageViewCallback;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;

/**
 * 病历成员列表Adapter。
 */
public class PersonAdapter extends BaseAdapter {

  // 图片加载工具
  private ImageLoader imageLoader = null;

  /**
   * Created from the context in the constructor and used to inflate every row.
   */
  private LayoutInflater inflater;
  private List<EMR.Member> persons;

  private Context context;

  public PersonAdapter(Context context, List<EMR.Member> persons) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    // Kept by reference and may be null, in which case getCount returns 0.
    this.persons = persons;

    this.imageLoader = new ImageLoader();
  }

  public void setPersons(List<EMR.Member> persons) {
    this.persons = persons;
  }

  @Override
  public int getCount() {
    return (persons != null) ? persons.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return persons.get(position);
  }

  @Override
  public long getItemId(int position) {
    return persons.get(position).personId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PersonViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_emr_person, null);
      holder = new PersonViewHolder();
      // The themed background, with the selector drawable as fallback, is set once per inflated
      // row.
      convertView.setBackgroundDrawable(ThemeManager.getDrawable(context,
          "slc_emr_clip_borad_bg", R.drawable.selector_clip_borad_bg));
      holder.portraitView = (ImageView) convertView.findViewById(R.id.vImg_portrait);
      holder.nameView = (TextView) convertView.findViewById(R.id.txt_doc_name);
      holder.numberView = (TextView) convertView.findViewById(R.id.txt_doc_number);
      convertView.setTag(holder);
    } else {
      holder = (PersonViewHolder) convertView.getTag();
    }
    EMR.Member person = persons.get(position);
    holder.nameView.setText(person.name);
    // A negative personId, such as -1, marks the entry that adds a new member.
    if (person.personId < 0) {
      holder.portraitView.setImageResource(R.drawable.portrait_addnew);
      holder.numberView.setVisibility(View.INVISIBLE);
    } else {
      // Made visible again because a recycled row may have hidden it for the "add new" entry.
      holder.numberView.setVisibility(View.VISIBLE);
      // Sex 0 picks the man placeholder, and any other value picks the woman placeholder.
      if (person.sex == 0) {
        holder.portraitView.setImageResource(R.drawable.portrait_man);
      } else {
        holder.portraitView.setImageResource(R.drawable.portrait_woman);
      }
      // The loaded portrait replaces the placeholder through the callback.
      loadPortrait(holder.portraitView, person.portrait);
    }

    return convertView;
  }

  /**
   * 加载用户头像。
   * 
   * @param imgView 头像显示控件。
   * @param imageName 头像文件名。
   */
  private void loadPortrait(ImageView imgView, String imageName) {
    // The portrait folder path is rebuilt on each call from the storage root.
    String imageLocalPath = StoragePaths.getRootPath() + EmrConstants.PORTRAIT_DIR;
    ImageViewCallback callback = new ImageViewCallback(imgView, imageLocalPath);
    // The callback gets the view and folder, while the file name and the number 2 go to the
    // loader.
    this.imageLoader.loadImage(imageName, 2, callback);
  }

  private class PersonViewHolder {
    public ImageView portraitView;
    public TextView nameView;
    public TextView numberView;
  }
}
