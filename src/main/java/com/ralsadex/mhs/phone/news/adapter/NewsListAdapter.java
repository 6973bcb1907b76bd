/*
 * Feeds a ListView of news items from a LinkedList, using two row layouts: a large banner row for
 * an advertisement at position 0 and a compact row for every other item. getView inflates a row
 * only when it gets no recycled view, keeps the row's child views in a ViewHolder stored as its
 * tag, then fills in the title, time, a "new" flag and an image. The flag state lives in
 * HealthNewsFragment.newsReadFlags, a static map keyed by item id, so that fragment shares it and
 * it outlasts row recycling. One ImageLoader owned by the adapter loads all images.
 */
package com.ralsadex.mhs.phone.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.news.ui.HealthNewsFragment;

import java.util.LinkedList;

public class NewsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged; a null list gives zero rows.
     */
    private LinkedList<NewsItem> items;
    private LayoutInflater inflater;
    /**
     * Scratch reference that each getView call sets to the item being bound.
     */
    private NewsItem item = null;
    /**
     * Two row types let ListView keep separate recycling pools, so a convertView handed to getView
     * matches the type for that position.
     */
    final int  VIEW_TYPE_COUNT = 2;
    final int VIEW_TYPE_AD = 0;
    final int VIEW_TYPE_NORMAL = 1;
    private ImageLoader imageLoader;

    public NewsListAdapter(Context context, LinkedList<NewsItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position){
        // Only position 0 can be the ad type, and only when that item's isAdvertisement is 1; for
        // five items with the first marked 1, position 0 uses the banner layout and positions 1 to
        // 4 use the normal one.
        return (position == 0 && items.get(0).isAdvertisement == 1 ) ? VIEW_TYPE_AD : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return (null == items) ? null : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is set; the other stays null and is not used below.
        ViewHolder holder1 = null, holder2 = null;
        int type = getItemViewType(position);
        // A new row is inflated and its child views looked up once; a recycled row reuses the
        // holder kept in its tag.
        if (null == convertView) {
            switch(type) {
                case VIEW_TYPE_AD :
                    convertView = inflater.inflate(R.layout.item_list_news_first, null);
                    holder1 = new ViewHolder();
                    holder1.image = (ImageView) convertView.findViewById(R.id.newsImageView);
                    holder1.titleView = (TextView) convertView.findViewById(R.id.newsTitle);
                    convertView.setTag(holder1);
                    break;
                case VIEW_TYPE_NORMAL :
                    convertView = inflater.inflate(R.layout.item_list_news_item, null);
                    holder2 = new ViewHolder();
                    holder2.image = (ImageView) convertView.findViewById(R.id.newsImageView);
                    holder2.flagImage = (ImageView) convertView.findViewById(R.id.newFlagImage);
                    holder2.titleView = (TextView) convertView.findViewById(R.id.newsTitle);
                    holder2.timeView = (TextView) convertView.findViewById(R.id.publishTime);
                    convertView.setTag(holder2);
                    break;
                default:
                    break;
            }

        }else{
            switch(type) {
                case VIEW_TYPE_AD :
                    holder1 = (ViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_NORMAL :
                    holder2 = (ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        item = items.get(position);

        switch (type) {
            case VIEW_TYPE_AD:
                holder1.titleView.setText(item.title);
                // Resetting to the placeholder first stops a recycled row from keeping the
                // previous item's picture when this item has no image URL.
                holder1.image.setImageResource(R.drawable.news_moren_big);
                if (null != item.imageUrl && !"".equals(item.imageUrl)) {
                    // The banner row asks for the 640 size, while normal rows ask for 150.
                    imageLoader.displayImage(holder1.image, ImageUrlUtils.getSizedUrl(item.imageUrl, 640));
                }
                break;
            case VIEW_TYPE_NORMAL:
                holder2.titleView.setText(item.title);

                // With no publish time, both the time text and the flag are cleared, since a
                // recycled row may still show them.
                if (null != item.publishTime && !"".equals(item.publishTime)) {

                    // publishTime is text holding a long that Long.valueOf parses; TimeUtils
                    // formats it for display.
                    holder2.timeView.setText(TimeUtils.formatTime(Long.valueOf(item.publishTime)));

                    long createTime = TimeUtils.parseTime(TimeUtils.formatTime(Long.valueOf(item.publishTime)));

                    // The flag is considered only for recent items; older items hide it.
                    if (TimeUtils.isRecent(createTime)) {

                        // The first time a recent item is seen, true is stored in the shared map
                        // and the flag is shown; after that the stored value decides, so an entry
                        // set to false elsewhere hides the flag on later binds.
                        if (HealthNewsFragment.newsReadFlags.containsKey(item.id)) {


                            if (HealthNewsFragment.newsReadFlags.get(item.id)) {
                                holder2.flagImage.setVisibility(View.VISIBLE);
                            } else {
                                holder2.flagImage.setVisibility(View.GONE);
                            }

                        } else {
                            HealthNewsFragment.newsReadFlags.put(item.id, true);
                            holder2.flagImage.setVisibility(View.VISIBLE);

                        }

                    } else {
                        holder2.flagImage.setVisibility(View.GONE);
                    }

                } else {
                    holder2.timeView.setText("");
                    holder2.flagImage.setVisibility(View.GONE);
                }

                holder2.image.setImageResource(R.drawable.news_moren_small);
                if (null != item.imageUrl && !"".equals(item.imageUrl)) {

                    imageLoader.displayImage(holder2.image, ImageUrlUtils.getSizedUrl(item.imageUrl, 150));
                }
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Holds a row's child views; the ad layout fills only image and titleView, leaving flagImage
     * and timeView null.
     */
    private static class ViewHolder {
        private ImageView image;
        private ImageView flagImage;
        private TextView titleView, timeView;
    }
}
