/*
 * Binds EmrRecord items to rows showing the creator's avatar, name and creation time, reusing a
 * ViewHolder kept as the row tag. The signed-in user is looked up once in the constructor, and
 * records whose creatorId equals that user's id show a fixed self-created label in place of the
 * creator name. A null item list counts as empty.
 */
package com.ralsadex.mhs.phone.emr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.bean.EmrRecord;

import java.util.List;

/**
 * EMR 记录列表的适配器
 */
public class RecordAdapter extends BaseAdapter {

    private List<EmrRecord> items;

    private Context context;
    private ImageLoader imageLoader = new ImageLoader();
 
    // 当前用户
    private UserInfo currentUser = null;

    public RecordAdapter(Context context) {
        this.context = context;
        // Read only here, so a later change of signed-in user is not seen by this adapter
        // instance.
        currentUser = UserMgr.getCurrentUser(context);
    }

    public void setItems(List<EmrRecord> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Reports id 0 when no list is set.
        return items != null ? items.get(position).id : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            ViewGroup row = (ViewGroup) View.inflate(context, R.layout.list_item_emr_record, null);

            holder = new ViewHolder();
            // 头像
            holder.avatar = (ImageView)row.findViewById(R.id.vImageView);
            // 创建者姓名
            holder.nameView = (TextView) row.findViewById(R.id.vName);
            // 创建时间
            holder.timeView = (TextView) row.findViewById(R.id.vTime);

            row.setTag(holder);

            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmrRecord info = (EmrRecord) getItem(position);

        // 设置图标
        holder.avatar.setImageResource(R.drawable.icon_moren_head);
        
        // The default head is set first so a recycled row without a picture URL does not keep the
        // previous record's image; the loader replaces it when headPortrait is non-empty.
        if (!TextUtils.isEmpty(info.headPortrait)) {
            imageLoader.loadImage(holder.avatar, info.headPortrait);
        }
 
        // 创建人
		if (currentUser != null && currentUser.userId.longValue() == info.creatorId) {
			holder.nameView.setText("自己创建");
		} else {
			// Also reached when no user is signed in, since a null currentUser fails the check
			// above.
			if(TextUtils.isEmpty(info.creatorName)){
				
				// Cleared explicitly so a recycled row does not keep another record's creator
				// name.
				holder.nameView.setText("");
			}else{
				holder.nameView.setText(info.creatorName);
			}
			
		}
		
		// 创建时间
        holder.timeView.setText(TimeUtils.formatTime(info.createTime));

        return convertView;
    }

    class ViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public TextView timeView;
    }

}
