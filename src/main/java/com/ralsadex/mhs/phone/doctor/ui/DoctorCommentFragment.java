/*
 * Shows a doctor's rating summary and a paged list of comments. The doctor comes from the activity
 * intent. initListView must run before loadDoctorInfo, because it creates the header views that
 * loadDoctorInfo fills. loadComments picks the appraise API or the consult-comment API by
 * doctor.userId; the callbacks fill the shared comments list and set noMoreData, and
 * CommentRefreshListener advances currentPage on each pull-up. Tapping a comment opens its linked
 * service detail or chat.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.doctor.adapter.ConsultCommentAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.ConsultCommentBean;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生评价列表界面
 */
public class DoctorCommentFragment extends PhoneFragment implements AdapterView.OnItemClickListener {
    public static final String EXTRA_DOCTOR = "doctor";

    /**
     * Read from the intent in loadDoctorInfo; loadComments dereferences it, so it must be set
     * before any page is requested.
     */
    private DoctorInfo doctor;

    /**
     * Package-visible so the comment callbacks can reset its load state and replace its adapter.
     */
    RefreshListViewV2 listView;
    private TextView totalView;
    private TextView netScoreView;
    private TextView totalScoreView;

    private RatingBar explainScoreBar;
    private RatingBar attitudeScoreBar;
    private RatingBar effectScoreBar;
    private TextView totalCommentView;

    /**
     * Set by the callbacks once paging reaches the end; CommentRefreshListener then stops offering
     * pull-up.
     */
    boolean noMoreData = false;
    /**
     * The page to request next: it starts at 1, is set to 0 for doctors without a positive userId,
     * and is pre-incremented on each pull-up.
     */
    int currentPage = 1;

    private RefreshListViewV2.OnRefreshListener refreshListener = new CommentRefreshListener(this);

    /**
     * Backing list of the adapter; the callbacks clear it on page 1, append otherwise, and then
     * notify the adapter.
     */
    List<ConsultCommentBean> comments = new ArrayList<ConsultCommentBean>();
    ConsultCommentAdapter adapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.DOCTOR_COMMENTS;

        View rootView = inflater.inflate(R.layout.frg_doctor_comment_list_v2, container, false);
        initListView(rootView);
        loadDoctorInfo();

