/*
 * Picks how to open a tapped member from its sync state. Every branch shows the sync dialog first
 * and hands the reply to a callback bound to this listener and the member.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.sync2.EmrSync;
import com.ralsadex.mhs.phone.emr.sync2.EmrSyncManager;

/**
 * 点击一个就诊人
 */
class PersonItemClickListener implements AdapterView.OnItemClickListener {
    final MemberListFragment fragment;
    PersonItemClickListener(MemberListFragment fragment) { this.fragment = fragment; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 查看客户端是否有 serverid， 没有的话就要需要和服务器同步一下。
        if (id > -1) {
            // 获取到病程列表，查看DB里面是否存在serverId
            // 没有的话，先上传到服务端，获取到serverid后再打开
            EMR.Member person = (EMR.Member) fragment.personAdapter.getItem(position);
            if (person != null) {
                EmrSync sync = new EmrSync();
                // A negative sync value runs EmrSync.execute on the member, and PersonSyncCallback
                // stores the returned serverId locally before opening the details.
                if (person.sync < 0) {
                    fragment.syncDialog.show();

                    sync.setListener(new PersonSyncCallback(this, person));
                    sync.execute(person);
                } else if (person.serverId > 0) {
                    fragment.syncDialog.show();

                    sync.setListener(new PersonOpenCallback(this, person));
                    sync.loadRecord(person);
                } else {
                    fragment.syncDialog.show();

                    // Otherwise the member is uploaded by its local personId through
                    // EmrSyncManager, and MemberUploadCallback takes the outcome.
                    EmrSyncManager manager = new EmrSyncManager();
                    manager.setListener(new MemberUploadCallback(this, person));
                    manager.execute(person.personId);
                }
            }
        }

    }

}
