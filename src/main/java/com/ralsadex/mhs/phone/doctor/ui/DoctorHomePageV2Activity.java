/*
 * Shows the profile page for one doctor record. loadDoctor takes an id, or failing that a user id,
 * from the launching intent and asks HttpDoctorApi for the record. When doctor is already set, it
 * instead draws the record with showDoctor and starts the latest-appraise and section-news
 * requests. showDoctor fills the header, intro and fixed service rows, and turns the doctor's
 * combo items into extra rows. The doctor field is the shared state: the share, appraise, news and
 * service clicks do nothing while it is null. The favourite state in favorited is drawn by
 * refreshFavoriteView, which applyTheme also calls.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.DisplayUtils;
import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.combo.ComboItem;
import com.ralsadex.mhs.phone.http.bean.doctor.ConsultCommentBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorAppraiseResult;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorCommentBean;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.view.dialog.LoadingDialog2;

import java.util.List;

/**
 * The activity is its own click listener; initViews registers it on the favourite, share, news,
 * appraise and four fixed service views, and onClick tells them apart by identity.
 */
public class DoctorHomePageV2Activity extends BaseModulesActivity implements View.OnClickListener{
    
    View               layoutInfo1;
    View                layoutInfo2;
    ImageView          portraitView;
    TextView           technicalText;
    TextView           licenceText;
    TextView           hospitalText;
    TextView           sectionText;
    View                favoriteLayout;
    TextView           favoriteText;
    
    boolean               autoLoad                  = true;
    /**
     * Only read in this class: toggleFavorite refuses a second add while it is true, and
     * refreshFavoriteView picks the pressed or normal icon from it.
     */
    boolean               favorited                 = false;
    
    /**
     * Built once in loadDoctor while the record is fetched; the null check there keeps a repeated
     * call from opening a second dialog.
     */
    LoadingDialog2 loadingDialog= null;
    /**
     * 0 means no id is known yet. checkFavorite skips the request at 0 and toggleFavorite requires
     * a value above 0.
     */
    long                                doctorId                  = 0;
    /**
     * Stays null until showDoctor stores a record; every click handler and both section loaders
     * check it before use.
     */
    DoctorInfo                   doctor                    = null;

    View           shareLayout;
    TextView           favorCountText;
    TextView           visitCountText;
    TextView           gradeText;

    View expertiseLayout;
    TextView expertiseText;
    ImageView expertiseIcon;

    TextView           introTitle;                                 // 介绍标题
    TextView           doctorIntro;
    ImageView introIcon;

    View           businessLayout;
    ImageView  businessIcon;

    View               familyLayout;
    TextView           familyPriceText;
    /**
     * The four fixed services start as empty objects so the status checks in showDoctor read a
     * default instead of a null when the doctor offers no service of that type; a matching entry
     * in doctor.services replaces them.
     */
    DoctorService             familyService             = new DoctorService();

    View               consultLayout;
    TextView           consultPriceText;
    DoctorService             consultService            = new DoctorService();

    View               phoneLayout;
    TextView           phoneDescText;
    TextView           phonePriceText;
    DoctorService             phoneService              = new DoctorService();

    View               videoLayout;
    TextView           videoDescText;
    TextView           videoPriceText;
    DoctorService             videoService              = new DoctorService();

    LinearLayout       extServerLayout;                            // 附加服务
    /**
     * Unlike the fixed services this starts null; showDoctor assigns it from service type 4, or
     * puts an empty object in its place before reading comboPKItems.
     */
    DoctorService comboService;

    // Section News
    View sectionNewsLayout;
    ImageView newsIcon;
    View lastSectionNewsLayout;
    TextView sectionNewsTime;
    TextView sectionNewsData;
    TextView newsPraiseCount;
    TextView newsCommentCount;
    TextView emptyNewsText;
    ImageView contentImage1;
    ImageView contentImage2;
    ImageView contentImage3;
    ImageView contentImage4;
    // Doctor Appraise
    View appraisesLayout;
    ImageView appraiseIcon;
    TextView         appraiseCountText;
    View emptyAppraiseLayout;
    View  lastAppraiseLayout;
    TextView appraiserText;
    RatingBar appraiseRating;
    TextView appraiseDataText;

