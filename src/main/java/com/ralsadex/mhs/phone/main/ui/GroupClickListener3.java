/*
 * Handles taps on top-level result rows: disease rows open the disease screen, the two more rows
 * fetch the next page of their list, and drug category rows are left to the list to expand. When
 * the last search ran offline, the next page comes from the local database at once. Otherwise it
 * comes from the API, whose callback appends the page and refreshes later.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;

import java.util.List;

class GroupClickListener3 implements ExpandableListView.OnGroupClickListener {

    final SearchFragment owner;

    GroupClickListener3(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        SearchFragment.ResultGroup group = owner.groups.get(groupPosition);
        // True stops the list from expanding the row, so only drug category rows, the ones holding
        // children, expand; title, split and text rows are consumed with no action.
        boolean intercepted = true;
        if (group.kind == SearchFragment.ResultGroup.ItemKind.drugClassify) {
            // 药品分类由列表展开
            intercepted = false;
        } else if (group.kind == SearchFragment.ResultGroup.ItemKind.disease) {
            // 跳转到疾病
            ActivityLauncher.startDiseaseInfo(owner.getActivity(), group.id);
        } else if (group.kind == SearchFragment.ResultGroup.ItemKind.diseaseMoreBtn) {
            // 更多疾病
            owner.diseasePage = owner.diseasePage + 1;

            // The counter is bumped before the query, so after the initial page 0 the first tap
            // asks for page 1; the source follows the offline flag set by the last search.
            if (owner.offline) {
                List<DrugIndexBean> retDiseases = owner.localDb.searchDiseases(owner.keyword, owner.diseasePage, owner.diseasePageSize);
                if (retDiseases.size() < owner.diseasePageSize) {
                    owner.diseaseHasMore = false;
                } else {
                    owner.diseaseHasMore = true;
                }

                owner.diseases.addAll(retDiseases);

                owner.refreshResults();
            } else {
                owner.searchApi.searchDiseases(owner.keyword, owner.diseasePage, owner.diseasePageSize,
                        new DiseaseResultCallback(GroupClickListener3.this));
            }
        } else if (group.kind == SearchFragment.ResultGroup.ItemKind.drugMoreBtn) {
            // 更多药品
            owner.drugPage = owner.drugPage + 1;

            if (owner.offline) {
                List<DrugGroupBean> retDrugs = owner.localDb.searchDrugs(owner.keyword, owner.drugPage, owner.drugPageSize);
                if (retDrugs.size() < owner.drugPageSize) {
                    owner.drugHasMore = false;
                } else {
                    owner.drugHasMore = true;
                }

                owner.drugs.addAll(retDrugs);

                owner.refreshResults();
            } else {
                owner.searchApi.searchDrugs(owner.keyword, owner.drugPage, owner.drugPageSize,
                        new DrugResultCallback(GroupClickListener3.this));
            }
        }

        return intercepted;
    }
}
