/*
 * Builds the rows of a daily health list. Each ListItem's itemType picks a layout, the latest
 * stored record for that measure is read, and the values, a level bar and an advice text are
 * written into freshly inflated views. Row type 9 gets a sleep card filled from the newest walk
 * record. The other types share one entry layout and a switch that calls loadItems, then reads the
 * single record it leaves in mSuggestList. Advice is requested from HealthRecordService once per
 * measure, guarded by the *Advised flags, and later renders show the matching *Suggest text when
 * it is non-null.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BaseRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.bean.SuggestRequest;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.StepCountDao;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.device.HealthLevels;
import com.ralsadex.mhs.phone.healthcenter.network.HealthRecordService;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.util.StepUtil;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.ui.graphview.BarGraphView;
import com.ralsadex.mhs.phone.ui.graphview.GraphDataSet;
import com.ralsadex.mhs.phone.ui.graphview.GraphView;
import com.ralsadex.mhs.phone.ui.graphview.GraphViewStyle;
import com.ralsadex.mhs.phone.view.RoundProgressBar;
import com.ralsadex.mhs.phone.view.SegmentedRadioGroup;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.Constants;
import com.ralsadex.mhs.phone.dailyhealth.common.Span;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkConfig;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several pieces of state live on the instance rather than on a row. dataType, fixed at
 * construction, goes to every store query. mSuggestList holds whatever the latest loadItems call
 * returned. The advice flags and texts outlive individual rows, so rebuilding rows while scrolling
 * does not send a second advice request for the same measure.
 */
public class HealthDayAdapter extends BaseAdapter
{

    /**
     * Runs loadItems on a background thread, then hands deliverResult an array on the UI thread:
     * the original parameters followed by the loaded list. params[1] must be an Integer data-kind
     * code. As a non-static inner class, the task keeps a reference to this adapter for as long as
     * it runs.
     */
    public class LoadItemsTask extends AsyncTask<Object, Void, Object[]>
    {

        /**
         * Runs off the UI thread, so the store query in loadItems executes there. loadItems also
         * overwrites mSuggestList, the same field getView reads right after its own loadItems
         * calls.
         */
        @Override
        protected Object[] doInBackground(Object... params)
        {            
            return prepareParams(params);
        }

        /**
         * onPostExecute runs on the UI thread, so an override of deliverResult may update views
         * directly.
         */
        @Override
        protected void onPostExecute(Object[] result)
        {
            deliverResult(result);
        }

        /**
         * Copies the parameters and stores the list loaded for params[1] at index 5.
         */
        protected Object[] prepareParams(Object... params)
        {
            // Java evaluates loadItems before it checks index 5 against the array length. With
            // fewer than five params the query still runs, and only then is
            // ArrayIndexOutOfBoundsException thrown. A non-Integer at params[1] throws
            // ClassCastException instead.
            Object[] result = new Object[params.length + 1];
            result[5] = loadItems((Integer) params[1]);
            // The copy covers indexes 0 through params.length - 1, so it leaves the loaded list at
            // index 5 only when exactly five params are given. For example, {a, 2, c, d, e}
            // becomes {a, 2, c, d, e, list}; with a sixth param, that param overwrites the list.
            for (int i = 0; i < params.length; i++)
            {
                result[i] = params[i];
            }
            return result;
        }

        /**
         * Receives the prepared result; does nothing by default.
         */
        protected void deliverResult(Object[] result)
        {

        }
    }

    /**
     * Serves as the Context for the stores, view inflation, resource and string lookups, and the
     * text appearance spans built in styledText.
     */
    Activity             activity;

    private List<ListItem>      items                      = null;
    private View.OnClickListener clickListener              = null;
    /**
     * Result of the latest loadItems call, read right after each loadItems call in getView and
     * again in the shared block at the end of an entry row. Both reads must see the same list. The
     * raw List type means each case casts element 0 to the record class it expects.
     */
    protected List       mSuggestList               = null;
    /**
     * Period or range selector passed unchanged to every store query in loadItems. It is set in
     * the constructor and never changed afterwards.
     */
    private int                 dataType                   = 0;
    /**
     * Advice texts, one per measure. After the matching *Advised flag is set, a later render shows
     * the text only if it is non-null. These fields are package-private, so code elsewhere in the
     * package can read and write them.
     */
    String               stepSuggest;
    String               sleepSuggest;
    String               sittingSuggest;
    String               sportSuggest;
    String               weightSuggest;
    String               tempSuggest;
    String               bpSuggest;
    String               glucoseSuggest;
    String               heartSuggest;
    String               fatSuggest;

    /**
     * Each flag turns true as soon as that measure's advice request is sent, before any answer
     * arrives. A slow or failed request is therefore not repeated by later renders of the row.
     */
    boolean                     stepAdvised;
    boolean                     sleepAdvised;
    boolean                     sittingAdvised;
    boolean                     sportAdvised;
    boolean                     weightAdvised;
    boolean                     tempAdvised;
    boolean                     bpAdvised;
    boolean                     glucoseAdvised;
    boolean                     heartAdvised;
    boolean                     fatAdvised;

    /**
     * Built on the first long-rest bind that has coordinates, then kept. Later points reach it
     * only through setPoints.
     */
    private GraphDataSet             graphData                  = null;
    /**
     * Filled once in the constructor. Its widthPixels sets the width that the level marker scrolls
     * across in getView.
     */
    private DisplayMetrics           displayMetrics; 

    /**
     * Created by initCalorieGraph. bindLongRestView with playAnimation true calls setDataSet on
     * it, so initCalorieGraph must run before any animated long-rest bind.
     */
    BarGraphView         barGraph                   = null;

    /**
     * Groups the views of one row. getView creates a new holder and a newly inflated view on every
     * call, so the holder only saves repeated lookups within that call. Fields stay null unless
     * the current row type looks them up.
     */
    class ViewHolder
    {
        public ImageView              itemImage, suggestImage;
        public TextView titleView, dateView, resultView, value1View, value2View, value3View, value4View,
                value5View, value6View, value7View, value8View, value9View;
        public TextView lowValueView, highValueView, suggestView, pointView;
        public LinearLayout           youAreHereLayout, resultIndicatorLayout, suggestLayout, hasDataLayout, noDataLayout;
        public RelativeLayout         rowLayout;
    }

