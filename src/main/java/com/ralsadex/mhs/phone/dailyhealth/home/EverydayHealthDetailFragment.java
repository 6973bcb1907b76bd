/*
 * Detail page for one day's walk record, picked by its index in the list WalkDao returns.
 * onCreateView builds four parts: a summary with an overall score, step, calorie and distance
 * panels switched by a segmented control, a 24-bar chart of long rest data, and a sleep chart.
 * refresh and refreshSleep rebind the same views in place with firstLoad false, so chart series
 * are reset rather than added again. Between onStart and onStop a local receiver is registered for
 * sleep, step and walk config change actions. onResume posts both refresh messages to the handler,
 * and onStop drops pending ones. The index survives recreation through onSaveInstanceState.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.Constants;
import com.ralsadex.mhs.phone.dailyhealth.common.Span;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkConfig;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.graphview.BarGraphView;
import com.ralsadex.mhs.phone.ui.graphview.GraphDataSet;
import com.ralsadex.mhs.phone.ui.graphview.GraphView;
import com.ralsadex.mhs.phone.ui.graphview.GraphViewStyle;
import com.ralsadex.mhs.phone.ui.graphview.LineGraphView;
import com.ralsadex.mhs.phone.view.BarCoordinateView;
import com.ralsadex.mhs.phone.view.RoundProgressBar;
import com.ralsadex.mhs.phone.view.SegmentedRadioGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 每日健康数据详细显示类
 * 
 */
public class EverydayHealthDetailFragment extends PhoneFragment {

    private static final String TAG = "EverydayHealthDetialFragment";
    /**
     * Message codes for handler: onResume posts both and onStop removes any still pending.
     */
    static final int MSG_REFRESH_SLEEP = 100;
    static final int MSG_REFRESH_STEPS = 101;
    /**
     * 当前显示的数据序列
     */
    private int position = 0;
    /**
     * 久坐数据折线图
     */
    private LineGraphView longRestGraph = null;
    /**
     * 警告信息
     */
    private TextView warningInfo = null;
    /**
     * 久坐数据柱状图
     */
    private BarGraphView calorieGraph = null;
    /**
     * Series of the long rest bar chart, created on first load and afterwards reset with new
     * points so the chart keeps one series.
     */
    private GraphDataSet barData = null;
    /**
     * Series of the long rest line chart, written only by updateLongRestLine.
     */
    private GraphDataSet lineData = null;
    /**
     * Inflated layout kept so refresh, refreshSleep and showLayout can find views after
     * onCreateView; these must not run before it is set.
     */
    private View rootView;
    /**
     * Registered in onStart and unregistered in onStop, so it is active only while the fragment is
     * started.
     */
    private BroadcastReceiver dataReceiver = new HealthDataReceiver(this);

    Handler handler = new RefreshHandler(this);

    public EverydayHealthDetailFragment() {
    }

    /**
     * Index into the list from WalkDao.getAll; a POSITION value saved in the bundle replaces it in
     * onCreateView after recreation.
     */
    public EverydayHealthDetailFragment(int position) {
        super();
        this.position = position;
    }

