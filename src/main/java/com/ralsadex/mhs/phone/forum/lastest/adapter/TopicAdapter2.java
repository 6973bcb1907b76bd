/*
 * Binds ForumTopic objects to recycled list rows. Each row shows a title, info text, author,
 * publish time, visit, comment and support counts, an avatar, up to four images and a badge.
 * getView inflates a row once, keeps its views in a TopicViewHolder tagged on the row, and then
 * fills them from the item at the given position. The position is stored as the tag of postInfoTv.
 * The four TopicImageClickListener classes read that tag, set the shared currentItem field to that
 * item and open the tapped image only when the item's image status is 0.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.view.CircularImage;

import java.util.List;

/**
 * <dl><dt>Summary:</dt>
 * <dd>ListView adapter of topic</dd></dl>
 */
public class TopicAdapter2 extends BaseAdapter {
    /**
     * Scratch state written by every getView call and again by each image click, so it holds the
     * last item touched rather than the item of any particular row.
     */
    ForumTopic             currentItem;
    /**
     * The constructor stores the caller's list itself. A null list gives a count of zero, and the
     * click listeners index into this list directly with the position tag.
     */
    List<ForumTopic>       items;
    Context                context;
    private ImageLoader    imageLoader;
    private LayoutInflater inflater;

    public TopicAdapter2(Context context, List<ForumTopic> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise items.get throws for a position outside the
        // list.
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder vh = null;
        // A null convertView means a new row: inflate it, look up each child once and store them
        // in a holder tagged on the row. A recycled row reads its holder back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_list_forum_board_topic_new, null);
            // The theme color for title_bar_bg falls back to the resource color. It is applied to
            // the support and author text only here at creation, so a recycled row keeps its
            // original color.
            int themeColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
            vh = new TopicViewHolder();

            vh.postTitleTv = (TextView)convertView.findViewById(R.id.postTitleTv);
            vh.supportTv = (TextView)convertView.findViewById(R.id.supportTv);
            vh.supportTv.setTextColor(themeColor);
            // The themed ic_hand_up_active drawable goes in the left slot of the support count,
            // with no top, right or bottom drawables.
            vh.supportTv.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(context, "ic_hand_up_active", R.drawable.ic_hand_up_active), null, null, null);
            vh.postInfoTv = (TextView)convertView.findViewById(R.id.postInfoTv);
            vh.publishTimeTv = (TextView)convertView.findViewById(R.id.publishTimeTv);
            vh.visitNumTv = (TextView)convertView.findViewById(R.id.visitNumTv);
            vh.commentNumTv = (TextView)convertView.findViewById(R.id.commentNumTv);
            vh.authorTv = (TextView)convertView.findViewById(R.id.authorTv);
            vh.authorTv.setTextColor(themeColor);
            vh.topicEssence = (ImageView)convertView.findViewById(R.id.topicEssence);
            vh.titleLayout = (RelativeLayout)convertView.findViewById(R.id.titleRelayout);
            vh.headLayout = (RelativeLayout)convertView.findViewById(R.id.headRelayout);
            vh.contentLayout = (RelativeLayout)convertView.findViewById(R.id.contentRelayout);
            vh.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.bottomRelayout);
            vh.headView = (CircularImage)convertView.findViewById(R.id.headView);
            vh.contentImage1 = (ImageView)convertView.findViewById(R.id.cotentView1);
            vh.contentImage2 = (ImageView)convertView.findViewById(R.id.cotentView2);
            vh.contentImage3 = (ImageView)convertView.findViewById(R.id.cotentView3);
            vh.contentImage4 = (ImageView)convertView.findViewById(R.id.cotentView4);
            convertView.setTag(vh);
        } else {
            vh = (TopicViewHolder)convertView.getTag();
        }
        // No null check here: with a null list getCount is 0, so no row is requested.
        currentItem = items.get(position);
        // The position goes on postInfoTv because the click listeners keep only the holder. After
        // recycling, this tag tells them which topic the row now shows.
        vh.postInfoTv.setTag(position);

        // An empty URL or a load exception falls back to the bundled forum_user_man drawable,
        // decoded again on every bind. A null bitmap from the loader leaves the avatar as it was.
        if (null != currentItem.getHeadUrl() && !currentItem.getHeadUrl().equals("")) {
            try {
                Bitmap bitmap = imageLoader.load(vh.headView, currentItem.getHeadUrl());
                if (null != bitmap) {
                    vh.headView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                Logger.debug("TopicAdapter2", "head image load failed, position=" + position + " " + e);
                vh.headView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.forum_user_man));
            }
        } else {
            vh.headView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.forum_user_man));

        }

        // Each non-empty entry shows its own slot and hides every slot after it, so the last
        // handled entry decides how many slots remain. For example, with two images, j=0 shows
        // slot 1 and hides slots 2 to 4, then j=1 shows slot 2 and hides slots 3 and 4. Entries
        // past index 3 are visited but have no slot.
        if (null != currentItem.getImages() && currentItem.getImages().length > 0) {
            try {
                for (int j = 0; j < currentItem.getImages().length; j++) {
                    if (null != currentItem.getImages()[j] && !currentItem.getImages()[j].equals("")) {
                        if (j == 0) {
                            vh.contentImage1.setVisibility(View.VISIBLE);
                            vh.contentImage2.setVisibility(View.GONE);
                            vh.contentImage3.setVisibility(View.GONE);
                            vh.contentImage4.setVisibility(View.GONE);
                            // Image status 0 loads imgPath into the slot, and -2 shows the
                            // forum_image_checking drawable instead. Any other status makes the
                            // slot visible without setting an image.
                            if (currentItem.getImageStatus() == 0) {
                                Bitmap bitmap = imageLoader.load(vh.contentImage1, currentItem.getImages()[j].imgPath);
                                vh.contentImage1.setImageBitmap(bitmap);
                            } else if (currentItem.getImageStatus() == -2) {
                                vh.contentImage1.setImageResource(R.drawable.forum_image_checking);
                            }
                        } else if (j == 1) {
                            vh.contentImage2.setVisibility(View.VISIBLE);
                            vh.contentImage3.setVisibility(View.GONE);
                            vh.contentImage4.setVisibility(View.GONE);
                            if (currentItem.getImageStatus() == 0) {
                                Bitmap bitmap = imageLoader.load(vh.contentImage2, currentItem.getImages()[j].imgPath);
                                vh.contentImage2.setImageBitmap(bitmap);
                            } else if (currentItem.getImageStatus() == -2) {
                                vh.contentImage2.setImageResource(R.drawable.forum_image_checking);
                            }
                        } else if (j == 2) {
                            vh.contentImage3.setVisibility(View.VISIBLE);
                            vh.contentImage4.setVisibility(View.GONE);
                            if (currentItem.getImageStatus() == 0) {
                                Bitmap bitmap = imageLoader.load(vh.contentImage3, currentItem.getImages()[j].imgPath);
                                vh.contentImage3.setImageBitmap(bitmap);
                            } else if (currentItem.getImageStatus() == -2) {
                                vh.contentImage3.setImageResource(R.drawable.forum_image_checking);
                            }
                        } else if (j == 3) {
                            vh.contentImage4.setVisibility(View.VISIBLE);
                            if (currentItem.getImageStatus() == 0) {
                                Bitmap bitmap = imageLoader.load(vh.contentImage4, currentItem.getImages()[j].imgPath);
                                vh.contentImage4.setImageBitmap(bitmap);
                            } else if (currentItem.getImageStatus() == -2) {
                                vh.contentImage4.setImageResource(R.drawable.forum_image_checking);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the loop hides all four slots, including any already shown for
                // this topic.
                Logger.debug("TopicAdapter2", "content image load failed, position=" + position + " " + e);
                vh.contentImage1.setVisibility(View.GONE);
                vh.contentImage2.setVisibility(View.GONE);
                vh.contentImage3.setVisibility(View.GONE);
                vh.contentImage4.setVisibility(View.GONE);
            }

        } else {
            // With no image array, or an empty one, all four slots are hidden so a recycled row
            // drops an earlier topic's images.
            vh.contentImage1.setVisibility(View.GONE);
            vh.contentImage2.setVisibility(View.GONE);
            vh.contentImage3.setVisibility(View.GONE);
            vh.contentImage4.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns a null title or author into the text null
        // instead of passing null to setText.
        vh.postTitleTv.setText("" + currentItem.getTitle());
        vh.postInfoTv.setText(currentItem.getInfo());
        vh.authorTv.setText("" + currentItem.getAuthor());
        // The publish time is converted with Long.valueOf and multiplied by 1000 before
        // formatting, so a value of 1500 reaches TimeUtils.formatTime as 1500000.
        vh.publishTimeTv.setText(TimeUtils.formatTime(Long.valueOf(currentItem.getPublishTime()) * 1000L));
        vh.visitNumTv.setText("" + currentItem.getVisitNum());
        vh.commentNumTv.setText("" + currentItem.getCommentNum());
        vh.supportTv.setText("" + currentItem.getSupportCount());
        // A recommend value of 1 shows the badge with the icon_topic_recomment background and
        // hides the head, content and bottom layouts, leaving a compact row.
        if (currentItem.getRecommend() == 1) {
            vh.topicEssence.setVisibility(View.VISIBLE);
            vh.headLayout.setVisibility(View.GONE);
            vh.bottomLayout.setVisibility(View.GONE);
            vh.contentLayout.setVisibility(View.GONE);
            vh.topicEssence.setBackgroundResource(R.drawable.icon_topic_recomment);
        } else {
            // Any other recommend value restores all three layouts, because a recycled row may
            // have come from a recommended topic. The essence badge then shows only when digest is
            // 1.
            vh.topicEssence.setBackgroundResource(R.drawable.icon_topic_essence);
            vh.headLayout.setVisibility(View.VISIBLE);
            vh.bottomLayout.setVisibility(View.VISIBLE);
            vh.contentLayout.setVisibility(View.VISIBLE);
            if (currentItem.getDigest() == 1) {
                Logger.debug("hg1f", "hg1f33=====" + currentItem.getTitle() + "digest=" + currentItem.getDigest() + "position=" + position);
                vh.topicEssence.setVisibility(View.VISIBLE);
            } else {
                vh.topicEssence.setVisibility(View.GONE);
            }
        }
        // Every bind attaches four new listeners over the old ones. They hold this row's holder,
        // so they read its latest position tag.
        setImageClickListeners(vh);
        return convertView;
    }

    private void setImageClickListeners(final TopicViewHolder vh) {
        vh.contentImage1.setOnClickListener(new TopicImageClickListener0(this, vh));
        vh.contentImage2.setOnClickListener(new TopicImageClickListener1(this, vh));
        vh.contentImage3.setOnClickListener(new TopicImageClickListener2(this, vh));
        vh.contentImage4.setOnClickListener(new TopicImageClickListener3(this, vh));
    }

    /**
     * Holds the views of one row, found once at inflation and kept as the row's tag. postInfoTv is
     * package-visible so the click listeners can read the position tag.
     */
    static class TopicViewHolder {
        private TextView            postTitleTv;
        TextView                    postInfoTv;
        private TextView            authorTv;
        private TextView            visitNumTv;
        private TextView            commentNumTv;
        private TextView            supportTv;
        private TextView            publishTimeTv;
        private ImageView           topicEssence;
        private CircularImage       headView;
        private ImageView           contentImage1;
        private ImageView           contentImage2;
        private ImageView           contentImage3;
        private ImageView           contentImage4;
        private RelativeLayout      titleLayout;
        private RelativeLayout      headLayout;
        private RelativeLayout      contentLayout;
        private RelativeLayout      bottomLayout;

        private TopicViewHolder() {
        }
    }
}
