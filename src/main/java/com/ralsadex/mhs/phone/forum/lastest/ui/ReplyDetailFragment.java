/*
 * Screen for writing either a comment or a reply to a forum post, chosen by the from_type extra.
 * onCreateView inflates the layout and finds the edit box and submit button. onActivityCreated
 * then reads the intent extras, sets the title and binds listeners, so it depends on those views
 * already existing. A submit tap goes through ReplySubmitClickListener to validateInput and then
 * submitReply, and ReplySubmitCallback receives the post result.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsadex.mhs.android.tools.StringUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ReplyComment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.Date;
import java.util.HashMap;

public class ReplyDetailFragment extends PhoneFragment {
    private static final String LOGIN_SUCCEED_ACTION = "login_succeed";
    private View rootView;
    private EditText contentEdit;
    private Button submitButton;
    private HashMap<String,String> replyInfo;
    private ReplyComment replyComment;
    private UserInfo currentUser;
    private ForumHttpClient httpClient;
    private String replyText;
    /**
     * Package-private so ReplySubmitCallback can choose its message text from it.
     */
    int fromType; //1：评论2：回复
    private boolean firstLoad = true;
    private int pageIndex = 1;	
    private long startTime;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	pageName = AppConfig.PageIds.FORUM_REPLY_DETAIL;
		rootView = inflater.inflate(R.layout.frg_forum_reply_detail, container, false);
		initViews();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		bindListeners();
	}
	
	private void initViews(){
		contentEdit = (EditText)rootView.findViewById(R.id.commentEditText);
		submitButton = (Button)rootView.findViewById(R.id.appraiseSubmitBtn);
	}
	
	private void initData(){
		Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        
        replyComment = new ReplyComment();
        // submitReply later reads pid, tid, floor, author and page number from this object.
        replyComment = (ReplyComment)bundle.get("reply_comment");
        // The unboxing cast requires from_type to be present; if the extra is missing, this line
        // throws a NullPointerException.
        fromType = (Integer)bundle.get("from_type");
        
        // Type 2 sets the reply title and, when a comment is present, replaces it with that title
        // followed by the author. Type 1 uses the comment title, and any other value keeps the
        // title from the layout.
        if(fromType == 2){
            TitleBarHelper.setTitleRes(rootView, R.string.forum_reply);
        	if(replyComment != null){
        		TitleBarHelper.setTitle(rootView, getResources().getString(R.string.forum_reply) + replyComment.getAuthor());
        	}
        }else if(fromType == 1){
            TitleBarHelper.setTitleRes(rootView, R.string.comment);
        }
        httpClient = new ForumHttpClient(getActivity());
	}
	
	private void bindListeners(){
		TitleBarHelper.setBackListener(rootView, new ReplyCloseClickListener(this));
    	
        submitButton.setOnClickListener(new ReplySubmitClickListener(this));
	}
	
    /**
     * Builds a quote block whose header links to the quoted post by pid and tid and shows its
     * floor, author and the current time, followed by the typed text. Type 1 discards the quote
     * and sends only the plain text. The post is sent with the user's access token, the thread id
     * and the comment's page number.
     */
    final void submitReply() {
    	// 回复内容
    	Date date = new Date();
    	StringBuffer sb = new StringBuffer("[quote][size=2");
    			   sb.append("][url=forum.php?mod=redirect&goto=findpost&");
    			   sb.append("pid=" + replyComment.getPid());
    			   sb.append("&ptid=" + replyComment.getTid());
    			   sb.append("][color=#999999]" + replyComment.getFloor() + "楼");
    			   sb.append(replyComment.getAuthor());
    			   sb.append("发表于 " + TimeUtils.formatDateTime(date) + "[/color][/url][/size]");
        // currentUser.accessToken is read below, so this call must return a user.
        currentUser = UserMgr.getCurrentUser(context);
        replyText = sb.append(contentEdit.getText().toString() + "[/quote]").toString();
        
        if(fromType == 1){//评论
        	replyText = contentEdit.getText().toString();
        }
        
        // The loading dialog stays up until ReplySubmitCallback hides it.
        showLoadingDialog();
        httpClient.postReply(currentUser.accessToken, replyComment.getTid(), replyComment.getPageNo(), replyText, new ReplySubmitCallback(this));
    }
    
    /**
     * Returns false and shows a tip toast when the edit box is empty, so no request is sent;
     * otherwise returns true.
     */
    protected boolean validateInput(){
    	boolean isSuccess = true;
    	
    	if (StringUtils.isEmpty(contentEdit.getText().toString())) {
    		ToastUtils.show(getActivity(), getString(R.string.forum_write_reply_tip));
    		return false;
    	}
    	
    	return isSuccess;
    }


    @Override
    public void bindView2() {
        ThemeManager.applyInputTheme( context, contentEdit);
        ThemeManager.applyButtonTheme( context, submitButton);
        super.bindView2();
    }	
}
