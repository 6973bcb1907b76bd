/*
 * Search screen that first lists past keywords and, on submit, searches drugs and, in combined
 * mode, diseases, showing both in one expandable list. With a network, requests go through the API
 * client and replies arrive in callback classes that write back into this fragment's
 * package-visible fields. Without one, the local drug database answers at once. Every path ends in
 * refreshResults, which flattens the lists into ResultGroup rows that ResultAdapter draws and the
 * click listeners interpret. Each new search resets paging, the offline flag and the request
 * counters, which those helper classes then read.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.db.SearchHistoryDb;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.db.bean.DrugGroupBean.DrugSimpleBean;
import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.db.bean.SearchHistory;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.ZeroAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends PhoneFragment {
    /**
     * Not final; used to reset both page sizes on every search, so first pages and more pages all
     * use page size 5.
     */
    private static long DEFAULT_PAGE_SIZE = 5;

    /**
     * Kept so onResume can retitle the screen for drug-only mode.
     */
    TextView titleView;
    ZeroAutoCompleteTextView searchInput;
    /**
     * Answers first pages and later pages whenever the last search found no network.
     */
    DrugDao localDb;
    ApiClient searchApi;

    private View searchButton;

    private ExpandableListView resultList;
    private ListView historyList;

    /**
     * Read by ChildClickListener3 to map a tapped child row to its drug.
     */
    ResultAdapter resultAdapter;
    HistoryAdapter historyAdapter;

    /**
     * Zero-based page counters; search resets them to 0 and the more rows increment them before
     * each fetch.
     */
    Long drugPage = 0L;
    Long drugPageSize = DEFAULT_PAGE_SIZE;
    /**
     * True when the last page came back full, which makes refreshResults add a more row; a full
     * final page still shows one.
     */
    boolean drugHasMore = false;

    Long diseasePage = 0L;
    Long diseasePageSize = DEFAULT_PAGE_SIZE;
    boolean diseaseHasMore = false;

    /**
     * Flattened rows for the result list, rebuilt from drugs and diseases by refreshResults; list
     * positions index this list directly.
     */
    List<ResultGroup> groups = new ArrayList<ResultGroup>();
    /**
     * First pages replace the contents; more pages append.
     */
    List<DrugGroupBean> drugs = new ArrayList<DrugGroupBean>();
    List<DrugIndexBean> diseases = new ArrayList<DrugIndexBean>();

    /**
     * 搜索模式
     * 0: 病症药品一起搜索
     * 1: 只搜索药品
     */
    int mode = 0;

    /**
     * Gates the one-time mode and history setup, so later resumes keep the current results on
     * screen.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default history and logging page; onResume switches it for drug-only mode, so each mode
        // keeps its own history.
        pageName = AppConfig.PageIds.MAIN_SEARCH;

        View view = inflater.inflate(R.layout.frg_main_search, container, false);

        // The click listener fields are already set here because field initializers run when the
        // fragment is constructed.
        initServices();
        initViews(view);

        return view;
    }

    private void initServices() {
        localDb = new DrugDao(getActivity());
        searchApi = new ApiClient(getActivity());
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_bar_title);
        TitleBarHelper.setTitle(view, R.string.main_sd_search);
        TitleBarHelper.setBackListener(view, new BackClickListener2(this));

        searchInput = (ZeroAutoCompleteTextView) view.findViewById(R.id.vText);

        resultAdapter = new ResultAdapter(getActivity());

        resultList = (ExpandableListView) view.findViewById(R.id.vResultList);
        resultList.setAdapter(resultAdapter);
        // With no indicator or divider, category rows draw their own arrow and the split row
        // serves as the separator.
        resultList.setGroupIndicator(null);
        resultList.setDivider(null);
        resultList.setOnGroupClickListener(groupClickListener);
        resultList.setOnChildClickListener(childClickListener);

        historyAdapter = new HistoryAdapter(getActivity());

        historyList = (ListView) view.findViewById(R.id.vHistoryList);
        historyList.setDivider(null);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(itemClickListener);

        searchButton = view.findViewById(R.id.vSearch);
        searchButton.setOnClickListener(new SearchClickListener(this));
    }

    /**
     * Reads the input and ignores empty text. Otherwise it logs the keyword under an event id
     * chosen by mode, runs the search, then stores the keyword in history under the current page
     * name.
     */
    final void submitSearch() {
        String keyword = searchInput.getText().toString();

        if (!TextUtils.isEmpty(keyword)) {
            if (mode == 0) {
                EventLogger.getInstance(getActivity()).onEvent(AppConfig.PageIds.MAIN_SEARCH_KEYWORD, keyword);
            } else {
                EventLogger.getInstance(getActivity()).onEvent(AppConfig.PageIds.DRUG_SEARCH, keyword);
            }
            search(keyword);

            // Saved after the search starts; pageName differs by mode, so drug-only searches keep
            // a separate history.
            SearchHistoryDb db = new SearchHistoryDb(context);
            db.addHistory(pageName, keyword);
            db.close();
        }
    }

    @Override
    public void onResume() {
        // Mode comes from the launching intent's extra, defaulting to 0. Any nonzero value
        // switches to drug-only labels and page name, while search queries drugs for modes 0 and 1
        // and diseases only for 0.
        if (firstResume) {
            firstResume = false;

            // 获取模式
            mode = getActivity().getIntent().getIntExtra(ExtraKeys.actionKey, 0);
            if (mode != 0) {
                pageName = AppConfig.PageIds.DRUG_SEARCH;

                searchInput.setHint("搜索药品");
                titleView.setText("搜索药品");
            }

            // 切换UI
            resultList.setVisibility(View.GONE);
            // Starts on the history view; refreshResults swaps to the results after a search.
            historyList.setVisibility(View.VISIBLE);

            loadHistory();
        }
        super.onResume();
    }

    /**
     * Rebuilds history rows from the store: e.g. three saved keywords give four rows, three text
     * rows then one clear row, and no saved keywords give an empty list with no clear row.
     */
    final void loadHistory() {
        ArrayList<HistoryItem> newList = new ArrayList<HistoryItem>();

        SearchHistoryDb db = new SearchHistoryDb(context);
        List<SearchHistory> histories = db.getHistories(pageName);
        db.close();

        if (histories != null && histories.size() > 0) {
            for (int i = 0; i < histories.size(); i++) {
                HistoryItem hi = new HistoryItem();
                hi.type = HistoryItem.HistoryType.string;
                hi.text = histories.get(i).keyword;
                newList.add(hi);
            }

            HistoryItem hi = new HistoryItem();
            hi.type = HistoryItem.HistoryType.btn;
            newList.add(hi);
        }

        // The adapter takes the new list by reference and needs the notify to redraw.
        historyAdapter.setHistory(newList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Set by each search and read by GroupClickListener3, so more pages use the same source as the
     * first page even if connectivity changes.
     */
    boolean offline = false;

    /**
     * Resets paging, then picks online or offline. Online, it counts each request before sending
     * it, so the first-page callbacks refresh only once the counts match.
     */
    private void search(String keyword) {
        hideKeyboard();
        // Kept for later pages and for the empty-result message.
        this.keyword = keyword;

        // 重置条件
        this.drugPage = 0L;
        this.drugPageSize = DEFAULT_PAGE_SIZE;
        this.drugHasMore = false;

        this.diseasePage = 0L;
        this.diseasePageSize = DEFAULT_PAGE_SIZE;
        this.diseaseHasMore = false;

        // 服务类型
        if (ImageUrlUtils.isNetworkAvailable(getActivity())) {
            this.offline = false;

            // Reset before any request goes out; combined mode brings pending to 2, drug-only mode
            // to 1.
            pendingRequests = 0;
            completedRequests = 0;

            // DrugFirstPageCallback hides this once completed equals pending.
            showProgress(getActivity(), R.id.vContentBodyView, false);

            if (mode == 0 || mode == 1) {
                pendingRequests++;
                searchApi.searchDrugs(keyword, drugPage, drugPageSize, new DrugFirstPageCallback(SearchFragment.this));
            }

            if (mode == 0) {
                pendingRequests++;
                searchApi.searchDiseases(keyword, diseasePage, diseasePageSize, new PagedListCallback(SearchFragment.this));
            }
        } else {
            this.offline = true;

            // local db search
            // 药品
            if (mode == 0 || mode == 1) {
                // Local results arrive synchronously, so the lists are replaced and hasMore is set
                // in place; e.g. 5 drugs at page size 5 sets drugHasMore, and 4 clears it.
                List<DrugGroupBean> retDrugs = localDb.searchDrugs(keyword, drugPage, drugPageSize);
                if (retDrugs.size() < drugPageSize) {
                    drugHasMore = false;
                } else {
                    drugHasMore = true;
                }

                drugs.clear();
                drugs.addAll(retDrugs);
            }

            // 疾病
            if (mode == 0) {
                List<DrugIndexBean> retDiseases = localDb.searchDiseases(keyword, diseasePage, diseasePageSize);
                if (retDiseases.size() < diseasePageSize) {
                    diseaseHasMore = false;
                } else {
                    diseaseHasMore = true;
                }

                diseases.clear();
                diseases.addAll(retDiseases);
            }

            // One refresh after all local queries, as the online path waits for all replies.
            refreshResults();
        }
    }

    /**
     * Last searched keyword; null until the first search.
     */
    String keyword = null;

    /**
     * Rebuilds every row from scratch, in order: disease title, diseases, optional more row,
     * split, drug title, drug categories, optional more row. E.g. 2 diseases without more plus 3
     * drugs with more give 9 rows.
     */
    final void refreshResults() {
        historyList.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);

        if (groups == null) {
            groups = new ArrayList<ResultGroup>();
        } else {
            groups.clear();
        }

        // 疾病列表
        if (diseases != null && diseases.size() > 0) {
            ResultGroup group = new ResultGroup();
            group.kind = ResultGroup.ItemKind.title;
            group.name = "疾病";
            // Layout-only rows carry id -1, so ids repeat across rows.
            group.id = -1L;
            groups.add(group);

            for (DrugIndexBean bean : diseases) {
                ResultGroup rbean = new ResultGroup();
                rbean.name = bean.name;
                // Disease rows keep the disease id that GroupClickListener3 passes to the disease
                // screen.
                rbean.id = bean.did;
                rbean.kind = ResultGroup.ItemKind.disease;
                groups.add(rbean);
            }

            if (diseaseHasMore) {
                ResultGroup button = new ResultGroup();
                button.kind = ResultGroup.ItemKind.diseaseMoreBtn;
                button.id = -1L;
                groups.add(button);
            }
        }

        // 疾病和药品间分割线
        if (drugs != null && drugs.size() > 0) {
            // The split row precedes the drug block whenever drugs exist, even with no diseases
            // above it.
            ResultGroup group = new ResultGroup();
            group.kind = ResultGroup.ItemKind.split;
            group.id = -1L;
            groups.add(group);
        }

        // 药品列表
        if (drugs != null && drugs.size() > 0) {
            ResultGroup group = new ResultGroup();
            group.kind = ResultGroup.ItemKind.title;
            group.name = "药品";
            group.id = -1L;
            groups.add(group);

            for (DrugGroupBean bean : drugs) {
                ResultGroup rbean = new ResultGroup();
                rbean.name = bean.name;
                rbean.id = bean.id;
                // Only category rows get children, which makes them the only rows the list can
                // expand.
                rbean.children = bean.drugSimpleList;
                rbean.kind = ResultGroup.ItemKind.drugClassify;
                groups.add(rbean);
            }

            if (drugHasMore) {
                ResultGroup button = new ResultGroup();
                button.kind = ResultGroup.ItemKind.drugMoreBtn;
                button.id = -1L;
                groups.add(button);
            }
        }

        // 什么都没有
        if ((drugs == null || drugs.size() == 0)
                && (diseases == null || diseases.size() == 0)) {
            // When both lists are empty, a title and a message naming the keyword take the place
            // of results.
            ResultGroup group = new ResultGroup();
            group.kind = ResultGroup.ItemKind.title;
            group.name = "搜索结果";
            group.id = -1L;
            groups.add(group);

            ResultGroup body = new ResultGroup();
            body.kind = ResultGroup.ItemKind.text;
            body.name = String.format("暂无“%s”相关疾病或药品", keyword);
            body.id = -1L;
            groups.add(body);
        }

        // Notified last, so the list sees the fully rebuilt rows.
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * These initializers pass this during construction; the listeners only store the reference
     * until clicked.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new GroupClickListener3(this);

    private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener3(this);

    private AdapterView.OnItemClickListener itemClickListener = new HistoryClickListener(this);

    @Override
    public void bindView2() {
        // Applies the themed search icon, falling back to the bundled drawable, before the base
        // class binding.
        searchButton.setBackgroundDrawable(ThemeManager.getDrawable(context, "shape_genic_search_icon", R.drawable.shape_genic_search_icon));

        super.bindView2();
    }

    /**
     * Set by search and compared by DrugFirstPageCallback; results refresh only when completed
     * equals pending.
     */
    int pendingRequests = 0;
    int completedRequests = 0;

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    class ResultAdapter extends BaseExpandableListAdapter {
        /**
         * ResultAdapter draws groups: each group is one row of some kind, and only drug category
         * groups supply child rows from their drug array.
         */
        private LayoutInflater inflater;

        public ResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Null for rows without a children array, such as disease or title rows.
            if (groups == null || groups.get(groupPosition) == null) {
                return null;
            } else {
                return groups.get(groupPosition).children == null ? null : groups.get(groupPosition).children[childPosition];
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            DrugSimpleBean detail = (DrugSimpleBean) getChild(groupPosition, childPosition);
            // -1 when no child exists, the same id layout rows use.
            return detail == null ? -1 : detail.id;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ResultHolder holder;
            if (convertView == null) {
                holder = new ResultHolder();

                // Children inflate the group layout and show only its body section.
                convertView = inflater.inflate(R.layout.item_main_self_check_search, null);

                holder.titleLayout = convertView.findViewById(R.id.vTitle);
                holder.titleText = (TextView) convertView.findViewById(R.id.vTitleText);
                holder.titleSplit = convertView.findViewById(R.id.vSplit);
                holder.headLayout = convertView.findViewById(R.id.vHead);
                holder.headText = (TextView) convertView.findViewById(R.id.vHeadText);
                holder.arrow = (ImageView) convertView.findViewById(R.id.vArrow);
                holder.bodyLayout = convertView.findViewById(R.id.vBody);
                holder.bodyText = (TextView) convertView.findViewById(R.id.vBodyText);
                holder.moreLayout = convertView.findViewById(R.id.vMore);

                // The theme color is applied once at inflation, and recycled views keep it.
                int bgColor = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
                holder.titleText.setTextColor(bgColor);
                convertView.findViewById(R.id.vTitleSplit).setBackgroundColor(bgColor);
                ((TextView) convertView.findViewById(R.id.TextView01)).setTextColor(bgColor);

                convertView.setTag(holder);
            } else {
                holder = (ResultHolder) convertView.getTag();
            }

            DrugSimpleBean child = (DrugSimpleBean) getChild(groupPosition, childPosition);
            if (child != null) {
                // Every section's visibility is set because the recycled view may have shown a
                // group row before.
                holder.titleLayout.setVisibility(View.GONE);
                holder.titleSplit.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);

                // Child rows show the drug's company name.
                holder.bodyText.setText(child.companyName);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ResultGroup group = (ResultGroup) getGroup(groupPosition);
            // Zero for groups without children keeps non-category rows from expanding.
            return group == null || group.children == null ? 0 : group.children.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups == null ? null : groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The row's id, -1 for title, split, text and more rows.
            return groups == null ? -1 : groups.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ResultHolder holder;
            if (convertView == null) {
                holder = new ResultHolder();

                convertView = inflater.inflate(R.layout.item_main_self_check_search, null);

                holder.titleLayout = convertView.findViewById(R.id.vTitle);
                holder.titleText = (TextView) convertView.findViewById(R.id.vTitleText);
                holder.titleSplit = convertView.findViewById(R.id.vSplit);
                holder.headLayout = convertView.findViewById(R.id.vHead);
                holder.headText = (TextView) convertView.findViewById(R.id.vHeadText);
                holder.arrow = (ImageView) convertView.findViewById(R.id.vArrow);
                holder.bodyLayout = convertView.findViewById(R.id.vBody);
                holder.bodyText = (TextView) convertView.findViewById(R.id.vBodyText);
                holder.moreLayout = convertView.findViewById(R.id.vMore);

                int bgColor = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
                holder.titleText.setTextColor(bgColor);
                convertView.findViewById(R.id.vTitleSplit).setBackgroundColor(bgColor);
                ((TextView) convertView.findViewById(R.id.TextView01)).setTextColor(bgColor);

                convertView.setTag(holder);
            } else {
                holder = (ResultHolder) convertView.getTag();
            }

            // Each kind sets every section's visibility, so a recycled row shows no leftover
            // section; the arrow is touched only in kinds whose head section is visible.
            ResultGroup group = groups.get(groupPosition);
            if (group.kind == ResultGroup.ItemKind.title) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleSplit.setVisibility(View.GONE);
                holder.headLayout.setVisibility(View.GONE);
                holder.bodyLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);

                holder.titleText.setText(group.name);
            } else {
                if (group.kind == ResultGroup.ItemKind.disease) {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleSplit.setVisibility(View.GONE);
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.GONE);

                    holder.headText.setText(group.name);
                } else if (group.kind == ResultGroup.ItemKind.diseaseMoreBtn) {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleSplit.setVisibility(View.GONE);
                    holder.headLayout.setVisibility(View.GONE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.VISIBLE);
                } else if (group.kind == ResultGroup.ItemKind.drugClassify) {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleSplit.setVisibility(View.GONE);
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.GONE);

                    holder.headText.setText(group.name);
                } else if (group.kind == ResultGroup.ItemKind.drugMoreBtn) {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleSplit.setVisibility(View.GONE);
                    holder.headLayout.setVisibility(View.GONE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.VISIBLE);
                } else if (group.kind == ResultGroup.ItemKind.split) {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleSplit.setVisibility(View.VISIBLE);
                    holder.headLayout.setVisibility(View.GONE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.GONE);
                } else if (group.kind == ResultGroup.ItemKind.text) {
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleSplit.setVisibility(View.GONE);
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    holder.moreLayout.setVisibility(View.GONE);

                    holder.headText.setText(group.name);
                }
            }

            // The arrow image follows expansion for every kind, but only category rows leave the
            // arrow visible.
            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.icon_arrow_up);
            } else {
                holder.arrow.setImageResource(R.drawable.icon_arrow_down);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // False, since many rows share id -1.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // True so child taps reach ChildClickListener3.
            return true;
        }
    }

    /**
     * Caches one row's views; group and child rows share it because both inflate the same layout.
     */
    private static class ResultHolder {
        public View titleLayout;
        public TextView titleText;

        public View titleSplit;

        public View headLayout;
        public TextView headText;
        public ImageView arrow;

        public View bodyLayout;
        public TextView bodyText;

        public View moreLayout;
    }

    /**
     * Caches a history row's views: the keyword text section and the clear button section.
     */
    private static class HistoryHolder {
        public View textLayout;
        public TextView text;
        public View buttonLayout;
    }

    /**
     * One history row: either a keyword with its text, or the clear button, whose text stays null.
     */
    static class HistoryItem {
        public enum HistoryType {
            string,
            btn
        }

        public HistoryType type;
        public String text;

        private HistoryItem() {
        }
    }

    /**
     * One top-level result row; id holds a disease id or drug group id for data rows and -1
     * otherwise.
     */
    static class ResultGroup {
        public enum ItemKind {
            title,
            drugClassify,
            drugMoreBtn,
            disease,
            diseaseMoreBtn,
            split,
            text
        }

        public String name;
        public Long id;
        /**
         * Drug entries of a category row, shown as expandable children; null for other kinds.
         */
        public DrugSimpleBean[] children;
        public ItemKind kind;

        private ResultGroup() {
        }
    }

    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Null until loadHistory first sets a list; counted as empty.
         */
        private ArrayList<HistoryItem> history = null;

        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public ArrayList<HistoryItem> getHistory() {
            return history;
        }

        /**
         * Stores the reference without notifying; callers call notifyDataSetChanged themselves.
         */
        public void setHistory(ArrayList<HistoryItem> history) {
            this.history = history;
        }

        @Override
        public int getCount() {
            return history == null ? 0 : history.size();
        }

        @Override
        public Object getItem(int position) {
            return history == null ? null : history.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_main_self_check_search_history, null);

                holder = new HistoryHolder();
                holder.textLayout = convertView.findViewById(R.id.vTextLayout);
                holder.text = (TextView) convertView.findViewById(R.id.vText);
                holder.buttonLayout = convertView.findViewById(R.id.vButtonLayout);

                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }

            // Keyword rows show the text section; the clear row shows only the button section.
            HistoryItem item = (HistoryItem) getItem(position);
            if (item != null) {
                if (item.type == HistoryItem.HistoryType.string) {
                    holder.textLayout.setVisibility(View.VISIBLE);
                    holder.buttonLayout.setVisibility(View.GONE);

                    holder.text.setText(item.text);
                } else {
                    holder.textLayout.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A null item shows a placeholder text row.
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);

                holder.text.setText("NULL NULL NULL");
            }

            return convertView;
        }

    }
}
