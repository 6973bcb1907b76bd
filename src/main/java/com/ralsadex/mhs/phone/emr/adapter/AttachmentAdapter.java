/*
 * Backs an attachment list where each row shows either an "add" indicator or a thumbnail decoded
 * from an encrypted image file on device storage. Rows come from setAttachments, and one click
 * listener comes from setItemClickListener. getView attaches that listener to both the thumbnail
 * and the indicator only when a row is first inflated, so the listener must be set before the list
 * builds its first rows. Rows with isDefault true show the indicator, and every other row loads
 * its picture through loadImage.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件管理的控件Adapter。
 */
public class AttachmentAdapter extends BaseAdapter {
  /**
   * Tag passed to Logger for the path and file name messages written while loading thumbnails.
   */
  private static final String TAG = AttachmentAdapter.class.getSimpleName();
  // 图片加载工具
  private ImageLoader imageLoader = null;

  /** 列表数据。 */
  private List<Attachment> attachments = null;

  /** Context. */
  private Context context = null;

  /** 列表项单击。 */
  private View.OnClickListener clickListener;

  /**
   * 实例化新的对象 AttachmentAdapter。
   * 
   * @param context
   */
  public AttachmentAdapter(Context context) {
    this.context = context;
    imageLoader = new ImageLoader();
    // Starting with an empty list lets getCount return 0 before any data is set.
    attachments = new ArrayList<Attachment>();
  }

  /**
   * 列表项单击事件处理接口。
   * 
   * @param listener
   */
  public void setItemClickListener(View.OnClickListener listener) {
    clickListener = listener;
  }

  /**
   * 设置UI数据集合。
   * 
   * @param aList
   */
  public void setAttachments(List<Attachment> aList) {
    // Keeps the caller's list by reference without copying, so later changes to it appear after
    // notifyDataSetChanged.
    attachments = aList;
  }

  @Override
  public int getCount() {
    return attachments.size();
  }

  @Override
  public Object getItem(int position) {
    return attachments.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the attachment's own id field.
    return attachments.get(position).id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AttachmentViewHolder holder;
    if (convertView == null) {
      convertView = (ViewGroup) View.inflate(context, R.layout.list_item_attachment, null);
      holder = new AttachmentViewHolder();
      holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_item_thumb);
      // The listener is bound only here, so rows already inflated keep whatever listener was
      // current at that moment.
      holder.thumbnail.setOnClickListener(clickListener);

      holder.addIndicator = (ViewGroup) convertView.findViewById(R.id.lay_add_indicator);
      holder.addIndicator.setOnClickListener(clickListener);

      convertView.setTag(holder);
    } else {
      holder = (AttachmentViewHolder) convertView.getTag();
    }

    Attachment att = (Attachment) getItem(position);
    // The tag carries the Attachment, so the shared click listener can tell which thumbnail was
    // tapped; the add indicator gets no tag.
    holder.thumbnail.setTag(att);
    // Both visibilities are set on every bind because a recycled row may still show the previous
    // attachment's state.
    if (att.isDefault) {
      holder.addIndicator.setVisibility(View.VISIBLE);
      holder.thumbnail.setVisibility(View.GONE);
    } else {
      holder.addIndicator.setVisibility(View.GONE);
      holder.thumbnail.setVisibility(View.VISIBLE);
      loadImage(holder.thumbnail, att);
    }

    return convertView;
  }

  /**
   * 加载附件图片。
   * 
   * @param imgView 图片显示控件。
   * @param att 附件信息。
   */
  private void loadImage(ImageView imgView, Attachment att) {
    Bitmap bmp;
    String localFilePath = att.localPath;
    // A null or empty localPath falls back to the storage root joined with the attachment
    // directory, and fileName is then looked up there.
    if (localFilePath == null || "".equals(localFilePath)) {
      localFilePath = StoragePaths.getRootPath() + EmrConstants.ATTACHMENT_DIR;
    }
    Logger.d(TAG, "imageLocalPath=" + localFilePath);
    Logger.d(TAG, "imageName=" + att.fileName);
    // Decoding goes through the static loader with this folder and file name; the final argument
    // is passed unchanged.
    bmp = ImageLoader.loadEncryptedImage(context, localFilePath, att.fileName, 4);
    BitmapDrawable bd = new BitmapDrawable(bmp);
    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imgView.setImageDrawable(bd);
  }

  class AttachmentViewHolder {
    public ViewGroup addIndicator;
    public ImageView thumbnail;
  }
}
