/*
 * Shows a paged doctor search list with pull-down refresh. loadFirstPage reads the hospital,
 * department, keywords, age, sex, title and page size from the intent extras. loadDoctors then
 * requests page 0, and loadNextPage requests later pages with the same filters through the shared
 * pageRequest. A tap either returns the doctor's name and id as the result, when from is 3, or
 * opens that doctor's home page. The static needRefresh flag lets other screens ask for a reload
 * at the next onResume.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.adapter.DoctorListAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

/**
 * <p>
 * 医生列表界面
 * </p>
 */
public class DoctorListActivity extends GenicDoctorListActivity {
	//静态变量，是否需要刷新
    public static boolean needRefresh = false;
    //医生
    List<DoctorBean> doctors;
    //选择的医生
    private DoctorBean selectedDoctor;
    //性别
    private int sex;
    //医院id
    private long hospitalId;
    //科室id
    private long deptId;
    //科室名称
    private String deptName = "";
    //关键字
    private String keywords = "";
    //标题
    private String title;
    //操作来自哪里
    private int from;
    //年龄
    private int age;
    //分页从网络取数据
    private HttpDoctorListApi pageRequest;
    //医生的数据适配器
    DoctorListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageName = AppConfig.PageIds.DOCTOR_LIST;
    }

    @Override
    protected void loadFirstPage() {
        int pageSize = 0;
        Bundle bundle = getIntent().getExtras();
        selectedDoctor=new DoctorBean();
        if (bundle != null) {
            hospitalId = bundle.getLong("hospitalId");
            deptId = bundle.getLong("deptId");

            deptName = bundle.getString("deptName");
            from = bundle.getInt("from");
            keywords = bundle.getString("keywords");
            title = bundle.getString("title");
            pageSize = bundle.getInt("pageSize", 0);
            // These defaults only apply when extras exist; with no extras at all, age and sex stay
            // 0.
            age = bundle.getInt("age", -1);
            sex = bundle.getInt("sex", 2);
            selectedDoctor.deptId = deptId;
            selectedDoctor.deptName = deptName;
            selectedDoctor.hospitalId = hospitalId;
            selectedDoctor.hospitalName = bundle.getString("hospital");
        }
        //城市id
        selectedDoctor.city=CityCodes.currentCity;
        if (StringUtils.isNotEmpty(title)) {
            TitleBarHelper.setTitle(this, title);
        } else {
            TitleBarHelper.setTitle(this, deptName);
        }
        // A pageSize extra of 0 or absent keeps the inherited page size.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    @Override
    protected void loadDoctors() {
    	//从第一页开始
        currentPage = 0;
        //加载数据时的进度条
        showProgress(this, R.id.vContentBody, true);
        //网络访问分页的网络请求
        pageRequest = new HttpDoctorListApi(this);
        //最开始pageIndex=0
        pageRequest.searchDoctors(hospitalId, deptId, 0, pageSize, keywords, age, sex, new DoctorListFirstPageCallback(this));
    }

    /**
     * The next page index is currentPage + 1, counted from the 0 set in loadDoctors. It
     * reuses the pageRequest created there, so loadDoctors must run first.
     */
    @Override
    protected void loadNextPage() {
    	// 加载更多
        int pageIndex = currentPage + 1;
        //不断的加载下一页的数据
        pageRequest.searchDoctors(hospitalId, deptId, pageIndex, pageSize, keywords, age, sex, new DoctorListNextPageCallback(this));
    }

    @Override
    public boolean isPullUpEnabled() {
        // Pull-up paging is turned off when the page was opened with from 2.
        return from != 2;
    }

    @Override
    public boolean isPullDownEnabled() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position p maps to doctors[p - 1], so position 1 is the first doctor.
        if (doctors != null && position - 1 < doctors.size()) {
            //取得点击的医生对象
            DoctorBean doctor = doctors.get(position - 1);
            if (from == 3) {// 返回选择结果
                Intent intent = new Intent();
                intent.putExtra("name", doctor.name);
                intent.putExtra("id", doctor.id);
                setResult(RESULT_OK, intent);
                finish();
            } else {// 医生列表跳转到医生主页
                selectedDoctor.id = doctor.id;
                selectedDoctor.name = doctor.name;
                DoctorIntents.openDoctorHomePage(this, selectedDoctor.id);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //需要刷新时重新加载医生列表
        if (needRefresh && !listView.isRefreshing()) {
            loadDoctors();
            needRefresh = false;
        }
    }
}
