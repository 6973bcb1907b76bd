/*
 * Receives the category list asked for by HealthNewsFragment.loadCategories and, on success,
 * builds the whole tabbed screen. On failure it covers the content area with an error tip and
 * reports the code.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsCategory;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

class CategoryListCallback implements NewsHttpClient.CategoryCallback {

    final HealthNewsFragment fragment;

    CategoryListCallback(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer result, List<NewsCategory> catList) {
        fragment.hideProgress();
        if (result.intValue() == 200) {
            if (catList != null && catList.size() > 0) {
                fragment.catCount = catList.size();
                // Capped at five because the fragment's per-page arrays and lists hold five
                // entries. Extra categories stay in categories but never get a tab.
                if (fragment.catCount > 5) {
                    fragment.catCount = 5;
                }
                fragment.categories = catList;
                // Order matters: tabs read catCount and categories, the pager's page listener
                // reads cursorWidth from setupCursor, and bindListListeners needs the list views
                // that setupViewPager creates.
                fragment.setupCursor();
                fragment.buildCategoryTabs();
                fragment.setupViewPager();
                fragment.catsLayout.setVisibility(View.VISIBLE);
                fragment.bindListListeners();
            } else {
                fragment.catCount = 0;
            }
        } else {
            fragment.showProgressOverlay(R.id.vContentBody, R.string.tip_info_error);
            if (result.intValue() == 201) {
                ToastUtils.showToast(fragment.getActivity(), "获取数据失败");
            } else if (result.intValue() == 404) {
                ToastUtils.showToast(fragment.getActivity(), "网络错误");
            } else {
                ErrorHandler.showError(fragment.context, result);
            }
        
        }
    }
}
