/*
 * Binds a list of ForumComment objects to recycled list rows, each showing a user name, the
 * content, a floor number, a formatted time, an avatar and up to four content images. getView
 * inflates a row only once, keeps its child views in a CommentViewHolder stored as the row's tag,
 * and reuses that holder whenever the row is recycled. The row's position is written as the tag of
 * userNameTv. The four CommentImageClickListener classes read that tag, point the shared
 * currentItem field at the matching item and open the tapped image in a preview.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.comment.ForumComment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.view.CircularImage;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself. A null list gives a count of zero, and the
     * click listeners index into this list directly with the position tag.
     */
    List<ForumComment> items;
    Context            context;
    private ImageLoader        imageLoader;
    private LayoutInflater     inflater;
    /**
     * Scratch state written by every getView call and again by every image click, so it holds the
     * last item touched rather than the item of any particular row.
     */
    ForumComment currentItem;
    
    public CommentAdapter(Context context, List<ForumComment> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise items.get throws for a position outside the
        // list.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder vh = null;
        // A null convertView means a new row: inflate the layout, look up each child once and park
        // them in a holder tagged on the row. A recycled row takes its holder back from the tag
        // and skips every findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_forum_cure_comment_new, null);
            // The name color comes from the theme key title_bar_bg, falling back to the app's
            // title_bar_bg color. It is set only here at inflation, so a recycled row keeps the
            // color it was created with.
            int themeColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
            vh = new CommentViewHolder();
            vh.userNameTv = (TextView)convertView.findViewById(R.id.userNameTv);
            vh.userNameTv.setTextColor(themeColor);
            vh.cureContentTv = (TextView)convertView.findViewById(R.id.cureContentTv);
            vh.floorNumTv = (TextView)convertView.findViewById(R.id.floorNumTv);

            vh.publishTimeTv = (TextView)convertView.findViewById(R.id.publishTimeTv);
            vh.headView = (CircularImage)convertView.findViewById(R.id.headView);
            vh.contentImage1 = (ImageView)convertView.findViewById(R.id.cotentView1);
            vh.contentImage2 = (ImageView)convertView.findViewById(R.id.cotentView2);
            vh.contentImage3 = (ImageView)convertView.findViewById(R.id.cotentView3);
            vh.contentImage4 = (ImageView)convertView.findViewById(R.id.cotentView4);
            convertView.setTag(vh);
        } else {
            vh = (CommentViewHolder)convertView.getTag();
        }
        // No null check here: with a null list getCount is 0, so no row is requested.
        currentItem = items.get(position);
        // The position goes on userNameTv because the click listeners keep only the holder; after
        // recycling, this tag tells them which item the row now shows.
        vh.userNameTv.setTag(position);
        vh.cureContentTv.setText(currentItem.getContent());
        vh.userNameTv.setText(currentItem.getUserName());
        // Floors count from 1, so position 0 shows 1 followed by 楼.
        vh.floorNumTv.setText((position + 1) + "楼");
        // The time is text parsed with Long.valueOf and passed to TimeUtils.formatTime unscaled.
        // Null or empty clears the field so a recycled row does not keep an earlier comment's
        // time.
        if ((currentItem.getTime() != null) && !("".equals(currentItem.getTime()))) {
            vh.publishTimeTv.setText(TimeUtils.formatTime(Long.valueOf(currentItem.getTime())));
        } else {
            vh.publishTimeTv.setText("");
        }
        // Load exceptions are caught and dropped, and a null bitmap leaves the avatar as it was.
        // Without a URL the avatar is cleared so a recycled row shows no earlier user's picture.
        if (currentItem.getHeadUrl() != null && !currentItem.getHeadUrl().equals("")) {
            try {
                Bitmap bitmap = imageLoader.load(vh.headView, currentItem.getHeadUrl());
                if (bitmap != null) {
                    vh.headView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
            }
        } else {
            vh.headView.setImageDrawable(null);
        }
        // Only entries 0 to 3 have a view. Later URLs are looped over but not shown, and null or
        // empty entries leave their slot hidden.
        if (currentItem.getImageUrls() != null && currentItem.getImageUrls().length > 0) {
            vh.contentImage1.setVisibility(View.GONE);
            vh.contentImage2.setVisibility(View.GONE);
            vh.contentImage3.setVisibility(View.GONE);
            vh.contentImage4.setVisibility(View.GONE);
            // An exception from any load ends the loop. Slots already made visible stay visible,
            // and the remaining ones stay hidden.
            try {
                for (int j = 0; j < currentItem.getImageUrls().length; j++) {
                    if (currentItem.getImageUrls()[j] != null && !currentItem.getImageUrls()[j].equals("")) {
                        if (j == 0) {
                            Bitmap bitmap = imageLoader.load(vh.contentImage1, currentItem.getImageUrls()[j]);
                            vh.contentImage1.setVisibility(View.VISIBLE);
                            vh.contentImage1.setImageBitmap(bitmap);
                        } else if (j == 1) {
                            Bitmap bitmap = imageLoader.load(vh.contentImage2, currentItem.getImageUrls()[j]);
                            vh.contentImage2.setVisibility(View.VISIBLE);
                            vh.contentImage2.setImageBitmap(bitmap);
                        } else if (j == 2) {
                            Bitmap bitmap = imageLoader.load(vh.contentImage3, currentItem.getImageUrls()[j]);
                            vh.contentImage3.setVisibility(View.VISIBLE);
                            vh.contentImage3.setImageBitmap(bitmap);
                        } else if (j == 3) {
                            Bitmap bitmap = imageLoader.load(vh.contentImage4, currentItem.getImageUrls()[j]);
                            vh.contentImage4.setVisibility(View.VISIBLE);
                            vh.contentImage4.setImageBitmap(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // With no URL array, or an empty one, all four slots are hidden because a recycled row
            // may still show an earlier comment's images.
            vh.contentImage1.setVisibility(View.GONE);
            vh.contentImage2.setVisibility(View.GONE);
            vh.contentImage3.setVisibility(View.GONE);
            vh.contentImage4.setVisibility(View.GONE);
        }

        // Every bind attaches four new listeners over the old ones. They hold this row's holder,
        // so they always follow the row's latest position tag.
        setImageClickListeners(vh);
        return convertView;
    }
    
    private void setImageClickListeners(final CommentViewHolder vh) {
        vh.contentImage1.setOnClickListener(new CommentImageClickListener0(this, vh));
        vh.contentImage2.setOnClickListener(new CommentImageClickListener1(this, vh));
        vh.contentImage3.setOnClickListener(new CommentImageClickListener2(this, vh));
        vh.contentImage4.setOnClickListener(new CommentImageClickListener3(this, vh));
    }
    /**
     * Holds the views of one row, found once at inflation and kept as the row's tag. userNameTv is
     * package-visible so the click listeners can read the position tag.
     */
    static class CommentViewHolder {
    	TextView userNameTv;
        private TextView cureContentTv;
        private TextView floorNumTv;
        private TextView publishTimeTv;
        private CircularImage headView;
        private ImageView  contentImage1;
        private ImageView  contentImage2;
        private ImageView  contentImage3;
        private ImageView  contentImage4;

        private CommentViewHolder() {
        }
    }

}