        return rootView;
    }


    private void loadDoctorInfo() {
        // Without a doctor extra nothing is filled in and no comments are loaded.
        doctor = (DoctorInfo) getActivity().getIntent().getSerializableExtra(EXTRA_DOCTOR);
        if (doctor != null) {
            totalView.setText(FormatUtils.formatScore(doctor.totalScore));
            totalScoreView.setText(FormatUtils.formatScore(doctor.ratingAvgScore) + getString(R.string.text_score));
            netScoreView.setText(FormatUtils.formatScore(doctor.networkScore) + getString(R.string.text_score));

            // Scores are shown on a 0 to 10 scale, and the int cast truncates, so 7.8 shows as 7.
            explainScoreBar.setMax(10);
            explainScoreBar.setProgress((int) doctor.explainScore);
            attitudeScoreBar.setMax(10);
            attitudeScoreBar.setProgress((int) doctor.attitudeScore);
            effectScoreBar.setMax(10);
            effectScoreBar.setProgress((int) doctor.effectScore);
            totalCommentView.setText(String.format(
                    getString(R.string.doctor_home_appraise_total), doctor.evaluateNumber));

            // The consult-comment path starts at page 0 instead of 1.
            if (doctor.userId <= 0) {
                currentPage = 0;
            }

            loadComments(currentPage);
        }
    }


    final void loadComments(int page) {
        // Both paths request 20 items per page; each API reports through its own callback
        // interface, so the callback class follows the branch.
        if (doctor.userId > 0) {
            (new HttpDoctorApi()).loadAppraises(doctor.userId, page, 20L,
                    new CommentListCallback(this));
        } else {
            (new HttpDoctorListApi(context)).loadConsultComments(doctor.id,
                    page, 20, new CommentPageCallback(this, page));
        }
    }


    private void initListView(View rootView) {
        TitleBarHelper.setTitle(rootView, R.string.doctor_home_appraises);
        TitleBarHelper.setBackListener(rootView, new CommentBackListener(this));

        listView = (RefreshListViewV2) rootView.findViewById(R.id.vList);
        listView.setOnRefreshListener(refreshListener);
        // The summary becomes a list header, which offsets item positions in onItemClick.
        listView.addHeaderView(buildOverviewHeader());
        adapter = new ConsultCommentAdapter(context, comments);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    private View buildOverviewHeader() {
        View vRoot = LayoutInflater.from(context).inflate(R.layout.inc_doctor_comment_overview,
                null);
        totalView = (TextView) vRoot.findViewById(R.id.totalTv);
        netScoreView = (TextView) vRoot.findViewById(R.id.netScoreTv);
        totalScoreView = (TextView) vRoot.findViewById(R.id.totalScoreTv);

        explainScoreBar = (RatingBar) vRoot.findViewById(R.id.explainScoreBar);
        attitudeScoreBar = (RatingBar) vRoot.findViewById(R.id.attitudeScoreBar);
        effectScoreBar = (RatingBar) vRoot.findViewById(R.id.effectScoreBar);
        totalCommentView = (TextView) vRoot.findViewById(R.id.vTotleComment);

        // 三个标签统一使用最宽者的宽度
        TextView vT1 = (TextView) vRoot.findViewById(R.id.vTextView1);
        TextView vT2 = (TextView) vRoot.findViewById(R.id.vTextView2);
        TextView vT3 = (TextView) vRoot.findViewById(R.id.vTextView3);
        // measure(0, 0) passes an UNSPECIFIED spec and gives each label its natural width; for
        // widths of 60, 84 and 72 px, all three are set to 84.
        vT1.measure(0, 0);
        vT2.measure(0, 0);
        vT3.measure(0, 0);
        int minWidth = Math.max(vT1.getMeasuredWidth(), vT2.getMeasuredWidth());
        minWidth = Math.max(minWidth, vT3.getMeasuredWidth());
        // The first label's LayoutParams object is reused for all three, so they share one width.
        ViewGroup.LayoutParams params = vT1.getLayoutParams();
        params.width = minWidth;
        vT1.setLayoutParams(params);
        vT2.setLayoutParams(params);
        vT3.setLayoutParams(params);

        return vRoot;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Header rows come first in the adapter view, so subtracting their count maps the position
        // into comments; a tap on the header gives a negative index and is ignored.
        position -= listView.getHeaderViewsCount();

        if (position >= 0 && comments != null && position < comments.size()) {
            ConsultCommentBean commentBean = comments.get(position);
            // Only comments tied to an order or a consult open anything: types 1 and 2 open the
            // service detail by orderId, and type 0 opens a chat by consultId.
            if (commentBean.orderId >= 1 || commentBean.consultId >= 1) {
                if (commentBean.type == 1
                        || commentBean.type == 2) {
                    DoctorIntents.openServiceDetail(context, commentBean.type, doctor, commentBean.orderId);
                } else if (commentBean.type == 0) {
                    UserInfo userInfo = UserMgr.getCurrentUser(context);
                    // A doctor of type 1 opens the doctor chat screen; any other type opens the
                    // patient chat screen.
                    if (1 == doctor.type) {
                        ChatLauncher.openDoctorChat(context, userInfo.userId, commentBean.consultId,
                                true, 2, doctor);
                    } else {
                        ChatLauncher.openPatientChat(context, userInfo.userId, commentBean.consultId,
                                true, 2, doctor);
                    }
                }
            }
        }
    }


    @Override
    public void bindView2() {
        super.bindView2();
        // The theme's title bar color, falling back to the title_bar_bg resource, tints the total
        // comment count.
        int titleColor = ThemeManager.getThemeColor(context, "title_bar_bg",
                getResources().getColor(R.color.title_bar_bg));

        totalCommentView.setTextColor(titleColor);
    }
}