    /**
     * Reads the default display size once through the activity's WindowManager. A later rotation
     * or window change does not update displayMetrics, so level bar widths keep the size measured
     * here.
     */
    public HealthDayAdapter(Activity act, int queryType)
    {
        this.activity = act;
        this.dataType = queryType;
        displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Keeps the caller's list reference as is. Rows only change on screen after the list view
     * re-queries the adapter, for example after notifyDataSetChanged, which this method does not
     * call.
     */
    public void setItems(List<ListItem> list)
    {
        this.items = list;
    }

    public void setClickListener(View.OnClickListener listener)
    {
        this.clickListener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so no rows are requested before setItems supplies one.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // The position is not range-checked here; List.get throws IndexOutOfBoundsException for a
        // position outside the list.
        return (items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the row's itemType rather than its position, so two rows of the same type share
        // an id. With no list it returns 0.
        return items != null ? items.get(position).itemType : 0;
    }

    /**
     * Loads the latest records of the given data kind into mSuggestList.
     */
    @SuppressWarnings("unchecked")
    protected List loadItems(int kind)
    {
        // kind is a data-kind code, not a list position. getView maps row types to it: 0 and 8
        // use 8, 1 uses 1, 2 uses 4, 3 uses 3, 4 uses 2, 5 uses 5, 6 uses 6 and 7 uses 7.
        switch (kind) {
        case 1:
            mSuggestList = CaloriesStore.getInstance(activity).loadTotalByPeriod(dataType);
            break;
        // Kinds 2 and 6 run the same BpHeartStore query. The two rows differ only in which fields
        // of the BpHeart record getView shows.
        case 2:
            mSuggestList = BpHeartStore.getInstance(activity).loadAveragedByPeriod(dataType);
            break;
        case 3:
            mSuggestList = TemperatureDao.getInstance(activity).listByRange(dataType);
            break;
        case 4:
            mSuggestList = WeightDao.getInstance(activity).listByPeriod(dataType);
            break;
        case 5:
            mSuggestList = GlucoseStore.getInstance(activity).loadAveragedByPeriod(dataType);
            break;
        case 6:
            mSuggestList = BpHeartStore.getInstance(activity).loadAveragedByPeriod(dataType);
            break;
        case 7:
            mSuggestList = BodyDataDao.getInstance(activity).listByRange(dataType);// 取出体脂仪数据
            break;
        // Kinds 8, 9 and 10 differ only in the second argument to listByPeriod, 0, 1 or 2. getView
        // asks only for kind 8.
        case 8:// 计步器
            mSuggestList = StepCountDao.getInstance(activity).listByPeriod(dataType, 0);
            break;
        case 9:// 计步器
            mSuggestList = StepCountDao.getInstance(activity).listByPeriod(dataType, 1);
            break;
        case 10:// 计步器
            mSuggestList = StepCountDao.getInstance(activity).listByPeriod(dataType, 2);
            break;
        // An unknown kind leaves mSuggestList as it was, so the list from the previous query is
        // returned.
        default:
            break;
        }

        return mSuggestList;
    }

    /**
     * Resolves classPath by reflection, then starts WrapperActivity for a result. The resolved
     * Class goes under ExtraKeys.classKey, along with the type and item extras. If the class is
     * not found, the stack trace is printed and nothing starts. The answer comes back to the given
     * activity's onActivityResult with requestCode.
     */
    final void openPage(Activity activity, String classPath, int requestCode, int type, ListItem item)
    {
        Intent intent = null;
        Class<?> clazz;
        try
        {
            clazz = Class.forName(classPath);
            intent = new Intent(activity, com.ralsadex.mhs.phone.ui.WrapperActivity.class);
            intent.putExtra(ExtraKeys.classKey, clazz);
            intent.putExtra("type", type);
            intent.putExtra("item", item);
            activity.startActivityForResult(intent, requestCode);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 请求健康建议,结果交给 SuggestionCallback 显示
     */
    private void requestAdvice(SuggestRequest request, final TextView suggestView, final LinearLayout suggestLayout,
            final int itemType)
    {
        // A new service is created per request. itemType receives the row's itemType.
        new HealthRecordService().checkHealth(request,
                new SuggestionCallback(this, suggestLayout, suggestView, itemType));
    }

    /**
     * Maps an exercise type to the check type of the advice request.
     */
    private int exerciseTypeCode(int type)
    {
        // Example: exercise type 3 yields check type 15, and type 5 yields 13. Any type outside 0
        // to 5 keeps the initial -2, which is then used as the request's checkType.
        int code = -2;
        switch (type) {
        case 0:
            code = 16;
            break;
        case 1:
            code = 18;
            break;
        case 2:
            code = 17;
            break;
        case 3:
            code = 15;
            break;
        case 4:
            code = 14;
            break;
        case 5:
            code = 13;
            break;

        default:
            break;
        }
        return code;
    }

    /**
     * Returns "M" or "F" for the current member's gender, "" otherwise.
     */
    private String genderCode()
    {
        // Reads the static HlthCtrApplication.currentMember, which must be non-null when a row is
        // built. Gender values other than 0 and 1 give the empty code, which still goes into the
        // request's sex field.
        String genderCode = "";
        if (HlthCtrApplication.currentMember.gender == 0)
        {
            genderCode = "M";
        }
        if (HlthCtrApplication.currentMember.gender == 1)
        {
            genderCode = "F";
        }

        return genderCode;
    }

    /** 从数据库中取出最新一条记录计步量 */
    private Walk latestWalk()
    {
        // Loads every walk row and takes the last element as the newest, so it relies on listAll's
        // ordering. Each call repeats the full query, and it returns null for a null or empty
        // list.
        Walk walk = null;
        WalkDao dao = WalkDao.getInstance(activity);
        List<Walk> list = dao.listAll();
        if (list != null && list.size() != 0)
        {
            walk = list.get(list.size() - 1);
        }
        return walk;
    }

    /** 只显示计步，计卡，计距离布局中的一个 */
    void showOnlyLayout(View view, int layoutId)
    {
        // Hides all three layouts, then shows layoutId. An id not found in view makes findViewById
        // return null, and setVisibility then throws NullPointerException.
        view.findViewById(R.id.step_layout).setVisibility(View.GONE);
        view.findViewById(R.id.cal_layout).setVisibility(View.GONE);
        view.findViewById(R.id.km_layout).setVisibility(View.GONE);
        view.findViewById(layoutId).setVisibility(View.VISIBLE);
    }

    /** 更新计步布局 */
    private void bindStepView(View view, boolean playAnimation)
    {
        // With no walk record, the method returns without touching any view, so the card keeps
        // what its layout defines.
        final Walk walk = latestWalk();

        if (walk != null)
        {
            final TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            // Keeps everything after the first five characters of the date text. The text must be
            // at least five characters long, or substring throws.
            tvDate.setText(walk.getDateText().substring(5, walk.getDateText().length()));

            SegmentedRadioGroup segmented = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);
            // The listener is attached first, and then the step tab and the step layout are both
            // selected directly. Each bind therefore starts on the step view, whichever tab was
            // chosen before.
            segmented.setOnCheckedChangeListener(new RangeCheckListener(this, view));
            segmented.check(R.id.step);
            showOnlyLayout(view, R.id.step_layout);

            RoundProgressBar rpb = (RoundProgressBar) view.findViewById(R.id.step_score_progressbar);
            rpb.setInterRoundVisiable(false);
            // With animation, WalkProgressRunnable gets the walk and the progress bar and runs on
            // a new thread. Without it, the step progress is set at once on the calling thread.
            if (playAnimation)
            {
                new Thread(new WalkProgressRunnable(this, walk, rpb)).start();
            }
            else
            {
                rpb.setProgress(WalkStatistics.getStepProgress(walk, activity));
            }

            final TextView finish_step = (TextView) view.findViewById(R.id.finish_step);
            finish_step.setText(activity.getResources().getString(R.string.finish_step_value1));
            // Each summary is built in three parts: a plain prefix, the value padded with spaces
            // in the highlighted style, and the unit in the unhighlighted style. styledText gives
            // each part its own appearance.
            finish_step.append(styledText(" " + StepUtil.formatSteps(walk.getSteps()) + " ",
                    R.style.high_light_large_TextAppearance));
            finish_step.append(styledText(activity.getString(R.string.finish_step_value2),
                    R.style.unlightlarge_TextAppearance));
            final TextView target_step = (TextView) view.findViewById(R.id.target_step);
            target_step.setText(String.format(activity.getResources().getString(R.string.target_step_value),
                    " " + WalkStatistics.getTargetSteps(activity) + " "));

            final TextView finish_cal = (TextView) view.findViewById(R.id.finish_cal);
            finish_cal.setText(activity.getResources().getString(R.string.finish_cal_value1));
            finish_cal.append(styledText(" " + WalkStatistics.getCalories(walk) + " ",
                    R.style.high_light_large_TextAppearance));
            finish_cal.append(styledText(activity.getString(R.string.finish_cal_value2),
                    R.style.unlightlarge_TextAppearance));
            final TextView target_cal = (TextView) view.findViewById(R.id.target_cal);
            target_cal.setText(String.format(activity.getResources().getString(R.string.target_cal_value),
                    " " + WalkStatistics.getTargetCalories(activity) + " "));

            // The pattern requires no integer digit and exactly three decimals, so 3.2 prints as
            // 3.200 and 0.5 as .500. It applies only to the target distance; the finished distance
            // uses the float's default string form.
            final DecimalFormat df = new DecimalFormat(".000");
            final TextView finish_km = (TextView) view.findViewById(R.id.finish_km);
            finish_km.setText(activity.getResources().getString(R.string.finish_km_value1));
            finish_km.append(styledText(" " + WalkStatistics.getDistanceKm(walk) + " ",
                    R.style.high_light_large_TextAppearance));
            finish_km.append(styledText(activity.getString(R.string.finish_km_value2),
                    R.style.unlightlarge_TextAppearance));
            final TextView target_km = (TextView) view.findViewById(R.id.target_km);
            target_km.setText(String.format(activity.getResources().getString(R.string.target_km_value),
                    " " + df.format(WalkStatistics.getTargetDistance(activity)) + " "));
        }
    }

    /**
     * Covers the whole string with one text appearance. Because the span sits on this separate
     * Spannable, appending it to a TextView styles only this piece. SPAN_INCLUSIVE_EXCLUSIVE means
     * text inserted at the start would take the style, while text added at the end would not.
     */
    private Spannable styledText(String content, int styleId)
    {
        Spannable span = new SpannableString(content);
        span.setSpan(new TextAppearanceSpan(activity, styleId), 0, content.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** 更新久坐布局 */
    private void bindLongRestView(View view, boolean playAnimation)
    {
        // The count line is written before the null check, using its own latestWalk call. The walk
        // used below comes from a second call, so each bind queries the walk table twice.
        final TextView long_rest_count = (TextView) view.findViewById(R.id.long_rest_count);
        long_rest_count.setText(activity.getString(R.string.long_rest_times) + " ");
        long_rest_count.append(styledText(WalkStatistics.getLongRestCount(latestWalk()) + " ",
                R.style.red_high_light_large_TextAppearance));
        long_rest_count.append(styledText("" + activity.getString(R.string.times),
                R.style.unlightlarge_TextAppearance));

        final Walk walk = latestWalk();
        if (walk != null)
        {
            final TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvDate.setText(walk.getDateText().substring(5, walk.getDateText().length()));

            // Bars are computed only when the walk reports long rests and has a non-empty
            // coordinate list. Otherwise the graph keeps whatever data set it already had.
            if (walk.hasLongRest())
            {
                List<Float> coordData = WalkStatistics.getLongRestCoords(walk);

                Logger.debug("0314", "updateLongRestLayout() date=" + TimeUtils.formatTime(walk.getTime())
                        + ", coordData=" + coordData);

                if (coordData != null && coordData.size() != 0)
                {
                    // Float.MIN_VALUE is the smallest positive float, not the most negative one.
                    // With only zero or negative coordinates, maxValue stays near zero, and the
                    // stub rule below takes the 0.1 branch.
                    float maxValue = Float.MIN_VALUE;
                    for (float data : coordData)
                    {
                        if (data > maxValue)
                        {
                            maxValue = data;
                        }
                    }
                    List<Span> selectionList = WalkStatistics.getLongRestSelections(walk);

                    Logger.debug("0314", "updateLongRestLayout() selectionList=" + selectionList);

                    // One bar per slot from 0 to 23. Coordinates beyond the 24th are ignored.
                    GraphView.DataPoint[] dataPoints = new GraphView.DataPoint[24];
                    if (coordData.size() > 0)
                    {
                        for (int i = 0; i < 24; i++)
                        {
                            // Slots past the end of coordData get -1, non-positive coordinates
                            // become 0, and positive ones are kept. For example, 20 coordinates
                            // leave slots 20 to 23 at -1.
                            float barValue = i >= coordData.size() ? -1 : coordData.get(i) > 0 ? coordData.get(i) : 0;
                            boolean isSelect = false;

                            // A slot is selected when it falls within any span, both ends
                            // inclusive. A span from 9 to 11 selects slots 9, 10 and 11, and the
                            // loop stops at the first matching span.
                            for (Span s : selectionList)
                            {
                                if (i >= s.start && i <= s.end)
                                {
                                    isSelect = true;
                                    break;
                                }
                            }

                            int color = Color.argb(200, 0x1b, 0xbc, 0x9b);// 正常

                            // A selected slot takes one of two highlight colors: one when its bar
                            // value is positive, the red one when it is 0 or -1. The choice is
                            // made before zero bars are raised below, so a raised stub can still
                            // be red.
                            if (isSelect)
                            {
                                if (barValue > 0)
                                {
                                    color = Color.argb(0x6f, 0xc6, 0x4f, 0x98);
                                }
                                else
                                {
                                    color = Color.argb(0xff, 0xef, 0x6c, 0x6c);// 红色
                                }
                            }

                            // Zero bars are raised to a small stub so they stay visible. The stub
                            // is 0.1 when the largest value is under 5, otherwise a fiftieth of
                            // it, so maxValue 30 gives 0.6. Slots at -1 are left unchanged.
                            if (barValue == 0)
                            {
                                if (maxValue < 5)
                                {
                                    barValue = 0.1f;
                                }
                                else
                                {
                                    barValue = maxValue / 50;
                                }
                            }

                            dataPoints[i] = new GraphView.DataPoint(i, barValue, color);
                        }
                    }

                    if (dataPoints != null && dataPoints.length != 0)
                    {
                        // The first data set is built from these points. After that, new points
                        // reach graphData only through setPoints when playAnimation is false. The
                        // animated path hands barGraph the existing set.
                        if (graphData == null)
                        {
                            graphData = new GraphDataSet(dataPoints);
                        }                            
                        
                        if (playAnimation)
                        {
                            barGraph.setDataSet(graphData);
                        }
                        else
                        {
                            graphData.setPoints(dataPoints);
                        }
                    }
                }
            }                                
        }
    }
 
    /**
     * Creates barGraph and styles it with the theme's title bar color as both axis and background
     * color, falling back to R.color.title_bar_bg. It fixes the Y minimum at 0, passes 5 to
     * setLimitYMaxBound, labels the X axis with Constants.TIME_LABELS_6H and adds the graph to
     * calorie_coordinate. It then binds long-rest data with animation. Calling it again adds a
     * second graph and replaces the barGraph reference.
     */
    private void initCalorieGraph(View view)
    {
        barGraph = new BarGraphView(activity, "");
        GraphViewStyle style = new GraphViewStyle();
        style.setTextSize(15f);
        style.setGridColor(Color.GRAY);
        style.setTextColor(Color.WHITE);
        style.setGridOrientation(GraphViewStyle.GridOrientation.HORIZONTAL);
        int color = ThemeManager.getThemeColor(activity, "title_bar_bg", activity.getResources().getColor(R.color.title_bar_bg));
        style.setAxisColor(color);
        style.setBackgroundColor(color);        
        barGraph.setGraphViewStyle(style);
        barGraph.setManualYMinBound(0);          
        barGraph.setLimitYMaxBound(5);
        barGraph.setUseBarDrawHorLabels(false);
        barGraph.setHorizontalLabels(Constants.TIME_LABELS_6H);
        LinearLayout coordinateLayout = (LinearLayout) view.findViewById(R.id.calorie_coordinate);
        coordinateLayout.addView(barGraph);

        bindLongRestView(view, true);   
    }

    /** 更新睡眠布局 */
    @SuppressWarnings("deprecation")
    private void bindSleepView(View view)
    {
        // Both seek bars are disabled, so they only display values. Sleep and target durations are
        // read as milliseconds and split into hours and minutes. Each seek bar's progress is that
        // duration in minutes, so the bar's maximum, defined outside this method, sets the scale.
        Walk walk = this.latestWalk();
        if (walk != null)
        {
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            SeekBar sbTargetSleep = (SeekBar) view.findViewById(R.id.sbTargetSleep);
            SeekBar sbReelSleep = (SeekBar) view.findViewById(R.id.sbReelSleep);
            sbTargetSleep.setEnabled(false);
            sbReelSleep.setEnabled(false);
            tvDate.setText(walk.getDateText().substring(5, walk.getDateText().length()));

            final TextView text = (TextView) view.findViewById(R.id.sleep_info);
            TextView tvRealSleep = (TextView) view.findViewById(R.id.tvRealSleep);
            
            Log.d("debug", WalkStatistics.getSleepDuration(walk) + ":WalkBusinese.getSleepDuration(walk)");                  
            
            // Example: 27,000,000 ms gives 7 hours and 450 % 60 = 30 minutes, so realSleep below
            // is 7 * 60 + 30 = 450.
            int hours = (int) (WalkStatistics.getSleepDuration(walk) / DateUtils.HOUR_IN_MILLIS);
            int mins = (int) ((WalkStatistics.getSleepDuration(walk) / DateUtils.MINUTE_IN_MILLIS) % 60);                                  
            
            text.setText(activity.getString(R.string.sleep_time) + " ");
            text.append(styledText(hours + " ", R.style.high_light_large_TextAppearance_real));
            text.append(styledText(activity.getString(R.string.unit_sleep_hour) + " ",
                    R.style.unlightlarge_TextAppearance));
            text.append(styledText(mins + " ", R.style.high_light_large_TextAppearance_real));
            text.append(styledText(activity.getString(R.string.unit_sleep_mins) + " ",
                    R.style.unlightlarge_TextAppearance));

            int realSleep = hours * 60 + mins;
            sbReelSleep.setProgress(realSleep);
            // The end time is 20:00 today plus the sleep duration, so 7 h 30 min ends at 3:30. The
            // hour comes from the Calendar field without padding, while the minutes use the
            // two-digit pattern: 7 h 5 min shows as 20:00-3:05.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 20);
            cal.set(Calendar.MINUTE, 0);
            cal.add(Calendar.HOUR_OF_DAY, hours);
            cal.add(Calendar.MINUTE, mins);
            SimpleDateFormat sdf = new SimpleDateFormat("mm");
            tvRealSleep.setText("20:00-" + cal.get(Calendar.HOUR_OF_DAY) + ":" + sdf.format(cal.getTime()));

            // The target comes from the current user's walk config through
            // getRemindIntervalFromConfig. It is split into hours and minutes the same way as the
            // real sleep, reusing the same variables.
            WalkConfig requestResult = WalkConfig.load(activity, UserMgr.getCurrentUser(activity));

            long targetSleepLong = CommonUtils.getRemindIntervalFromConfig(requestResult);

            TextView target_sleep = (TextView) view.findViewById(R.id.sleep_target);
            hours = (int) (targetSleepLong / DateUtils.HOUR_IN_MILLIS);
            mins = (int) ((targetSleepLong / DateUtils.MINUTE_IN_MILLIS) % 60);
            target_sleep.setText(activity.getString(R.string.sleep_target) + " ");
            target_sleep.append(styledText(hours + " ", R.style.high_light_large_TextAppearance_target));
            target_sleep.append(styledText(activity.getString(R.string.unit_sleep_hour) + " ",
                    R.style.unlightlarge_TextAppearance));
            target_sleep.append(styledText(mins + " ", R.style.high_light_large_TextAppearance_target));
            target_sleep.append(styledText(activity.getString(R.string.unit_sleep_mins) + " ",
                    R.style.unlightlarge_TextAppearance));
            int targetSleep = hours * 60 + mins;
            sbTargetSleep.setProgress(targetSleep);
        }
    }

    /**
     * Inflates a new view on every call and ignores convertView. Row type 9 builds the sleep card.
     * Every other type builds the entry card, loads its measure with loadItems, then fills values,
     * the level marker and advice. The shared block at the end reuses mSuggestList from the
     * switch, so each case must call loadItems before that block runs.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListItem item = (ListItem) getItem(position);
        ViewGroup view;        
        ViewHolder holder = new ViewHolder();

        if (item.itemType == 9)
        {
            view = (ViewGroup) View.inflate(activity, R.layout.inc_apps_everyday_sleep_detial1, null);
            bindSleepView(view);
            RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.everyday_sleep_detial_layout);
            // A click anywhere on the sleep card goes through OpenFragmentClickListener. The
            // advice area stays non-clickable until a stored suggestion gives it a listener.
            rlLayout.setOnClickListener(new OpenFragmentClickListener(this));

            holder.suggestImage = (ImageView) view.findViewById(R.id.img_item_suggest);
            holder.suggestImage.setImageResource(R.drawable.ic_sleep_suggest);
            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
            holder.titleView.setText(item.itemName);
            holder.suggestView = (TextView) view.findViewById(R.id.tvSuggest);

            holder.suggestLayout = (LinearLayout) view.findViewById(R.id.llSuggest);
            holder.suggestLayout.setClickable(false);
            holder.itemImage = (ImageView) view.findViewById(R.id.img_item);
            holder.itemImage.setImageResource(R.drawable.ic_sleep);

            // Sleep minutes for the request are recomputed from a fresh latestWalk read; 7 h 30
            // min is sent as data 450.
            Walk walk = this.latestWalk();
            int hours = (int) (WalkStatistics.getSleepDuration(walk) / DateUtils.HOUR_IN_MILLIS);
            int mins = (int) ((WalkStatistics.getSleepDuration(walk) / DateUtils.MINUTE_IN_MILLIS) % 60);

            // Only the first render sends the request. The flag is set without waiting for the
            // answer, and later renders fill the advice text only when sleepSuggest is non-null.
            if (!sleepAdvised)
            {
                SuggestRequest request = new SuggestRequest();
                request.checkType = 26;
                // 请求参数
                JSONObject condition = new JSONObject();
                JSONObject data = new JSONObject();

                // A JSONException is ignored, and the request is still sent with whatever keys
                // were put before the failure.
                try
                {
                	condition.put("sex", genderCode());
                    condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                    data.put("data", "" + (mins + hours * 60));
                }
                catch (JSONException e)
                {
                	
                }
                request.checkCondition = condition.toString();
                request.checkData = data.toString();
                // The callback receives this particular row's advice views, so its answer is
                // written into the view inflated by this call.
                requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                sleepAdvised = true;
            }
            else
            {
                if (sleepSuggest != null)
                {
                    holder.suggestView.setText(sleepSuggest);
                    holder.suggestLayout.setOnClickListener(new OpenCounterClickListener(this));
                }
            }
        }
        else
        {
            view = (ViewGroup) View.inflate(activity, R.layout.list_item_health_day_entry, null);

            holder.itemImage = (ImageView) view.findViewById(R.id.img_item);
            holder.suggestImage = (ImageView) view.findViewById(R.id.img_item_suggest);
            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
            holder.dateView = (TextView) view.findViewById(R.id.tvDate);
            holder.resultView = (TextView) view.findViewById(R.id.tvDeviceTestResult);
            holder.value1View = (TextView) view.findViewById(R.id.tvValue1);
            holder.pointView = (TextView) view.findViewById(R.id.tvPoint);

            Button btnTest = (Button) view.findViewById(R.id.btnTest);
            ThemeManager.applyTheme(activity, btnTest);
            
            // The level bar width is the screen width minus the progress image's left padding,
            // taken on both sides. For example, 1080 px with 40 px padding gives 1000.
            // getLevelMargin turns a level into a scroll offset within that width.
            ImageView processImage = (ImageView) view.findViewById(R.id.contralProsessImage);
            int proWidth = processImage.getPaddingLeft();
            final int contrlWidth = displayMetrics.widthPixels - proWidth * 2;

            // Types 4 and 7 look up their extra value views before the switch, and types 0 and 8
            // look up theirs inside their cases. For other types, these holder fields stay null.
            if (item.itemType == 4)
            {
                holder.value4View = (TextView) view.findViewById(R.id.tvValue4);
            }
            if (item.itemType == 7)
            {
                holder.value2View = (TextView) view.findViewById(R.id.tvValue2);
                holder.value3View = (TextView) view.findViewById(R.id.tvValue3);
                holder.value4View = (TextView) view.findViewById(R.id.tvValue4);
                holder.value5View = (TextView) view.findViewById(R.id.tvValue5);
                holder.value6View = (TextView) view.findViewById(R.id.tvValue6);
                holder.value7View = (TextView) view.findViewById(R.id.tvValue7);
                holder.value8View = (TextView) view.findViewById(R.id.tvValue8);
                holder.value9View = (TextView) view.findViewById(R.id.tvValue9);
            }

            holder.lowValueView = (TextView) view.findViewById(R.id.tvResultLowValue);
            holder.highValueView = (TextView) view.findViewById(R.id.tvResultHighValue);
            holder.suggestView = (TextView) view.findViewById(R.id.tvSuggest);

            holder.youAreHereLayout = (LinearLayout) view.findViewById(R.id.youAreHere);
            holder.suggestLayout = (LinearLayout) view.findViewById(R.id.llSuggest);
            holder.hasDataLayout = (LinearLayout) view.findViewById(R.id.llHasData);
            holder.resultIndicatorLayout = (LinearLayout) view.findViewById(R.id.result_indicator);
            holder.noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);
            holder.rowLayout = (RelativeLayout) view.findViewById(R.id.rlLayout);
            // Row clicks go to ItemTypeClickListener with this item, whether or not the row has
            // data.
            holder.rowLayout.setOnClickListener(new ItemTypeClickListener(this, item));

            // The holder is attached to the view, but no later call in this adapter reads it back,
            // since convertView is never reused.
            view.setTag(holder);

            holder.titleView.setText(item.itemName);
            holder.suggestLayout.setClickable(false);
            switch (item.itemType)
            {            
            // The step row queries kind 8 only to decide whether data exists. It reads its numbers
            // from latestWalk, not from the StepCount record it casts.
            case 0: // 计步统计
                holder.value2View = (TextView) view.findViewById(R.id.tvValue2);
                holder.value2View.setVisibility(View.VISIBLE);
                holder.value4View = (TextView) view.findViewById(R.id.tvValue4);
                holder.value4View.setVisibility(View.VISIBLE);
                holder.value5View = (TextView) view.findViewById(R.id.tvValue5);
                holder.value5View.setVisibility(View.VISIBLE);

                holder.itemImage.setImageResource(R.drawable.ic_steps);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_step);

                loadItems(8);
                // Exactly one record counts as data. Null, an empty list, or two or more records
                // all go to the no-data branch.
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    StepCount data = null;
                    data = (StepCount) mSuggestList.get(0);
                    holder.value1View.setTextSize(14f);
                    holder.value2View.setTextSize(14f);
                    holder.value4View.setTextSize(14f);
                    holder.value5View.setTextSize(14f);

                    Walk walk = this.latestWalk();
                    holder.dateView.setText(walk.getDateText().substring(5, walk.getDateText().length()));

                    String content = "完成计步 : ";
                    holder.value1View.setText(content);
                    holder.value1View.append(styledText(" " + StepUtil.formatSteps(walk.getSteps()) + " ",
                            R.style.high_light_large_TextAppearance));
                    holder.value1View.append(styledText("步", R.style.unlightlarge_TextAppearance1));

                    holder.value2View.setText("目标步数 : ");
                    holder.value2View.append(styledText(" " + WalkStatistics.getTargetSteps(activity) + " ",
                            R.style.high_light_large_TextAppearance));
                    holder.value2View.append(styledText("步", R.style.unlightlarge_TextAppearance1));

                    holder.value4View.setText("燃烧卡路里 : ");
                    holder.value4View.append(styledText(" " + WalkStatistics.getCalories(walk) + " ",
                            R.style.high_light_large_TextAppearance));
                    holder.value4View.append(styledText("大卡", R.style.unlightlarge_TextAppearance1));

                    holder.value5View.setText("行走距离 : ");
                    float kmLong = WalkStatistics.getDistanceKm(walk);
                    // Rounds to two decimals: 3.456 km becomes round(345.6) = 346, then 346 / 100
                    // = 3.46.
                    float f = (Math.round(kmLong * 100)) / (float) 100; // 四舍五入算法，保留两位小数
                    holder.value5View.append(styledText(" " + f + " ", R.style.high_light_large_TextAppearance));
                    holder.value5View.append(styledText("公里", R.style.unlightlarge_TextAppearance1));

                    holder.resultView.setText("计步统计结果");
                    holder.resultIndicatorLayout.setVisibility(View.GONE);

                    // Check type 27 sends steps, calories and distance as strings. The distance
                    // sent is the unrounded float, not the two-decimal value shown.
                    if (!stepAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        request.checkType = 27;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();

                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("stepCounts", "" + StepUtil.formatSteps(walk.getSteps()));
                            data1.put("calories", "" + WalkStatistics.getCalories(walk));
                            data1.put("distances", "" + WalkStatistics.getDistanceKm(walk));
                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        stepAdvised = true;
                    }
                    else
                    {
                        if (stepSuggest != null)
                        {
                            holder.suggestView.setText(stepSuggest);
                            holder.suggestLayout.setOnClickListener(new ForwardClickListenerA(this));
                        }
                    }
                }
                else
                {
                    // Without data, the test button is hidden with INVISIBLE, so it still takes up
                    // its space in the row.
                    btnTest.setVisibility(View.INVISIBLE);
                }
                break;
            case 3: // 体温
                // 从数据库中读取数据
                holder.itemImage.setImageResource(R.drawable.ic_temp);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_temp);
                loadItems(3);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    BodyTemp data = null;
                    data = (BodyTemp) mSuggestList.get(0);
                    String value1 = "体温 : " + data.tempValue + "℃";
                    Spannable spValue1 = new SpannableString("" + value1);
                    // The enlarged span runs from just after the colon to just before the final
                    // unit character. For "体温 : 36.5℃" (10 characters, colon at index 3), it
                    // covers indexes 4 to 8: the space and 36.5.
                    spValue1.setSpan(new RelativeSizeSpan(1.28f), value1.indexOf(":") + 1, value1.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value1View.setTextSize(14f);
                    holder.value1View.setText(spValue1);

                    int level = HealthLevels.getTemperatureLevel(data.tempValue);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    // Only the last two characters of the result, the tail of the level text, are
                    // enlarged and given the level color. A longer level text is only partly
                    // styled.
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);
                    // Index 0 of the range array is the low end and index 1 the high end, each
                    // shown with a ℃ suffix.
                    float[] tempArr = HealthLevels.getTemperatureRange(HlthCtrApplication.currentMember);
                    holder.lowValueView.setText(tempArr[0] + "℃");
                    holder.highValueView.setText(tempArr[1] + "℃");

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    // scrollBy moves the marker layout's content relative to its current scroll.
                    // The view is newly inflated on each call, so the offset always starts from
                    // zero.
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!tempAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        request.checkType = 24;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("data", String.valueOf(data.tempValue));
                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        tempAdvised = true;
                    }
                    else
                    {
                        if (tempSuggest != null)
                        {
                            holder.suggestView.setText(tempSuggest);
                            holder.suggestLayout.setOnClickListener(new TempSuggestClickListener(this));
                        }
                    }
                }
                else
                {
                    // With no record, the test button opens the temperature detail through
                    // TempDetailClickListener. A row with data gives the button no listener here.
                    btnTest.setOnClickListener(new TempDetailClickListener(this, item));
                }
                break;
            case 4:// 血压/心率
                holder.itemImage.setImageResource(R.drawable.ic_bp);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_bp);
                loadItems(2);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    holder.value4View.setVisibility(View.VISIBLE);
                    BpHeart data = null;                
                    data = (BpHeart) mSuggestList.get(0);
                    String value1 = "收缩压/舒张压 : " + data.sbp + "/" + data.dbp + "mmHg";
                    Spannable spValue1 = new SpannableString("" + value1);
                    // The end offsets drop the unit: length - 4 removes mmHg, and length - 3 below
                    // removes bpm. For "收缩压/舒张压 : 120/80mmHg", the space and 120/80 are enlarged.
                    spValue1.setSpan(new RelativeSizeSpan(1.28f), value1.indexOf(":") + 1, value1.length() - 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String value4 = "心率 : " + data.heartRate + "bpm";
                    Spannable spValue4 = new SpannableString("" + value4);
                    spValue4.setSpan(new RelativeSizeSpan(1.28f), value4.indexOf(":") + 1, value4.length() - 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value1View.setTextSize(14f);
                    holder.value4View.setTextSize(14f);
                    holder.value1View.setText(spValue1);
                    holder.value4View.setText(spValue4);

                    // getBloodPressureLevel receives dbp first and sbp second.
                    int level = HealthLevels.getBloodPressureLevel(data.dbp, data.sbp);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);
                    // These range labels are fixed strings and do not depend on the member or the
                    // record.
                    holder.lowValueView.setText("90/90mmHg");
                    holder.highValueView.setText("140/90mmHg");

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!bpAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        // Check type 22 sends only sbp and dbp; the heart rate shown in this row
                        // is not part of the request.
                        request.checkType = 22;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("sbp", String.valueOf(data.sbp));
                            data1.put("dbp", String.valueOf(data.dbp));
                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        bpAdvised = true;
                    }
                    else
                    {
                        if (bpSuggest != null)
                        {
                            holder.suggestView.setText(bpSuggest);
                            holder.suggestLayout.setOnClickListener(new WeightSuggestClickListener(this));
                        }
                    }
                }
                else
                {
                    btnTest.setOnClickListener(new BpDetailClickListener(this, item));
                }
                break;
            case 5: // 血糖
                holder.itemImage.setImageResource(R.drawable.ic_glu);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_glu);
                loadItems(5);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {

                    Glucose data = null;
                    data = (Glucose) mSuggestList.get(0);
                    String value1 = "血糖 : " + data.glucose + "mmol/L";
                    Spannable spValue1 = new SpannableString("" + value1);
                    // length - 6 drops mmol/L, so for "血糖 : 5.6mmol/L" the space and 5.6 are
                    // enlarged.
                    spValue1.setSpan(new RelativeSizeSpan(1.28f), value1.indexOf(":") + 1, value1.length() - 6,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value1View.setTextSize(14f);
                    holder.value1View.setText(spValue1);

                    // Both the level and the range shown below depend on the limosis and diabetes
                    // values stored with the record. The same glucose value can therefore land on
                    // different levels.
                    int level = HealthLevels.getBloodSugarLevel(data.glucose, data.limosis, data.diabetes);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);
                    float[] glucoseRange = HealthLevels.getBloodSugarRange(data.limosis, data.diabetes);
                    holder.lowValueView.setText(glucoseRange[0] + "mmol/L");
                    holder.highValueView.setText(glucoseRange[1] + "mmol/L");

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!glucoseAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        request.checkType = 23;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("data", String.valueOf(data.glucose));
                            data1.put("limosis", String.valueOf(data.limosis));
                            data1.put("diabetes", String.valueOf(data.diabetes));

                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        glucoseAdvised = true;
                    }
                    else
                    {
                        if (glucoseSuggest != null)
                        {
                            holder.suggestView.setText(glucoseSuggest);
                            holder.suggestLayout.setOnClickListener(new GlucoseSuggestClickListener(this));
                        }
                    }
                }
                else
                {
                    btnTest.setOnClickListener(new GlucoseDetailClickListener(this, item));
                }
                break;
            case 6: // 心率
                holder.itemImage.setImageResource(R.drawable.ic_heart);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_heart);
                // Kind 6 runs the same BpHeartStore query as the blood pressure row, and this row
                // reads only heartRate from the record.
                loadItems(6);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    BpHeart data = null;
                    data = (BpHeart) mSuggestList.get(0);
                    String value1 = "心率 : " + data.heartRate + "bpm";
                    Spannable spValue1 = new SpannableString("" + value1);
                    spValue1.setSpan(new RelativeSizeSpan(1.28f), value1.indexOf(":") + 1, value1.length() - 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value1View.setTextSize(14f);
                    holder.value1View.setText(spValue1);

                    int level = HealthLevels.getPulseLevel(data.heartRate);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);
                    holder.lowValueView.setText("60bpm");
                    holder.highValueView.setText("100bpm");

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!heartAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        // Check type 19 sends only the heart rate, as a string under "data".
                        request.checkType = 19;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("data", String.valueOf(data.heartRate));

                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        heartAdvised = true;
                    }
                    else
                    {
                        if (heartSuggest != null)
                        {
                            holder.suggestView.setText(heartSuggest);
                            holder.suggestLayout.setOnClickListener(new HeartSuggestClickListener(this));
                        }
                    }
                }
                else
                {
                    btnTest.setOnClickListener(new HeartDetailClickListener(this, item));
                }
                break;
            case 2: // 体重
                holder.itemImage.setImageResource(R.drawable.ic_weight);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_weight);
                loadItems(4);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    Weight data = null;
                    data = (Weight) mSuggestList.get(0);
                    String value1 = "体重 : " + data.weight + "kg";
                    Spannable spValue1 = new SpannableString("" + value1);
                    // length - 2 drops kg, so for "体重 : 65.0kg" the space and 65.0 are enlarged.
                    spValue1.setSpan(new RelativeSizeSpan(1.28f), value1.indexOf(":") + 1, value1.length() - 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value1View.setTextSize(14f);
                    holder.value1View.setText(spValue1);

                    // 肥胖等级
                    int level = HealthLevels.getBmiLevel(data.weight + "", HlthCtrApplication.currentMember);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);
                    float[] weightLimits = HealthLevels.getBmiWeightLimits(HlthCtrApplication.currentMember);
                    holder.lowValueView.setText(weightLimits[0] + "kg");
                    holder.highValueView.setText(weightLimits[1] + "kg");

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!weightAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        request.checkType = 21;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            // Height is divided by 100 before sending, so 172 becomes 1.72. Weight
                            // is sent as stored.
                            data1.put("height", String.valueOf(HlthCtrApplication.currentMember.height / 100f));
                            data1.put("weight", String.valueOf(data.weight));

                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        weightAdvised = true;
                    }
                    else
                    {
                        if (weightSuggest != null)
                        {
                            holder.suggestView.setText(weightSuggest);
                            holder.suggestLayout.setOnClickListener(new BpSuggestClickListener(this));
                        }
                    }
                }
                else
                {
                    btnTest.setOnClickListener(new WeightDetailClickListener(this, item));
                }
                break;
            case 7: // 脂肪
                holder.itemImage.setImageResource(R.drawable.ic_fat);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_fat);
                loadItems(7);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    // Value views 2 to 9 are looked up before the switch only for type 7, which is
                    // why this case can show and fill all of them without a null holder field.
                    holder.value2View.setVisibility(View.VISIBLE);
                    holder.value3View.setVisibility(View.VISIBLE);
                    holder.value4View.setVisibility(View.VISIBLE);
                    holder.value5View.setVisibility(View.VISIBLE);
                    holder.value6View.setVisibility(View.VISIBLE);
                    holder.value7View.setVisibility(View.VISIBLE);
                    holder.value8View.setVisibility(View.VISIBLE);
                    holder.value9View.setVisibility(View.VISIBLE);

                    BodyFat data = null;
                    data = (BodyFat) mSuggestList.get(0);
                    // The body-fat values are written as plain text at 13f, smaller than the 14f
                    // used by other rows, and with no enlarged span.
                    holder.value1View.setText("体重 : " + data.weight + "kg");
                    holder.value2View.setText("脂肪率 : " + data.fatRatio + "%");
                    holder.value3View.setText("BMI : " + data.bmi);
                    holder.value4View.setText("骨量 : " + data.boneWeight + "kg");
                    holder.value5View.setText("肌肉量 : " + data.muscleMass + "%");
                    holder.value6View.setText("水分 : " + data.waterContent + "%");
                    holder.value7View.setText("内脏等级 : " + data.visceralFat);
                    holder.value8View.setText("基础代谢 : " + data.metabolism + "cal");
                    holder.value9View.setText("骨密度 : " + data.boneDensity + "%");
                    holder.value1View.setTextSize(13f);
                    holder.value2View.setTextSize(13f);
                    holder.value3View.setTextSize(13f);
                    holder.value4View.setTextSize(13f);
                    holder.value5View.setTextSize(13f);
                    holder.value6View.setTextSize(13f);
                    holder.value7View.setTextSize(13f);
                    holder.value8View.setTextSize(13f);
                    holder.value9View.setTextSize(13f);

                    int level = HealthLevels.getBodyFatLevel(data.fatRatio, HlthCtrApplication.currentMember);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);

                    int[] fatArr = HealthLevels.getBodyFatRange(HlthCtrApplication.currentMember);

                    if (HlthCtrApplication.currentMember.gender == 0)
                    {
                        holder.lowValueView.setText(fatArr[0] + "%");
                        holder.highValueView.setText(fatArr[1] + "%");
                    }
                    else
                    {
                        holder.lowValueView.setText(fatArr[0] + "%");
                        holder.highValueView.setText(fatArr[1] + "%");
                    }

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!fatAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        request.checkType = 20;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("data", String.valueOf(data.fatRatio));

                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        fatAdvised = true;
                    }
                    else
                    {
                        if (fatSuggest != null)
                        {
                            holder.suggestView.setText(fatSuggest);
                            holder.suggestLayout.setOnClickListener(new OpenUiClickListener(this));
                        }
                    }
                }
                else
                {
                    // With no record, the test button gets BluetoothClickListener with this item.
                    btnTest.setOnClickListener(new BluetoothClickListener(this, item));
                }
                break;
            case 8:// 久坐
                holder.value4View = (TextView) view.findViewById(R.id.tvValue4);
                holder.value4View.setVisibility(View.VISIBLE);

                holder.itemImage.setImageResource(R.drawable.ic_sitting);
                holder.suggestImage.setImageResource(R.drawable.ic_sitting_suggest);
                // Sitting uses the same kind 8 query as the step row, so both rows show data, or
                // no data, together. The counts come from latestWalk.
                loadItems(8);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    holder.value1View.setTextSize(14f);
                    holder.value4View.setTextSize(14f);

                    Walk walk = this.latestWalk();
                    holder.dateView.setText(walk.getDateText().substring(5, walk.getDateText().length()));

                    String content = "久坐次数 : ";
                    holder.value1View.setText(content);
                    holder.value1View.append(styledText(" " + WalkStatistics.getLongRestCount(walk) + " ",
                            R.style.blue_light_large_TextAppearance));
                    holder.value1View.append(styledText("次", R.style.unlightlarge_TextAppearance1));

                    holder.value4View.setText("时间 : ");
                    // The minutes shown are the long-rest count times 60, so 3 long rests show
                    // 180. The same product is sent as "times" in the request.
                    holder.value4View.append(styledText(" " + WalkStatistics.getLongRestCount(walk) * 60 + " ",
                            R.style.blue_light_large_TextAppearance));
                    holder.value4View.append(styledText("分钟", R.style.unlightlarge_TextAppearance1));

                    holder.resultView.setText("久坐统计结果");
                    holder.resultIndicatorLayout.setVisibility(View.GONE);

                    if (!sittingAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        request.checkType = 25;
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("counts", "" + WalkStatistics.getLongRestCount(walk));
                            data1.put("times", "" + WalkStatistics.getLongRestCount(walk) * 60);
                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        sittingAdvised = true;
                    }
                    else
                    {
                        if (sittingSuggest != null)
                        {
                            holder.suggestView.setText(sittingSuggest);
                            holder.suggestLayout.setOnClickListener(new ForwardClickListenerB(this));
                        }
                    }
                }
                else
                {
                    btnTest.setVisibility(View.INVISIBLE);
                }
                break;
            case 1: // 热量消耗
                holder.itemImage.setImageResource(R.drawable.ic_sport);
                holder.suggestImage.setImageResource(R.drawable.ic_suggest_sport);
                loadItems(1);
                if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
                {
                    Exercise data = null;
                    data = (Exercise) mSuggestList.get(0);
                    String calories = "运动量 : " + data.calories + "cal";
                    Spannable spCalories = new SpannableString("" + calories);
                    // length - 3 drops cal, so for "运动量 : 1200cal" the space and 1200 are
                    // enlarged.
                    spCalories.setSpan(new RelativeSizeSpan(1.28f), calories.indexOf(":") + 1, calories.length() - 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.value1View.setTextSize(14f);
                    holder.value1View.setText(spCalories);

                    int level = HealthLevels.getActivityLevel(data.calories);

                    String result = item.itemName + "测量结果:" + HealthLevels.getLevelText(level);
                    Spannable spResult = new SpannableString("" + result);
                    spResult.setSpan(new RelativeSizeSpan(1.28f), result.length() - 2, result.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spResult.setSpan(new ForegroundColorSpan(HealthLevels.getLevelColor(level)), result.length() - 2,
                            result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.resultView.setText(spResult);
                    // Fixed labels for the ends of the level bar; the level itself comes from
                    // getActivityLevel on the record's calories.
                    holder.lowValueView.setText("1000cal");
                    holder.highValueView.setText("8000cal");

                    int margin = HealthLevels.getLevelMargin(level, contrlWidth);
                    holder.youAreHereLayout.scrollBy(margin, 0);
                    HealthLevels.setLevelBackground(level, holder.pointView);

                    if (!sportAdvised)
                    {
                        SuggestRequest request = new SuggestRequest();
                        // The check type follows the record's exerciseType through
                        // exerciseTypeCode, so type 0 sends 16. The data object carries only an
                        // empty "data" entry.
                        request.checkType = exerciseTypeCode(data.exerciseType);
                        // 请求参数
                        JSONObject condition = new JSONObject();
                        JSONObject data1 = new JSONObject();
                        try
                        {
                            condition.put("sex", genderCode());
                            condition.put("age", String.valueOf(HlthCtrApplication.currentMember.age));
                            data1.put("data", "");

                        }
                        catch (JSONException e)
                        {
                        }
                        request.checkCondition = condition.toString();
                        request.checkData = data1.toString();
                        requestAdvice(request, holder.suggestView, holder.suggestLayout, item.itemType);
                        sportAdvised = true;
                    }
                    else
                    {
                        if (sportSuggest != null)
                        {
                            holder.suggestView.setText(sportSuggest);
                            holder.suggestLayout.setOnClickListener(new ForwardClickListenerC(this));
                        }
                    }
                }
                else
                {
                    btnTest.setOnClickListener(new SportDetailClickListener(this, item));
                }
                break;
            // An unknown itemType calls no loadItems, so the block below sees whatever list an
            // earlier call left in mSuggestList.
            default:
                break;
            }

            // This tail is shared by every entry row, and the record must extend BaseRecord for
            // the cast. Types 0 and 8 already set their date from the walk. Other types show
            // characters 5 to 15 of createTime, which must be at least 16 characters long.
            if (mSuggestList != null && mSuggestList.size() == 1)// 有数据
            {
                BaseRecord data = null;
                data = (BaseRecord) mSuggestList.get(0);
                if (item.itemType != 0 && item.itemType != 8)
                {
                    holder.dateView.setText(data.createTime.substring(5, 16));
                }
                holder.hasDataLayout.setVisibility(View.VISIBLE);
                holder.noDataLayout.setVisibility(View.GONE);
            }
            else
            {
                // Without data, the date is hidden with INVISIBLE, so it keeps its space, and the
                // no-data layout replaces the data layout.
                holder.dateView.setVisibility(View.INVISIBLE);
                holder.noDataLayout.setVisibility(View.VISIBLE);
                holder.hasDataLayout.setVisibility(View.GONE);
            }
        }

        return view;

    }
}
