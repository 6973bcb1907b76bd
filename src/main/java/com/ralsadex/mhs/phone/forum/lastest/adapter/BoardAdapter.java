/*
 * Supplies forum board rows to a list view, lets one board be moved to another position, and keeps
 * that order. getView inflates a new row on every call and fills it from the board at that
 * position. moveItem shifts a board through the list and then calls saveOrder. saveOrder uploads
 * the board ids through SlimWorker, with ConfigUploadCallback getting the result code, when the
 * user is logged in, and otherwise writes them to local preferences. setHiddenPosition marks one
 * row to be drawn invisible. The constructor keeps the caller's list reference, so moves reorder
 * that same list.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.http.bean.forum.BoardBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.slim.SlimWorker;

import java.util.Collections;
import java.util.List;

public class BoardAdapter extends BaseAdapter implements ListCallback{

	private Context context;
	private LayoutInflater inflater;
	private List<BoardBean> items;
	/**
	 * Overwritten by each getView call, so it holds only the board bound most recently.
	 */
	private BoardBean currentItem;
	private ImageLoader imageLoader;
	
	/**
	 * Position whose row is drawn invisible; -1 means none. It is set only by setHiddenPosition.
	 */
	private int selectedPosition = -1;
	
	@Override
    public Object getItem(int position) {
	    // Delegates to getBoard, so a null list gives null and a position out of range throws from
	    // List.get.
	    return getBoard(position);
    }
	
	
	public BoardAdapter(Context context,List<BoardBean>  items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader();
	}
	
	public void setBoards(List<BoardBean> boards){
		this.items = boards; 
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	public BoardBean getBoard(int position){
	    return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated even when convertView is given, so INVISIBLE set on one row never
		// carries over to another position.
		convertView = inflater.inflate(R.layout.item_list_forum_board,null);
		holder = new ViewHolder();
		holder.boardImageView = (ImageView)convertView.findViewById(R.id.boardImageView);
		holder.boardTxt = (TextView)convertView.findViewById(R.id.boardTxt);
		holder.hotThreadTxt = (TextView)convertView.findViewById(R.id.hotThreadTxt);
		holder.visitorTxt = (TextView)convertView.findViewById(R.id.visitorTxt);
		holder.replyTxt = (TextView)convertView.findViewById(R.id.replyTxt);
		
		currentItem = items.get(position);
		
		holder.boardTxt.setText(currentItem.getName());
		//id为33的版块显示固定简介
		if(currentItem.getId() != 33){
			holder.hotThreadTxt.setText("热帖  "+currentItem.getHotThreadNum());
			holder.visitorTxt.setText(currentItem.getVisitorNum()+"");
			holder.replyTxt.setText(currentItem.getReplyNum()+"");
		}else{
			holder.hotThreadTxt.setText("为您量身定制的掌上商城");
			holder.visitorTxt.setText(currentItem.getVisitorNum()+"");
			holder.replyTxt.setText(currentItem.getReplyNum()+"");
		}
		
		// With a null URL the image view keeps whatever the layout set, and any exception from the
		// loader is swallowed.
		if(currentItem.getImageUrl() == null){//数据不存在
		}else{ //读取版块图片
			try{
			     	holder.boardImageView.setImageBitmap(imageLoader.loadBitmap(holder.boardImageView,currentItem.getImageUrl()));
		   }
		   catch(Exception e){}
		}
		if(position == selectedPosition){
			convertView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private static class ViewHolder{
		private ImageView boardImageView;
		private TextView boardTxt;
		private TextView hotThreadTxt;
		private TextView visitorTxt;
		private TextView replyTxt;
	}


	@Override
    public void moveItem(int from, int to)
    {
		// Example: items [A,B,C,D], from=1, to=3: the swaps give [A,C,B,D] and then [A,C,D,B], so
		// B ends at index 3; when from equals to, no swap runs.
		BoardBean bean = items.get(from);

		if(from < to){
			for(int i=from ; i<to ; ++ i){
				Collections.swap(items, i, i+1);
			}
		}else if (from > to) {
			for(int i = from ; i>to ; --i){
				Collections.swap(items, i, i-1);
			}
		}
		items.set(to, bean);
		
		// Every move persists the full new order immediately.
		saveOrder();
    }


	@Override
    public void saveOrder()
    {
		// 保存版块顺序：已登录时上传，否则存到本地
		String formOrder = "";
		// Ids are joined with a trailing slash, for example ids 5, 33, 7 give "5/33/7/", and an
		// empty list gives "".
		for(BoardBean bean:items){  
			formOrder += bean.getId() + "/";
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(LoginChecker.isLoggedIn(context)){ 
			// Logged-in users get the order stored remotely under "userCommunityPlate", and no
			// local copy is written in this branch.
			new SlimWorker(context).saveSetting("userCommunityPlate", formOrder.toString(),new ConfigUploadCallback(this));
		}else{
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("form_order",formOrder);
			// commit writes synchronously on the calling thread before returning.
			editor.commit();
		}
    }


	@Override
    public void setHiddenPosition(int position)
    {
		// notifyDataSetChanged redraws the list so the row at position is hidden.
		selectedPosition = position;
		notifyDataSetChanged();
    }
	
}