    /**
     * Reloads all walks on every call and returns the one at position. It returns null when the
     * list is null or empty or the index lies outside 0..size-1; for example, position 3 with
     * three walks gives null. Most binders stop early on null.
     */
    final Walk getWalk() {
        List<Walk> walkList = WalkDao.getInstance(getActivity()).getAll();
        if (null == walkList || 0 == walkList.size() || position < 0 || position >= walkList.size()) {
            return null;
        }
        return walkList.get(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.DAILY_HEALTH_DETAIL;
        // Restores the saved index before any binder below calls getWalk.
        if (null != savedInstanceState) {
            position = savedInstanceState.getInt("POSITION");
        }
        rootView = inflater.inflate(R.layout.frg_apps_everyday_health_detial, container, false);
        // Order matters: rootView is assigned above because bindSteps calls showLayout, which
        // looks the panels up through it; initCalorieGraph then adds the first bar series with
        // firstLoad true.
        bindSummary(rootView, true);
        bindSteps(rootView, true);
        initCalorieGraph(rootView);
        bindSleep(rootView);
        return rootView;
    }

    /**
     * Applies one text appearance style to the whole string; SPAN_EXCLUSIVE_INCLUSIVE also gives
     * text inserted at its end the same style.
     */
    private Spannable createSpan(String value, int resid) {
        SpannableString span = new SpannableString(value);
        span.setSpan(new TextAppearanceSpan(getActivity(), resid), 0, value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Fills the date, distance, calorie and sleep lines and the overall score ring; with no walk
     * at position it returns and leaves the views as they were.
     */
    private void bindSummary(View rootView, boolean firstLoad) {
        Walk walk = getWalk();
        if (null == walk) {
            return;
        }
        TextView tvWalkDate = (TextView) rootView.findViewById(R.id.date);
        tvWalkDate.setText(walk.getDateText());
        // 总的运动公里数
        TextView distance = (TextView) rootView.findViewById(R.id.distance);
        distance.setText(getString(R.string.walk_distance) + " ");
        distance.append(createSpan(WalkStatistics.getDistance(walk) + "", R.style.high_light_middle_TextAppearance));
        distance.append(createSpan(getString(R.string.unit_walk), R.style.unhigh_light_middle_TextAppearance));
        // 总的消耗卡路里
        TextView calorie = (TextView) rootView.findViewById(R.id.calorie);
        calorie.setText(getString(R.string.walk_calorie) + " ");
        calorie.append(createSpan(WalkStatistics.getCalorie(walk) + "", R.style.high_light_middle_TextAppearance));
        calorie.append(createSpan(getString(R.string.unit_cal), R.style.unhigh_light_middle_TextAppearance));
        // 睡眠时间

        // 经过单位换算过后的小时个数
        String unitHour = (int) (WalkStatistics.getSleepDuration(walk) / (60 * 60 * 1000)) + "";
        // 经过单位换算过后剩下的分钟个数
        String unitMin = (int) ((WalkStatistics.getSleepDuration(walk) / (60 * 1000)) % 60) + "";

        // The two strings above split the sleep duration: for example, 27,000,000 ms gives
        // 27,000,000 / 3,600,000 = 7 hours and (27,000,000 / 60,000) % 60 = 450 % 60 = 30 minutes.
        TextView sleepTime = (TextView) rootView.findViewById(R.id.sleep_time);
        sleepTime.setText(getString(R.string.sleep_time) + " ");
        sleepTime.append(createSpan(unitHour + " ", R.style.high_light_middle_TextAppearance));
        sleepTime.append(createSpan(getString(R.string.unit_sleep_hour) + "", R.style.unhigh_light_middle_TextAppearance));
        sleepTime.append(createSpan(unitMin + " ", R.style.high_light_middle_TextAppearance));
        sleepTime.append(createSpan(getString(R.string.unit_sleep_mins), R.style.unhigh_light_middle_TextAppearance));
        // 三项得分合计为健康总分
        float stepScore = WalkStatistics.getStepScore(walk, context);
        float sleepScore = WalkStatistics.getSleepScore(walk);
        float restScore = WalkStatistics.getRestScore(context, walk);
        // The three scores are summed, divided by 300 and scaled by 100 in float arithmetic, then
        // rounded: for example, 80 + 60 + 90 = 230 gives 230 / 300 * 100 = 76.67, shown as 77.
        int totalScore = Math.round((stepScore + sleepScore + restScore) / 300 * 100);

        RoundProgressBar healthScore = (RoundProgressBar) rootView.findViewById(R.id.health_score_progressbar);
        // On first load the score is handed to a ProgressRunnable on a new thread; on refresh the
        // ring is set directly on this thread.
        if (firstLoad) {
            new Thread(new ProgressRunnable(this, totalScore, healthScore)).start();
        } else {
            healthScore.setProgress(totalScore);
        }
    }

    /**
     * Wires the chart type selector, shows the step panel, and fills the finished and target
     * values for steps, calories and distance; it does nothing when no walk exists at position.
     */
    private void bindSteps(View rootView, boolean firstLoad) {
        Walk walk = getWalk();
        if (null == walk) {
            return;
        }
        SegmentedRadioGroup segmentText = (SegmentedRadioGroup) rootView.findViewById(R.id.segment_text);
        segmentText.setOnCheckedChangeListener(new ChartTypeRadioListener(this));
        // Every call, refresh included, checks the step option and shows the step panel again, so
        // a refresh returns the page to steps.
        segmentText.check(R.id.step);
        showLayout(R.id.step_layout);

        RoundProgressBar mRoundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.step_score_progressbar);
        mRoundProgressBar.setInterRoundVisiable(false);
        if (firstLoad) {
            new Thread(new WalkProgressRunnable(this, walk, mRoundProgressBar)).start();
        } else {
            // Refresh path: the step score is set straight away instead of going through
            // WalkProgressRunnable.
            mRoundProgressBar.setProgress(WalkStatistics.getStepScore(walk, context));
        }

        // 运动步数
        TextView finishStepVal = (TextView) rootView.findViewById(R.id.finish_step);
        finishStepVal.setText(getResources().getString(R.string.finish_step_value1));
        finishStepVal.append(createSpan("" + StepUtil.toSteps(walk.getSteps()) + "", R.style.high_light_large_TextAppearance));
        finishStepVal.append(createSpan(getString(R.string.finish_step_value2), R.style.unlightlarge_TextAppearance));
        // 目标步数值
        TextView targetStepVal = (TextView) rootView.findViewById(R.id.target_step);
        targetStepVal.setText(String.format(getResources().getString(R.string.target_step_value), " " + WalkStatistics.getTargetSteps(context) + " "));
        // 运动卡路里
        TextView finishCalVal = (TextView) rootView.findViewById(R.id.finish_cal);
        finishCalVal.setText(getResources().getString(R.string.finish_cal_value1));
        finishCalVal.append(createSpan("" + WalkStatistics.getCalorie(walk) + "", R.style.high_light_large_TextAppearance));
        finishCalVal.append(createSpan(getString(R.string.finish_cal_value2), R.style.unlightlarge_TextAppearance));
        // 目标值
        TextView targetCalVal = (TextView) rootView.findViewById(R.id.target_cal);
        targetCalVal.setText(String.format(getResources().getString(R.string.target_cal_value), " " + WalkStatistics.getTargetCalorie(context) + " "));
        // 运动公里数
        DecimalFormat df = new DecimalFormat(".000");
        TextView finishKmVal = (TextView) rootView.findViewById(R.id.finish_km);
        finishKmVal.setText(getResources().getString(R.string.finish_km_value1));
        finishKmVal.append(createSpan("" + WalkStatistics.getDistance(walk) + "", R.style.high_light_large_TextAppearance));
        finishKmVal.append(createSpan(getString(R.string.finish_km_value2), R.style.unlightlarge_TextAppearance));
        TextView targetKmVal = (TextView) rootView.findViewById(R.id.target_km);
        // df prints exactly three decimals and no forced leading digit, so a target of 0.5 shows
        // as .500 and 6.25 as 6.250; the finished distance above is not formatted this way.
        targetKmVal.setText(String.format(getResources().getString(R.string.target_km_value), " " + df.format(WalkStatistics.getTargetDistance(context)) + " "));
    }

    /**
     * Hides the three panels, then shows layoutId; an id other than these three leaves all of them
     * hidden.
     */
    void showLayout(int layoutId) {
        // 隐藏布局
        rootView.findViewById(R.id.step_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.cal_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.km_layout).setVisibility(View.GONE);
        // 显示我们控制的布局
        rootView.findViewById(layoutId).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the bar chart inside calorie_coordinate. The Y axis starts at 0 with a default top of
     * 5, and the X axis uses TIME_LABELS_6H instead of the bar view's own labels. It then adds the
     * first long rest series.
     */
    private void initCalorieGraph(View rootView) {
        calorieGraph = new BarGraphView(getActivity(), "");

        // 设置曲线图风格
        GraphViewStyle style = new GraphViewStyle();
        style.setTextSize(15f);
        // 设置网格线的颜色
        style.setGridColor(Color.GRAY);
        style.setBackgroundColor(Color.WHITE);
        // 只显示水平方向的格子
        style.setGridOrientation(GraphViewStyle.GridOrientation.HORIZONTAL);
        // The label colour comes from the theme entry title_bar_bg, with the R.color.title_bar_bg
        // resource passed as the default.
        int color = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        style.setVerticalLabelsColor(color);
        style.setHorizontalLabelsColor(color);
        calorieGraph.setGraphViewStyle(style);

        // 设置曲线图Y坐标范围
        calorieGraph.setManualYMinBound(0);
        // 设置曲线图Y坐标默认最大值
        calorieGraph.setLimitYMaxBound(5);

        // 不使用自带横坐标
        calorieGraph.setUseBarDrawHorLabels(false);

        calorieGraph.setHorizontalLabels(Constants.TIME_LABELS_6H);

        LinearLayout sleepCoordinate = (LinearLayout) rootView.findViewById(R.id.calorie_coordinate);
        sleepCoordinate.addView(calorieGraph);
        updateLongRestBar(true);
    }

    /**
     * Rewrites the long rest count text, then builds 24 hourly bars from getLongRestData and adds
     * or resets the bar series. If the walk is missing, has no rest data, or its data list is null
     * or empty, it returns before touching the chart, and the previous bars stay.
     */
    private void updateLongRestBar(boolean firstLoad) {
        // 设置警告信息
        TextView longRestView = (TextView) rootView.findViewById(R.id.long_rest_count);
        longRestView.setText(getString(R.string.long_rest_times) + " ");
        // The count is written before the walk checks below, so the text updates even when the
        // chart is left unchanged.
        longRestView.append(createSpan(WalkStatistics.getLongRestCount((getWalk())) + "", R.style.red_high_light_large_TextAppearance));
        longRestView.append(createSpan("" + getString(R.string.times), R.style.unlightlarge_TextAppearance));

        Walk walk = getWalk();
        if (null == walk || !walk.hasRestData()) {
            return;
        }
        List<Float> coordData = WalkStatistics.getLongRestData(walk);
        Logger.info("0314", "updateLongRestLayout() date=" + TimeUtils.formatDate(walk.getDate()) + ", coordData=" + coordData);
        if (null == coordData || 0 == coordData.size()) {
            return;
        }

        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so if no
        // value is positive maxValue stays tiny and zero bars take the 0.1 height below.
        float maxValue = Float.MIN_VALUE;
        for (float value : coordData) {
            if (value > maxValue) {
                maxValue = value;
            }
        }

        List<Span> mLongRestSpans = WalkStatistics.getLongRestSpans(walk);

        Logger.info("0314", "updateLongRestLayout() selectionList=" + mLongRestSpans);

        // One slot per hour index 0..23: an index past the end of the data is set to -1, and a
        // negative reading is clamped to 0.
        GraphView.DataPoint[] barDataSets = new GraphView.DataPoint[24];
        if (coordData.size() > 0) {
            for (int i = 0; i < 24; ++i) {
                float val = 0;
                if (i >= coordData.size()) {
                    val = -1;
                } else {
                    val = coordData.get(i) > 0 ? coordData.get(i) : 0f;
                }
                int barColor = Color.argb(0xff, 0xff, 0xff, 0xff);
                boolean valueInAbnormalRegion = false;
                // A bar lies in a long rest region when its index falls inside any span's
                // inclusive start..end range.
                for (Span span : mLongRestSpans) {
                    if (i >= span.start && i <= span.end) {
                        valueInAbnormalRegion = true;
                        break;
                    }
                }
                if (valueInAbnormalRegion) {
                    // Inside a region, bars with a positive value get a translucent pink-purple
                    // and bars at 0 or -1 get solid red; outside any region every bar is
                    // translucent teal.
                    barColor = val > 0 ? Color.argb(111, 198, 79, 152) : Color.argb(255, 239, 108, 108);
                } else {
                    barColor = Color.argb(200, 27, 188, 155);
                }
                // Zero bars are given a small height so they stay visible: 0.1 when the maximum is
                // below 5, or else a fiftieth of it, so a maximum of 20 gives 0.4; the -1
                // placeholders are not raised.
                if (val == 0) {
                    // 如果值是0也有一点点的高度，所以特殊处理
                    if (maxValue < 5) {
                        val = 0.1f;
                    } else {
                        val = maxValue / 50;
                    }
                }
                barDataSets[i] = new GraphView.DataPoint(i, val, barColor);
            }
        }

        if (null == barDataSets || 0 == barDataSets.length) {
            return;
        }

        // First load, or any call before a series exists, adds a new series; later calls replace
        // its points instead of adding another.
        if (firstLoad || null == barData) {
            barData = new GraphDataSet(barDataSets);
            calorieGraph.addSeries(barData);
        } else {
            barData.resetData(barDataSets);
        }
    }

    /**
     * Builds a line chart of long rest data in the same calorie_coordinate container, sets
     * warningInfo, and draws the first series through updateLongRestLine. That method relies on
     * warningInfo, longRestGraph and lineData set here, so it must run after this one.
     */
    private void initLongRestGraph(View rootView) {
        Walk walk = getWalk();
        if (null == walk) {
            return;
        }
        warningInfo = (TextView) rootView.findViewById(R.id.warning_info);
        String warningStr = String.format(getResources().getString(R.string.rest_time), WalkStatistics.getLongRestCount(walk));
        warningInfo.setText(warningStr);

        longRestGraph = new LineGraphView(getActivity(), "");

        // 设置曲线图风格
        GraphViewStyle style = new GraphViewStyle();
        style.setTextSize(15f);
        style.setBackgroundColor(Color.argb(100, 239, 243, 244));
        // 设置网格线的颜色
        style.setGridColor(Color.GRAY);
        // 只显示水平方向的格子
        style.setGridOrientation(GraphViewStyle.GridOrientation.HORIZONTAL);
        int color = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
        style.setVerticalLabelsColor(color);
        style.setHorizontalLabelsColor(color);
        longRestGraph.setGraphViewStyle(style);

        // Dash pattern of 1 on, 2 off, 4 on and 8 off, starting 1 unit into the pattern.
        DashPathEffect dashPathEffect2 = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
        // 设置坐标轴格式
        longRestGraph.setHorizontalLineEffects(dashPathEffect2);
        // 是否显示背景
        longRestGraph.setDrawBackground(true);
        longRestGraph.setBackgroundColor(Color.argb(70, 27, 188, 155));
        // 是否显示线上的点
        longRestGraph.setDrawDataPoints(true);
        // 是否显示线条
        longRestGraph.setDrawLine(true);
        longRestGraph.setDataPointsRadius(5);
        // 曲线不显示数据
        longRestGraph.setDrawPointText(false);
        // 设置曲线线的颜色
        longRestGraph.setDataLineColor(Color.argb(255, 27, 188, 155));
        // 设置曲线图Y坐标范围
        longRestGraph.setManualYMinBound(0);

        longRestGraph.setHorizontalLabels(Constants.TIME_LABELS_6H);

        LinearLayout sleepCoordinate = (LinearLayout) rootView.findViewById(R.id.calorie_coordinate);
        sleepCoordinate.addView(longRestGraph);

        // 更新线的数据
        updateLongRestLine(true);
    }

    /**
     * Turns each long rest span into a red mark line covering the same start..end range on the
     * line chart.
     */
    private void setMarkLines(Walk walk) {
        List<Span> mLongRestSpans = WalkStatistics.getLongRestSpans(walk);
        List<LineGraphView.MarkLine> lines = new ArrayList<LineGraphView.MarkLine>();
        for (Span span : mLongRestSpans) {
            lines.add(new LineGraphView.MarkLine(span.start, span.end, Color.RED));
        }
        longRestGraph.setMarkLine(lines);
    }

    private void updateLongRestLine(boolean firstLoad) {
        Walk walk = getWalk();
        if (null == walk) {
            return;
        }
        String warningStr = String.format(getResources().getString(R.string.rest_time), WalkStatistics.getLongRestCount(walk));
        warningInfo.setText(warningStr);

        List<Float> coordData = WalkStatistics.getLongRestData(walk);
        Logger.info(TAG, "updateLongRestLayout() date=" + TimeUtils.formatDate(walk.getDate()) + ", coordData=" + coordData);
        setMarkLines(walk);
        // 25 points: index 0 is a fixed zero starting point, and indexes 1..24 take the readings
        // at the same indexes, so coordData[0] is never drawn here. Indexes past the end of the
        // data get -1. If coordData is empty, the array stays all null.
        GraphView.DataPoint[] lineDataSets = new GraphView.DataPoint[25];

        if (coordData.size() > 0) {
            for (int i = 0; i < 25; ++i) {
                float val = 0;
                if (i == 0) {
                    val = 0;
                } else if (i >= coordData.size()) {
                    val = -1;
                } else {
                    val = coordData.get(i) > 0 ? coordData.get(i) : 0f;
                }
                int lineColor = Color.argb(0xff, 27, 188, 155);
                lineDataSets[i] = new GraphView.DataPoint(i, val, lineColor);
            }
        }

        // Unlike the bar chart, only firstLoad decides here, so a call with firstLoad false needs
        // lineData to have been created already.
        if (firstLoad) {
            lineData = new GraphDataSet(lineDataSets);
            longRestGraph.addSeries(lineData);
        } else {
            lineData.resetData(lineDataSets);
        }
    }

    /**
     * Shows the sleep duration and the target as hours and minutes, then feeds the sleep chart the
     * day's data and the standard curve from WalkStatistics.
     */
    private void bindSleep(View rootView) {
        Walk walk = getWalk();
        if (null == walk) {
            return;
        }

        TextView sleepTime = (TextView) rootView.findViewById(R.id.sleep_info);
        int sleepHour = (int) (WalkStatistics.getSleepDuration(walk) / (60 * 60 * 1000));
        int sleepMins = (int) ((WalkStatistics.getSleepDuration(walk) / (60 * 1000)) % 60);
        sleepTime.setText(getString(R.string.sleep_time) + " ");
        sleepTime.append(createSpan(sleepHour + "", R.style.high_light_large_TextAppearance));
        sleepTime.append(createSpan(getString(R.string.unit_sleep_hour) + "", R.style.unlightlarge_TextAppearance));
        sleepTime.append(createSpan(sleepMins + "", R.style.high_light_large_TextAppearance));
        sleepTime.append(createSpan(getString(R.string.unit_sleep_mins) + "", R.style.unlightlarge_TextAppearance));

        WalkConfig config = WalkConfig.load(context, UserMgr.getCurrentUser(context));
        // 当前目标时间
        long dur = CommonUtils.getRemindIntervalFromConfig(config);

        TextView sleepTarget = (TextView) rootView.findViewById(R.id.sleep_target);
        // Same split as for the duration: an interval of 28,800,000 ms is 28,800,000 / 3,600,000 =
        // 8 hours and 480 % 60 = 0 minutes.
        sleepHour = (int) (dur / (60 * 60 * 1000));
        sleepMins = (int) ((dur / (60 * 1000)) % 60);
        sleepTarget.setText(getString(R.string.sleep_target) + " ");
        sleepTarget.append(createSpan(sleepHour + "", R.style.high_light_large_TextAppearance));
        sleepTarget.append(createSpan(getString(R.string.unit_sleep_hour) + "", R.style.unlightlarge_TextAppearance));
        sleepTarget.append(createSpan(sleepMins + "", R.style.high_light_large_TextAppearance));
        sleepTarget.append(createSpan(getString(R.string.unit_sleep_mins) + "", R.style.unlightlarge_TextAppearance));

        BarCoordinateView sleepCoordinate = (BarCoordinateView) rootView.findViewById(R.id.sleep_coordinate);
        List<String> xText = new ArrayList<String>();
        // X labels come from TIME_LABELS_2H and Y labels from Constants.EMPTY_PAIR, each copied
        // into a new list for BarCoordinateView.
        for (String data : Constants.TIME_LABELS_2H) {
            xText.add(data);
        }
        sleepCoordinate.setXText(xText);

        List<String> yText = new ArrayList<String>();
        for (String data : Constants.EMPTY_PAIR) {
            yText.add(data);
        }
        sleepCoordinate.setYText(yText);
        sleepCoordinate.setData(WalkStatistics.getSleepData(walk));
        sleepCoordinate.setStandardData(WalkStatistics.getStandardSleepData(context));
        // Requests a redraw so the new labels and data are drawn.
        sleepCoordinate.invalidate();
    }

    /**
     * Rebinds the summary, steps and bars in place with firstLoad false, so the score rings are
     * set without new threads and the bar series is reset rather than duplicated. It is skipped
     * when the fragment has no activity; sleep is rebuilt separately by refreshSleep.
     */
    public void refresh() {
        if (getActivity() != null) {
            bindSummary(rootView, false);
            bindSteps(rootView, false);
            updateLongRestBar(false);
        }
    }

    final void refreshSleep() {
        if (getActivity() != null) {
            bindSleep(rootView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only broadcasts sent through LocalBroadcastManager with these exact action strings reach
        // dataReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED");
        intentFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED");
        intentFilter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次返回的时候都会请求新的数据
        handler.sendEmptyMessage(MSG_REFRESH_STEPS);
        handler.sendEmptyMessage(MSG_REFRESH_SLEEP);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending refreshes are dropped so none runs while stopped, and the receiver registered in
        // onStart is removed here to keep the two calls paired.
        handler.removeMessages(MSG_REFRESH_SLEEP);
        handler.removeMessages(MSG_REFRESH_STEPS);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the index under the key that onCreateView reads back.
        outState.putInt("POSITION", position);
        super.onSaveInstanceState(outState);
    }
}
