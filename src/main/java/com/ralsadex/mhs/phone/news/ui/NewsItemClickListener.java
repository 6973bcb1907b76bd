/*
 * Opens the news detail screen for a tapped row on one category page. For non-advertisement items
 * it also hides the row's new-item marker and records the id in HealthNewsFragment.newsReadFlags.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.modules.R;

/**
 * Opens the detail page of a clicked news item.
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final HealthNewsFragment fragment;
    /**
     * Page index fixed when bindListListeners creates the listener; it chooses which of the
     * fragment's news lists the row comes from.
     */
    final int position;

    NewsItemClickListener(HealthNewsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (fragment.newsLists.get(position) == null) {
            return;
        }
        // Adapter positions run one ahead of newsLists, so pos - 1 is the item index; a tap at pos
        // 3 opens list item 2.
        if (pos - 1 >= fragment.newsLists.get(position).size())// 点击footer view会导致数组越界
        {
            return;
        }
        Intent intent = new Intent();
        // The detail screen is reached through this intent action and receives the item's id,
        // title and image URL as extras.
        intent.setAction("com.ralsadex.mhs.phone.action.news.DETAIL");
        intent.putExtra("newsId", fragment.newsLists.get(position).get(pos - 1).id);
        intent.putExtra("newsTitle", fragment.newsLists.get(position).get(pos - 1).title);
        intent.putExtra("imageUrl", fragment.newsLists.get(position).get(pos - 1).imageUrl);
        fragment.startActivity(intent);
        if (fragment.newsLists.get(position).get(pos - 1).isAdvertisement == 0) {
            view.findViewById(R.id.newFlagImage).setVisibility(View.GONE);
            HealthNewsFragment.newsReadFlags.put(fragment.newsLists.get(position).get(pos - 1).id, false);
        }
    }
}
