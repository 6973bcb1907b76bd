/*
 * Shows one hospital's details. onCreateView inflates the layout and binds the views, then
 * onActivityCreated reads the intent extras, attaches the click listeners and starts two requests.
 * The detail reply and the section reply arrive through HospitalDetailLoadCallback and
 * HospitalSectionLoadCallback. These write detail and sections back into this fragment and build
 * the consult and department tags. The package-private fields are shared state for those callbacks
 * and for the listener classes in this package. They read detail, sections, the views and the
 * flags, and they flip the flags.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DensityUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalBean;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalSection;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.FixGridLayout;

import java.util.List;

public class HospitalDetailFragment extends PhoneFragment {
	
    private View rootView;
	ImageView hospitalImage;
	TextView nameText;
	TextView briefText;
	private TextView addressText;
	FixGridLayout deptGrid;
	LinearLayout sectionContainer;
	Button onlineAskButton;
	Button moreButton;
	private Button mapNavButton;
	ImageLoader imageLoader;
	/**
	 * Whether deptGrid with the consult department tags is visible; HospitalOnlineAskListener
	 * flips it.
	 */
	boolean deptsShown = false;
	/**
	 * Screen width in pixels, set in loadArguments and read by HospitalSectionLoadCallback to size
	 * the section grids.
	 */
	int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName=AppConfig.PageIds.HOSPITAL_DETAIL;

        rootView = inflater.inflate(R.layout.frg_doctor_hospital_detail,container,false);
        bindViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The three steps below must stay in this order, because loadData needs the hospitalId and
        // httpClient that loadArguments sets.
        super.onActivityCreated(savedInstanceState);

        // 加载参数
        loadArguments();

        // 绑定监听器
        bindListeners();

        // 加载详细
        loadData();
    }

    private void bindViews(){
        hospitalImage = (ImageView)rootView.findViewById(R.id.hospitalImage);
        nameText = (TextView)rootView.findViewById(R.id.hospitalNameTv);
        briefText = (TextView)rootView.findViewById(R.id.hospitalBriefTv);
        addressText = (TextView)rootView.findViewById(R.id.hospitalAddressTv);
        mapNavButton = (Button)rootView.findViewById(R.id.mapNavBtn);
        onlineAskButton = (Button)rootView.findViewById(R.id.onlineAskBtn);
        deptGrid = (FixGridLayout)rootView.findViewById(R.id.fixGridlayout);
        sectionContainer = (LinearLayout)rootView.findViewById(R.id.contentLayout);
        moreButton = (Button)rootView.findViewById(R.id.openMoreInfoBtn);
    }

	private long hospitalId;
	private String hospitalName;
	private void loadArguments(){
		// With no extras, hospitalId stays at its default of 0 and the check below fires.
		Bundle e=getActivity().getIntent().getExtras();
		if(e!=null){
            hospitalName=e.getString("name");
            hospitalId=e.getLong("id");

            TitleBarHelper.setTitle(rootView, hospitalName);
            nameText.setText(hospitalName);
            addressText.setText("地址:"+e.getString("address"));
            distance=e.getInt("distance");
		}
		
		// Any id below 1, including the default 0 when the extra is absent, shows a toast and
		// finishes the host activity.
		if(hospitalId<1){
            ToastUtils.show(getActivity(), "参数传递错误");
			getActivity().finish();
		}
		
		httpClient = new HttpDoctorListApi(getActivity());
		imageLoader = new ImageLoader();

        // 加载屏幕分辨率
        DisplayMetrics dm=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
		
		// Consult tags get cells 30dp tall and a third of the screen wide; a 1080px screen gives
		// 360px cells.
		deptGrid.setmCellHeight(DensityUtils.dpToPx(getActivity() ,30f));
		deptGrid.setmCellWidth(screenWidth/3);
		deptGrid.setmWidth(dm.widthPixels);
		
		// At 1080px wide these params are 270 by 180px, with 10px top and bottom margins.
		sectionLayoutParams=new LinearLayout.LayoutParams(screenWidth/4,screenWidth/6);
		sectionLayoutParams.setMargins(0, 10, 0, 10);
	}
	
	private void bindListeners(){
		TitleBarHelper.setBackListener(rootView, new HospitalDetailFinishListener(this));
		moreButton.setOnClickListener(new HospitalBriefToggleListener(this));
		mapNavButton.setOnClickListener(new HospitalMapNavListener(this));
		onlineAskButton.setOnClickListener(new HospitalOnlineAskListener(this));
	}

	private HttpDoctorListApi httpClient;
	/**
	 * Null until HospitalDetailLoadCallback stores a successful reply. The map and online-ask
	 * listeners check it for null. Consult tags only exist after it is set.
	 */
	HospitalBean detail;
	/**
	 * Set by HospitalSectionLoadCallback before it creates any department tag, so
	 * DeptDetailClickListener can index it from a tag's id.
	 */
	List<HospitalSection>sections;
	/**
	 * Most lines the brief shows while collapsed, here and in HospitalBriefToggleListener.
	 */
	static final int COLLAPSED_LINE_COUNT=12;

    private void loadData(){
		// Both requests start back to back; only the detail callback hides this dialog, so a
		// section reply alone does not end it.
		showLoadingDialog();
		httpClient.loadHospitalDetail(hospitalId, new HospitalDetailLoadCallback(this));
		httpClient.loadHospitalSections(hospitalId, new HospitalSectionLoadCallback(this));
	}
	
	/**
	 * Single shared listener instances; the view id of each tag tells them which consult entry or
	 * department was tapped.
	 */
	View.OnClickListener deptConsultClickListener = new DeptConsultClickListener(this);
	View.OnClickListener deptClickListener=new DeptDetailClickListener(this);
	
	/**
	 * Read and flipped by HospitalBriefToggleListener; false means the next toggle click expands
	 * the brief.
	 */
	boolean briefExpanded=false;
	/**
	 * Distance extra from the intent, handed unchanged to the map screen by
	 * HospitalMapNavListener.
	 */
	int distance;

	
	/**
	 * Decides whether the more button is needed. The background step does no work, so the task
	 * only moves the line-count check into a later UI-thread callback after the brief text is set.
	 */
	class BriefLineCountTask extends AsyncTask<Integer, Integer, Integer>{
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
            // More than COLLAPSED_LINE_COUNT lines shows the toggle button; 12 or fewer hides it.
            if(briefText.getLineCount()>COLLAPSED_LINE_COUNT){
                moreButton.setVisibility(View.VISIBLE);
            }else{
                moreButton.setVisibility(View.GONE);
            }
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		public void start(){
			// An AsyncTask instance can be executed only once, so each check needs a fresh task,
			// as HospitalDetailLoadCallback creates.
			this.execute(0);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			return 1;
		}
	}

    // 子科目显示属性
    private LinearLayout.LayoutParams sectionLayoutParams=null;
}
