/*
 * Supplies forum topic rows to a list view: title and author with the search keyword highlighted,
 * avatar, up to four thumbnails, counts, publish time and a badge. getView reuses a recycled row
 * through its ViewHolder, stores the row position in the postInfoTv tag, and then fits new
 * listeners on the four thumbnails. Those listeners read the tag when clicked, look the topic up
 * in items, and open a preview through ForumNavigator. Because recycled rows keep their old state,
 * every visibility that differs between topics is reset on each bind.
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

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.util.List;

public class TopicAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Context, items and currentItem are package-private because the image click listeners read
	 * them, and the listeners also overwrite currentItem.
	 */
	Context context;
	List<ForumTopic> items;
	ForumTopic currentItem;
	private String keyword;
	private ImageLoader imageLoader;
	
	
	public TopicAdapter(Context context, List<ForumTopic> items,String keyword){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.keyword = keyword;
		imageLoader = new ImageLoader();
	}
	
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Fetched on every getView call; it colors the title highlight on every bind, and the
		// author and support text only when a holder is first built.
		final int titleDescColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(R.color.title_bar_bg));
		
		ViewHolder holder;
		// Text colors and the thumbs-up drawable are set only when the holder is built, because
		// they are the same on every row.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_list_forum_search_topic_new,null);
			holder = new ViewHolder();
			holder.postTitleTv = (TextView)convertView.findViewById(R.id.postTitleTv);
			holder.postInfoTv = (TextView)convertView.findViewById(R.id.postInfoTv);
			holder.authorTv = (TextView)convertView.findViewById(R.id.authorTv);
			holder.authorTv.setTextColor(titleDescColor);
			holder.supportTv = (TextView)convertView.findViewById(R.id.supportTv);
			holder.supportTv.setTextColor(titleDescColor);
			holder.supportTv.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(context, "ic_hand_up_active", R.drawable.ic_hand_up_active), null, null, null);
			holder.publishTimeTv = (TextView)convertView.findViewById(R.id.publishTimeTv);
			holder.visitNumTv = (TextView)convertView.findViewById(R.id.visitNumTv);
			holder.replyNumTv = (TextView)convertView.findViewById(R.id.commentNumTv);
			holder.essenceImage = (ImageView)convertView.findViewById(R.id.topicEssence);
			holder.titleLayout = (RelativeLayout)convertView.findViewById(R.id.titleRelayout);
			holder.headLayout = (RelativeLayout)convertView.findViewById(R.id.headRelayout);
			holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.contentRelayout);
			holder.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.bottomRelayout);
			holder.headImage = (ImageView)convertView.findViewById(R.id.headView);
			holder.contentImage1 = (ImageView)convertView.findViewById(R.id.cotentView1);
			holder.contentImage2 = (ImageView)convertView.findViewById(R.id.cotentView2);
			holder.contentImage3 = (ImageView)convertView.findViewById(R.id.cotentView3);
			holder.contentImage4 = (ImageView)convertView.findViewById(R.id.cotentView4);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		currentItem = items.get(position);
		
		// Set on every bind because a recycled row may now show a different position, and the
		// listeners depend on this tag to find their topic.
		holder.postInfoTv.setTag(position);
		
		//头像
		if(currentItem.getAvatarUrl() == null || currentItem.getAvatarUrl().equals("")){//数据不存在
			// A missing or empty avatar URL shows the bundled default picture; if the loader
			// returns null, the view keeps its current bitmap, and loader exceptions are
			// swallowed.
			holder.headImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.forum_user_man));
		}else{ //读取头像资源
			try{
			     Bitmap bit=imageLoader.loadBitmap(holder.headImage,currentItem.getAvatarUrl());
			     if(bit!=null)
			     holder.headImage.setImageBitmap(bit);
		   }
		   catch(Exception e){}
		}
		
		
		// Hiding all four first stops a recycled row from keeping thumbnails that the current
		// topic lacks.
		holder.contentImage1.setVisibility(View.GONE);
		holder.contentImage2.setVisibility(View.GONE);
		holder.contentImage3.setVisibility(View.GONE);
		holder.contentImage4.setVisibility(View.GONE);
		if(currentItem.getImages() == null || currentItem.getImages().length <= 0){//这篇帖子没有图片
		}else{													  //读取图片
			try{
				// Index i fills thumbnail i+1, and elements beyond index 3 change nothing; a null
				// element hides all four again, so images [x, null, y] finish with only the third
				// thumbnail visible.
				for(int i=0;i<currentItem.getImages().length;i++){
					if(currentItem.getImages()[i] == null || currentItem.getImages()[i].equals("")){//当数组个别元素为空字符串时，表示没有图片，则不显示
						holder.contentImage1.setVisibility(View.GONE);
						holder.contentImage2.setVisibility(View.GONE);
						holder.contentImage3.setVisibility(View.GONE);
						holder.contentImage4.setVisibility(View.GONE);
						
					}else{
						if(i == 0){
							holder.contentImage1.setVisibility(View.VISIBLE);
							// Status 0 loads the remote image, -2 shows the under-review picture,
							// and any other status leaves the thumbnail visible with its earlier
							// content.
							if(currentItem.getStatus() == 0){
								 Bitmap bit = imageLoader.loadBitmap(holder.contentImage1,currentItem.getImages()[i].imgPath); //	显示远程图片
						    	 holder.contentImage1.setImageBitmap(bit);
							}else if(currentItem.getStatus() == -2){//审核中，显示“审核中图片”
								holder.contentImage1.setImageResource(R.drawable.forum_image_checking);
							}
						}else if(i == 1){
							holder.contentImage2.setVisibility(View.VISIBLE);
							if(currentItem.getStatus() == 0){
								 Bitmap bit = imageLoader.loadBitmap(holder.contentImage2,currentItem.getImages()[i].imgPath); //	显示远程图片
						    	 holder.contentImage2.setImageBitmap(bit);
							}else if(currentItem.getStatus() == -2){//审核中，显示“审核中图片”
								holder.contentImage2.setImageResource(R.drawable.forum_image_checking);
							}
						}else if(i == 2){
							holder.contentImage3.setVisibility(View.VISIBLE);
							if(currentItem.getStatus() == 0){
								 Bitmap bit = imageLoader.loadBitmap(holder.contentImage3,currentItem.getImages()[i].imgPath); //	显示远程图片
						    	 holder.contentImage3.setImageBitmap(bit);
							}else if(currentItem.getStatus() == -2){//审核中，显示“审核中图片”
								holder.contentImage3.setImageResource(R.drawable.forum_image_checking);
							}
						}else if(i == 3){
							holder.contentImage4.setVisibility(View.VISIBLE);
							if(currentItem.getStatus() == 0){
								 Bitmap bit = imageLoader.loadBitmap(holder.contentImage4,currentItem.getImages()[i].imgPath); //	显示远程图片
						    	 holder.contentImage4.setImageBitmap(bit);
							}else if(currentItem.getStatus() == -2){//审核中，显示“审核中图片”
								holder.contentImage4.setImageResource(R.drawable.forum_image_checking);
							}
						}
					}
				}
			}
			catch(Exception e){}
			
		}
		
		holder.postTitleTv.setText(FormatUtils.highlightKeyword(keyword, currentItem.getTitle(), titleDescColor));
		holder.postInfoTv.setText(currentItem.getPostInfo()+"");
		// The author highlight uses the resource color, not the theme color used for the title.
		holder.authorTv.setText(FormatUtils.highlightKeyword(keyword, currentItem.getAuthor(), context.getResources().getColor(R.color.title_bar_bg)));
		// The publish time string is in seconds and becomes milliseconds, for example "1234"
		// becomes 1234000; null or non-numeric text throws here.
		holder.publishTimeTv.setText(TimeUtils.formatTime(Long.valueOf(currentItem.getPublishTime())*1000));
		holder.visitNumTv.setText(currentItem.getVisitNum()+"");
		holder.replyNumTv.setText(currentItem.getCommentNum()+"");
		holder.supportTv.setText(currentItem.getSupportNum()+"");
		
		// Recommended topics show only the recommend badge and hide the head, content and bottom
		// layouts; the other branch shows them again for recycled rows.
		if(currentItem.getRecommendFlag() == 1){//推荐
			holder.essenceImage.setVisibility(View.VISIBLE);
			holder.headLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.essenceImage.setBackgroundResource(R.drawable.icon_topic_recomment);
		}else{//普通帖子
			holder.essenceImage.setBackgroundResource(R.drawable.icon_topic_essence);
			holder.headLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			// Outside the recommend case, the badge is visible only when the essence flag is 1.
			if(currentItem.getEssenceFlag() == 1){//精华帖
				holder.essenceImage.setVisibility(View.VISIBLE);
			}else{
				holder.essenceImage.setVisibility(View.GONE);
			}
		}
		
		bindImageClickListeners(holder);
		
		return convertView;
	}
	
	/**
	 * Fits new listeners on every bind; each holds the holder rather than a position, so a click
	 * resolves the row through the postInfoTv tag.
	 */
	private void bindImageClickListeners(ViewHolder holder)
	{
        holder.contentImage1.setOnClickListener(new FirstImageClickListener(this,holder));
        holder.contentImage2.setOnClickListener(new SecondImageClickListener(this,holder));
        holder.contentImage3.setOnClickListener(new ThirdImageClickListener(this,holder));
        holder.contentImage4.setOnClickListener(new FourthImageClickListener(this,holder));       
    }
	
	/**
	 * postInfoTv is package-private so that the listener classes can read its position tag.
	 */
	static class ViewHolder{
		private TextView postTitleTv;
		TextView postInfoTv;
		private TextView authorTv;
		private TextView publishTimeTv;
		private TextView visitNumTv;
		private TextView replyNumTv;
		private TextView supportTv;
		private ImageView essenceImage;
		private ImageView headImage;
		private ImageView contentImage1;
		private ImageView contentImage2;
		private ImageView contentImage3;
		private ImageView contentImage4;
		private RelativeLayout titleLayout;
		private RelativeLayout headLayout;
		private RelativeLayout contentLayout;
		private RelativeLayout bottomLayout;

		/**
		 * Only the enclosing adapter can create holders.
		 */
		private ViewHolder() {}
	}
}
