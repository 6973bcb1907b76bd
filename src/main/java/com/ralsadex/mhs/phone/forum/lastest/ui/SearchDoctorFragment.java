/*
 * Doctor search screen for one forum plate, built like the cure search. A search tap stores the
 * query and asks searchDoctors for page 0 with a LatestListCallback. When the list is scrolled to
 * its end, SearchDoctorScrollListener asks for the next page with a LatestPageLoadCallback. The
 * hasMore and noMoreData flags gate those page requests, and item taps go to
 * LatestTopicClickListener.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.adapter.DoctorBusinessAdapter;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorFragment extends PhoneFragment {
    public static boolean needRefresh = false;
    RefreshListView listView;
    EditText searchEdit;
    private ImageView searchImage;
    DoctorBusinessAdapter adapter;
    List<DoctorInfo> results;
    LinearLayout failView;
    View footerView;
    private View rootView;
    private ForumHttpClient httpClient;
    private String boardName;
    private int plateId;
    /**
     * Rows per page, used both in requests and in working out the next page number.
     */
    private int pageSize = 10;
    /**
     * The scroll listener clears this before each page request and sends nothing while it is
     * false.
     */
    boolean hasMore = true;
    /**
     * When true, the scroll listener stops asking for pages.
     */
    boolean noMoreData = false;
    // Text of the last search sent, so later pages stay with the same query.
    private String searchText;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	pageName = AppConfig.PageIds.FORUM_SEARCH_DOCTOR;
		rootView = inflater.inflate(R.layout.frg_forum_search_doctor, container, false);
		findViews(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        initArgs();
        bindListeners();
        
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initArgs() {
		Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, plateId stays 0 and the default title is used.
        if (bundle != null) {
            plateId = bundle.getInt("plateId");
            boardName = bundle.getString("boardName");
        }
        if (boardName != null) {
        	TitleBarHelper.setTitle(rootView, boardName);
        }else{
        	TitleBarHelper.setTitle(rootView, "搜索医生");
        }
        // Starts empty, so the list field is not null before the first search.
        results = new ArrayList<DoctorInfo>();
		httpClient = new ForumHttpClient(getActivity());
	}
	
	private void findViews(View rootView){
		searchEdit = (EditText) rootView.findViewById(R.id.searchContentText);
		searchImage = (ImageView) rootView.findViewById(R.id.searchImageView);
		failView = (LinearLayout) rootView.findViewById(R.id.loadingFail);
		listView = (RefreshListView) rootView.findViewById(R.id.doctorListView);
		// The footer is inflated once, then added around each page request.
		footerView =  getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
	}
	
	private void bindListeners() {
		TitleBarHelper.setBackListener(rootView, new SearchDoctorCloseListener(this));
		
        searchImage.setOnClickListener(new SearchDoctorSearchClickListener(this));
        
        listView.setOnScrollListener(new SearchDoctorScrollListener());
        
        listView.setOnItemClickListener(new LatestTopicClickListener(this));
	}
	
	
	final class SearchDoctorScrollListener
	implements AbsListView.OnScrollListener {
	    final SearchDoctorFragment fragment = SearchDoctorFragment.this;


	    private SearchDoctorScrollListener() {
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    	int currLastPos;
	    	listView.setOnScroll(firstVisibleItem);
            currLastPos = listView.getLastVisiblePosition();
            // totalItemCount is the list's total count, header and footer included.
            int lastIndex = totalItemCount - 1;
	        // Fires only when the last item, footer included, is visible and the list holds more
	        // than one item.
	        if (lastIndex > 0 && currLastPos >= lastIndex) {
	          // next page number, derived from the rows already loaded
	          int page = lastIndex%pageSize == 0 ? lastIndex/pageSize -1 : lastIndex/pageSize;
	          // With pageSize 10 and 21 items, lastIndex 20 divides evenly, so page is 1 and
	          // becomes 2. With 25 items, lastIndex 24 gives 2, which becomes 3.
	          page = page + 1;
	          if (noMoreData == false && hasMore) {
	              // Cleared before the request, so further scroll events do not send a second one.
	              hasMore = false;
	              listView.addFooterView(footerView);
	              // Sends the query saved by loadSearchResults, not the box's current text.
	              httpClient.searchDoctors(plateId, searchText, page, pageSize, new LatestPageLoadCallback(this));
	              return;
	          }
	        }
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }
	}
	
	/**
	 * Hides the keyboard, shows progress over the content body and asks for page 0 with the box's
	 * current text.
	 */
	final void loadSearchResults() {
        hideKeyboard();
        this.showProgress(getActivity(), R.id.vContentBodyView, false);
        searchText = searchEdit.getText().toString();
        httpClient.searchDoctors(plateId, searchText, 0, pageSize, new LatestListCallback(this));
    }
}
