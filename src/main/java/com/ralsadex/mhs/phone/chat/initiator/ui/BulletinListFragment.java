/*
 * Shows the current user's bulletin messages, opens one in chat when it is tapped, and asks to
 * confirm deletion on a long press. Loading also resets the unread state of the bulletin thread,
 * whose id is the negated user id. For user 42 that id is -42, and it is used for markAsRead,
 * setUnreadCount and the clear broadcast alike. adapter and bulletins are shared with the delete
 * and back listeners, which receive this fragment.
 */
package com.ralsadex.mhs.phone.chat.initiator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalroza.consultantionsdk.api.ConsultationActions;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.im.model.ImMessage;
import com.ralsadex.mhs.phone.ActionResolver;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.initiator.adapter.BulletinAdapter;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

/**
 * 公告列表
 */
public class BulletinListFragment extends PhoneFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private View rootView;
    private ListView listView;
    /**
     * Package-visible so the helper listeners can refresh the adapter and change the list.
     */
    BulletinAdapter adapter;
    List<ImMessage> bulletins = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_chat_initiator_bulletin_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        TitleBarHelper.setTitle(rootView, R.string.chat_init_bulletin_title);
        TitleBarHelper.setBackListener(rootView, new BulletinBackListener(this));

        listView = (ListView) rootView.findViewById(R.id.vBulletinList);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new BulletinAdapter(context);
        listView.setAdapter(adapter);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than in onCreateView so the activity is available for showTip.
        loadBulletins();

    }

    private void loadBulletins() {
        long userId = UserMgr.getCurrentUser(context).userId;
        bulletins = ConsultationActions.getBulletins(userId);
        // A null or empty result shows the empty tip; a non-empty list hides it and refreshes the
        // adapter.
        if (bulletins != null && bulletins.size() >= 1) {
            hideTip();
            adapter.setData(bulletins);
            adapter.notifyDataSetChanged();
        } else {
            showTip(getActivity(), R.id.vContentLayout, getString(R.string.chat_init_bulletin_tip_empty));
        }

        //群发图标归零
        ConsultationActions.markAsRead(-userId);
        //清除群发消息通知
        clearBulletinNews(-userId);

        // Tells other listeners to clear the bulletin thread's count, using the same negated id as
        // the local calls above.
        if (context != null) {
            //发出清零通知，其他地方有需要清零的自行监听
            Intent intent = new Intent(ActionResolver.getAction(context, ".chat.initiator.action.IM_CLEAR_NEWS_NOTIFI"));
            intent.putExtra("id", -userId);
            context.sendOrderedBroadcast(intent, null);
        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes away the header rows so pos indexes bulletins; a tap on a header gives a negative
        // pos and is ignored.
        int pos = position - listView.getHeaderViewsCount();

        if (pos >= 0 && pos < bulletins.size()) {
            // The confirm dialog's listener receives the list index, not the adapter position.
            showConfirm("是否要删除此群发消息？", new DeleteBulletinListener(this, pos));
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - listView.getHeaderViewsCount();
        if (pos >= 0 && pos < bulletins.size()) {
            ImMessage msg = bulletins.get(pos);
            ChatLauncher.launch(context, msg);

            // Marks an unread message read once, both on the server side and in the in-memory
            // item, so the list shows it read without a reload.
            if (1 != msg.isRead) {
                ConsultationActions.markAsRead(msg.messageId);
                msg.isRead = 1;
                adapter.setData(bulletins);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Sets the given thread's unread count to zero and then resyncs unread counts.
     */
    private void clearBulletinNews(long messageId) {
        ConsultationActions.setUnreadCount(messageId, 0);
        registerMessageListener();
    }

    protected void registerMessageListener() {
        // The resulting counts are delivered to UnreadCountCallback, which holds this fragment.
        ConsultationManager.getInstance(context).syncUnreadCount(new UnreadCountCallback(this));
    }
}
