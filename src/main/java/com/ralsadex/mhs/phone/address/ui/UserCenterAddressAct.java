/*
 * Address management activity that reads its mode from the "datas" extra and requests the address
 * list through FetchResponseCallback when created. As AddressEditFragment.AddressCallback, it
 * swaps a new AddressChoiceFragment into the content area after the editor reports RESULT_OK with
 * an address.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
 * 地址管理界面
 */
public class UserCenterAddressAct extends BaseModulesActivity implements AddressEditFragment.AddressCallback {
    /** 仅创建模式 */
    public static final int MODE_MANAGE = 2;
    /** 选择模式 */
    public static final int MODE_PICK = 1;

    /** 跟服务端交互的数据处理对象 */
    UserHttpService addressRequest;

    /**
     * Starts as manage mode; loadAddresses overwrites it from the intent.
     */
    int mode = MODE_MANAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_center_address);

        initToolbar();
        loadAddresses();
    }

    private void initToolbar() {
        // 初始化标题栏
        TitleBarHelper.setTitle(this, R.string.user_address);
        TitleBarHelper.setBackListener(this, new CancelFinishListener(this));
    }

    private void loadAddresses() {
        // MODE_PICK is 1 and MODE_MANAGE is 2; a missing extra means manage.
        mode = getIntent().getIntExtra("datas", MODE_MANAGE);
        addressRequest = new UserHttpService(this);
        showProgress(this, R.id.vContentBody, false);
        addressRequest.loadAddresses(new FetchResponseCallback(this));
    }

    @Override
    public void onAddressResult(int resultCode, Address address) {
        // Canceled results or a null address leave the current content unchanged.
        if (resultCode == RESULT_OK && address != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The new fragment has no preset addresses, so it fetches the list itself in
            // onActivityCreated.
            AddressChoiceFragment frg = new AddressChoiceFragment();
            ft.replace(R.id.vContentBody, frg);
            ft.commit();
        }
    }
}
