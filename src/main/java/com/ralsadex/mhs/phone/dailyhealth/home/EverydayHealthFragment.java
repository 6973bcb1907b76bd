/*
 * Shows a daily health score for one selected walk record. Three sub-scores for walking, sitting
 * and deep sleep fill a grid, and their average drives a round progress bar. The selection is an
 * index into the list WalkDao returns, and every refresh path reads the walk through
 * getSelectedWalk, which clamps that index into range. Local broadcasts registered in onCreate are
 * passed by WalkDataReceiver to updateHandler as messages, and MessageHandler turns them into
 * calls to refreshScore and updateTitle; onDestroy clears those messages and unregisters the
 * receiver. Clicks open the walk detail page, a share sheet, an info web page, or a date picker
 * whose choice comes back through selectWalkByDate.
 */
package com.ralsadex.mhs.phone.dailyhealth.home;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.dailyhealth.R;
import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.Constants;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkStatistics;
import com.ralsadex.mhs.phone.healthapps.ui.HealthDetialActivity;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.ApiUrls;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.util.StepUtil;
import com.ralsadex.mhs.phone.share.ShareImage;
import com.ralsadex.mhs.phone.stats.StatIds;
import com.ralsadex.mhs.phone.storage.PreferenceStore;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.ActivityResultFragment;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WalkDetailFragment;
import com.ralsadex.mhs.phone.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class EverydayHealthFragment extends PhoneFragment implements View.OnClickListener {
    private static final String TAG = "EverydayHealthFragment";
    /**
     * Index into the walk list of the record on screen. The default Integer.MAX_VALUE is clamped
     * by getSelectedWalk to the last walk, so a fragment created without a position shows the
     * final entry.
     */
    int selectedIndex = Integer.MAX_VALUE;

    View rootView = null;
    private ImageView shareImageView;
    private ImageView infoImageView;
    RoundProgressBar scoreProgressBar;
    /**
     * Average of the three sub-scores as a rounded percentage. refreshScore sets it, and
     * getScoreLevel and ProgressAnimator read it.
     */
    int healthScore;

    /**
     * Message codes for updateHandler. MessageHandler ignores MSG_REFRESH_SLEEP, redraws the
     * scores for MSG_REFRESH_STEP and jumps to the last walk for MSG_REFRESH_DATE.
     */
    static final int MSG_REFRESH_SLEEP = 100;
    static final int MSG_REFRESH_STEP = 101;
    static final int MSG_REFRESH_DATE = 102;

    /**
     * Minute amounts subtracted from the sleep time in the share text; one is picked at random on
     * each share.
     */
    private int[] randomOffsets = {0, 10, 20, 30, 40, 50};

    /**
     * Holds the walk, sit and deep-sleep scores in that order. ScoreAdapter renders them by
     * position, and the share text reads indexes 0 to 2.
     */
    private List<Integer> scoreValues = new ArrayList<Integer>();
    private ScoreAdapter scoreAdapter = null;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver dataReceiver = new WalkDataReceiver(EverydayHealthFragment.this);

    public EverydayHealthFragment() {
    }
    
    
	public EverydayHealthFragment(int position) {
		selectedIndex = position;
	}
	
	
	/**
	 * Returns null when there are no walks. Otherwise it moves selectedIndex into range and keeps
	 * the moved value: with five walks, 7 becomes 4 and -2 becomes 0.
	 */
	final Walk getSelectedWalk(){
    	List<Walk> walks = WalkDao.getInstance(hostContext).getWalks();
    	if(null == walks || walks.size() == 0){
    		return null;
    	}
		if(selectedIndex >= walks.size()){
    		selectedIndex = walks.size() - 1;
    	}
    	else if(selectedIndex < 0){
    		selectedIndex = 0;
    	}
    	return walks.get(selectedIndex);
	}
    

    /**
     * Before the fragment is added there is no view, so only the index is stored and the next
     * onResume draws it.
     */
    public void setSelectedPosition(int position){
    	selectedIndex = position;
    	if(isAdded()){
            refreshScore(rootView, false);
            updateTitle();
    	}
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // WalkDataReceiver tells these four actions apart. The receiver stays registered from
        // onCreate until onDestroy, so updates arrive even while the fragment is stopped.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED");
        filter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED");
        filter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_WALK_CONFIG_CHANGED");
        filter.addAction("com.ralsadex.mhs.phone.healthapps.ACTION_DATE_CHANGED");

        LocalBroadcastManager.getInstance(hostContext).registerReceiver(dataReceiver, filter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved index is restored only if it was saved on the same calendar day, checked by year
        // and day of year. If it was saved on day 120 and restored on day 121, it is dropped and
        // selectedIndex keeps its current value.
        if(null != savedInstanceState){
        	Calendar cal = Calendar.getInstance();
        	int curYear = cal.get(Calendar.YEAR);
        	int curDay = cal.get(Calendar.DAY_OF_YEAR);
        	if(curYear == savedInstanceState.getInt("CUR_YEAR") && curDay == savedInstanceState.getInt("CUR_DAY")){
        		selectedIndex = savedInstanceState.getInt("POSITION");
        	}
        }
        // Diabetes and chronic apps use a white layout. The same check picks the background, icons
        // and item layouts elsewhere.
        if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
            rootView = inflater.inflate(R.layout.frg_apps_everyday_health_white, container, false);
        } else {
            rootView = inflater.inflate(R.layout.frg_apps_everyday_health, container, false);
        }

        setupViews(rootView);

        return rootView;
    }

    /**
     * Does nothing when there are no walks; otherwise it passes the walk id as the page extra.
     */
    final void openWalkDetail(){
    	Walk walk = getSelectedWalk();
    	if(null != walk){
        	Intent page = new Intent(getActivity(), HealthDetialActivity.class);
            page.putExtra("extra_which_page", walk.getId());
            getActivity().startActivity(page);
    	}
    }
    

    /**
     * When there is no walk, this returns before wiring anything and leaves scoreAdapter null.
     * refreshScore calls it again later to cover that case.
     */
    private void setupViews(View view) {
    	Walk walk = getSelectedWalk();
    	if(null == walk){
    		return;
    	}

        if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)){
            view.setBackgroundResource(R.drawable.banner_01_bg);
        }else{
            view.setBackgroundDrawable(ThemeManager.getDrawable(hostContext, "ic_dailyhealth_home_bg", R.drawable.home_bg));
        }
        view.setOnClickListener(this);

        // The grid is looked up in the rootView field rather than in the view argument. Both
        // calls, from onCreateView and from refreshScore, pass that same view.
        GridView gridView = (GridView) rootView.findViewById(R.id.score_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new ItemClickListener(this));
        scoreAdapter = new ScoreAdapter(getActivity());
        gridView.setAdapter(scoreAdapter);

        shareImageView = (ImageView) view.findViewById(R.id.share_imageview);
        shareImageView.setOnClickListener(this);
        // In diabetes and chronic apps the share button's visibility follows the config; other
        // apps keep the layout's own setting.
        if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
            if (AppConfig.getInstance(hostContext).isShareEnabled()) {
                shareImageView.setVisibility(View.VISIBLE);
            }else{
                shareImageView.setVisibility(View.GONE);
            }
        }

        infoImageView = (ImageView) view.findViewById(R.id.info_imageview);
        infoImageView.setOnClickListener(this);

        scoreProgressBar = (RoundProgressBar) view.findViewById(R.id.health_score_progressbar1);

        // The top-left item is wired only if it is found in the inflated layout. Clicks on it open
        // the date picker in onClick.
        View item = view.findViewById(R.id.vLeftTopItem);
        if(null != item){
        	item.setOnClickListener(this);
        }
    }

    
    /**
     * Any exception while filling the step and target texts is ignored, and the texts stay as they
     * were.
     */
    private void updateStepViews(Walk walk){
        try{
            TextView stepcount = (TextView) rootView.findViewById(R.id.vStepCount);
            TextView targetCount = (TextView) rootView.findViewById(R.id.vTargetCount);

            targetCount.setText("" + WalkStatistics.getTargetSteps(hostContext));
            stepcount.setText("" + StepUtil.getTotalSteps(walk.getStepData()));
        }catch (Exception e) {
		}
    }
    

    /**
     * Maps healthScore to a band: up to 30 is 0, 31 to 60 is 1, 61 to 90 is 2, and 91 to 100 is 3.
     * For example, 45 gives 1, and any value above 100 falls back to 0.
     */
    protected int getScoreLevel(){
        int scoreLevel = 0;
        if(healthScore > 30 && healthScore <= 60){
        	scoreLevel = 1;
        }
        else if(healthScore > 60 && healthScore <= 90){
        	scoreLevel = 2;
        }
        else if(healthScore > 90 && healthScore <= 100){
        	scoreLevel = 3;
        }
        return scoreLevel;
    }

    
    void refreshScore(View rootView, boolean isAnim) {
    	Walk walk = getSelectedWalk();
    	if(null == walk){
    		return;
    	}

        int walkScore = 0;
        int sitScore = 0;
        int deepsleepScore = 0;
        
        // All sub-scores stay 0 unless the device reports a supported sensor and the step switch
        // is on. The switch counts as on (1) when it has never been set.
        int enableStep = PreferenceStore.getInstance(hostContext, "health_tools_config").getInt("key_step_switch", 1);
        if (CommonUtils.isSensorSupported(hostContext) == 1 && enableStep == 1) {                
	        walkScore = WalkStatistics.getWalkScore(walk, hostContext); 
	        sitScore = WalkStatistics.getSitScore(walk);
	        deepsleepScore = WalkStatistics.getSleepScore(hostContext, walk);
        }        
        
        // Finishes the setup that setupViews skipped when no walk existed at view creation, so
        // scoreAdapter exists before it is notified.
        if (null == scoreAdapter && null != this.rootView) {
            setupViews(this.rootView);
        }
        // The list is refilled in place because ScoreAdapter reads this same instance.
        scoreValues.clear();
        scoreValues.add(walkScore);
        scoreValues.add(sitScore);
        scoreValues.add(deepsleepScore);
        scoreAdapter.notifyDataSetChanged();

        // Takes the mean of the three sub-scores as a rounded percentage. For example, 80, 60 and
        // 70 sum to 210, and 210 / 300 * 100 gives 70.
        healthScore = Math.round((walkScore + sitScore + deepsleepScore) / 300f * 100f);
        // With animation, a separate thread counts the bar up from 0; without it, the bar jumps
        // straight to the value.
        if(isAnim){
            Thread mThread = new Thread(new ProgressAnimator(EverydayHealthFragment.this));
            mThread.start();
        }
        else{
            scoreProgressBar.setProgress(healthScore);
        }
        
        // Only apps other than diabetes and chronic update the step and target counts.
        if(!AppConfig.isDiabetesApp(hostContext) && !AppConfig.isChronicApp(hostContext)){
            updateStepViews(walk);
        }
        
    }
    
    
    /**
     * Puts the selected walk's date text in the title. Nothing happens until a view exists.
     */
    final void updateTitle(){
    	Walk walk = getSelectedWalk();
    	if(null != walk && null != rootView){
            TextView todayTextview = (TextView) rootView.findViewById(R.id.title0);
            todayTextview.setText(walk.getDateText());
    	}
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Each resume redraws the scores without animation and updates the title. Both go through
     * getSelectedWalk, which clamps selectedIndex.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshScore(rootView, false);
        updateTitle();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        try {
             //remove pending messages
            updateHandler.removeMessages(MSG_REFRESH_SLEEP);
            updateHandler.removeMessages(MSG_REFRESH_STEP);
            updateHandler.removeMessages(MSG_REFRESH_DATE);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// The day stamp lets onCreateView discard the index if it is restored on a different day.
    	outState.putInt("POSITION", selectedIndex);
    	Calendar cal = Calendar.getInstance();
    	outState.putInt("CUR_YEAR", cal.get(Calendar.YEAR));
    	outState.putInt("CUR_DAY", cal.get(Calendar.DAY_OF_YEAR));
        super.onSaveInstanceState(outState);
    }


    @Override
    public void bindView2() {
        // Diabetes and chronic apps return before super.bindView2, so none of the theme colors or
        // drawables below apply to them.
        if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
            return;
        }

        super.bindView2();

        int defaultColor = getResources().getColor(com.ralsadex.mhs.phone.dailyhealth.R.color.font_title_black);
        int color = ThemeManager.getColor(hostContext, "dailyhealth_tip_font_color", defaultColor);
        TextView today = (TextView) getView().findViewById(com.ralsadex.mhs.phone.dailyhealth.R.id.title0);
        today.setTextColor(color);
        TextView daction = (TextView) getView().findViewById(com.ralsadex.mhs.phone.dailyhealth.R.id.title1);
        daction.setTextColor(color);

        defaultColor = getResources().getColor(com.ralsadex.mhs.phone.dailyhealth.R.color.round_progress_bar_color);
        color = ThemeManager.getColor(hostContext, "dailyhealth_score_round_color", defaultColor);
        scoreProgressBar.setCricleProgressColor(color);
        scoreProgressBar.postInvalidate();

        Drawable shareDrawable = ThemeManager.getDrawable(hostContext, "slc_dailyhealth_share", R.drawable.slc_apps_button_share_light);
        shareImageView.setImageDrawable(shareDrawable);

        Drawable infoDrawable = ThemeManager.getDrawable(hostContext, "slc_dailyhealth_info", R.drawable.slc_apps_button_info_light);
        infoImageView.setImageDrawable(infoDrawable);

        // Redraws the grid so that getView picks up the new theme font color.
        scoreAdapter.notifyDataSetChanged();

        View rootView = getView();
        // Applies the same themed background that setupViews sets for the default apps.
        rootView.setBackgroundDrawable(ThemeManager.getDrawable(hostContext, "ic_dailyhealth_home_bg", R.drawable.home_bg));
    }

    
    @Override
    public void onClick(View v) {
        // This check is not part of the chain below, so a click on the root view still reaches the
        // id comparison at the end.
        if (v == rootView) {
            openWalkDetail();
        }

        if (v == shareImageView) {
        	Walk walk = getSelectedWalk();
            Random r = new Random();
            // Converts sleep hours to minutes and subtracts a random offset. For example, 7 hours
            // with an offset of 30 gives 390; 0 hours stays 0.
            int totalSlHours = WalkStatistics.getSleepHours(walk) == 0 ? 0
                    : WalkStatistics.getSleepHours(walk) * 60 - randomOffsets[r
                            .nextInt(randomOffsets.length)];
            int walked = StepUtil.getTotalSteps(walk.getStepData());
            // Arguments follow the format's order: walk, sit and sleep scores, then steps, sleep
            // minutes, duration in whole minutes (milliseconds divided by 60000) and calories.
            String contents = String.format(ApiUrls.HEALTH_SHARE_FORMAT, scoreValues.get(0), scoreValues.get(1),
                                            scoreValues.get(2), walked, totalSlHours, (int)(WalkStatistics.getDurationMillis(walk) / 60000),
                                            WalkStatistics.getCalories(walk));
            float totalKal = WalkStatistics.getCalories(walk);
            int target = WalkStatistics.getTargetSteps(hostContext);
            double km = WalkStatistics.getDistance(walk);

            // The image is built from steps, target, distance, calories and the walk's date. It is
            // then shown with the text in the share sheet inside R.id.container.
            Bitmap bitmap = ShareImage.buildShareImage(getActivity(), walked,
                    target, km, totalKal, walk.getDateText());

            ActivityResultFragment.showShare(
                    getActivity(), R.id.container, hostContext.getString(R.string.today_health_title),
                    hostContext.getString(R.string.share_title_health),
                    contents, bitmap);

            ActivityResultFragment.logEvent(
                    StatIds.PageIds.DAILY_HEALTH,
                    StatIds.EventIds.SHARE);
        } else if (v == infoImageView) {
            // The page address carries the app language and a version as query parameters, and the
            // page opens in the in-app web viewer.
            StringBuilder sb = new StringBuilder();
            sb.append("http://api.dailyhealth.example:80");
            sb.append("/health_index_arithmetid?lang=")
                    .append(AppConfig.getInstance(hostContext).getLanguage());
            sb.append("&version=").append(Constants.getVersion());
            String url = sb.toString();

            Intent page = new Intent(hostContext, OnlineWebViewer.class);
            page.putExtra(OnlineWebViewer.EXTRA_TITLE, hostContext.getText(R.string.cloud_health));
            page.putExtra(OnlineWebViewer.EXTRA_URL, url);
            startActivity(page);
        }
        else if(v.getId() == R.id.vLeftTopItem){
        	List<Walk> walks = WalkDao.getInstance(hostContext).getWalks();
        	// The index is checked here, not clamped. This relies on an earlier getSelectedWalk
        	// call, such as the one in onResume, having already moved it into range.
        	if(null != walks && walks.size() > 0
        			&& selectedIndex < walks.size() && selectedIndex >= 0){
	            Walk selectedWalk = walks.get(selectedIndex);
	            Walk firstWalk = walks.get(0);
	            WalkDetailFragment frg = new WalkDetailFragment();
	            // The picker reports the chosen date back through DateSelectCallback to
	            // selectWalkByDate.
	            frg.setDateSelectListener(new DateSelectCallback(EverydayHealthFragment.this));
	            FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction(); 
	            Bundle bundle = new Bundle();
	            bundle.putInt("itemType", 0);
	            bundle.putString("date", selectedWalk.getDateText());
	            // The picker range runs from the first walk's date to today's date, as formatted
	            // by TimeUtils.
	            bundle.putString("date_start", firstWalk.getDateText());
	            bundle.putString("date_end", TimeUtils.formatDate(new Date()));
	            frg.setArguments(bundle);
	            trans.add(R.id.container, frg);
	            trans.addToBackStack(null);
	            trans.commit();
        	}
        }
    }


    /**
     * Parses the date with DAY_FORMAT and selects the first walk whose getDateMillis equals the
     * parsed time exactly. With no match the selection stays, and parse errors are ignored. It
     * also returns early for an empty date, an empty walk list or an out-of-range current index.
     */
    protected void selectWalkByDate(String date){
    	if(TextUtils.isEmpty(date)){
    		return;
    	}
    	try{
	    	List<Walk> walks = WalkDao.getInstance(hostContext).getWalks();
	    	if(null == walks || walks.size() == 0
	    			|| selectedIndex >= walks.size() || selectedIndex < 0){
	    		return;
	    	}
	    	Calendar c = Calendar.getInstance();
	    	c.setTime(DateFormats.DAY_FORMAT.parse(date));
	    	long dateMills = c.getTimeInMillis();
	    	for(int i = 0; i < walks.size(); ++i){
	    		if(walks.get(i).getDateMillis() == dateMills){
	    			setSelectedPosition(i);
	    			break;
	    		}
	    	}
    	}
    	catch(Exception e){
    	}
    }

    
    /**
     * Grid adapter over scoreValues. Position 0 is walk, 1 is sit and 2 is sleep, so icons and
     * scores line up by index.
     */
    public class ScoreAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private int[] iconResIds = {
                R.drawable.home_walk,
                R.drawable.home_sit,
                R.drawable.home_sleep
        };


        public ScoreAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Diabetes and chronic apps use the fixed white icons in iconResIds; other apps get
            // themed icons from getIcon.
            if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
                iconResIds = new int[]{
                        R.drawable.home_walk_white,
                        R.drawable.home_sit_white,
                        R.drawable.home_sleep_white
                };
            }
        }


        @Override
        public int getCount() {
            return scoreValues.size();
        }


        @Override
        public Object getItem(int position) {
            return scoreValues.get(position);
        }


        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ScoreViewHolder holder;

            // Views are recycled through the ScoreViewHolder stored as their tag; a layout is
            // inflated only for a new view.
            if (view == null) {
                holder = new ScoreViewHolder();

                if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
                    view = inflater.inflate(R.layout.item_gridview_apps_score_white, null);
                } else {
                    view = inflater.inflate(R.layout.item_gridview_apps_score, null);
                }

                holder.icon = (ImageView) view.findViewById(R.id.item_imageview);
                holder.label = (TextView) view.findViewById(R.id.item_textview);
                holder.divider = view.findViewById(R.id.divider_line);

                view.setTag(holder);
            } else {
                holder = (ScoreViewHolder) view.getTag();
            }

            // for theme
            int defaultColor = getResources().getColor(R.color.font_body_loess);
            // The font color is applied again on every bind, so a theme change shows up after
            // notifyDataSetChanged.
            int color = ThemeManager.getColor(hostContext, "dailyhealth_score_font_color", defaultColor);
            holder.label.setTextColor(color);

            // The first cell has no divider, so dividers appear only between neighbouring cells.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (AppConfig.isDiabetesApp(hostContext) || AppConfig.isChronicApp(hostContext)) {
                holder.icon.setImageResource(iconResIds[position]);
            }else{
                holder.icon.setImageDrawable(getIcon(position));
            }

            holder.label.setText("" + scoreValues.get(position));

            return view;
        }


        /**
         * Any position outside 0 to 2 falls back to the walk icon.
         */
        @SuppressWarnings("deprecation")
        private Drawable getIcon(int position) {
            Drawable drawable = null;
            switch (position) {
                case 0: {
                    drawable = ThemeManager.getDrawable(context, "ic_dailyhealth_walk", R.drawable.home_walk);
                    break;
                }
                case 1: {
                    drawable = ThemeManager.getDrawable(context, "ic_dailyhealth_sit", R.drawable.home_sit);
                    break;
                }
                case 2: {
                    drawable = ThemeManager.getDrawable(context, "ic_dailyhealth_sleep", R.drawable.home_sleep);
                    break;
                }
                default:
                    drawable = ThemeManager.getDrawable(context, "ic_dailyhealth_walk", R.drawable.home_walk);
                    break;
            }
            return drawable;
        }


        private class ScoreViewHolder {
            TextView label;
            ImageView icon;
            View divider;
        }
    }


    /**
     * Created when the fragment is constructed and bound to that thread's looper. WalkDataReceiver
     * posts messages to it, and MessageHandler handles them.
     */
    Handler updateHandler = new MessageHandler(EverydayHealthFragment.this);

}