    // Consult Info
    ImageView consultTypeIcon;
    TextView           genderText;
    TextView           ageText;
    TextView           consultQuestionText;
    View consultInfoLayout;

    /**
     * A single loader serves the portrait and every combo row icon.
     */
    ImageLoader                 imageLoader               = new ImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // pageName is also the page sent with the share tracking event in onClick.
        pageName = AppConfig.PageIds.DOCTOR_HOME;
        setContentView(R.layout.act_doctor_home_page_v2);
        initViews();

        loadDoctor();
    }

    /**
     * 加载医生
     */
    private void loadDoctor(){
        // 从服务器获取医生数据
        if (doctor == null){
            // On the call from onCreate doctor is still null, so this branch fetches the record; a
            // missing or zero "id" extra falls through to the "user_id" lookup.
            doctorId = getIntent().getLongExtra("id", 0);
            // The dialog is non-cancellable and attached to vRootView; on the success paths
            // nothing in this method dismisses it.
            if (loadingDialog == null){
                LoadingDialog2.Builder builder = new LoadingDialog2.Builder();
                builder.setCancelable(false, null);
                loadingDialog = builder.show(this, R.id.vRootView);
            }
            // One callback object serves both lookups and is handed this activity.
            DoctorInfoCallback callback = new DoctorInfoCallback(this);
            if (doctorId > 0){
                new HttpDoctorApi().getDoctor(doctorId, callback);
            }
            else{
                // For example id 0 with user_id 42 calls getDoctorByUserId(42); with both extras 0
                // the dialog is closed and the page finishes.
                long userId = getIntent().getLongExtra("user_id", 0);
                if (userId > 0){
                    new HttpDoctorApi().getDoctorByUserId(userId, callback);
                }
                else{
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    finish();
                    // The return also skips the favourite check below, since there is no doctor to
                    // ask about.
                    return;
                }
            }
        }
        else{
            // Reached only when a record is already held; favourite and share are made clickable
            // again and both sections are loaded from it.
            doctorId = doctor.id;
            favoriteLayout.setClickable(true);
            shareLayout.setClickable(true);
            showDoctor(doctor);
            loadLatestAppraise();
            loadSectionNews();
        }
        // Runs in both branches, so the favourite query goes out alongside the doctor request.
        // With only a user_id extra, doctorId is still 0 here and checkFavorite sends nothing.
        if (LoginChecker.isLoggedIn(this)){
            checkFavorite();
        }
    }

    /**
     * Resets the appraise area to its empty state before any request, so an empty or failed reply
     * leaves the placeholder showing. A record with userId above 0 is asked through the appraise
     * API with two arguments of 1; otherwise the consult comments for doctor.id are asked from
     * start 0 with count 1.
     */
    final void loadLatestAppraise(){
        emptyAppraiseLayout.setVisibility(View.VISIBLE);
        lastAppraiseLayout.setVisibility(View.GONE);
        consultInfoLayout.setVisibility(View.GONE);

        if (doctor != null){
            if (doctor.userId > 0){
                new HttpDoctorApi().loadAppraises(doctor.userId, 1L, 1L, new DoctorAppraiseCallback(this));
            }
            else{
                new HttpDoctorListApi(this).loadConsultComments(doctor.id, 0, 1, new DoctorListCallback2(this));
            }
        }
    }
    
    /**
     * Only records with type 1 get a news section; for any other type, or a null doctor, it stays
     * hidden. Before the request the empty text shows and the latest-post block and its four
     * images are hidden, so content from an earlier call is not left on screen.
     */
    final void loadSectionNews(){
        sectionNewsLayout.setVisibility(View.GONE);
        if(doctor!=null && 1==doctor.type){
            sectionNewsLayout.setVisibility(View.VISIBLE);
            emptyNewsText.setVisibility(View.VISIBLE);
            lastSectionNewsLayout.setVisibility(View.GONE);
            contentImage1.setVisibility(View.GONE);
            contentImage2.setVisibility(View.GONE);
            contentImage3.setVisibility(View.GONE);
            contentImage4.setVisibility(View.GONE);
            HttpDoctorApi api = new HttpDoctorApi();
            ConsultRequest params = new ConsultRequest();
            // The department posts are keyed by doctor.deptId, passed in the request's id field.
            params.id = doctor.deptId;
            api.getDeptPosts(params, new PostDetailCallback(this));
        }
    }

    /**
     * 查询是否已经收藏
     */
    final void checkFavorite(){
        // Callers check the login first, because the current user's mobile is read without a null
        // check; the (int) cast keeps only the low 32 bits of doctorId.
        if (0 != doctorId){
            // 查询是否已经关注
            UserInfo user = UserMgr.getCurrentUser(this);
            ForumHttpClient client = new ForumHttpClient(this);
            client.checkFavorite(user.mobile, (int) doctorId, 2, new DoctorStatusCallback(this));
        }
    }

    /**
     * 显示评价内容
     */
    protected void showAppraiseResult(DoctorAppraiseResult result){
        // Only the first entry is shown. The score goes onto a 10-step bar through an int cast, so
        // a score of 7.6 becomes progress 7.
        final List<ConsultCommentBean> data = result.data;
        if (data != null && data.size() > 0){
            emptyAppraiseLayout.setVisibility(View.GONE);
            appraiserText.setText(DisplayUtils.formatUserName(data.get(0).userName));
            appraiseDataText.setText(data.get(0).content);
            appraiseRating.setMax(10);
            appraiseRating.setProgress((int)data.get(0).score);
            lastAppraiseLayout.setVisibility(View.VISIBLE);
            // With consultId under 1 the consult block stays hidden. Otherwise type 1 and type 2
            // pick the drawables named for phone and video, and any other type picks the consult
            // drawable.
            if(data.get(0).consultId<1){
                consultInfoLayout.setVisibility(View.GONE);
            }else{
                if(data.get(0).type==1){
                    consultTypeIcon.setImageResource(R.drawable.ic_doc_bus_phone_sm_dis);
                }else if(data.get(0).type==2){
                    consultTypeIcon.setImageResource(R.drawable.ic_doc_bus_video_sm_dis);
                }else {
                    consultTypeIcon.setImageResource(R.drawable.ic_doc_bus_consult_sm_dis);
                }
                String[] genders=getResources().getStringArray(R.array.genders);
                // A sex value past the end of the genders array is reset to 0 in the bean itself
                // before indexing; with three entries, sex 5 shows entry 0.
                if(data.get(0).sex >= genders.length){
                    data.get(0).sex=0;
                }
                genderText.setText(genders[data.get(0).sex]);
                // Concatenation with "" makes age a string, so setText shows the number instead of
                // treating an int as a resource id.
                ageText.setText(""+data.get(0).age);
                consultQuestionText.setText(data.get(0).question);
                consultInfoLayout.setVisibility(View.VISIBLE);
            }
        }else{
            // This branch leaves lastAppraiseLayout as loadLatestAppraise set it.
            emptyAppraiseLayout.setVisibility(View.VISIBLE);
            consultInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 显示评价内容
     * 
     * @param data 评价列表
     */
    protected void showAppraiseList(List<DoctorCommentBean> data){
        // The first comment's instruction text is shown and the rating bar is hidden for this
        // source; the consult block is always hidden here.
        if (data != null && data.size() > 0){
            emptyAppraiseLayout.setVisibility(View.GONE);
            appraiserText.setText(DisplayUtils.formatUserName(data.get(0).userName));
            appraiseDataText.setText(data.get(0).instruction);
            appraiseRating.setVisibility(View.GONE);
            lastAppraiseLayout.setVisibility(View.VISIBLE);
            consultInfoLayout.setVisibility(View.GONE);
        }
        else{
            lastAppraiseLayout.setVisibility(View.GONE);
            emptyAppraiseLayout.setVisibility(View.VISIBLE);
            consultInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新显示医生
     */
    protected void showDoctor(DoctorInfo doctor){
        // The record is stored first, because the services loop below reads this.doctor.
        this.doctor = doctor;

        TitleBarHelper.setTitle(this, doctor.name);

        // The portrait is only requested for a non-empty URL, asking DisplayUtils for the image
        // scaled to 150.
        if (doctor.headPortrait != null && !"".equals(doctor.headPortrait)){
            imageLoader.loadImage(portraitView, DisplayUtils.scaledImageUrl(doctor.headPortrait,150));
        }
        // The counts are concatenated into strings for the same reason as age: an int passed to
        // setText would be looked up as a resource id.
        favorCountText.setText("" + doctor.fansNumber);
        visitCountText.setText("" + doctor.consultNumber);
        gradeText.setText(FormatUtils.formatScore(doctor.totalScore));

        // A type-1 record hides the expertise, technical and licence lines, puts its own name in
        // the hospital line, and formats deptId through doctor_home_section_id for the section
        // line.
        if (1 == doctor.type){
            expertiseLayout.setVisibility(View.GONE);
            technicalText.setVisibility(View.GONE);
            licenceText.setVisibility(View.GONE);
            hospitalText.setText(doctor.name);
            hospitalText.setVisibility(View.VISIBLE);
            introTitle.setText(R.string.doctor_home_section_intro);
            sectionText.setText(String.format(getString(R.string.doctor_home_section_id), doctor.deptId));
            sectionText.setVisibility(View.VISIBLE);
        }
        else{
            introTitle.setText(R.string.doctor_home_info);
            // For other records the licence line and the business block only show when the doctor
            // has a userId above 0.
            if(doctor.userId > 0){
                licenceText.setVisibility(View.VISIBLE);
                businessLayout.setVisibility(View.VISIBLE);
            }else{
                licenceText.setVisibility(View.GONE);
                businessLayout.setVisibility(View.GONE);
            }
            
            technicalText.setVisibility(View.VISIBLE);
            // aptitudeType takes precedence over jobTitle whenever it is non-empty.
            if (!TextUtils.isEmpty(doctor.aptitudeType)){
                technicalText.setText(doctor.aptitudeType);
            }
            else{
                technicalText.setText(doctor.jobTitle);
            }
            hospitalText.setText(doctor.hospital);
            hospitalText.setVisibility(View.VISIBLE);
            sectionText.setText(doctor.dept);
            sectionText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(doctor.speciality)){
                expertiseText.setText(doctor.speciality);
            }else{
                // An empty speciality, like an empty experience below, shows the placeholder "无".
                expertiseText.setText("无");
            }
            expertiseLayout.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(doctor.experience)){
            doctorIntro.setText(doctor.experience);
        }else{
            doctorIntro.setText("无");
        }
        

        // doctor services
        if(this.doctor.services != null){
            for(DoctorService s : this.doctor.services){
                if(s.serviceType==0){
                    consultService = s;
                }else if(s.serviceType == 1){
                    phoneService = s;
                }else if(s.serviceType == 2){
                    videoService = s;
                }else if(s.serviceType == 3){
                    familyService = s;
                    Gson gson = new Gson();
                    try{
                        // priceRule holds JSON that is parsed into priceRules; a parse failure is
                        // swallowed, and because the assignment never happens, priceRules keeps
                        // its old value.
                        familyService.priceRules = gson.fromJson(familyService.priceRule, DoctorService.PriceRule.class);
                    }
                    catch (Exception e){
                    }
                }else if(s.serviceType == 4){
                    comboService=s;
                    Gson gson = new Gson();
                    try {
                        // Combo items come from the same priceRule field, parsed as the list type
                        // from DoctorListTypeToken; failures are swallowed the same way.
                        comboService.comboPKItems=gson.fromJson(comboService.priceRule, new DoctorListTypeToken(this).getType());
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Family
        if (familyService.status == 0){
            familyLayout.setEnabled(false);
        }else{
            familyLayout.setEnabled(true);
            // The price keeps its fraction without trailing zeros: 19.9 shows as "￥19.9/周".
            familyPriceText.setText("￥" + FormatUtils.formatPrice(familyService.price) + "/周");
            familyPriceText.setTextColor(getResources().getColor(R.color.font_body_color_price));
        }
        // consult
        if (consultService.status == 0){
            consultLayout.setEnabled(false);
        }else{
            consultLayout.setEnabled(true);
            consultPriceText.setText("￥" + FormatUtils.formatPrice(consultService.price) + "/次");
            consultPriceText.setTextColor(getResources().getColor(R.color.font_body_color_price));
        }
        // Phone
        if (phoneService.status == 0){
            phoneLayout.setEnabled(false);
        }else{
            phoneLayout.setEnabled(true);
            phonePriceText.setText("￥" + FormatUtils.formatPrice(phoneService.price) + "/次");
            phonePriceText.setTextColor(getResources().getColor(R.color.font_body_color_price));
            // The duration is appended in minutes; duration 15 gives the phone description
            // followed by "(15分钟)". The video row below works the same way.
            phoneDescText.setText(getString(R.string.doctor_home_businese_phone_desc) + "(" + phoneService.duration + "分钟)");
        }
        // Video
        if (videoService.status == 0){
            videoLayout.setEnabled(false);
        }else{
            videoLayout.setEnabled(true);
            videoPriceText.setText("￥" + FormatUtils.formatPrice(videoService.price) + "/次");
            videoPriceText.setTextColor(getResources().getColor(R.color.font_body_color_price));
            videoDescText.setText(getString(R.string.doctor_home_businese_video_desc) + "(" + videoService.duration + "分钟)");
        }

        // set others services
        extServerLayout.removeAllViews();
        // comboService is null when the doctor has no type-4 service; an empty object keeps the
        // comboPKItems check from throwing.
        if(comboService == null){
            comboService = new DoctorService();
        }
        if(comboService.comboPKItems != null ){
            LayoutInflater inflater = LayoutInflater.from(this);
            for(ComboItem s : comboService.comboPKItems){
                // Items with status 0 get no row.
                if(s.status==0){
                    continue;
                }
                // Inflated without a parent; the row is attached by addView at the end of the
                // loop.
                View vItem = inflater.inflate(R.layout.view_doctor_home_page_serveritem, null);
                {
                    View vServerLayout = vItem.findViewById(R.id.vServerLayout);
                    ImageView vIcon = (ImageView)vItem.findViewById(R.id.vBusIcon);
                    TextView vTilte = (TextView)vItem.findViewById(R.id.vBusServerTitle);
                    TextView vDesc = (TextView)vItem.findViewById(R.id.vBusServerDesc);
                    TextView vPri = (TextView)vItem.findViewById(R.id.vBusServerPri);
                    if(!TextUtils.isEmpty(s.image)){
                        imageLoader.loadImage(vIcon, s.image);
                    }
                    // Combo rows hide the price field, and a tap on the row passes the item to
                    // ConsultOrderClickListener.
                    vPri.setVisibility(View.GONE);
                    vDesc.setText(s.description);
                    vTilte.setText(s.name);
                    vServerLayout.setOnClickListener(new ConsultOrderClickListener(this,s));
                }
                extServerLayout.addView(vItem);
            }
        }
    }

    /**
     * Binds every view field and wires the fixed listeners; combo rows get their own listeners
     * later in showDoctor.
     */
    private void initViews(){
        // The back button uses a HomePageBackListener built with this activity.
        TitleBarHelper.setBackListener(this, new HomePageBackListener(this));

        layoutInfo1 = findViewById(R.id.vLayoutInfo1);
        layoutInfo2 = findViewById(R.id.vLayoutInfo2);
        portraitView = (ImageView) findViewById(R.id.vPortrait);
        technicalText = (TextView) findViewById(R.id.vDoctorTechnical);
        licenceText = (TextView) findViewById(R.id.vDoctorLicence);
        hospitalText = (TextView) findViewById(R.id.vDoctorHospital);
        sectionText = (TextView) findViewById(R.id.vDoctorSection);
        favoriteLayout = findViewById(R.id.vLayoutFavorite);
        favoriteText = (TextView) findViewById(R.id.vFavorite);
        favoriteLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.vLayoutShare);
        shareLayout.setOnClickListener(this);

        favorCountText = (TextView) findViewById(R.id.vFavorNum);
        visitCountText = (TextView) findViewById(R.id.vVisitNum);
        gradeText = (TextView) findViewById(R.id.vGrade);

        // Expertise
        expertiseLayout = findViewById(R.id.vLayoutDoctorExpertise);
        expertiseText = (TextView)findViewById(R.id.vDoctorExpertise);
        expertiseIcon = (ImageView)findViewById(R.id.vExpertiseIcon);

        introTitle = (TextView) findViewById(R.id.vIntroTitle);
        doctorIntro = (TextView) findViewById(R.id.vDoctorIntro);
        introIcon = (ImageView)findViewById(R.id.vIntroIcon);
        
        // Section News
        sectionNewsLayout = findViewById(R.id.vLayoutSectionNews);
        sectionNewsLayout.setOnClickListener(this);
        newsIcon = (ImageView)findViewById(R.id.vNewsIcon);
        lastSectionNewsLayout = findViewById(R.id.vLastSectioNews);
        sectionNewsTime = (TextView)findViewById(R.id.vSectioNewsTime);
        sectionNewsData = (TextView)findViewById(R.id.vSectioNewsData);
        newsPraiseCount = (TextView)findViewById(R.id.vSNPraiseCnt);
        newsCommentCount = (TextView)findViewById(R.id.vSNCommentCnt);
        emptyNewsText = (TextView)findViewById(R.id.vEmptySectionNews);
        contentImage1 = (ImageView)findViewById(R.id.cotentImageView1);
        contentImage2 = (ImageView)findViewById(R.id.cotentImageView2);
        contentImage3 = (ImageView)findViewById(R.id.cotentImageView3);
        contentImage4 = (ImageView)findViewById(R.id.cotentImageView4);
        
        // Doctor Appraise
        emptyAppraiseLayout = findViewById(R.id.vEmptyAppaiser);
        appraisesLayout = findViewById(R.id.vLayoutDoctorAppraises);
        appraisesLayout.setOnClickListener(this);
        appraiseIcon = (ImageView)findViewById(R.id.vAppraiseIcon);
        appraiseCountText = (TextView) findViewById(R.id.vDoctorAppraiseCount);
        
        lastAppraiseLayout = findViewById(R.id.vLastAppraiser);
        appraiserText = (TextView)findViewById(R.id.vAppraiser);
        appraiseRating = (RatingBar)findViewById(R.id.vRating);
        appraiseDataText = (TextView)findViewById(R.id.vAppraiseData);

        // Consult Info
        consultTypeIcon = (ImageView)findViewById(R.id.vConsultIcon);
        genderText = (TextView)findViewById(R.id.vGender);
        ageText = (TextView)findViewById(R.id.vAge);
        consultQuestionText = (TextView)findViewById(R.id.vConsuQuestion);
        consultInfoLayout = findViewById(R.id.vApprConsultLayout);

        // Businese
        businessLayout = findViewById(R.id.vLayoutDoctorBusinese);
        businessIcon = (ImageView)findViewById(R.id.vBusineseIcon);
        // Family
        familyLayout = findViewById(R.id.vFamilyLayout);
        familyLayout.setOnClickListener(this);
        familyPriceText = (TextView) findViewById(R.id.vBusFamilyPri);
        // Consult
        consultLayout = findViewById(R.id.vConsultLayout);
        consultLayout.setOnClickListener(this);
        consultPriceText = (TextView) findViewById(R.id.vBusConsultPri);
        // Phone
        phoneLayout = findViewById(R.id.vPhoneLayout);
        phoneLayout.setOnClickListener(this);
        phoneDescText = (TextView) findViewById(R.id.vBusPhoneDesc);
        phonePriceText = (TextView) findViewById(R.id.vBusPhonePri);
        // Video
        videoLayout = findViewById(R.id.vVideoLayout);
        videoLayout.setOnClickListener(this);
        videoDescText = (TextView) findViewById(R.id.vBusVideoDesc);
        videoPriceText = (TextView) findViewById(R.id.vBusVideoPri);
        // Ext
        extServerLayout = (LinearLayout) findViewById(R.id.vExtServerLayout);
    }

    @Override
    public void onClick(View v){
        if (v == favoriteLayout){
            toggleFavorite();
        }
        else if (v == shareLayout){
            if (doctor != null){
                //分享链接
                StringBuilder url = new StringBuilder();
                // The share link is built from the service base, doctorId and a type parameter: 3
                // for type-1 records and 1 otherwise. A normal doctor with id 12 gets
                // id=12&type=1.
                url.append("http://api.clinic.example:80/1");
                url.append("/doctor/share_info?id=").append(doctorId);
                url.append("&type=");
                if (1 == doctor.type){
                    url.append("3");
                }else{
                    url.append("1");
                }
                //分享内容
                ActivityResultFragment
                        .share(
                                this,
                                R.id.vRootView,
                                doctor.headPortrait,
                                doctor.name,
                                doctor.experience,
                                url.toString(),
                                "");
                // The event is logged under the pageName set in onCreate.
                ActivityResultFragment.trackEvent(pageName, AppConfig.EventIds.SHARE);
            }
        }
        else if(v == appraisesLayout){
            if(doctor!=null){
                // Opens DoctorCommentFragment inside WrapperActivity, passing the whole doctor
                // object as an extra.
                Intent intent = new Intent(this, WrapperActivity.class);
                intent.putExtra(ExtraKeys.classKey, DoctorCommentFragment.class);
                intent.putExtra("doctor", doctor);
                startActivity(intent);
            }
        }
        else if(v == sectionNewsLayout){
            // The news page needs a logged-in user, because the current user's userId goes into
            // the query next to deptId.
            if (doctor != null && LoginChecker.checkLogin(this)){
                // 打开科室动态
                UserInfo user = UserMgr.getCurrentUser(this);
                StringBuilder url = new StringBuilder();
                url.append("http://api.clinic.example:80/1");
                url.append("/dept_status/index?deptId=").append(doctor.deptId).append("&userId=").append(user.userId);
                Intent intent = new Intent(this, OnlineWebViewer.class);
                intent.putExtra(OnlineWebViewer.EXTRA_TITLE, getString(R.string.doctor_home_section_news));
                intent.putExtra(OnlineWebViewer.EXTRA_URL, url.toString());
                startActivity(intent);
            }
        }
        else if (v == familyLayout){
            if (doctor != null){
                // The service codes passed here match the serviceType values sorted in showDoctor:
                // 3 family, 0 consult, 1 phone and 2 video.
                DoctorIntents.openDoctorService(this, 3, doctor);
            }
        }
        else if (v == consultLayout){
            if (doctor != null){
                DoctorIntents.openDoctorService(this, 0, doctor);
            }
        }
        else if (v == phoneLayout){
            if (doctor != null){
                DoctorIntents.openDoctorService(this, 1, doctor);
            }
        }
        else if (v == videoLayout){
            if (doctor != null){
                DoctorIntents.openDoctorService(this, 2, doctor);
            }
        }
    }

    private void toggleFavorite(){
        // Adding needs a login and a known doctorId. When the doctor is already favorited only a
        // toast is shown and no request is sent.
        if (LoginChecker.checkLogin(this) && doctorId > 0){
            if (favorited){
                Toast.makeText(this, "已经收藏过", Toast.LENGTH_SHORT).show();
            }
            else{
                UserInfo user = UserMgr.getCurrentUser(this);
                new HttpDoctorListApi(this).addFavorite(user.mobile, (int) doctorId, new HomeStatusCallback(this));
            }
        }
    }

    /**
     * The favorited state takes the themed pressed icon, the has_favorites text and the title-bar
     * colour. The other branch resets the icon and colour but leaves the text as it is.
     */
    final void refreshFavoriteView(){
        if (favorited){
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(this, "ic_favorite_tap", R.drawable.btn_favorite_press), null, null, null);
            favoriteText.setText(getString(R.string.has_favorites));
            int color = ThemeManager.getColor(this, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
            favoriteText.setTextColor(color);
        }
        else{
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(this, "ic_favorite", R.drawable.btn_favorite_normal), null, null, null);
            favoriteText.setTextColor(getResources().getColor(R.color.edit_text_font_color));
        }
    }

    @Override
    public void applyTheme(){
        super.applyTheme();
        int color = ThemeManager.getColor(this, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        layoutInfo1.setBackgroundColor(color);
        layoutInfo2.setBackgroundColor(color);

        refreshFavoriteView();

        expertiseIcon.setImageDrawable(ThemeManager.getDrawable(this, "ic_doctor_doctor_expertise", R.drawable.ic_doctor_doctor_expertise));
        introIcon.setImageDrawable(ThemeManager.getDrawable(this, "ic_doctor_doctor_intro", R.drawable.ic_doctor_doctor_intro));
        businessIcon.setImageDrawable(ThemeManager.getDrawable(this, "ic_doctor_doctor_businese", R.drawable.ic_doctor_doctor_businese));
        newsIcon.setImageDrawable(ThemeManager.getDrawable(this, "ic_doctor_doctor_section_news", R.drawable.ic_doctor_doctor_section_news));
        appraiseIcon.setImageDrawable(ThemeManager.getDrawable(this, "ic_doctor_doctor_appraises", R.drawable.ic_doctor_doctor_appraises));
    }

    
}
