/*
 * Static helpers that start the address screens with the extras those screens read: "datas"
 * carries a mode and "extras" an Address. Each method except openAddressManager starts from a
 * fragment, so the result returns to that fragment's onActivityResult.
 */
package com.ralsadex.mhs.phone.address.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

/**
 * 地址管理的页面导航类
 */
public class AddressNavigator {

    public static void openAddressManager(Context context) {
        Intent intent = new Intent(context, UserCenterAddressAct.class);
        // Manage mode, and no result is expected.
        intent.putExtra("datas", UserCenterAddressAct.MODE_MANAGE);
        context.startActivity(intent);
    }

    /**
     * 以选择模式显示地址管理界面
     * 
     * @param requestCode 请求码
     */
    public static void openAddressManagerForResult(Context context, Fragment fragment, int requestCode) {
        Intent intent = new Intent(context, UserCenterAddressAct.class);
        intent.putExtra("datas", UserCenterAddressAct.MODE_PICK);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到地区选择界面
     * 
     * @param requestCode 回传码
     */
    public static void openAreaChooser(Context context, Fragment fragment, int requestCode) {
        Intent areaChoice = new Intent(context, UCAddressAreaChoiceAct.class);
        // The area chooser returns "ids" as provinceId,cityId,areaId and "datas" as the area names
        // joined together.
        fragment.startActivityForResult(areaChoice, requestCode);
    }

    /**
     * 显示指定的地址编辑界面
     * 
     * @param address 需要编辑的地址
     */
    public static void openAddressEditor(Context context, Fragment fragment, int requestCode,
        Address address) {
        // The editor runs inside WrapperActivity, which receives the fragment class under
        // ExtraKeys.classKey. A null address means a new entry.
        Intent intent = new Intent(context, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, AddressEditFragment.class);
        intent.putExtra("extras", address);
        intent.putExtra("datas", AddressEditFragment.MODE_FROM_LIST);
        fragment.startActivityForResult(intent, requestCode);
    }
}
