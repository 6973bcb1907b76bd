/*
 * Handles taps in the history list: a keyword row reruns that search, and the trailing clear row
 * wipes the stored history for the current page name and reloads the list.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.db.SearchHistoryDb;

class HistoryClickListener implements AdapterView.OnItemClickListener {

    final SearchFragment owner;

    HistoryClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchFragment.HistoryItem item = (SearchFragment.HistoryItem) owner.historyAdapter.getItem(position);
        if (item.type == SearchFragment.HistoryItem.HistoryType.string) {
            // The text must be set first because submitSearch reads the input field; it also
            // records the keyword in history again.
            owner.searchInput.setText(item.text);
            owner.submitSearch();
        } else if (item.type == SearchFragment.HistoryItem.HistoryType.btn) {
            SearchHistoryDb db = new SearchHistoryDb(owner.context);
            db.clearHistories(owner.pageName);
            db.close();

            owner.loadHistory();
        }
    }
}
