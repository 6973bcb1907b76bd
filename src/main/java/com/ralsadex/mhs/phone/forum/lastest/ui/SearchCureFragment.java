/*
 * Cure search screen for one forum plate. A search tap calls loadSearchResults, which asks for
 * page 0, and SearchCureFirstPageCallback fills the list. When the list is scrolled to its end,
 * SearchCureScrollListener requests the next page, and SearchCureMorePageCallback appends it. The
 * hasMore and noMoreData flags are shared by these classes so that only one page request runs at a
 * time and paging stops once a page comes back empty.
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
import com.ralsadex.mhs.phone.forum.lastest.adapter.SearchCureAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchCureFragment extends PhoneFragment {
    public static boolean needRefresh = false;
    RefreshListView listView;
    EditText searchEdit;
    private ImageView searchImage;
    SearchCureAdapter adapter;
    List<CureBean> results;
    LinearLayout failView;
    View footerView;
    private View rootView;
    private ForumHttpClient httpClient;
    private String boardName;
    /**
     * Rows per page, used both in requests and in working out the next page number.
     */
    private int pageSize = 10;
    /**
     * False while a page request is in flight and after a failed one; the more-page callback sets
     * it back to true before it checks the result.
     */
    boolean hasMore = true;
    /**
     * Set once a page comes back empty; only a successful first page clears it.
     */
    boolean noMoreData = false;
    /**
     * Taken from the plateId extra and passed to every search and to the cure zone.
     */
    int plateId;
    // Text of the last search sent, so later pages stay with the same query.
    private String searchText;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	pageName = AppConfig.PageIds.FORUM_SEARCH_CURE;
		rootView = inflater.inflate(R.layout.frg_forum_search_cure, container, false);
		findViews(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        initArgs();
        bindListeners();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initArgs(){
		Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, plateId stays 0 and the default title is used.
        if (bundle != null) {
            plateId = bundle.getInt("plateId");
            boardName = bundle.getString("boardName");
        }
        if (boardName != null){
        	TitleBarHelper.setTitle(rootView, boardName);
        }else{
        	TitleBarHelper.setTitle(rootView, "搜索疗法");
        }
        // Starts empty, so an item tap before any search fails the size check instead of reading
        // null.
        results = new ArrayList<CureBean>();
		httpClient = new ForumHttpClient(getActivity());
	}
	
	private void findViews(View rootView){
		searchEdit = (EditText) rootView.findViewById(R.id.searchContentText);
		searchImage = (ImageView) rootView.findViewById(R.id.searchImageView);
		failView = (LinearLayout) rootView.findViewById(R.id.loadingFail);
		listView = (RefreshListView) rootView.findViewById(R.id.cureListView);
		// The footer is inflated once, then added and removed around each page request.
		footerView =  getActivity().getLayoutInflater().inflate(R.layout.refresh_list_footer, null);
	}
	
	private void bindListeners(){
		TitleBarHelper.setBackListener(rootView, new SearchCureCloseListener(this));
		
        searchImage.setOnClickListener(new SearchCureSearchClickListener(this));
        
        listView.setOnScrollListener(new SearchCureScrollListener());
        
        listView.setOnItemClickListener(new CureItemClickListener(this));
	}
	
	final class SearchCureScrollListener
	implements AbsListView.OnScrollListener {
	    final SearchCureFragment fragment = SearchCureFragment.this;

	    private SearchCureScrollListener() {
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
	          // With pageSize 10 and 11 items, lastIndex 10 divides evenly, so page is 0 and
	          // becomes 1. With 16 items, lastIndex 15 gives 1, which becomes 2.
	          page = page + 1;
	          if (noMoreData == false && hasMore) {
	              // Cleared before the request, so further scroll events do not send a second one.
	              hasMore = false;
	              listView.addFooterView(footerView);
	              // Falls back to the box's current text when no search has been run yet.
	              String text = searchText != null ? searchText : searchEdit.getText().toString();
	              httpClient.searchCures(plateId, text, page, pageSize, new SearchCureMorePageCallback(this));
	              return;
	          }
	        }
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }
	}
	
	/**
	 * Hides the keyboard and shows progress over the content body until
	 * SearchCureFirstPageCallback hides it. It then asks for page 0 with the box's text.
	 */
	final void loadSearchResults() {
        hideKeyboard();
        this.showProgress(getActivity(), R.id.vContentBodyView, false);
        searchText = searchEdit.getText().toString();
        httpClient.searchCures(plateId, searchText, 0, pageSize, new SearchCureFirstPageCallback(this));
    }
}
