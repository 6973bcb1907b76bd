/*
 * Three-step region picker. It loads provinces under parent ID 1, then the cities of the tapped
 * province, then the areas of the tapped city. Each load goes through UserHttpService and
 * AddressListCallback, which refills the shared areas list. level records which step the list
 * shows and advances on a tap before the next load. Tapping an area returns the three IDs as a
 * comma-separated "ids" extra and the joined names as "datas", then finishes.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.address.ui.adapter.AreaAdapter;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器界面
 */
public class UCAddressAreaChoiceAct extends BaseModulesActivity implements AdapterView.OnItemClickListener {
    /**
     * NONE holds only until onCreate switches to PROVINCE.
     */
    enum AddressLevel {
        NONE, PROVINCE, CITY, AREA
    }

    AddressLevel level = AddressLevel.NONE;

    /** 地址数据 */
    List<com.ralsadex.mhs.phone.http.bean.address.Area> areas = new ArrayList<com.ralsadex.mhs.phone.http.bean.address.Area>();
    /** 省份数据 */
    List<com.ralsadex.mhs.phone.http.bean.address.Area> provinces;
    /** 市级数据 */
    List<com.ralsadex.mhs.phone.http.bean.address.Area> cities;

    /**
     * IDs chosen at each step, joined into the result in province, city, area order.
     */
    private long provinceId;
    private long cityId;
    private long areaId;
    /**
     * Tapped names joined with no separator. For example, "A" then "B" then "C" gives "ABC".
     */
    private String selectedName;

    /** 地址显示列表 */
    private ListView listView;
    /** 地址列表适配器 */
    AreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_uc_address_area_choice);

        initViews();

        level = AddressLevel.PROVINCE;
        // Top-level regions are requested with parent ID 1.
        loadAreas(1);
    }

    private void initViews() {
        // 初始化标题栏
        TitleBarHelper.setTitle(this, R.string.user_address);
        TitleBarHelper.setBackListener(this, new FinishOnClickListener(this));

        listView = (ListView) findViewById(R.id.vListView);
        // The adapter holds this same areas list, which AddressListCallback refills in place.
        adapter = new AreaAdapter(this, areas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载指定父类ID下的子地址数据
     * 
     * @param parentId 父节点ID
     */
    private void loadAreas(long parentId) {
        // AddressListCallback dismisses this progress view for every result.
        showProgress(this, R.id.vContentBody, false);
        UserHttpService request = new UserHttpService(this);
        request.loadAreas(new ConsultRequest(parentId), new AddressListCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted so the index matches areas; taps on headers or out of range
        // are ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < areas.size()) {
            com.ralsadex.mhs.phone.http.bean.address.Area area = areas.get(index);
            // The name is appended before the level check, so the final area's name is included in
            // the result.
            if (selectedName != null) {
                selectedName = selectedName + area.name;
            } else {
                selectedName = area.name;
            }

            if (level == AddressLevel.AREA) {
                areaId = area.id;
                StringBuilder ids = new StringBuilder();
                ids.append(provinceId).append(",").append(cityId).append(",").append(areaId);
                Intent intent = new Intent();
                intent.putExtra("ids", ids.toString());
                intent.putExtra("datas", selectedName);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (level == AddressLevel.PROVINCE) {
                    // level changes before loadAreas, so AddressListCallback stores the reply as
                    // cities at CITY and stores nothing extra at AREA.
                    level = AddressLevel.CITY;
                    provinceId = area.id;
                    // Rows show an icon at the city step and hide it at the area step.
                    adapter.setShowIcon(true);
                } else {
                    level = AddressLevel.AREA;
                    adapter.setShowIcon(false);
                    cityId = area.id;
                }
                loadAreas(area.id);
            }
        }
    }

}
