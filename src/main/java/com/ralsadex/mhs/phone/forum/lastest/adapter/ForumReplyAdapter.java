/*
 * Binds a list of ForumReply objects to recycled rows showing the avatar, up to four attached
 * images, content, author, time, support count, floor and an optional quoted floor. getView builds
 * a ReplyViewHolder once per new row and, on every bind, stores the row position in replyTopicTv's
 * tag. The support, reply and image listener classes read that tag at click time and store the
 * reply in the shared currentBean field. Support clicks end in supportReply, whose handler updates
 * the same holder's count. Reply clicks go to the fragment's showReplyInput.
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
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.forum.lastest.ui.TopicDetailFragment;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumReply;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.view.CircularImage;

import java.util.List;

/**
 * 回复帖子列表adapter
 * 
 */
public class ForumReplyAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference and read directly by the listener classes; row tags index into it, so
	 * changing it without redrawing the list makes those tags point at other replies.
	 */
	List<ForumReply> items;
	/**
	 * Scratch slot overwritten by each getView call and each click listener, so it only reflects
	 * the reply most recently bound or clicked.
	 */
	ForumReply currentBean;
	TopicDetailFragment fragment;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ForumReplyAdapter(TopicDetailFragment fragment, Context context, List<ForumReply> replies) {
		this.context = context;
		items = replies;
		inflater = LayoutInflater.from(context);
		this.fragment = fragment;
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
		ReplyViewHolder holder;
		currentBean = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_forum_board_reply_new, null);

			// Taken from the "title_bar_bg" theme entry with the app's title_bar_bg color as
			// fallback, and applied only when the row is created, not on rebinds.
			int themeColor = ThemeManager.getColor(context, "title_bar_bg", context.getResources().getColor(
					R.color.title_bar_bg));
			holder = new ReplyViewHolder();
			holder.floorTv = (TextView) convertView.findViewById(R.id.authorFloorTv);
			holder.supportTv = (TextView) convertView.findViewById(R.id.supportTv);
			holder.supportTv.setTextColor(themeColor);
			holder.supportTv.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(context, "ic_hand_up_active", R.drawable.ic_hand_up_active), null, null, null);
			holder.postInfoTv = (TextView) convertView.findViewById(R.id.postInfoTv);
			holder.publishTimeTv = (TextView) convertView.findViewById(R.id.publishTimeTv);
			holder.replyFloorTv = (TextView) convertView.findViewById(R.id.replyFloorTv);
			holder.replyFloorTv.setTextColor(themeColor);
			holder.replyAuthorTv = (TextView) convertView.findViewById(R.id.replyAuthorTv);
			holder.replyAuthorTv.setTextColor(themeColor);
			holder.replyColonTv = (TextView) convertView.findViewById(R.id.replaycolon);
			holder.replyColonTv.setTextColor(themeColor);
			holder.authorTv = (TextView) convertView.findViewById(R.id.authorTv);
			holder.authorTv.setTextColor(themeColor);
			holder.replyTopicTv = (TextView) convertView.findViewById(R.id.replyTopicTv);
			holder.replyTopicTv.setTextColor(themeColor);
			holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.relatLayout);
			holder.contentView1 = (ImageView) convertView.findViewById(R.id.cotentView1);
			holder.contentView2 = (ImageView) convertView.findViewById(R.id.cotentView2);
			holder.contentView3 = (ImageView) convertView.findViewById(R.id.cotentView3);
			holder.contentView4 = (ImageView) convertView.findViewById(R.id.cotentView4);
			holder.headView = (CircularImage) convertView.findViewById(R.id.headView);
			convertView.setTag(holder);

			// Attached only when the row is created and bound to this holder; since a recycled row
			// serves other positions, they look the reply up from the position tag instead.
			holder.supportTv.setOnClickListener(new SupportClickListener(this, holder));
			// 评论点击事件
			holder.replyTopicTv.setOnClickListener(new ReplyClickListener(this, holder));
		}
		else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		// Set on every bind, recycled rows included, so the listeners resolve the reply shown now
		// and not the one first bound to this view.
		holder.replyTopicTv.setTag(position);
		// A non-empty URL goes to the image loader, and only a non-null bitmap replaces the
		// avatar; exceptions are swallowed. A null or empty URL shows the built-in default avatar.
		if (currentBean.getAvatarUrl() != null && !currentBean.getAvatarUrl().equals("")) {
			try {
				Bitmap bitmap1 = imageLoader.loadBitmap(holder.headView, currentBean.getAvatarUrl());
				if (bitmap1 != null)
					holder.headView.setImageBitmap(bitmap1);
			}
			catch (Exception e) {
			}
		}
		else {
			holder.headView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.forum_user_man));
		}
		// Image listeners are rebuilt on each bind that has images; with no images all four slots
		// are hidden.
		if (currentBean.getImages() != null && currentBean.getImages().length > 0) {
			setImageClickListeners(holder);
			try {
				// Slots are filled in index order and each hides the slots after it. For two
				// images, i = 0 shows slot 1 and hides 2 to 4, then i = 1 shows slot 2 and hides 3
				// and 4, leaving two visible. Entries past the fourth are ignored, and an
				// exception stops the loop with earlier slots already set.
				for (int i = 0; i < currentBean.getImages().length; i++) {
					if (currentBean.getImages()[i] != null && !currentBean.getImages()[i].equals("")) {
						// 0-没限制 -2-正在检测
						if (i == 0) {// 图片一
							holder.contentView1.setVisibility(View.VISIBLE);
							if (currentBean.getImageStatus() == 0) {
								Bitmap bitmap1 = imageLoader.loadBitmap(holder.contentView1, currentBean.getImages()[i].imgPath);
								holder.contentView1.setImageBitmap(bitmap1);
							}
							else if (currentBean.getImageStatus() == -2) {
								holder.contentView1.setImageResource(R.drawable.forum_image_checking);
							}
							holder.contentView2.setVisibility(View.GONE);
							holder.contentView3.setVisibility(View.GONE);
							holder.contentView4.setVisibility(View.GONE);
						}
						else if (i == 1) {
							holder.contentView2.setVisibility(View.VISIBLE);
							if (currentBean.getImageStatus() == 0) {
								Bitmap bitmap2 = imageLoader.loadBitmap(holder.contentView2, currentBean.getImages()[i].imgPath);
								holder.contentView2.setImageBitmap(bitmap2);
							}
							else if (currentBean.getImageStatus() == -2) {
								holder.contentView2.setImageResource(R.drawable.forum_image_checking);
							}
							holder.contentView3.setVisibility(View.GONE);
							holder.contentView4.setVisibility(View.GONE);
						}
						else if (i == 2) {
							holder.contentView3.setVisibility(View.VISIBLE);
							if (currentBean.getImageStatus() == 0) {
								Bitmap bitmap3 = imageLoader.loadBitmap(holder.contentView3, currentBean.getImages()[i].imgPath);
								holder.contentView3.setImageBitmap(bitmap3);
							}
							else if (currentBean.getImageStatus() == -2) {
								holder.contentView3.setImageResource(R.drawable.forum_image_checking);
							}
							holder.contentView4.setVisibility(View.GONE);
						}
						else if (i == 3) {
							holder.contentView4.setVisibility(View.VISIBLE);
							if (currentBean.getImageStatus() == 0) {
								Bitmap bitmap4 = imageLoader.loadBitmap(holder.contentView4, currentBean.getImages()[i].imgPath);
								holder.contentView4.setImageBitmap(bitmap4);
							}
							else if (currentBean.getImageStatus() == -2) {
								holder.contentView4.setImageResource(R.drawable.forum_image_checking);
							}
						}
					}

				}
			}
			catch (Exception e) {
			}
		}
		else {
			holder.contentView1.setVisibility(View.GONE);
			holder.contentView2.setVisibility(View.GONE);
			holder.contentView3.setVisibility(View.GONE);
			holder.contentView4.setVisibility(View.GONE);
		}
		holder.postInfoTv.setText(currentBean.getContent());
		holder.authorTv.setText("" + currentBean.getAuthorName());
		// Multiplied by 1000 in long arithmetic before formatting, so 1500 reaches TimeUtils as
		// 1500000.
		holder.publishTimeTv.setText(TimeUtils.formatTime(Long.valueOf(currentBean.getPublishTime()) * 1000));
		// Concatenating with an empty string makes the number text; a bare int passed to setText
		// would be looked up as a string resource id.
		holder.supportTv.setText("" + currentBean.getSupportCount());
		holder.floorTv.setText(currentBean.getFloor() + " 楼");
		// 回复基于楼层
		if (currentBean.getReplyFloor() > 0) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.replyFloorTv.setText(currentBean.getReplyFloor() + " 楼");
			holder.replyAuthorTv.setText(currentBean.getReplyAuthor());
		}
		else {
			holder.replyLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setImageClickListeners(ReplyViewHolder holder) {
		holder.contentView1.setOnClickListener(new ImageOneClickListener(this, holder));

		holder.contentView2.setOnClickListener(new ImageTwoClickListener(this, holder));

		holder.contentView3.setOnClickListener(new ImageThreeClickListener(this, holder));

		holder.contentView4.setOnClickListener(new ImageFourClickListener(this, holder));
	}

	/**
	 * Caches each row's child views; package-private and static so the listener classes in this
	 * package can hold it.
	 */
	static class ReplyViewHolder {
		ImageView contentView1;
		ImageView contentView2;
		ImageView contentView3;
		ImageView contentView4;
		TextView authorTv;
		TextView postInfoTv;
		TextView replyFloorTv;
		TextView floorTv;
		CircularImage headView;
		TextView replyAuthorTv;
		TextView replyColonTv;
		TextView publishTimeTv;
		TextView replyTopicTv;
		TextView supportTv;
		RelativeLayout replyLayout;

	}

	/**
	 * 支持回复
	 * 
	 * @param bean
	 */
	public void supportReply(ReplyViewHolder holder, ForumReply bean) {
		// Sends the current user id, topic id and reply id as strings plus the constant 2; the
		// handler gets this holder so success updates the clicked row. SupportClickListener calls
		// this only after its login check, since the current user is dereferenced here.
		new ForumHttpClient(context).supportPost(UserMgr.getCurrentUser(context).userId, "" + bean.getTopicId(), "" + bean.getReplyId(), 2,
				new SupportResponseHandler(this, holder, bean));
	}
}
