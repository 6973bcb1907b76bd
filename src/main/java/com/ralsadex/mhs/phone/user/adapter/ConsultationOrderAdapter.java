/*
 * Binds appointment orders to list rows. getView reuses a row through a view holder stored as its
 * tag, then fills the icon, type name, content lines, department, status, doctor portrait, name
 * and creation date from the AppointmentInfo at that position. Rows whose status is 0 or 3 get a
 * clickable status label tagged with the row position. onClick turns that tag back into a position
 * and reports the order to the listener given to setListener.
 */
package com.ralsadex.mhs.phone.user.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * 用户医患关系列表适配器
 * 
 */
public class ConsultationOrderAdapter extends BaseListAdapter<AppointmentInfo> implements View.OnClickListener 
{

	/** 点击回调接口 */
	public interface ConsultationClickListener {
		public void onOrderClick(int position, AppointmentInfo info);
	}

	/**
	 * Indexed by item.type. A type at or beyond the array length leaves the icon view untouched,
	 * so a recycled row keeps its earlier icon.
	 */
	private static final int[] consultationIcons = {
		R.drawable.ic_doc_bus_consult_sm,
		R.drawable.ic_doc_bus_phone_sm,
		R.drawable.ic_doc_bus_video_sm,
		R.drawable.ic_doc_bus_family_sm,
		R.drawable.ic_doc_bus_combo_sm
	};
	
	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ConsultationViewHolder {
		ImageView typeIcon;
		TextView typeView;
		TextView departmentView;
		TextView stateView;

		ImageView doctorPortraitView;
		TextView doctorNameView;
		TextView timeView;

		TextView contentView;
		TextView contentView2;
	}
	
	ImageLoader imageLoader = new ImageLoader();
	
	private ConsultationClickListener listener = null;
	
    public ConsultationOrderAdapter(Context context, List<AppointmentInfo> data) {
        super(context, data);
    }

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ConsultationViewHolder holder;		
		if(convertView == null)	{
			convertView = LayoutInflater.from(context).inflate( R.layout.item_list_user_consulation_order, null );
			
			holder = new ConsultationViewHolder();
			convertView.setTag(holder);
			
			holder.typeIcon = (ImageView)convertView.findViewById( R.id.vConsulationIcon );
			holder.typeView = (TextView)convertView.findViewById( R.id.vConsulationType );
			holder.departmentView = (TextView)convertView.findViewById( R.id.vConsulationDept );
			holder.stateView = (TextView)convertView.findViewById( R.id.vConsulationState );

			holder.doctorPortraitView = (ImageView)convertView.findViewById( R.id.vDocHeadPortrait );
			holder.doctorNameView = (TextView)convertView.findViewById( R.id.vDocName );
			holder.timeView = (TextView)convertView.findViewById( R.id.vTime );

			holder.contentView = (TextView)convertView.findViewById( R.id.vContent );
			holder.contentView2 = (TextView)convertView.findViewById( R.id.vContent2 );
		} else	{
			holder = (ConsultationViewHolder)convertView.getTag();
		}
		
        AppointmentInfo item;
		// An invalid position, or any failure while fetching the item, returns the row without
		// rebinding it.
		try	{
			item = dataList.get( position );
		} catch (Exception e) {
			return convertView;
		}
		
		// ICON：
		if( consultationIcons.length > item.type ){
			holder.typeIcon.setImageResource( consultationIcons[item.type] );
		}
		// 名称：
		String[] names = context.getResources().getStringArray( R.array.business_type );

		// Name priority: a non-empty service-pack name first, then entry 3 of business_type when
		// parentId is positive, then the business_type entry at item.type when that index is in
		// range.
		if( !TextUtils.isEmpty( item.servicePackName ) ){
			holder.typeView.setText( item.servicePackName );
		} else if (item.parentId > 0){
			holder.typeView.setText( names[3] );
		} else if( names.length > item.type ){
			holder.typeView.setText( names[item.type] );
		} else if(!TextUtils.isEmpty(item.servicePackName)){
			holder.typeView.setText( item.servicePackName );
		}
		
