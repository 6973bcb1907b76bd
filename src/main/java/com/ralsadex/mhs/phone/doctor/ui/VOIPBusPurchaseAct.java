/*
 * Activity for buying a consultation service from a doctor: it reads the doctor and service type
 * from the launching intent, shapes the form for text, phone or video consults, and for phone and
 * video pages through the doctor's schedule so the user can pick a time slot. The user also picks
 * a family member, writes a question and attaches up to three photos. submit validates the form,
 * compresses photos on a background AsyncTask, and then submitOrder posts a ConsultInfo3 through
 * ApiClient2. The outcome arrives through callback objects, and the payment result returns through
 * onActivityResult with REQUEST_PAY, which updates the local consult and opens the chat. State
 * shared across these steps lives in fields: selectedPaths, compressedPaths, member, appointment
 * and the schedule page.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroza.consultantionsdk.core.ConsultSession;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.ImageUtils;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.chat.business.BusinessPayLauncher;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.bean.CommonEMR;
import com.ralsadex.mhs.phone.db.bean.CommonEMR.Person;
import com.ralsadex.mhs.phone.doctor.adapter.ScheduleGridViewAdapter;
import com.ralsadex.mhs.phone.doctor.adapter.ScheduleGridViewAdapter.ScheduleItem;
import com.ralsadex.mhs.phone.doctor.schedule.TimeSlots;
import com.ralsadex.mhs.phone.doctor.schedule.TimeSlots.TimeSlot;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.consult.AppointmentData1;
import com.ralsadex.mhs.phone.http.bean.consult.ConsultAppointment;
import com.ralsadex.mhs.phone.http.bean.consult.ConsultInfo3;
import com.ralsadex.mhs.phone.http.bean.doctor.Appointment;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.doctor.ScheduleData;
import com.ralsadex.mhs.phone.http.bean.doctor.ScheduleEntry;
import com.ralsadex.mhs.phone.http.bean.doctor.ScheduleResponse;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.album.AlbumPickActivity;
import com.ralsadex.mhs.phone.ui.photodisplay.PhotoDisplayActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class VOIPBusPurchaseAct extends BaseModulesActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "VOIPBusPurchaseAct";
    private View buyButton;

    /**
     * submit writes and restorePhone reads the last phone number under this key, in a preference
     * file named PREFS_PREFIX plus the user id; for example, user id 42 uses the file
     * "purchase42".
     */
    private static final String PHONE_KEY = "phone";
    private static final String PREFS_PREFIX = "purchase";


    /**
     * Taken from the intent extra "id" (default 0) and sent unchanged as cinfo.parentId.
     */
    private long    parentId;

    private View phoneLayout;
    private EditText phoneNumber;

    private TextView scheduleLayoutTitle;
    private View scheduleLayout;

    private View memberLayout;
    private TextView memberNameView;
    private TextView memberNameTip;

    private EditText illnessDesc;

    private View consultAccountLayout;
    private View addImageLayout;
    private ImageView picOne;
    private ImageView picTwo;
    private ImageView picThree;
    private View buyRefundTip;

    private static final int REQUEST_ALBUM = 1000;                          //打开本地相册图片选择器

    private static final int REQUEST_PHOTO_DISPLAY = 1001;                  //打开照片浏览器

    static final int REQUEST_PAY           = 1002;


    /**
     * Taken from the intent extra "stype" (default 1); the switch in readIntentArgs treats 0 as
     * text, 1 as phone and 2 as video. It also picks the DoctorService and is sent with every
     * schedule request.
     */
    private int serviceType         = 0;

    private DoctorInfo doctor       = null;

    GridView scheduleGrid;

    ScheduleGridViewAdapter scheduleAdapter = null;

    /**
     * Rebuilt in place by bindSchedule and handed to the adapter, so onItemClick can index it with
     * the adapter's position.
     */
    List<ScheduleItem> timeSlots = new ArrayList<ScheduleItem>();

    private View             progressLayout;

    /**
     * Three thumbnail slots; the array length also caps how many images the album picker may
     * return.
     */
    private ImageView[] picViews = new ImageView[3];

    private ImageLoader  imageLoader;

    /**
     * One-based schedule page, kept between 1 and maxPage by the month buttons, whose enabled
     * state loadSchedule and hideScheduleLoading derive from it.
     */
    private int page = 1;
    int maxPage = 7;

    /**
     * selectedPaths holds the user's chosen images; compressedPaths receives their compressed
     * copies and becomes the order's accessory list.
     */
    private List<String> selectedPaths      = new ArrayList<String>();
    List<String> compressedPaths    = new ArrayList<String>();
    TextView     monthView;

    private ImageView prevMonth;
    private ImageView nextMonth;
    /**
     * When the schedule is visible, submit refuses to continue while this is empty; submitOrder
     * sends it as cinfo.date.
     */
    String selectedDate = null;

    private static final int REQUEST_MEMBER_SELECT = 1003;              //成员选择

    View tipInfo;

    private DoctorService service = null;
    /**
     * Order result read after payment and by sendConsultMessage; the code guards for null before
     * using it.
     */
    AppointmentData1 appointment = null;

    /**
     * persons comes from the reflective loader in readIntentArgs, and member is the person the
     * consult is for. authorization starts true and is replaced by the "authe" extra when a member
     * is picked.
     */
    private List<Person>  persons = null;
    private Person        member  = null;
    private boolean       authorization = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.VOIP_BUSINESS_PURCHASE;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voip_business_purchase);

        initViews();

        // Runs after initViews because it sets visibility on views and loads the schedule adapter,
        // which both need the fields filled in first.
        readIntentArgs();
    }

    private void initViews() {

        TitleBarHelper.setBackListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化按钮
        buyButton = findViewById(R.id.vBuy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        phoneLayout = findViewById(R.id.vPhoneLayout);
        phoneNumber = (EditText)findViewById(R.id.vPhoneNumber);

        scheduleLayoutTitle = (TextView) findViewById(R.id.vScheduleLayoutTitle);
        scheduleLayout = findViewById(R.id.vScheduleLayout);

        memberLayout = findViewById(R.id.vMemberLayout);
        memberLayout.setOnClickListener(this);
        memberNameView = (TextView) findViewById(R.id.vMemberName);
        memberNameTip = (TextView) findViewById(R.id.vMemberNameTip);

        monthView   = (TextView) findViewById(R.id.vMonth);
        illnessDesc = (EditText)findViewById(R.id.vIllnessDesc);

        scheduleGrid = (GridView)findViewById(R.id.vScheduleGV);
        scheduleGrid.setOnItemClickListener(this);
        scheduleAdapter = new ScheduleGridViewAdapter(this);
        scheduleGrid.setAdapter(scheduleAdapter);

        progressLayout = findViewById(R.id.vSProgreeLayout);

        // The department row is always hidden on this screen.
        findViewById(R.id.vDeptLayout).setVisibility(View.GONE);
        //图片选择器
        consultAccountLayout = findViewById(R.id.vConsuAccLayout);
        addImageLayout       = findViewById(R.id.vAddImageLayout);
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbumPicker();
            }
        });

        picOne   = (ImageView)findViewById(R.id.vPic);
        picOne.setOnClickListener(this);
        picTwo   = (ImageView)findViewById(R.id.vPic2);
        picTwo.setOnClickListener(this);
        picThree = (ImageView)findViewById(R.id.vPic3);
        picThree.setOnClickListener(this);

        //加入到ImageView数组
        picViews[0] = picOne;
        picViews[1] = picTwo;
        picViews[2] = picThree;

        prevMonth = (ImageView)findViewById(R.id.vPrevMonth);
        prevMonth.setOnClickListener(this);
        nextMonth = (ImageView) findViewById(R.id.vNextMonth);
        nextMonth.setOnClickListener(this);

        imageLoader = new ImageLoader();

        tipInfo     = findViewById(R.id.vTipInfo);

        buyRefundTip =  findViewById(R.id.vBuyRefundTip);
    }


    /**
     * The picker's limit is the free slot count; with one photo already chosen, 3 - 1 = 2 more may
     * be picked. Images under the app's own image root directory are excluded.
     */
    protected void openAlbumPicker() {
        Intent intent = new Intent(this, AlbumPickActivity.class);
        intent.putExtra("camera", true);
        intent.putExtra("selmulti", true);
        intent.putExtra("limitmulti", picViews.length - selectedPaths.size());
        intent.putExtra("exclude", StoragePaths.getImageRootDir());
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从相册返回
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            // Hidden here, then addPhotos runs refreshPhotoViews, which shows the add button again
            // while fewer than three photos are chosen.
            addImageLayout.setVisibility(View.GONE);                //隐藏添加照片布局
            String[] paths = data.getStringArrayExtra("image");
            addPhotos(paths);
        }
        else if (requestCode == REQUEST_PAY) {
            if (RESULT_OK == resultCode
                    && appointment != null) {
                // Notifies the server of the paid appointment by its id; a null callback means the
                // reply is not used here.
                ApiClient2 client = new ApiClient2();
                ConsultRequest  consultRequest = new ConsultRequest();
                consultRequest.id = appointment.id;
                client.sendConsultRequest(consultRequest,null);

                // Only appointments of type 0 change the local consult. Doctor type 1 (VOIP per
                // the comment) marks the stored consult row status 0 and starts the group chat;
                // other doctor types set status 0 through ConsultationManager.
                if (appointment.type == 0) {
                    if (1 == doctor.type) {
                        //更改本地voip为可聊天
                        ContentValues values = new ContentValues();
                        values.put("status",0);
                        ConsultationDb.getInstance().updateConsult(
                                ""+appointment.consultAppointments.get(0).consultId,values);
                        ChatInitiator.initChat(this, appointment.consultAppointments.get(0).consultId,false
                                , new ConsultGroupCallback(this));
                    } else {
                        ConsultationManager.getInstance(this).updateStatus(appointment.consultAppointments.get(0).consultId,0);
                    }
                }
                onPayFinished();
            } else {
                // Any non-OK payment result shows a failure toast, returns to the order list with
                // CLEAR_TOP and closes this screen.
                Toast.makeText(this,R.string.chat_cs_order_pay_failed,Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ActionResolver.resolve(this,".action.user.ORDERLIST"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        //从图片浏览器返回
        else if (REQUEST_PHOTO_DISPLAY == requestCode && RESULT_OK == resultCode && data != null) {
            // The viewer returns its remaining list under "deleted_paths", and it replaces
            // selectedPaths as a whole; a null or empty array clears every photo.
            String[] paths = data.getStringArrayExtra("deleted_paths");

            if (paths != null && paths.length >= 1) {
                selectedPaths.clear();
                for (String path : paths) {
                    selectedPaths.add(path);
                }
                refreshPhotoViews();
            }
            else {
                selectedPaths.clear();
                refreshPhotoViews();
            }
        }
        else if (REQUEST_MEMBER_SELECT == requestCode && RESULT_OK == resultCode) {
            // Rebuilds member from the picker's extras; the long id is narrowed to int to fit
            // Person.serverId.
            long id = data.getLongExtra("memberId", 0);
            String name = data.getStringExtra("memberName");
            int age = data.getIntExtra("age",0);
            int sex = data.getIntExtra("sex",0);
            boolean authe = data.getBooleanExtra("authe",false);
            member = new Person();
            member.serverId = (int) id;
            member.name = name;
            member.age  = age;
            member.sex  = sex;
            authorization = authe;
            refreshMemberView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the business and chat screens and records the purchase flag only when the order holds
     * at least one consult appointment; the activity finishes in every case.
     */
    final void onPayFinished() {
        if (appointment !=null
                && appointment.consultAppointments!=null
                && appointment.consultAppointments.size()>0) {
            BusinessPayLauncher.launch(this, doctor.type, serviceType, appointment.consultAppointments.get(0).consultId);
            ChatLauncher.launch(this);
            EventTracker.setFlag(this, PrefKeys.BUSINESS_PURCHASED, true);
        }
        finish();
    }

    /**
     * Fills slots in list order; an empty path hides its slot but still uses its index. For
     * example, two paths show slots 0 and 1, hide slot 2 and keep the add button visible, while
     * three paths hide the add button.
     */
    private void refreshPhotoViews() {
        if (selectedPaths.size() < 1) {
            picOne.setVisibility(View.GONE);
            picTwo.setVisibility(View.GONE);
            picThree.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.VISIBLE);
        }
        else {
            int i = 0;
            //显示用户选择过的图片
            for (String path : selectedPaths) {
                if (TextUtils.isEmpty(path)) {
                    picViews[i].setVisibility(View.GONE);
                } else {
                    imageLoader.displayImage(picViews[i]
                            , path, ImageLoader.SizeType.SIZE_TYPE_SMALLER);
                    picViews[i].setVisibility(View.VISIBLE);
                }
                i++;
            }

            // 未被使用的imageview隐藏
            for (; i < picViews.length; i++) {
                picViews[i].setVisibility(View.GONE);
            }

            // 如果已经放满了3张或3张以上，隐藏加号按钮
            if (selectedPaths.size() > 2) {
                addImageLayout.setVisibility(View.GONE);
            }
            else {
                addImageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends picker results and redraws; a null or empty array leaves the photos unchanged.
     */
    private void addPhotos(String[] paths) {
        if (paths != null && paths.length > 0) {
            for (String path : paths) {
                selectedPaths.add(path);
            }

            refreshPhotoViews();
        }
    }

    /**
     * 提交订单
     */
    protected void submit() {
        // Checks run in a fixed order: phone (only when the phone row is shown), then description,
        // time slot (only when the schedule is shown), then member, and only after that are photos
        // compressed or the order sent.
        String phone = phoneNumber.getText().toString();
        //查看电话号码是否有效
        if (phoneLayout.getVisibility() == View.VISIBLE
                && (TextUtils.isEmpty(phone) || !ImageUrlUtils.isPhoneNumber(phone))) {

            ToastUtils.show(this, R.string.doctor_business_pur_tip_no_phone);
            return;
        }

        //记录用户输入的电话号码，下次进来的时候，自动回填
        if (!TextUtils.isEmpty(phone)) {
            // The number is saved before the later checks run, so it is stored even if the submit
            // then stops for a missing description or time.
            SharedPreferences sp = getSharedPreferences(PREFS_PREFIX + UserMgr.getCurrentUser(this).userId ,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PHONE_KEY,phone);
            editor.commit();
        }

        //查看和医生聊天内容是否空
        String desc      = illnessDesc.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.show(this, R.string.chat_cs_send_tip_edt);
            return;
        }

        if (scheduleLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(selectedDate)
                    || scheduleAdapter.getSelectedPosition() < 0) {
                //请选择时间
                ToastUtils.show(this, R.string.chat_cs_send_toast_need_time);
                return;
            }
        }

        //请选择咨询成员
        if (member == null) {
            ToastUtils.showText(this, "请选择咨询成员");
            return;
        }

        //查看是否有图片需要上传
        compressedPaths.clear();
        if (selectedPaths.size() > 0) {
            // Ends with "/" because compressImages appends each source file name directly to this
            // path.
            String dirPath = StoragePaths.getTempImageDir() + "/";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Loading stays visible through compression; onCompressed hides it on failure, while
            // success carries on into submitOrder.
            showLoading();
            new CompressTask().execute(dirPath);
        }
        else {
            submitOrder();
        }
    }

    /**
     * doInBackground runs on a worker thread and reads selectedPaths and fills compressedPaths
     * there; onPostExecute then hands control back on the UI thread.
     */
    private class CompressTask extends AsyncTask<String,Integer,Void> {

        @Override
        protected Void doInBackground(String... params) {
            return compressImages(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onCompressed(aVoid);
        }

        /**
         * Each non-empty source is compressed into the temp dir under its own file name, e.g.
         * ".../a.jpg" becomes dirPath + "a.jpg", with 1024 passed to ImageUtils.compress. If any
         * output file is missing afterwards, the list is cleared and the loop stops, so either
         * every photo is sent or none is.
         */
        protected Void compressImages(String... params) {
            String dirPath = params[0];
            for (String path : selectedPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                String dstPath = dirPath + new File(path).getName();
                File dstFile = new File(dstPath);
                ImageUtils.compress(path,dstFile,1024.f);
                if (!dstFile.exists()) {
                    //如果有图片压缩失败，放弃上传剩下的图片
                    compressedPaths.clear();
                    break;
                }

                compressedPaths.add(dstPath);
            }
            return null;
        }

        /**
         * An empty compressedPaths counts as failure; that also happens when every selected path
         * was an empty string.
         */
        protected void onCompressed(Void aVoid) {
            super.onPostExecute(aVoid);
            if (compressedPaths.size() < 1) {
                ToastUtils.showText(VOIPBusPurchaseAct.this,"图片压缩失败，有可能图片已经损坏，请重新选择图片");
                hideLoading();
            }
            else {
                submitOrder();
            }
        }
    }

    /**
     * 提交数据给服务器
     */
    private void submitOrder() {
        // Both fields are read again rather than passed in, because this also runs after the
        // asynchronous compression.
        String phone = phoneNumber.getText().toString();
        String desc      = illnessDesc.getText().toString();

        //打包提交服务器的数据
        ConsultInfo3 cinfo = new ConsultInfo3();
        cinfo.serviceId = service.id;
        // answerPhone is set only when a number was typed, which text consults never ask for.
        if (!TextUtils.isEmpty(phone)) {
            cinfo.answerPhone = phone;
        }
        cinfo.age = member.age;
        cinfo.gender = member.sex;
        cinfo.memberId = member.serverId;
        cinfo.authorization = authorization ? 1 : 0;
        cinfo.date          = selectedDate;
        cinfo.parentId = parentId;
        // The start time comes from the adapter's selected item; submit has already required a
        // selection of 0 or more whenever the schedule is visible.
        if (scheduleLayout.getVisibility() == View.VISIBLE
                && scheduleAdapter.getCount() > 0) {
            ScheduleItem item = (ScheduleItem) scheduleAdapter.getItem(scheduleAdapter.getSelectedPosition());
            cinfo.start = item.getTime();
        }
        cinfo.doctorId = doctor.id;
        cinfo.question = desc;
        cinfo.purchaseNumber    = 1;
        // The accessory field gets the compressedPaths list object itself.
        cinfo.accessory = compressedPaths;
        cinfo.stdDeptId         =   doctor.stdDeptId;
        cinfo.stdDeptName       =   doctor.stdDeptName;
        cinfo.channelName       = doctor.channelName;

        showLoading();
        ApiClient2 client = new ApiClient2();              //提交订单给服务器
        // The description is passed on so the callback can use it as the question, for example in
        // sendConsultMessage.
        client.submitConsult(cinfo, new PurchaseResultCallback(this, desc));
    }

    /**
     * Builds a local consult message from the first consult appointment of the order and does
     * nothing unless the appointment, the doctor and at least one consult appointment exist.
     */
    protected void sendConsultMessage(String question,String gsonData) {
        if (appointment !=null
                && doctor !=null
                && appointment.consultAppointments != null
                && appointment.consultAppointments.size() >= 1) {
            ConsultAppointment appoint = appointment.consultAppointments.get(0);
            UserInfo user = UserMgr.getCurrentUser(this);
            ConsultMessage message = new ConsultMessage();
            message.setConsultId(appoint.consultId);
            message.setQuestion(question);
            message.setSex(appoint.sex);
            message.setAge(member.age);
            message.setDeptId((int) doctor.deptId);
            message.setUserId(user.userId.longValue());
            message.setLastMessage(question);
            message.setUpdateTime(System.currentTimeMillis());
            message.setCreateTime(System.currentTimeMillis());
            message.setDoctorUserId(doctor.userId);
            message.setDoctorName(doctor.name);
            message.setDoctorAvatar(doctor.headPortrait);
            message.setVoip(appointment.voIp);
            message.groupID = appointment.pushGroupId;
            message.setExtraData(gsonData);
            message.memberId = member.serverId;
            message.authorization = authorization? 1 : 0;
            //如果正在排队中
            if (appointment.status ==0) {
                message.setStatus(2);
            }
            message.channelName = appointment.channelName;

            //如果是VOIP
            if (1 == doctor.type) {
                message.sessionID = "" + message.id;
                message.groupID = appointment.pushGroupId;
                message.groupType = 104;
                ChatInitiator.sendConsult(message);
            } else {
                ConsultSession session = new ConsultSession(this, appointment.consultAppointments.get(0).consultId);
                session.addMessage(message);
                session.save();
            }
        }
    }

    private void readIntentArgs() {
        Intent args = getIntent();
        if (args != null) {
            serviceType = args.getIntExtra("stype", 1);
            doctor = (DoctorInfo) args.getSerializableExtra("doctor");
            parentId = args.getLongExtra("id",0);

            // The screen closes without a doctor, or when none of the doctor's services matches
            // serviceType; if several match, the first one is used.
            if (doctor == null) {
                finish();
                return;
            }

            for (DoctorService item : doctor.services) {
                if (item.serviceType == serviceType) {
                    service = item;
                    break;
                }
            }

            if (service == null) {
                finish();
                return;
            }

            // The account row is hidden by default and only the text consult case shows it.
            consultAccountLayout.setVisibility(View.GONE);
            final UserInfo user = UserMgr.getCurrentUser(this);
            //根据不同的服务类型，隐藏和设置界面UI
            switch (serviceType) {
                // Text consult hides the schedule and phone rows, which also makes submit skip the
                // phone and time checks.
                case 0:                       //文本咨询
                {
                    TitleBarHelper.setTitle(this, R.string.doctor_home_businese_consult);
                    scheduleLayoutTitle.setVisibility(View.GONE);
                    scheduleLayout.setVisibility(View.GONE);
                    consultAccountLayout.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                    buyRefundTip.setVisibility(View.VISIBLE);
                    break;
                }
                // Phone and video consults fill in the phone number and load the first schedule
                // page.
                case 1:               //电话咨询
                {
                    TitleBarHelper.setTitle(this, R.string.doctor_home_businese_phone);
                    //设置联系人
                    restorePhone(user);
                    phoneLayout.setVisibility(View.VISIBLE);
                    loadSchedule(page);
                    break;
                }
                case 2:               //视频咨询
                {
                    TitleBarHelper.setTitle(this, R.string.doctor_home_businese_video);
                    restorePhone(user);

                    phoneLayout.setVisibility(View.VISIBLE);
                    loadSchedule(page);
                    break;
                }
                default:
                    break;
            }

            // The person loader is found by class name at runtime. Any failure (class or method
            // not found, or an invocation error) is logged, and member stays unset so the user
            // must pick one.
            try {
                Class<?> personDataClass = Class.forName("com.ralsadex.mhs.phone.emr.EmrPersonLoader");
                Method method = personDataClass.getMethod("getContentPerson",Context.class,Long.class);
                Object target = personDataClass.newInstance();
                persons = (List<CommonEMR.Person>) method.invoke(target,this,user.userId);
                if (persons !=null && persons.size() > 0) {
                    // The first person with a positive serverId becomes the default member.
                    for (Person tmpPerson : persons) {
                        if (tmpPerson.serverId >0) {
                            member = tmpPerson;
                            break;
                        }
                    }

                    refreshMemberView();
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Fill order is: the saved number for this user, then the login name if it passes the phone
     * check, then the profile mobile; if none applies, the field is left unchanged.
     */
    private void restorePhone(UserInfo user) {
        if (null != user) {
            //如果上次设置过电话号码，填充上次设置的号码值
            SharedPreferences sp = getSharedPreferences(PREFS_PREFIX
                    + user.userId, Context.MODE_PRIVATE);
            String tmpPhone = sp.getString(PHONE_KEY, null);

            if (!TextUtils.isEmpty(tmpPhone)) {
                phoneNumber.setText(tmpPhone);
            } else if (ImageUrlUtils.isPhoneNumber(user.name)){
                phoneNumber.setText(user.name);
            } else {
                if ( !TextUtils.isEmpty(user.mobile) ) {
                    phoneNumber.setText(user.mobile);
                }
            }
        }
    }

    /**
     * Uses the digits before the first "-" as the birth year and counts the current year
     * inclusively; if the current year is 30 past the birth year, the result is 31. Results
     * outside 1 to 120 give 0, and so does input without "-".
     */
    public int getAge(String birth) {
        Logger.debug(TAG, "getAge() birthday=" + birth);
        if (TextUtils.isEmpty(birth)) {
            return 0;
        }
        if (birth.contains("-")) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int birthYear = Integer.parseInt(birth.substring(0,birth.indexOf("-")));
            int age = year - birthYear + 1;

            return age > 120 || age < 1 ?  0 : age;
        }
        return 0;
    }

    private void refreshMemberView() {
        if (member == null) {
            memberNameTip.setVisibility(View.VISIBLE);
            memberNameView.setVisibility(View.GONE);
        }
        else {
            memberNameView.setText(member.name);
            memberNameView.setVisibility(View.VISIBLE);
            memberNameTip.setVisibility(View.GONE);
        }
    }

    /**
     * The photo taps open the viewer at indexes 0 to 2. The member row opens the member picker
     * with the current member's id, and the month arrows step the page, with going back blocked
     * below page 1.
     */
    @Override
    public void onClick(View v) {
        if (v == picOne) {
            openPhotoDisplay(0);
        }
        else if (v == picTwo) {
            openPhotoDisplay(1);
        }
        else if (v == picThree) {
            openPhotoDisplay(2);
        }
        else if (v == memberLayout) {
            Intent intent = new Intent("com.ralsadex.mhs.phone.action.emr.MEMBER_SELECT_V2");
            if (member !=null) {
                intent.putExtra("id", member.serverId);
            }
            startActivityForResult(intent, REQUEST_MEMBER_SELECT);
        }
        else if (v == prevMonth) {
            if (page > 1) {
                loadSchedule(--page);
            }
        }
        else if (v == nextMonth) {
            loadSchedule(++page);
        }
    }

    /**
     * Does nothing when no photo is chosen; otherwise the viewer gets all paths and opens at the
     * tapped index.
     */
    protected void openPhotoDisplay(int i) {
        if (selectedPaths.size() >= 1) {
            Intent intent = new Intent(this, PhotoDisplayActivity.class);
            intent.putExtra("allow_delete", true);
            intent.putExtra("paths", pathsToArray(selectedPaths));
            intent.putExtra("init_index", i);
            startActivityForResult(intent, REQUEST_PHOTO_DISPLAY);
        }
    }

    /**
     * Returns null for a null or empty list, and otherwise copies the paths in order.
     */
    private String[] pathsToArray(List<String> pathList) {
        if (pathList == null || pathList.size() < 1) {
            return null;
        }

        String[] paths = new String[pathList.size()];
        int i = 0;
        for (String path : pathList) {
            paths[i] = path;
            i++;
        }

        return paths;
    }

    /**
     * Clears the time selection, because slots from another page would not match it. It stores the
     * page and sets the arrow states, then disables both arrows until the response arrives; the
     * final argument 1 is passed to getSchedule as is.
     */
    private void loadSchedule(int page) {
        scheduleAdapter.setSelectedPosition(-1);
        this.page = page;
        if (page <= 1) {
            prevMonth.setEnabled(false);
        }
        else {
            prevMonth.setEnabled(true);
        }

        if (page >= maxPage) {
            nextMonth.setEnabled(false);
        }
        else {
            nextMonth.setEnabled(true);
        }

        showScheduleLoading();

        new HttpDoctorApi().getSchedule(doctor.id,serviceType,this.page,1,new AppointmentScheduleCallback(this));
    }

    private void showScheduleLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        prevMonth.setEnabled(false);
        nextMonth.setEnabled(false);
    }

    /**
     * Recomputes the arrow states from page, e.g. page 1 disables back and page 7 (maxPage)
     * disables forward.
     */
    final void hideScheduleLoading() {
        progressLayout.setVisibility(View.GONE);
        if (page <= 1) {
            prevMonth.setEnabled(false);
        }
        else {
            prevMonth.setEnabled(true);
        }

        if (page >= maxPage) {
            nextMonth.setEnabled(false);
        }
        else {
            nextMonth.setEnabled(true);
        }
    }

    /**
     * Uses only the first entry of response.data. Slot starts are minutes of the day, formatted as
     * HH:mm, so 570 becomes "09:30".
     */
    protected void bindSchedule(ScheduleResponse response) {
        timeSlots.clear();
        List<TimeSlot> slots = buildTimeSlots(response.data.get(0));
        if (slots !=null) {
            Iterator<TimeSlot> it = slots.iterator();
            while ( it.hasNext() ) {
                TimeSlot slot = it.next();
                StringBuilder builder = new StringBuilder();
                builder.append(String.format("%02d",slot.start/60)).append(":").append(String.format("%02d", slot.start % 60));
                timeSlots.add(new ScheduleItem(builder.toString(),slot.available));
            }
        }

        dismissLoading();

        scheduleAdapter.setSchedules(timeSlots);
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Turns booked appointments and schedule ranges into TimeSlot lists, skipping any for which
     * the factories return null. TimeSlots.getAvailableSlots then cuts the schedule into slots
     * using duration and timeslice.
     */
    private List<TimeSlot> buildTimeSlots(ScheduleData schedule) {
        int duration = schedule.duration;
        int timeslice = schedule.timeslice;

        List<TimeSlot> appointSlots = new ArrayList<TimeSlot>();
        for (Appointment appointment : schedule.appointments) {
            TimeSlot slot = TimeSlot.ofBooked(appointment.start,appointment.end);
            if (slot != null) {
                appointSlots.add(slot);
            }
        }

        List<TimeSlot> schSlots = new ArrayList<TimeSlot>();
        for ( ScheduleEntry entry : schedule.schedules) {
            TimeSlot slot = TimeSlot.ofAvailable(entry.start,entry.end);
            if (slot != null) {
                schSlots.add(slot);
            }
        }

        List<TimeSlot> result = TimeSlots.getAvailableSlots(schSlots,appointSlots,duration,timeslice);

        //有效的时间选择
        try {
            Calendar cur = Calendar.getInstance();
            cur.setTime(TimeUtils.parseDateTime(schedule.currentTime));
            Calendar slc = Calendar.getInstance();
            slc.setTime(TimeUtils.parseDate(schedule.date));
            // Only when the schedule date is the server's current day, slots starting less than 60
            // minutes after the current time are made unavailable. For example, if minutesOfDay
            // gives 850, validTime is 910, so a slot at 900 is disabled and one at 920 stays open.
            // Any parse error leaves the slots unchanged.
            if (slc.get(Calendar.DAY_OF_YEAR) == cur.get(Calendar.DAY_OF_YEAR)
                    && slc.get(Calendar.YEAR) == cur.get(Calendar.YEAR)) {
                long validTime = TimeSlot.minutesOfDay(cur)+60;
                for (TimeSlot slot : result) {
                    if (slot.available && slot.start < validTime) {
                        slot.available = false;
                    }
                }
            }
        } catch (Exception e) {
            //IGNORE
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Taps on unavailable slots are ignored, so the adapter's selection always points at a
     * bookable time.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (timeSlots.get(position).getAvailable()) {
            scheduleAdapter.setSelectedPosition(position);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies themed drawables looked up by name, with the bundled arrow images as fallback, and
     * themes the buy button and the description field.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.applyButtonTheme(this,buyButton);

        prevMonth.setImageDrawable(ThemeManager.getThemeDrawable(this,"slc_schedule_array_left", R.drawable.slc_schedule_array_left));
        nextMonth.setImageDrawable(ThemeManager.getThemeDrawable(this,"slc_schedule_array_right",R.drawable.slc_schedule_array_right));

        ThemeManager.applyEditTextTheme(this,illnessDesc);
    }

}
