/*
 * Lets the user search stored consultations by text and act on the results. onCreateView inflates
 * the layout and finds the views, then onActivityCreated wires the listeners and the input method
 * manager, so the helpers depend on both having run. The listeners write query and call search,
 * which hides the keyboard, shows a loading dialog and asks ConsultationManager;
 * SearchResultCallback then fills consults and adapter and calls updateNoResultView. Row taps,
 * long presses and deletes all act on consults through their positions.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.api.model.ConsultMessage;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.chat.doctor.adapter.ConsultAdapter;

import java.util.List;

public class SearchConsultFragment extends PhoneFragment {
    /**
     * Current results, set by SearchResultCallback; adapter positions index this list, and
     * DeleteConfirmListener removes from it.
     */
    List<ConsultMessage> consults;
    ListView listView;
    EditText queryEditText;
    LinearLayout noResultLayout;
    private TextView noResultTv;
    ConsultAdapter adapter;
    /**
     * Last text taken from queryEditText; used for the search request, by the adapter and in the
     * no-result message.
     */
    String query;
    private View rootView;
    private InputMethodManager inputMethodManager;
    /**
     * Cleared by DeleteConfirmListener while a delete runs and set again when it ends.
     */
    boolean deleteEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.frg_clinic_search_consult, container, false);
        initViews();
        return this.rootView;
    }

    private void initViews() {
        this.listView = (ListView) this.rootView.findViewById(R.id.listView);
        this.noResultTv = (TextView) this.rootView.findViewById(R.id.noResultTv);
        this.queryEditText = (EditText) this.rootView.findViewById(R.id.queryEditText);
        this.noResultLayout = (LinearLayout) this.rootView.findViewById(R.id.noResultLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView and the views found by initViews already exist.
        initListeners();
        initInputMethodManager();
    }

    private void initInputMethodManager() {
        this.inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initListeners() {
        this.rootView.findViewById(R.id.cancelBtn).setOnClickListener(new CancelClickListener(this));
        this.rootView.findViewById(R.id.searchBtn).setOnClickListener(new SearchClickListener(this));
        this.queryEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.queryEditText.addTextChangedListener(new QueryTextWatcher(this));
        this.listView.setOnItemClickListener(new SearchItemClickListener(this));
        this.listView.setOnItemLongClickListener(new ConsultLongClickListener(this));
    }

    /**
     * hideSoftInput may use inputMethodManager, so search relies on onActivityCreated having run.
     */
    final void search() {
        hideSoftInput();
        showLoadingDialog();
        ConsultationManager.getInstance(this.context).searchConsults(this.query, new SearchResultCallback(this));
    }

    final void updateNoResultView() {
        // With no adapter or no rows, the empty layout is shown. Otherwise it is hidden.
        if (this.adapter == null || this.adapter.getCount() <= 0) {
            // For example, a query of "flu" is placed into the clinic_search_no_result format
            // string as its one argument.
            this.noResultTv.setText(String.format(this.context.getString(R.string.clinic_search_no_result), new Object[]{this.query}));
            this.noResultLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.noResultLayout.setVisibility(View.GONE);
    }

    private void hideSoftInput() {
        // Skipped when the soft input mode is SOFT_INPUT_STATE_HIDDEN or nothing has focus,
        // because then there is no window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                this.inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
