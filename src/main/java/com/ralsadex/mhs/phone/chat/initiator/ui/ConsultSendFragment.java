/*
 * Runs the form for starting a consultation: the user picks a family member and a department,
 * describes the illness, attaches up to three photos and sends. onCreateView wires the views and
 * then loadInitialData preselects a department and member. Small listener classes call back into
 * openAlbum, pickSection and submit, and onActivityResult folds in album, preview and
 * member-selection results. submit validates the form, compresses the photos on a background task
 * into subImgList, and then submitConsult sends the consult. Because ConsultSubmitCallback reads
 * mMember, mSectionId, isLogined, vSection and subImgList after the reply, those fields are
 * package-visible and must hold the submitted values until it runs.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.ImApi;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.business.BusinessPayLauncher;
import com.ralsadex.mhs.phone.chat.initiator.section.SectionLoader;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DepartmentDao;
import com.ralsadex.mhs.phone.db.bean.CommonEMR;
import com.ralsadex.mhs.phone.db.bean.CommonEMR.Person;
import com.ralsadex.mhs.phone.db.bean.DepartmentBean;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.ui.photodisplay.PhotoDisplayActivity;
import com.ralsadex.mhs.phone.view.wheelview.NumericWheelAdapter;
import com.ralsadex.mhs.phone.view.wheelview.WheelHorizontalView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConsultSendFragment extends PhoneFragment implements View.OnClickListener
{
	private static final String TAG = "ConsultSendFragment";
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct so each result reaches its own branch.
	 */
	private final static int	REQUEST_PICK_IMAGE	= 1000;
	private final static int	REQUEST_PREVIEW_IMAGE	= 1001;
	private final static int REQUEST_PAY = 1002;
	private final static int REQUEST_SELECT_MEMBER = 1003;
	//----------------------------------------------------
	
	/** 成员布局 */
	private View vMemberLayout;
	/** 成员姓名 */
	private TextView vMemberName;
	/** 成员名字提示 */
	private TextView vMemberNameTip;
	/** 病情描述 */
	private EditText vIllnessDesc;
	/** 部门布局 */
	private View vDeptLayout;
	/** 部门名称 */
	TextView vSection;
	/** 添加图片 */
	private View vAddImageLayout;
	/** 图片预览 */
	private ImageView vPic1, vPic2, vPic3;
	/** 图片预览 */
	private ImageView[] vPics = new ImageView[3];
	private ImageLoader imageLoader = new ImageLoader();
	/** 开始咨询 */
	private Button vSend;
	/** 退款提示 */
	private View vBuyRefundTip;
	/** 提交咨询的选图列表*/
	private List<String> mPickedImgsOrg = new ArrayList<String>();
	/** 提交给服务器的压缩图列表*/
	List<String> subImgList = new ArrayList<String>();
	/** 咨询订单信息*/
	private AppointmentInfo mConsultParam = null;
	/** 根视图*/
	private View rootView;

	//-------------------------------------------------------------------------------
	/** 会员列表*/
	private List<Person> mMembers = null;

	/** 选择会员*/
	Person mMember = null;
	/** 选择部门的id */
	long mSectionId;
	/** 所选成员是否已认证 */
	boolean  isLogined = true; 
	/** 滚轮 */
	private WheelHorizontalView wheelView ;
	
	/** 滚轮的适配器 */
	private NumericWheelAdapter numericWheelAdapter;
	
	/**
	 * Views are found before loadInitialData runs, because loading writes into vSection and the
	 * member views.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		pageName = AppConfig.PageIds.CONSULT_SEND;

		this.rootView = inflater.inflate( R.layout.frg_chat_conversation_send, container, false );

		initViews( this.rootView );
		
		loadInitialData();
		
		return this.rootView;
	}

	/**
	 * The department id comes from the hosting activity's intent. An id found by DepartmentDao
	 * shows its name. An id that finds nothing is reset to 0, and a missing extra leaves -1;
	 * submit rejects both.
	 */
	private void loadInitialData()
	{
		//----------------------- 解析部门id----------------------------
		Intent extra = getActivity().getIntent();
		if(extra != null)
		{
			//id
	        mSectionId	= extra.getLongExtra("id", -1);
			if(mSectionId >0)
			{
				DepartmentDao dao = new DepartmentDao(context);
				List<DepartmentBean>	lst = dao.findById(mSectionId);

				if(lst != null && lst.size() > 0){
			        vSection.setText(lst.get(0).name);
				}else
				{
					mSectionId = 0;
				}
			}
		
			// Members are loaded by reflection: a class looked up by name is built with its
			// no-argument constructor, and getContentPerson(Context, Long) is invoked with the
			// current user id. Any failure, including an absent class, is only logged and leaves
			// mMembers null and no member chosen.
			try
			{
				// 用户数据
				UserInfo user = UserMgr.getCurrentUser( context );
				//------------------

				Class<?> clazz = Class.forName("com.ralsadex.mhs.phone.emr.EmrPersonLoader");
				
				Object obj = clazz.newInstance();
				// getMethod matches parameter types exactly, so these must stay Context and Long
				// or the lookup throws.
				Class[] argTypes = {Context.class,Long.class};
				Object[] args = {context , user.userId};
				Method method = clazz.getMethod("getContentPerson",argTypes);
				mMembers = (List<CommonEMR.Person>) method.invoke(obj,args);
				
				// The first member with a positive serverId is preselected. If none qualifies,
				// mMember stays null and refreshMemberView shows the hint instead of a name.
				if (mMembers != null && mMembers.size() > 0)
				{
					for (Person p : mMembers)
					{
						if (p.serverId.intValue() > 0)
						{
							mMember = p;
							break;
						}
					}
				    refreshMemberView();	
				}
				
			}
			catch( Exception e )
			{
				Logger.error( TAG, "", e );
			}
		}
	}
	
	/**
	 * The photo slots and the member row go to this fragment's onClick. The department, add-image
	 * and send controls get listener classes that call pickSection, openAlbum and submit.
	 */
	private void initViews( View view )
	{

		TitleBarHelper.setTitle( view, R.string.chat_cs_send_title );
		TitleBarHelper.setBackListener( view, new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				getActivity().finish();
			}
		} );

		vMemberLayout = view.findViewById( R.id.vMemberLayout );
		vMemberLayout.setOnClickListener( this );
		vMemberName = (TextView)view.findViewById( R.id.vMemberName );
		vMemberNameTip = (TextView)view.findViewById( R.id.vMemberNameTip );

		vIllnessDesc = (EditText)view.findViewById( R.id.vIllnessDesc );

		vDeptLayout = view.findViewById( R.id.vDeptLayout );
		vSection = (TextView)view.findViewById( R.id.vSection );
		vSection.setOnClickListener( new SectionClickListener(this) );

		vAddImageLayout = view.findViewById( R.id.vAddImageLayout );
		vAddImageLayout.setOnClickListener( new AddImageClickListener(this) );

		//----------------------------------添加图片------------------------------------------------
		vPic1 = (ImageView)view.findViewById( R.id.vPic );
		vPic1.setOnClickListener( this );
		vPic2 = (ImageView)view.findViewById( R.id.vPic2 );
		vPic2.setOnClickListener( this );
		vPic3 = (ImageView)view.findViewById( R.id.vPic3 );
		vPic3.setOnClickListener( this );
		
		// vPics holds the slots in display order, so a picked image's list position is also its
		// slot index.
		vPics[0] = vPic1;
		vPics[1] = vPic2;
		vPics[2] = vPic3;
		
		vSend = (Button)view.findViewById( R.id.vSend );
		vSend.setOnClickListener( new SubmitClickListener(this) );
				
		vBuyRefundTip = view.findViewById( R.id.vBuyRefundTip );
	}

	private void refreshMemberView(){
     	if(mMember == null){
     		vMemberNameTip.setVisibility(View.VISIBLE);
     		vMemberName.setVisibility(View.GONE);
     	}else{
     		vMemberName.setText(mMember.name);
     		vMemberName.setVisibility(View.VISIBLE);
     		vMemberNameTip.setVisibility(View.GONE);
     	}
	}
	/**
	 * 执行提交，先压缩图片，再提交 
	 */
	protected void submit(){
		
        String illness = vIllnessDesc.getText().toString();
		
		// The checks run in the order description, member, department. The first one that fails
		// shows its toast and stops, so only a complete form reaches compression or sending.
		if (TextUtils.isEmpty(illness))
		{
			showToastResId( R.string.chat_cs_send_tip_edt );
			return;
		}else if(mMember == null){
			showToastResId(R.string.chat_cs_send_tip_need_member);
			return;
		}else if(0 >= mSectionId){
			showToastResId( R.string.chat_cs_send_toast_need_section );
			return;
		}
		
		//清空
		subImgList.clear();
		// 压缩图片
		if(mPickedImgsOrg.size() > 0)
		{	
			// The trailing slash matters because CompressImagesTask appends the bare source file
			// name to this path.
			String path = StoragePaths.getTempDir() + "/";
			// 创建目录
			File dir = new File( path );
			if( !dir.exists() )
			{
				dir.mkdirs();
			}
			// The dialog stays up through compression and sending. It is hidden by the task when
			// compression fails, or by ConsultSubmitCallback.
			showLoadingDialog();

			new CompressImagesTask().execute( path );
		}
		else
		{
			//直接提交
			submitConsult(illness);
		}

	}
	
	/**
	 * 完成 , 跳回到列表页
	 */
	protected void finishConsult(){
		// Opens the payment screen for the first appointment's consultId and records the finished
		// event, so consultAppointments needs at least one entry. The activity finishes either
		// way.
		if (mConsultParam != null)
		{
			BusinessPayLauncher.launch(context, mConsultParam.doctorType,0,mConsultParam.consultAppointments.get(0).consultId);
			EventTracker.track( getActivity() ,  PrefKeys.consultFinished , true);
		}
		
		getActivity().finish();
	}
	
	/**
	 * 执行提交咨询，在压缩之后
	 * @param illness 病情描述
	 */
	private void submitConsult(String illness){

		// mMember is non-null here because submit checks it. isLogined is sent as 1 or 0, with the
		// department's current id and displayed name and the compressed paths.
		showLoadingDialog();
		ConsultSubmitCallback callback = new ConsultSubmitCallback(this, illness);
		ImApi impApi = new ImApi();
		impApi.consult(illness, mMember.serverId, isLogined ? 1:0 , mSectionId, vSection.getText().toString(), subImgList, callback);
	}
	
	
	protected void openAlbum(){
		// The picker allows the camera and multiple selection, capped at the free slots: with one
		// photo picked, limitmulti is 3 - 1 = 2, which keeps the list within the three thumbnails.
		Intent intent = new Intent( context, AlbumPickActivity.class );
        intent.putExtra( "camera", true );
        intent.putExtra( "selmulti", true );
        intent.putExtra( "limitmulti", vPics.length - mPickedImgsOrg.size() );
        intent.putExtra( "exclude", StoragePaths.getExcludePath() );
        startActivityForResult( intent, REQUEST_PICK_IMAGE );
	}
	
	protected void showPhotoDisplay(int pos){
		// Opens the viewer on every picked path at pos, with deletion allowed. Nothing opens when
		// no photo is picked.
		if(mPickedImgsOrg.size() >= 1 ){
			Intent intent = new Intent( context, PhotoDisplayActivity.class );
			intent.putExtra("allow_delete", true);
			intent.putExtra("paths", toStringArray(mPickedImgsOrg));
			intent.putExtra("init_index", pos);
			startActivityForResult( intent, REQUEST_PREVIEW_IMAGE );
		}
	}
	
	/** 把集合转换为数组*/
	private String[] toStringArray(List<String> list){
		String[] strings = null;
		// A null or empty list yields null, not an empty array.
		if(list != null && list.size() >= 1)
		{
			strings = new String[list.size()];
			int index = 0;
			for(String path : list){
				strings[index ++] = path;
			}
		}
		return strings;
	}
	
	protected void pickSection()
	{
		// SectionSelectCallback writes the chosen id and name back into mSectionId and vSection.
		new SectionLoader(context).show( new SectionSelectCallback(this) );
	}		
	/**
	 * 根据传入的生日计算年龄，单位为岁,int 
	 * @param birthday 生日(数据格式为：1986-10-02)
	 * @return 年龄，无效时返回0
	 */
	public int calculateAge(String birthday)
	{
		Logger.debug(TAG, "getAge() birthday=" + birthday);
		int result = 0;
		
		// Only the text before the first dash is read as the year, and the birth year counts as 1:
		// born 30 years before the current year gives 31. Results above 120 or below 1 become 0. A
		// non-numeric prefix makes parseInt throw, and nothing here catches it.
		if (!TextUtils.isEmpty(birthday) && birthday.contains("-"))
		{
			// 获取当前的年份
			Calendar cal = Calendar.getInstance();
			int nowYear = cal.get( Calendar.YEAR); 									// 系统当前时间
			int birthYear = Integer.parseInt(birthday.substring(0, birthday.indexOf("-"))); //获取生日中的年份
			result = nowYear - birthYear + 1;	
			if(result > 120 || result < 1){
				result = 0;
			}
		}
		
		return result;
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// The add tile is hidden first. refreshImages then shows it again while fewer than three
		// photos are picked.
		if( requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK )
		{
			// 隐藏添加
			vAddImageLayout.setVisibility(View.GONE);
			// 添加图片到默认目录
			addImages( data.getStringArrayExtra( "image" ) );
		}
		else if (requestCode == REQUEST_PAY)
        {
        	// After a successful result with an order loaded, the consult status is set to 0, a
        	// cancel request goes out for the order id with no callback, and finishConsult runs.
        	// Any other outcome shows the offline notice, opens the order list with CLEAR_TOP and
        	// finishes.
        	if(resultCode == Activity.RESULT_OK && mConsultParam != null){
        		
        		ConsultationManager.getInstance(context).updateStatus(mConsultParam.consultAppointments.get(0).consultId, 0);
        		
        		//请求后台处理
        		ApiClient2 apiClient = new ApiClient2();
        		ConsultRequest req = new ConsultRequest();
        		req.id = mConsultParam.id;
        		apiClient.cancelConsult(req, null);
        		
        		finishConsult();
        	}else{
        		showToastResId(R.string.account_offline_notify);
        		Intent intent = new Intent( ActionResolver.resolve( context, "" + ".action.user.ORDERLIST" ) );
        		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        		startActivity( intent );
        		getActivity().finish();
        	}
        }else if(REQUEST_PREVIEW_IMAGE == requestCode && Activity.RESULT_OK == resultCode && data != null){
        	// The returned array replaces the picked list. Null or empty clears every photo;
        	// otherwise its paths become the list in their returned order.
        	String[] deleted = data.getStringArrayExtra("deleted_paths");
        	if(deleted == null || deleted.length < 1 ){
        		mPickedImgsOrg.clear();
        		refreshImages();
        	}else{
        		mPickedImgsOrg.clear();
        		for(String path : deleted){
        			mPickedImgsOrg.add(path);
        		}
        		refreshImages();
        	}
        	
        	
        }else if(REQUEST_SELECT_MEMBER == requestCode && Activity.RESULT_OK == resultCode) {
        	// The member is rebuilt from the extras: the long memberId is narrowed to int for
        	// serverId, and the authe flag sets isLogined.
        	long id = data.getLongExtra("memberId", 0);
        	String memberName = data.getStringExtra("memberName");
        	int age = data.getIntExtra("age", 0);
        	int sex = data.getIntExtra("sex", 0);
        	boolean auth = data.getBooleanExtra("authe", false);
        	
        	mMember = new Person();
        	mMember.serverId = (int)id;
        	mMember.name = memberName;
        	mMember.age = age;
        	mMember.sex = sex;
        	
        	isLogined = auth;
        	
        	refreshMemberView();
        	
        }
		
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	/**
	 * Fills slots in list order, hiding those with empty paths and those past the list's end. The
	 * add tile shows unless three photos are picked. More than three entries would index past
	 * vPics.
	 */
	private void refreshImages(){
		if(mPickedImgsOrg.size() < 1){
			vPic1.setVisibility( View.GONE );
			vPic2.setVisibility( View.GONE );
			vPic3.setVisibility( View.GONE );
			
			vAddImageLayout.setVisibility(View.VISIBLE);
		}else{
			int index = 0;
			for(String item : mPickedImgsOrg){
				if(!TextUtils.isEmpty(item)){
					imageLoader.displayImage( vPics[index], item, ImageLoader.SizeType.SIZE_TYPE_SMALLER );
					vPics[index].setVisibility( View.VISIBLE );
				}
				else
				{
					vPics[index].setVisibility( View.GONE );
				}
				
				index ++;
			}
			
			for(int i = index; i < vPics.length; i++){
				vPics[ i ].setVisibility( View.GONE );
			}
			
			// 已经有3张了
			if(mPickedImgsOrg.size() > 2 ){
				vAddImageLayout.setVisibility(View.GONE);
			}else{
				vAddImageLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 添加图片
	 * @param paths 选中的图片路径
	 */
	private void addImages( String[] paths )
	{
		// A null or empty result leaves the list unchanged and the add tile hidden, as
		// onActivityResult set it.
		if( paths != null && paths.length > 0 )
		{
			for(String path : paths){
				mPickedImgsOrg.add(path);
			}
			refreshImages();
		}
	}
	
	@Override
	public void bindView2()
	{
		// Applies theme colours and the send button drawable, falling back to the green selector
		// resource, before the base binding.
		ThemeManager.setColor( context, "title_bar_bg", context.getResources().getColor( R.color.title_bar_bg ) );
		ThemeManager.applyTheme( context, vIllnessDesc );
		
		ThemeManager.applyTextTheme( context, vSection );
		vSend.setBackgroundDrawable( ThemeManager.getDrawable( context, "slc_master_color_btn_sd_bg",
		        R.drawable.slc_btn_green_sd ) );
		super.bindView2();
	}
	
	/**
	 * Compresses each non-empty picked path into the temp directory under its source file name,
	 * with 1024F passed to ImageUtils.compress. If any output file is missing, subImgList is
	 * cleared and the loop stops, so one bad image drops every attachment. Both lists are touched
	 * on the worker thread.
	 */
	private class CompressImagesTask extends AsyncTask<String, Integer, Void>
	{
		@Override
		protected Void doInBackground( String... params )
		{
			String dstPath = params[0];
			for( String srcPath : mPickedImgsOrg )
			{
				if( !TextUtils.isEmpty(srcPath)){
					// 从路径构造文件对象
					File file = new File( srcPath );
					String imgPath = dstPath + file.getName();
					File dstFile = new File( imgPath );

					// 压缩图片
					ImageUtils.compress( srcPath, dstFile, 1024F );
					if( dstFile.exists() )
					{
						// 添加到压缩后的列表
						subImgList.add( imgPath );
				
					}
					else
					{
						// 图片出错，抛弃要提交的消息
						subImgList.clear();
						break;
					}
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute( Void result )
		{
			super.onPostExecute( result );
			
			// An empty list means compression failed or no path was usable: the dialog is hidden
			// and nothing is sent. Otherwise the description is read again at this point and sent.
			if(subImgList.size() < 1){
				showToast("图片压缩失败，有可能图片已经损坏，请重新选择图片");
				hideLoadingDialog();
			}else{
				submitConsult(vIllnessDesc.getText().toString());
			}
			
		}
	} 

	@Override
	public void onClick( View v )
	{
		if(v == vPic1)
		{
			showPhotoDisplay( 0 );
		}else if(v == vPic2){
			showPhotoDisplay( 1 );
		}
		else if(v == vPic3){
			showPhotoDisplay( 2 );
		}else if(v == vMemberLayout) {
			// The member row opens member selection by action. It passes the current member's
			// serverId as id when one is chosen.
			final Intent intent = new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT_V2");
			if(mMember != null){
				intent.putExtra("id", mMember.serverId);
			}
			startActivityForResult(intent,REQUEST_SELECT_MEMBER);
		}
	}
}
