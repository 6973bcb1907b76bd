/*
 * Shows one family member's medical record. onCreate reads the person, server and user ids and a
 * relation list from the launching intent, then loads the member from MemberDao on a background
 * task and shows the name and portrait once it arrives. A ViewPager with a tab strip hosts four
 * fixed fragments, and each gets personId and serverId as arguments. Tapping the portrait starts a
 * chain: album picker, then the system crop action writing over the member's portrait file, then a
 * database update and, for members known to the server, a portrait sync.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.BaseModulesFrgActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.EmrConstants;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.db.MemberDao;
import com.ralsadex.mhs.phone.emr.image.ImageLoader;
import com.ralsadex.mhs.phone.emr.image.ImageViewCallback;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;
import com.ralsadex.mhs.phone.emr.sync2.SyncRequester;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;

import java.io.File;
import java.util.ArrayList;

public class EMRMemberDetailsAct extends BaseModulesFrgActivity implements View.OnClickListener{

    private static final int REQUEST_DEFAULT               = 1;

    /**
     * Request codes that let onActivityResult tell the album-picker result from the crop result.
     */
    private static final int REQUEST_PICK_PORTRAIT = 101;
    private static final int REQUEST_CROP_PORTRAIT = 102;

    /** 当前查看的个人信息 */
    private EMR.Member member;
    /**
     * Absolute portrait directory built in onCreate; the crop output path, the crop-result file
     * checks and ImageViewCallback all resolve member.portrait against it.
     */
    private String photoDir = "";

    /** 家庭关系成员 */
    public ArrayList<EMR.Relation> relations = null;
    private View rootView;

    private ViewPager viewPager;
    private PagerTabStrip tabStrip;
    private ViewGroup titleBar;
    private ImageView portraitView;
    private TextView syncIcon;

    private MemberPagerAdapter pagerAdapter;
    private ImageLoader portraitLoader = null;

    private int selectedIndex = 0;

    /** 当前传递过来的personId */
    private int personId = -1;
    /** 当前传递过来的serverId */
    private int serverId = -1;
    /**
     * Only read from the intent and logged here.
     */
    private int userId = -1;

    MemberDao memberDao;

    public EMR.Member getMember() {
        return member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so both values are already set while the base class's
        // onCreate runs.
        this.tag = EMRMemberDetailsAct.class.getSimpleName();
        this.pageName = AppConfig.PageIds.MEMBER_DETAILS;
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_emr_member_details, null);
        setContentView(rootView);

        memberDao = new MemberDao(this);

        this.portraitLoader = new ImageLoader();
        photoDir = StoragePaths.getRootDir() + EmrConstants.PORTRAIT_DIR;
        // Created up front so the crop action has an existing directory to write its output file
        // into.
        File dir = new File(photoDir);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        initViews();

        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", -1);
        personId = intent.getIntExtra("personId", -1);
        serverId = intent.getIntExtra("serverId", -1);
        // Intent ids are read after initViews, but the fragments receive them only when getItem
        // builds their arguments.
        relations = intent.getParcelableArrayListExtra("relationList");

        Logger.debug(tag, "currentUserId=" + userId +", currentPersonId=" + personId);

        // The member is null until this task's onPostExecute runs, so the portrait-pick result
        // ignores taps made before loading finishes.
        new MemberLoadTask().execute(personId);
    }

    private void initViews() {
        titleBar = (ViewGroup)findViewById(R.id.title_bar);
        TextView titleText = (TextView)findViewById(R.id.txt_title);
        titleText.setText(getResources().getString(R.string.title_mr_details));

        portraitView = (ImageView)findViewById(R.id.img_portrait);
        portraitView.setOnClickListener(this);

        ImageButton backBtn = (ImageButton)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        ImageButton addBtn = (ImageButton)findViewById(R.id.btn_add);
        addBtn.setOnClickListener(this);

        syncIcon = (TextView)findViewById(R.id.icon_sync);
        syncIcon.setOnClickListener(this);

        pagerAdapter = new MemberPagerAdapter(getFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.tabViewPager);
        viewPager.setAdapter(pagerAdapter);
        //预加载适配器所有的视图
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new DetailPageChangeListener(this));

        tabStrip = (PagerTabStrip)findViewById(R.id.tabPagerTitle);
        tabStrip.setBackgroundColor(Color.parseColor("#f2f2f3"));
        int color = ThemeManager.getColor(this, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        tabStrip.setTabIndicatorColor(color);
        tabStrip.setDrawFullUnderline(true);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the tab titles are 16sp.
        tabStrip.setTextSize(2, 16.0F);
        tabStrip.setTextColor(color);
        tabStrip.setTextSpacing(50);
    }

    /**
     * A null member, meaning no row found or a failed query, leaves the header name and portrait
     * unchanged.
     */
    private void showMember(final EMR.Member member){
        if (member != null) {
            TextView nameView = (TextView)findViewById(R.id.txt_person_name);
            nameView.setText(member.name);

            loadPortrait(portraitView);
        }
    }

    /**
     * Replaces only the header text; the member object and its stored name are not touched.
     */
    public void setPersonName(String name){
        TextView nameText = (TextView)findViewById(R.id.txt_person_name);
        nameText.setText(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.btn_back){
            // The caller always gets RESULT_OK on back, whether or not the portrait was changed.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (vId == R.id.img_portrait) {
            Intent intent = new Intent(this, AlbumPickActivity.class);
            intent.putExtra("camera", true);
            intent.putExtra("exclude", StoragePaths.getExcludePath());
            this.startActivityForResult(intent, REQUEST_PICK_PORTRAIT);
        } else if (vId == R.id.icon_sync) {
            // Sync is keyed by the local personId, not by serverId.
            new EmrSyncManager().execute(personId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.debug(tag, "onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode);
        // A cancelled picker or crop ends here for both request codes.
        if(resultCode == Activity.RESULT_CANCELED){
            return;
        }
        switch(requestCode){

            case REQUEST_PICK_PORTRAIT:
                if(data != null && member != null){
                    // The picker returns its selection as a string array under "image", and only
                    // the first path is used.
                    String[] result = data.getStringArrayExtra("image");
                    String origPath = result[0];
                    Logger.info("TAG", "selected photo: " + origPath);
                    // The crop writes over the member's own portrait file, so the stored file name
                    // never changes; with photoDir "/x/portraits/" and portrait "p7.jpg" the
                    // output is "/x/portraits/p7.jpg".
                    String cropPath = photoDir + member.portrait;
                    cropPortrait(origPath, cropPath);
                }
                break;

            case REQUEST_CROP_PORTRAIT:
                if (data != null) {

                    // The "data" bitmap is present only when the crop returns inline data;
                    // cropPortrait asks for return-data false, so normally the image is reloaded
                    // from the output file.
                    if(data.hasExtra("data")){
                        Bitmap bm = data.getParcelableExtra("data");
                        portraitView.setImageBitmap(bm);
                    }
                    else{
                        portraitView.setImageURI(Uri.fromFile(new File(photoDir, member.portrait)));
                    }
                    try {
                        // Need edit DB while got the new portrait file.
                        final boolean b = new File(photoDir, member.portrait).exists();
                        if (b) {
                            memberDao.open();
                            try {
                                // Setting isPortraitSynced to 0 marks the portrait as changed
                                // locally, and updateTime records when.
                                member.isPortraitSynced = 0;
                                member.updateTime = System.currentTimeMillis();
                                memberDao.update(member);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                memberDao.close();
                            }

                            // Only members that already have a server id (greater than 0) upload
                            // at once; others keep the unsynced flag.
                            if (member.serverId > 0)
                                new SyncRequester().syncPortrait(null, member, new DetailItemCallback(this));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * The callback resolves the loaded file name against photoDir and draws the result into
     * imgView.
     */
    private void loadPortrait(ImageView imgView) {
        ImageViewCallback callback = new ImageViewCallback(imgView, photoDir);
        portraitLoader.loadImage(member.portrait, 2, callback);
    }


    /**
     * Builds a system crop request: 1:1 aspect, 512x512 JPEG output, scaled up when the source is
     * smaller, written to cropPath. Its result returns as REQUEST_CROP_PORTRAIT.
     */
    private void cropPortrait(String origPath, String cropPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(Uri.fromFile(new File(origPath)), "image/*");
        intent.putExtra("crop", "true");  //调用系统裁图
        intent.putExtra("aspectX", 1); // aspectX/aspectY是裁图框的宽高比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512); //裁图尺寸
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // EXTRA_OUTPUT must be a Uri; a plain path string would not be used as the output target.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));		//特别注意，当指定输出时这里是uri，而不是字符串
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //不需要人脸识别
        intent.putExtra("return-data", false); //直接返回bitmap可能会很占内存，不建议

        this.startActivityForResult(intent, REQUEST_CROP_PORTRAIT);
    }

    /**
     * initViews colours the tab strip only once, so a theme change must reapply the indicator and
     * text colour here.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        int color = ThemeManager.getColor(this, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        tabStrip.setTabIndicatorColor(color);
        tabStrip.setTextColor(color);
    }

    /**
     * Holds four titles and four fragment instances made once in the constructor; the same
     * instance is returned for a position every time.
     */
    public class MemberPagerAdapter extends FragmentStatePagerAdapter{

        private String[] titles = null;
        private Fragment[] fragments = null;

        public MemberPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new String[4];
            titles[0] = getResources().getString(R.string.tab_treatment_records);
            titles[1] = getResources().getString(R.string.tab_checkup_exception);
            titles[2] = getResources().getString(R.string.tab_member_infomation);
            titles[3] = getResources().getString(R.string.tab_health_history);
            fragments = new Fragment[titles.length];
            fragments[0] = new DiseaseFragment();
            fragments[1] = new CheckupExceptionFragment();
            fragments[2] = new PersonInfoFragment();
            fragments[3] = new HealthHistoryFragment();
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh Bundle is set on each call, so the fragment always sees the activity's
            // current personId and serverId.
            Bundle args = new Bundle();
            args.putInt("personId", personId);
            args.putInt("serverId", serverId);
            fragments[position].setArguments(args);
            return fragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Left empty so pages are never removed from the FragmentManager, which keeps the single
         * fragment instances alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * doInBackground queries the database off the UI thread, and onPostExecute applies the result
     * on the UI thread, where view access is allowed.
     */
    class MemberLoadTask extends AsyncTask<Integer, Integer, EMR.Member>{
        @Override
        protected EMR.Member doInBackground(Integer... arg0) {
            return loadMember(arg0);
        }

        @Override
        protected void onPostExecute(EMR.Member result) {
            applyMember(result);
        }

        /**
         * Only the first argument is used as the person id. A thrown exception is swallowed and
         * gives null, and the DAO is closed in finally on both paths.
         */
        protected EMR.Member loadMember(Integer... arg0){
            EMR.Member member = null;
            memberDao.open();
            try{
                member = memberDao.queryByPersonId(arg0[0]);
            }catch(Exception ex){}
            finally{
                memberDao.close();
            }
            return member;
        }

        protected void applyMember(EMR.Member member){
            // Stores the result in the activity field, which the picker and crop handlers later
            // read.
            EMRMemberDetailsAct.this.member = member;
            showMember(EMRMemberDetailsAct.this.member);
        }
    }
}
