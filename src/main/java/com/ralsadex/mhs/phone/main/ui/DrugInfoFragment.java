/*
 * Shows one drug's details: a header with the name, scores and buy and favorite actions, above an
 * expandable list with one group per attribute, where each group's single child holds the
 * attribute text. onResume reads the drug id and name from the launching intent. On the first
 * resume only, it tries the local database and falls back to a network load through
 * DataLoadCallback. Every resume also requests the score summary and, for a logged-in and bound
 * user, the favorite state. bindAttributes turns an attribute map into ordered rows, refreshes the
 * adapter and expands every group.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugInfoFragment extends PhoneFragment {

    /**
     * 组节点数据.
     *
     */
    static class AttrItem {
        /**
         * key is the raw attribute name. getGroupView looks it up in labelMap for display and
         * falls back to the key itself.
         */
        public String key;
        public String value;

        private AttrItem() {
        }
    }

    /**
     * 组节点View缓存.
     *
     */
    private static class AttrViewHolder {
        /**
         * Group rows and child rows inflate the same layout and hide opposite halves: groups hide
         * bodyView and children hide headView.
         */
        public View headView;
        public TextView keyView;
        public ImageView expandIcon;
        public View bodyView;
        public TextView valueView;
        public View dividerView;
    }

    /**
     * 药品信息展开列表Adapter.
     *
     */
    private class AttrAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        public AttrAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Every group has exactly one child, so childPosition is ignored and the child is the
            // group's value text.
            return attrItems.get(groupPosition).value;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every id is 0, and hasStableIds returns false, so the list does not rely on these
            // ids.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            AttrViewHolder holder;
            if (convertView == null) {
                holder = new AttrViewHolder();
                convertView = inflater.inflate(R.layout.item_main_drug_info, null);
                holder.headView = convertView.findViewById(R.id.vHead);
                holder.keyView = (TextView) convertView.findViewById(R.id.vKey);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.vExpand);
                holder.bodyView = convertView.findViewById(R.id.vBody);
                holder.valueView = (TextView) convertView.findViewById(R.id.vValue);
                holder.dividerView = convertView.findViewById(R.id.vLine123);
                // Child rows show only the body part of the shared layout.
                holder.headView.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (AttrViewHolder) convertView.getTag();
            }

            AttrItem attrItem = attrItems.get(groupPosition);
            // Only the value text is bound here, because the label lives in the group row.
            holder.valueView.setText(attrItem.value);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group always has exactly one child, which holds the attribute's text.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return attrItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // There are no groups until bindAttributes has built attrItems.
            return attrItems != null ? attrItems.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            AttrViewHolder holder;
            if (convertView == null) {
                holder = new AttrViewHolder();
                convertView = inflater.inflate(R.layout.item_main_drug_info, null);
                holder.headView = convertView.findViewById(R.id.vHead);
                holder.keyView = (TextView) convertView.findViewById(R.id.vKey);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.vExpand);
                holder.bodyView = convertView.findViewById(R.id.vBody);
                holder.valueView = (TextView) convertView.findViewById(R.id.vValue);
                holder.dividerView = convertView.findViewById(R.id.vLine123);
                // Group rows show only the head part, that is, the label and the expand arrow.
                holder.bodyView.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (AttrViewHolder) convertView.getTag();
            }

            AttrItem attrItem = attrItems.get(groupPosition);
            // Keys in the label table show their Chinese label. Keys outside it, such as the
            // leftovers that buildAttrList appends, show the raw key.
            if (labelMap.containsKey(attrItem.key)) {
                holder.keyView.setText(labelMap.get(attrItem.key));
            } else {
                holder.keyView.setText(attrItem.key);
            }
            // An expanded group shows the up arrow and hides its divider, so the head runs
            // straight into its body. A collapsed group shows the down arrow and a divider.
            if (isExpanded) {
                holder.expandIcon.setImageResource(R.drawable.icon_up);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.expandIcon.setImageResource(R.drawable.icon_down);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Because children are not selectable, taps on the attribute text are not dispatched
            // as child clicks.
            return false;
        }

    }

    static class DrugScores implements Serializable {
        public Double totalScore; // 总评分分值
        public Double netScore;
        public Double reputationScore;
        public ItemScore[] itemscoreList;

        private DrugScores() {
        }

        public static class ItemScore implements Serializable {
            public Long itemId;
            public Double total;
        }
    }

    static class EvaluateItem implements Serializable {
        public Long drugId;
        public Long itemId;
        public String itemName;
        public Integer total;

        private EvaluateItem() {
        }
    }

    /**
     * These are the attribute keys, in display order, from the drug_attr array. Index 0 is the
     * name key, which is used for the title rather than as a list row.
     */
    String[] attrNames = null;

    /**
     * The map is built during construction, so it is ready before any getGroupView call.
     */
    HashMap<String, String> labelMap = buildLabelMap();
    /**
     * This stays null until bindAttributes runs, and getGroupCount treats null as an empty list.
     */
    List<AttrItem> attrItems = null;
    TextView totalScoreView, netScoreView, reputationScoreView, drugNameView;
    RatingBar effectRating;
    RatingBar sideEffectRating;
    private View rootView;
    private View headerView, buyButton, favoriteButton;
    private TextView favoriteText;
    private CharSequence favoriteDefaultText;
    AttrAdapter attrAdapter = null;
    private LinearLayout commentLayout;
    ApiClient httpClient;
    private DrugDao dbHelper;

    /**
     * 构造标签对应表.
     */
    private HashMap<String, String> buildLabelMap() {
        HashMap<String, String> labels = new HashMap<String, String>();

        labels.put("name", "药品名称");
        labels.put("englishName", "药品英文名称");
        labels.put("aliasName", "药品别名");
        labels.put("companyName", "公司名称");
        labels.put("approvalCode", "国药准字号");
        labels.put("otc", "药品处方类别");
        labels.put("type", "药品类型");
        labels.put("healthInstance", "是否纳入医保");
        labels.put("formulation", "剂型");
        labels.put("specification", "包装规格");
        labels.put("indications", "功能主治");
        labels.put("ingredients", "主要成分");
        labels.put("usage", "用法用量");
        labels.put("attention", "注意事项");
        labels.put("adverseReaction", "不良反应");
        labels.put("contraindication", "禁忌");
        labels.put("interaction", "药物相互作用");
        labels.put("childrenDrug", "儿童用药");
        labels.put("pregnantDrug", "孕妇用药");
        labels.put("elderDrug", "老年用药");
        labels.put("pharmacology", "药理作用");

        return labels;
    }

    /**
     * 应用已加载状态.
     */
    private boolean loaded = false;
    /**
     * 点击响应.
     */
    private View.OnClickListener clickListener = new ActionClickListener(this);

    /**
     * Set on every resume from the launch intent. The value is 0 when the extra is missing.
     */
    Long drugId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = AppConfig.PageIds.DRUG_INFO;
        rootView = inflater.inflate(R.layout.frg_main_drug_info, container, false);
        headerView = inflater.inflate(R.layout.item_main_drug_info_header, null);

        setupViews(rootView);

        initClients();
        return rootView;
    }

    private void setupViews(View rootView) {
        setupTitleBar(rootView);
        drugNameView = (TextView) headerView.findViewById(R.id.vDrugName);
        totalScoreView = (TextView) headerView.findViewById(R.id.vTotalScore);
        netScoreView = (TextView) headerView.findViewById(R.id.vNetScore);
        reputationScoreView = (TextView) headerView.findViewById(R.id.vReputationScore);
        effectRating = (RatingBar) headerView.findViewById(R.id.vRatingEffect);
        // Both ratings use a maximum of 10.
        effectRating.setMax(10);
        sideEffectRating = (RatingBar) headerView.findViewById(R.id.vRatingSideEffect);
        sideEffectRating.setMax(10);
        buyButton = headerView.findViewById(R.id.vBuy);
        buyButton.setOnClickListener(clickListener);

        // The key list is read here, before any bind, because bindAttributes and buildAttrList
        // index into it.
        attrNames = getResources().getStringArray(R.array.drug_attr);
        attrAdapter = new AttrAdapter(getActivity());
        attrList = (ExpandableListView) rootView.findViewById(R.id.vAttrList);
        // The header is added before setAdapter and cannot be selected. It still counts as one row
        // in attrList.getCount(), which bindAttributes corrects for.
        attrList.addHeaderView(headerView, null, false);
        attrList.setAdapter(attrAdapter);
        attrList.setGroupIndicator(null);
        attrList.setDivider(null);
        favoriteText = (TextView) rootView.findViewById(R.id.favoriteTv);
        // The layout's original label is kept so updateFavoriteState can restore it when the drug
        // is not a favorite.
        favoriteDefaultText = favoriteText.getText();
        favoriteButton = rootView.findViewById(R.id.vFavorite);
        favoriteButton.setOnClickListener(clickListener);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.viewCommentLayout);
        commentLayout.setOnClickListener(clickListener);
    }

    private void setupTitleBar(final View view) {
        TitleBarHelper.setTitleRes(view, R.string.main_appraise_drug_info);
        TitleBarHelper.setOnBackListener(view, new DrugInfoBackListener(this));
    }

    private ExpandableListView attrList;

    /**
     * A null score shows as "0.0". Other scores are formatted with one decimal, so 8.46 becomes
     * "8.5" and 10 becomes "10.0".
     */
    String formatScore(Double score) {
        if (score == null) {
            return "0.0";
        }
        return String.format("%2.1f", score);
    }

    private void initClients() {
        dbHelper = new DrugDao(getActivity());
        httpClient = new ApiClient(getActivity());
    }

    UserInfo currentUser;
    /**
     * 是否已收藏.
     */
    boolean favorite = false;

    @Override
    public void onResume() {
        currentUser = UserMgr.getCurrentUser(context);
        Intent startIntent = getActivity().getIntent();
        // A missing id extra gives 0, and that 0 is still used for every request below.
        drugId = startIntent.getLongExtra(ExtraKeys.drugIdKey, 0);
        String drugName = startIntent.getStringExtra(ExtraKeys.drugNameKey);
        if (drugName != null) {
            // The intent's name shows at once, and bindAttributes later overwrites the title and
            // header with the stored name.
            TitleBarHelper.setTitleText(rootView, drugName);
            drugNameView.setText(drugName);
        }

        // loaded is set before loading starts, so only the first resume loads attributes. Later
        // resumes refresh only the scores and the favorite state.
        if (!loaded) {
            loaded = true;
            // The local database is tried first. A null or empty map makes bindAttributes return
            // false, which triggers the network request with a progress view over the content.
            if (!bindAttributes(dbHelper.queryDrugInfo(drugId))) {
                showProgress(getActivity(), R.id.vContentBody, false);
                httpClient.loadDrugInfo(drugId, new DataLoadCallback(this));
            }
        }

        // Scores are requested on every resume, not only the first.
        loadEvaluateScore(drugId);
        // The favorite state is requested only for a user who is both logged in and bound, because
        // the request sends that user's access token.
        if (currentUser.loggedIn && currentUser.isBound) {
            checkFavorite(currentUser.accessToken, drugId);
        }
        super.onResume();
    }

    /**
     * 加载评分统计.
     */
    private void loadEvaluateTotals(Long drugId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("drugId", "" + drugId);
        this.httpClient.request("http://api.health.example:80/1/drugs/evaluate_totals", params,
                new ItemScoresCallback(this));
    }

    /**
     * 加载药品评分.
     */
    private void loadEvaluateScore(Long drugId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("drugId", "" + drugId);
        this.httpClient.request("http://api.health.example:80/1/drugs/evaluate_score", params, new ScoreSummaryCallback(this));
    }

    /**
     * 绑定数据到界面.
     */
    boolean bindAttributes(Map<String, String> attrs) {

        // Null or empty input binds nothing and returns false, which lets onResume fall back to
        // the network.
        if (attrs == null || attrs.size() <= 0) {
            return false;
        }
        // attrNames[0] is the name key, and its value becomes both the title and the header name.
        TitleBarHelper.setTitleText(rootView, attrs.get(attrNames[0]));
        drugNameView.setText(attrs.get(attrNames[0]));

        // buildAttrList removes keys from attrs as it reads them, so the caller's map is changed.
        attrItems = buildAttrList(attrs);
        Logger.info("attrs", "" + attrItems.size());
        attrAdapter.notifyDataSetChanged();
        // getCount includes the header row plus one row per collapsed group. For example, 12
        // groups give a count of 13, and the loop expands groups 0 to 11.
        int count = attrList.getCount() - 1;
        for (int i = 0; i < count; i++) {
            attrList.expandGroup(i);
        }
        return true;
    }

    /**
     * 文本清理,去掉分割符,避免显示转义符问题.
     */
    private String cleanText(String value) {

        // Literal backslash-quote becomes a quote, tabs are dropped, and the two characters
        // backslash-n become a real newline. For example, "Take\t2\\nDaily" becomes "Take2", a
        // newline, then "Daily".
        return value.replace("\\'", "'").replace("\t", "").replace("\\n", "\n");
    }

    private List<AttrItem> buildAttrList(Map<String, String> attrs) {
        List<AttrItem> list = new ArrayList<AttrItem>();

        // The first pass follows attrNames order, and remove takes each known key out of attrs so
        // the second pass sees only unknown keys.
        for (int i = 0; i < attrNames.length; i++) {
            String key = attrNames[i];
            String value = attrs.remove(key);

            // The name key is skipped because the header shows it, and keys absent from attrs
            // produce no row. Since the name key was still removed above, it never reappears among
            // the leftovers.
            if (key.equals(attrNames[0]) || value == null)
                continue;
            AttrItem item = new AttrItem();
            item.key = key;
            item.value = cleanText(value);
            list.add(item);
        }

        // Keys not listed in attrNames are appended after the known ones, in the map's own
        // iteration order.
        if (!attrs.isEmpty()) {
            for (String key : attrs.keySet()) {
                String value = attrs.get(key);
                AttrItem item = new AttrItem();
                item.key = key;
                item.value = cleanText(value);
                list.add(item);
            }
        }

        return list;
    }

    /**
     * 检测收藏.
     */
    private void checkFavorite(String token, Long drugId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The token and the drug id go out as request parameters, and the answer is handed to
        // FavoriteStateCallback.
        params.put("access_token", token);
        params.put("drugId", "" + drugId);
        httpClient.request("https://api.health.example:443/1/drugs/favorite/by_drug", params,
                new FavoriteStateCallback(this));

    }

    /**
     * 更新收藏状态.
     */
    void updateFavoriteState(boolean favorite) {
        // The state is stored so bindView2 can apply it again later.
        this.favorite = favorite;
        if (this.favorite) {
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                    ThemeManager.getDrawable(context, "ic_favorite_tap", R.drawable.btn_favorite_press), null, null,
                    null);
            favoriteText.setText(getString(R.string.has_favorites));
            int color = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
            favoriteText.setTextColor(color);
        } else {
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                    ThemeManager.getDrawable(context, "ic_favorite", R.drawable.btn_favorite_normal), null, null, null);
            // This restores the label captured in setupViews.
            favoriteText.setText(favoriteDefaultText);
            favoriteText.setTextColor(getResources().getColor(R.color.edit_text_font_color));
        }
    }

    @Override
    public void bindView2() {
        // Reapplies the stored favorite look whenever bindView2 runs.
        updateFavoriteState(favorite);
        super.bindView2();
    }

}
