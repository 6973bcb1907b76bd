/*
 * Adapts favorite NewsItem entries to rows with a title, a formatted publish time and an image
 * fetched through a shared ImageLoader. Rows are recycled through a holder kept as the view tag.
 * Each getView call rebinds every field, so no value carries over from a reused row.
 */
package com.ralsadex.mhs.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * 用户收藏列表适配器
 *
 */
public class FavoriteNewsAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<NewsItem> newsList;

	/**
	 * Holds the news item bound by the latest getView call.
	 */
	private NewsItem currentNews = null;

	private ImageLoader imageLoader;

	public FavoriteNewsAdapter( Context context, List<NewsItem> newsList ) {
		this.context = context;
		this.newsList = newsList;
		this.inflater = LayoutInflater.from( context );
		this.imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		// A null list counts as empty for both getCount and getItem.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem( int position ) {
		return newsList == null ? null : newsList.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		NewsViewHolder holder = null;
		if( convertView == null ) {
			holder = new NewsViewHolder();
			convertView = inflater.inflate( R.layout.item_list_user_favorites_news, null );
			holder.imageView = ( ImageView )convertView.findViewById( R.id.newsImageView );
			holder.titleView = ( TextView )convertView.findViewById( R.id.newsTitle );
			holder.timeView = ( TextView )convertView.findViewById( R.id.publishTime );
			convertView.setTag( holder );
		} else {
			holder = ( NewsViewHolder )convertView.getTag();
		}
		currentNews = newsList.get( position );

		holder.titleView.setText( currentNews.title );
		// publishTime must be non-empty decimal text that fits in a long, or Long.valueOf throws
		// NumberFormatException. A null or empty value clears the time text, so a reused row shows
		// no time.
		if( currentNews.publishTime != null && !"".equals( currentNews.publishTime ) ) {
			holder.timeView.setText( TimeUtils.formatTime( Long.valueOf( currentNews.publishTime ).longValue() ) );
		} else {
			holder.timeView.setText( "" );
		}

		// 设置默认图片
		holder.imageView.setImageResource( R.drawable.news_moren_small );
		// 新闻图片异步加载
		if( currentNews.imageUrl != null && !"".equals( currentNews.imageUrl ) ) {
			// The default image is set before loading, so a reused row without an imageUrl does
			// not show an older picture. The URL is used as given, without requesting a thumbnail
			// size.
			imageLoader.display( holder.imageView, currentNews.imageUrl );
		}
		return convertView;
	}

	private static class NewsViewHolder {
		private ImageView imageView;
		private TextView titleView;
		private TextView timeView;
	}

}
