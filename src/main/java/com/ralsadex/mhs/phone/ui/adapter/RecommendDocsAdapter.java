/*
 * Fills a list of recommended doctors, where each row shows a round portrait, a name, a department
 * and an optional tag image. Rows are recycled through a view holder. Portraits and tags load
 * asynchronously through one shared ImageLoader. Each loaded tag bitmap comes back through
 * RecommendImageCallback, which calls resizeImage to size the tag view to the bitmap's
 * proportions.
 */
package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.view.CircularImageV2;

import java.util.List;

public class RecommendDocsAdapter extends BaseAdapter {

    private static final String TAG = "RecommendDocsAdapter";

    /**
     * Backing list; it stays null until setDocs is called, and while it is null getCount reports
     * zero rows.
     */
    private List<DoctorInfo> docs = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * One loader per adapter, used for both the portraits and the tag images of every row.
     */
    private ImageLoader imageLoader = new ImageLoader();

    /**
     * Caches the four child views of a row so recycled rows skip the findViewById lookups.
     */
    class DocViewHolder {
        CircularImageV2 portrait;
        TextView nameView;
        TextView sectionView;
        ImageView tagView;
    }

    public RecommendDocsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list by reference without calling notifyDataSetChanged, so the list view is not
     * told of the change here.
     */
    public void setDocs(List<DoctorInfo> docs) {
        this.docs = docs;
    }

    @Override
    public int getCount() {
        return docs == null ? 0 : docs.size();
    }

    @Override
    public Object getItem(int position) {
        return docs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; its holder is stored as
            // the view tag so the else branch can read it back.
            convertView = inflater.inflate(R.layout.item_recommend_doctor, null);
            holder = new DocViewHolder();
            convertView.setTag(holder);

            holder.portrait = (CircularImageV2) convertView.findViewById(R.id.vPortrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.vDocName);
            holder.sectionView = (TextView) convertView.findViewById(R.id.vDocSection);
            holder.tagView = (ImageView) convertView.findViewById(R.id.vDocTag);
        } else
            holder = (DocViewHolder) convertView.getTag();

        bindView(holder, docs.get(position));

        return convertView;
    }

    private void bindView(DocViewHolder holder, DoctorInfo doctor) {
        // The default portrait is set first so a recycled row does not keep the previous doctor's
        // picture while the new one loads, or when there is none to load.
        holder.portrait.setImageResource(R.drawable.ic_doctor_defult);
        if (!TextUtils.isEmpty(doctor.headPortrait)) {
            String url = ImageUrlUtils.scaleUrl(doctor.headPortrait, 150);
            imageLoader.displayImage(holder.portrait, url);
        }
        holder.nameView.setText(doctor.name);
        holder.sectionView.setText(doctor.dept);
        if (!TextUtils.isEmpty(doctor.tag)) {
            // Clearing the bitmap first keeps a recycled row from briefly showing another doctor's
            // tag; the callback later resizes the view to the loaded bitmap.
            holder.tagView.setImageBitmap(null);
            imageLoader.loadImage(holder.tagView, doctor.tag, new RecommendImageCallback(this));
            holder.tagView.setVisibility(View.VISIBLE);
        } else
            holder.tagView.setVisibility(View.GONE);
    }

    /**
     * Sets the tag view's layout size from the bitmap. A side shorter than a quarter of
     * head_portrait_size is scaled up to that quarter. The image is then fitted into half that
     * size if both sides exceed it, or into one and a half times it otherwise, keeping the aspect
     * ratio with integer math. With a size of 80 px, a 10x30 bitmap becomes 20x60 and a 100x50
     * bitmap becomes 40x20.
     */
    protected void resizeImage(ImageView imgView, Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int headPortraitSize = (int) context.getResources().getDimension(R.dimen.head_portrait_size);
        int minlen = headPortraitSize / 4;
        int niceSize = headPortraitSize / 2;
        int maxlen = (int) (headPortraitSize * 1.5);

        if (width < minlen) {
            height = height * minlen / width;
            width = minlen;
        }
        if (height < minlen) {
            width = width * minlen / height;
            height = minlen;
        }
        // images larger than the nice size on both sides are fitted into it, others into the max length
        int limit = maxlen;
        if (width > niceSize && height > niceSize) {
            limit = niceSize;
        }
        if (width > limit) {
            height = height * limit / width;
            width = limit;
        }
        if (height > limit) {
            width = width * limit / height;
            height = limit;
        }

        // The view's existing layout params are changed in place and set back so that the new size
        // takes effect.
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        params.width = width;
        params.height = height;
        imgView.setLayoutParams(params);
    }

}
