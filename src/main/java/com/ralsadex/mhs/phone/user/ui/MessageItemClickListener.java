/*
 * Opens the follow-up for a tapped message row, chosen by the row's type and status. Only pending
 * messages open anything: consult opens the detail screen, service an order detail, archive a chat
 * view; agreed, rejected or read rows just show a toast naming their state.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.db.MessageDao;
import com.ralsadex.mhs.phone.http.bean.service.ServiceMessage;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c;
        try {
            // CursorAdapter returns its own cursor moved to the tapped position, so the reads
            // below come from that row; the adapter owns the cursor, so it is not closed here.
            c = (Cursor) fragment.adapter.getItem(position);
            int type = c.getInt(c.getColumnIndexOrThrow("type"));
            // The mid column is passed on as cid, while the id argument is the adapter's row id,
            // so the detail screen receives both.
            long cid = c.getLong(c.getColumnIndexOrThrow("mid"));
            String msg = c.getString(c.getColumnIndexOrThrow("msg"));
            int status = c.getInt(c.getColumnIndexOrThrow("status"));
            long time = c.getLong(c.getColumnIndexOrThrow("time"));
            if (type == MessageDao.TYPE_CONSULT) {
                if (status == MessageDao.STATUS_PENDING) {
                    UserCenterNavigator.openMessageDetail(fragment.getActivity(), "系统消息", time, msg, MessageDao.TYPE_CONSULT, id, cid);
                } else if (status == MessageDao.STATUS_AGREED) {
                    fragment.showToast("已经同意");
                } else if (status == MessageDao.STATUS_REJECTED) {
                    fragment.showToast("已经拒绝");
                }
            } else if (type == MessageDao.TYPE_SERVICE) {
                if (status == MessageDao.STATUS_PENDING) {
                    String json = c.getString(c.getColumnIndexOrThrow("extraData"));
                    // Stays 0 when extraData is empty or null; otherwise it comes from that JSON
                    // parsed with Gson.
                    int serviceType = 0;
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        ServiceMessage.ExtraData detail = gson.fromJson(json, ServiceMessage.ExtraData.class);
                        serviceType = detail.serviceType;
                    }
                    UserCenterNavigator.openOrderDetail(fragment.getActivity(), serviceType, cid);
                } else if (status == MessageDao.STATUS_READ) {
                    fragment.showToast("已经阅读");
                }
            } else if (type == MessageDao.TYPE_ARCHIVE) {
                if (status == MessageDao.STATUS_PENDING) {
                    ChatLauncher.launch(fragment.getActivity(), cid, "存档详情");
                } else if (status == MessageDao.STATUS_READ) {
                    fragment.showToast("已经阅读");
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or malformed extraData JSON, is logged with
            // the position and the tap does nothing more.
            Log.e("MessageItemClickListener", "onItemClick failed at position " + position, e);
        }
    }
}
