/*
 * Adapts favorite DoctorBean entries to rows that show name, department, hospital, score, review
 * count, a ten-step rating bar and a portrait loaded through one shared ImageLoader. getView
 * reuses rows through a holder kept as the view tag and reads each doctor directly from the list
 * passed in.
 */
package com.ralsadex.mhs.phone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * 用户收藏列表适配器
 * 
 */
public class FavoriteDoctorAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Held by reference, so changes the caller makes to the list show up on the next getView
	 * without any copying.
	 */
	private List<DoctorBean> doctors;

	/**
	 * Holds the doctor bound by the latest getView call.
	 */
	private DoctorBean currentDoctor = null;

	/**
	 * A single loader is shared by every row of this adapter.
	 */
	private ImageLoader imageLoader;

	public FavoriteDoctorAdapter( Context context, List<DoctorBean> doctors ) {
		this.context = context;
		this.doctors = doctors;
		this.inflater = LayoutInflater.from( context );
		this.imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested for it.
		return doctors == null ? 0 : doctors.size();
	}

	@Override
	public Object getItem( int position ) {
		return doctors == null ? null : doctors.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		DoctorViewHolder holder = null;
		if( convertView == null ) {
			holder = new DoctorViewHolder();
			convertView = inflater.inflate( R.layout.item_list_user_favorites_doctor, null );
			holder.portraitView = ( ImageView )convertView.findViewById( R.id.doctorImageView );
			holder.nameView = ( TextView )convertView.findViewById( R.id.doctorNameTv );
			holder.departmentView = ( TextView )convertView.findViewById( R.id.sectionNameTv );
			holder.scoreView = ( TextView )convertView.findViewById( R.id.totalScoreTv );
			holder.hospitalView = ( TextView )convertView.findViewById( R.id.hospitalNameTv );
			holder.peopleCountView = ( TextView )convertView.findViewById( R.id.peopleCountTv );
			holder.ratingBar = ( RatingBar )convertView.findViewById( R.id.totalScoreBar );
			convertView.setTag( holder );
		} else {
			holder = ( DoctorViewHolder )convertView.getTag();
		}
		currentDoctor = doctors.get( position );
		// The clamp writes back into the bean, so a score of 12.5 becomes 10.0 in the caller's
		// list as well as on screen.
		if(currentDoctor.total > 10.0f) {	// 需求要求 当大于10分的时候为10分
			currentDoctor.total = 10.0f;
		}

		holder.nameView.setText( currentDoctor.name );
		holder.departmentView.setText( currentDoctor.deptName );
		holder.scoreView.setText( FormatUtils.formatScore( currentDoctor.total ) );
		holder.hospitalView.setText( currentDoctor.hospitalName );
		holder.peopleCountView.setText( currentDoctor.peopleCount + "人点评" );
		// Progress is the score truncated to an int against a maximum of 10, so a score of 7.8
		// shows 7 steps.
		holder.ratingBar.setMax( 10 );
		holder.ratingBar.setProgress( ( int )currentDoctor.total );
		// 设置默认头像
		holder.portraitView.setImageResource( R.drawable.icon_moren_head );
		// 医生头像异步加载
		if( currentDoctor.headPortrait != null && !"".equals( currentDoctor.headPortrait ) ) {
			// A portrait is requested only when headPortrait is non-empty, as a thumbnail URL with
			// size argument 150. The default image set just before covers recycled rows that have
			// no portrait.
			imageLoader.display( holder.portraitView, ImageUrlUtils.getThumbnailUrl( currentDoctor.headPortrait, 150 ) );
		}
		return convertView;
	}

	private static class DoctorViewHolder {
		private ImageView portraitView;
		private TextView nameView;
		private TextView departmentView;
		private TextView scoreView;
		private TextView hospitalView;
		private TextView peopleCountView;
		private RatingBar ratingBar;
	}

}