			// 内容：
			holder.contentView2.setVisibility(View.GONE);
				 // The second content line starts hidden, and only the types 3 and 4 branch can
				 // show it. Type 0 shows the question of the first consult appointment, or an
				 // empty string when there is none.
				 if( item.type == 0 ){     
				    if ( item.consultAppointments.size() > 0 ) {
				    	holder.contentView.setText(  item.consultAppointments.get(0).question );
				    } else {
				    	holder.contentView.setText( "" );
				    }
				 // 家庭医生跟套餐显示方式相同
	         } else if( 3 == item.type || 4 == item.type ){
	        	 // Types 3 and 4 show the used and remaining periods from two format strings,
	        	 // joined into one spannable text.
	        	 String strUsedFront = String.format(
	     				context.getString(R.string.user_center_order_service_period1),
	     				item.usedTime);
	     		String strRemainTimes = String.format(
	     				context.getString(R.string.user_center_order_service_period2),
	     				item.remainTime);
	     		SpannableString ss = new SpannableString( strUsedFront + strRemainTimes );
	     		// Example: if strUsedFront is 12 characters long and the whole text is 20, a
	     		// remainTime of 15 or less colours characters 12 to 19, which is exactly the
	     		// remaining-period part.
	     		if( item.remainTime <= 15 ){
	     			// 剩余不多于15时，剩余的字体变色
	     			// strUsedFront这个长度为剩余部分的字符起始位置
	     			ss.setSpan( new ForegroundColorSpan( context.getResources().getColor( R.color.font_body_color_price ) ), strUsedFront.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	     		}
	     		
	        	holder.contentView.setText( ss );
	        	
        		/*判断付款时时间和到期时间, 如果都不为空，显示到期时间字段*/
        		holder.contentView2.setVisibility( View.VISIBLE );
        		// The validity line needs both payTime and endTime. If either one is empty, the
        		// line stays hidden.
        		if( TextUtils.isEmpty( item.payTime ) || TextUtils.isEmpty( item.endTime )){
        			holder.contentView2.setVisibility( View.GONE );
        		} else {
        			holder.contentView2.setVisibility( View.VISIBLE );
        			holder.contentView2.setText(  context.getString(R.string.user_center_order_validity_time) + " " + item.payTime + " 至 " + item.endTime );
        		}
	         } else if (4 != item.type) {
	     		// All other types show the booking date and start time of the first consult
	     		// appointment, or the unknown text when the list is empty.
	     		if (item.consultAppointments.size() > 0) {
	     			holder.contentView.setText( context.getString(R.string.user_center_order_book_time) + " " + item.consultAppointments.get(0).date + " " + item.consultAppointments.get(0).start );
				} else {
					holder.contentView.setText( context.getString(R.string.user_center_order_book_time) + " 未知");
				}
	         }

		if (!TextUtils.isEmpty(item.deptName)){
			holder.departmentView.setText( item.deptName );
		} else {
			holder.departmentView.setText( "" );
		}
		
		String[] orderStatus = context.getResources().getStringArray( R.array.order_status );
		// A status beyond the end of the order_status array falls back to the unknow string.
		if( orderStatus.length > item.status ){
			holder.stateView.setText( orderStatus[item.status] );
		} else {
			holder.stateView.setText( R.string.unknow );
		}
		
		// 操作：
		holder.stateView.setOnClickListener( null );
		// The listener is cleared first, so a recycled row that once had status 0 or 3 does not
		// stay clickable with a stale position.
		switch( item.status ){
		case 0:
		case 3:
			holder.stateView.setTag( position );
			holder.stateView.setOnClickListener( this );
			break;
		default:
			break;
		}
		
		// The default portrait is set before any load, so a recycled row does not keep the
		// previous doctor's image when headPortrait is empty.
		holder.doctorPortraitView.setImageResource( R.drawable.ic_doctor_defult );
		if( !TextUtils.isEmpty( item.headPortrait ) ){
			String url = ImageUrlUtils.getThumbnailUrl( item.headPortrait, 150 );
			imageLoader.display( holder.doctorPortraitView, url );
		}
		
		// 医生名称：
		holder.doctorNameView.setText( item.doctorName );
		
		// 时间：
		holder.timeView.setText( TimeUtils.formatDate( item.createTime ) );

		return convertView;
	}
	
	/**
	 * While no listener is set, onClick does nothing.
	 */
	public void setListener( ConsultationClickListener listener ){
		this.listener = listener;
	}
	
	@Override
	public void onClick( View v )
	{
		if( null != listener ){
			int pos = 0;
			try	{ 
				pos = (Integer)v.getTag();
			} catch (Exception e) {}
			
			// The position read from the tag is checked against the current list size, because the
			// list may have changed since the row was bound.
			if (pos >= 0 && pos < dataList.size()) {
				AppointmentInfo order = dataList.get(pos);
				listener.onOrderClick(pos, order);
			}
		}
	}
}
