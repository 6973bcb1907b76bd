/*
 * Backs a list of body-exam result rows, one per BodyExamException, where each row picks an exam
 * from the exams list and records a result for it. A row's exam is chosen either by typing into an
 * autocomplete box fed by ExamSearchAdapter or by tapping the drop-down arrow, which opens a
 * DropDownPopup over BodyExamSpinnerAdapter; both paths end in updateExamItem and bindRow.
 * Recycled row views keep listeners that hold the ViewHolder, not a position, so each listener
 * reads the current row index from the tags on input or yinYangGroup and edits exceptions in
 * place. bindRow then shows either a numeric input with its unit or a yin/yang radio group,
 * depending on the exam's type.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.db.bean.BodyExam.ExamType;
import com.ralsadex.mhs.phone.db.helper.BodyExamManager;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.popup.DropDownPopup;

import java.util.ArrayList;
import java.util.List;

public class BodyExamListAdapter extends BaseAdapter {
    /**
     * Row data edited in place by this adapter and by the package's listeners, which reach the
     * field directly; a null list shows no rows.
     */
    ArrayList<BodyExamException> exceptions;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Catalogue of selectable exams; bindRow falls back to its first entry, so it must not be
     * empty while rows are shown.
     */
    private List<BodyExam> exams;
    private Activity activity;
    
    /**
     * String.format pattern: each %% becomes a literal percent sign and %s the escaped search
     * text, so typing abc gives LIKE '%abc%'.
     */
    private static final String SEARCH_SQL = "SELECT * FROM body_exam_item WHERE name_zh LIKE '%%%s%%' ORDER BY letter";

    public BodyExamListAdapter(Activity activity, ArrayList<BodyExamException> data, List<BodyExam> exams) {
        this.activity = activity;
        this.context = activity;
        this.inflater = LayoutInflater.from(this.context);
        this.exceptions = data;
        this.exams = exams;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return exceptions != null ? exceptions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return exceptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's exam id rather than its position; a row whose name was typed freely
        // has id 0.
        final BodyExamException item = exceptions.get(position);
        return item.getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BodyExamException item = exceptions.get(position);
        ViewHolder holder;
        // Listeners are created once per inflated view and bound to its holder; they find their
        // row through the position tags that are set on every bind below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater
                    .inflate(R.layout.item_list_apps_body_exam_item, null);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            holder.deleteButton.setImageDrawable(ThemeManager.getDrawable(context, "slc_apps_del_body_exam", R.drawable.slc_apps_del_body_exam));
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.examLayout = convertView.findViewById(R.id.vExamItemLayout);
            ThemeManager.applyTheme(context, holder.examLayout);
            holder.nameInput = (AutoCompleteTextView) convertView.findViewById(R.id.vExamItem);
            // 按名称搜索检查项目的输入提示
            ExamSearchAdapter adapter = new ExamSearchAdapter(context , BodyExamManager.getInstance(context).getReadableDatabase() , SEARCH_SQL , "name_zh");
            // This first adapter has no cursor, so it offers no suggestions; SearchTextWatcher
            // swaps in a filtered adapter on each edit.
            holder.nameInput.setAdapter(adapter);
            holder.nameInput.addTextChangedListener(new SearchTextWatcher(holder));
            holder.nameInput.setOnItemClickListener(new ItemClickListener(holder));

            holder.dropDownButton = convertView.findViewById(R.id.vExamItemDropDown);
            holder.dropDownButton.setOnClickListener(new DropDownClickListener(holder));
            holder.yinYangGroup = (RadioGroup) convertView.findViewById(R.id.yinyang);
            holder.yinYangGroup.setOnCheckedChangeListener(new YinYangCheckListener(this, holder));
            ThemeManager.applyTheme(context, holder.yinYangGroup);
            holder.input = (EditText) convertView.findViewById(R.id.exam_item_input_edittext);
            holder.input.addTextChangedListener(new ExamAmountWatcher(this, holder));
            holder.unitView = (TextView) convertView.findViewById(R.id.item_unit);
            holder.editLayout = convertView.findViewById(R.id.edit_layout);
            ThemeManager.applyTheme(context, holder.editLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tags must be set before any setText or bindRow below, because those calls fire the
        // text and check listeners, which write into the item at the tagged position; a stale tag
        // from the recycled view would write into another row.
        holder.input.setTag(position);
        holder.yinYangGroup.setTag(position);

        holder.title.setText(context.getString(R.string.body_exam_item_title));
        // A new listener is set on each bind because it captures the item object itself rather
        // than its position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item));

        // An id above 0 is a chosen exam. Otherwise the name box shows the typed name.
        if (item.getItemId() > 0) {
            // This setText fires SearchTextWatcher, which keeps the id only when the text equals
            // item.getItemName, so a chosen row's stored name must match its exam name;
            // updateExamItem keeps the two in step.
            String name = getExamName(item.getItemId());
            holder.nameInput.setText(name);
        } else {
            holder.nameInput.setText(item.getItemName());
        }

        bindRow(holder, item);

        return convertView;
    }

    /**
     * Both result widgets are hidden first, then the numeric input with its unit is shown for
     * RANGE, or the radio group for YIN and YANG; any other type leaves both hidden.
     */
    private void bindRow(ViewHolder holder, final BodyExamException item) {
        holder.yinYangGroup.setVisibility(View.GONE);
        holder.editLayout.setVisibility(View.GONE);

        BodyExam exam = findExam(item.getItemId());
        // An id of 0, or one not found in exams, falls back to the first exam's type and unit.
        if (exam == null)
            exam = exams.get(0);

        ExamType type = exam.getType();
        if (type == ExamType.RANGE) {
            // Fires ExamAmountWatcher, which writes the same text back to the item.
            holder.input.setText(item.getResultValue());
            holder.unitView.setText(exam.getUnit());
            holder.editLayout.setVisibility(View.VISIBLE);
        } else if ((type == ExamType.YIN || type == ExamType.YANG)) {
            // Yang is checked unless the stored result is the negative string, so an empty or
            // unknown value shows as positive; checking a button can fire YinYangCheckListener for
            // the tagged row.
            int rid = R.id.yang;
            if ("阴性".equals(item.getResultValue())) {
                rid = R.id.yin;
            } else if ("阳性".equals(item.getResultValue())) {
                rid = R.id.yang;
            }
            RadioButton btn = (RadioButton) holder.yinYangGroup.findViewById(rid);
            btn.setChecked(true);

            // An empty result is stored as the positive string so the saved value matches the
            // button just checked, even when that check fired no listener.
            if (TextUtils.isEmpty(item.getResultValue()))
                item.setResultValue("阳性");
            holder.yinYangGroup.setVisibility(View.VISIBLE);
        }
    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private ViewHolder holder;

        public ItemClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id comes from ExamSearchAdapter.getItemId, which is the cursor row id or, if
            // that lookup throws, the position; it is passed on as the chosen exam id.
            updateExamItem(holder, id);
        }
    }

    class DropDownClickListener implements View.OnClickListener {
        ViewHolder holder;
        /**
         * Exposed so DropDownItemClickListener can reach the adapter, along with holder, through
         * this listener.
         */
        final BodyExamListAdapter adapter = BodyExamListAdapter.this;

        public DropDownClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before the popup opens; if nothing has focus,
            // getCurrentFocus returns null and the resulting exception is swallowed, so the popup
            // still opens.
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } catch (Exception e) {
            }
            final ViewHolder holder = this.holder;
            if (exceptions == null)
                return;

            final BodyExamException item = exceptions.get((Integer) holder.yinYangGroup.getTag());
            // findExamIndex gives -1 for a row with only a typed name (id 0) or for an id missing
            // from exams, and that value goes to setSelection unchanged.
            long selectId = findExamIndex(item.getItemId());
            DropDownPopup picker = new DropDownPopup(context, new BodyExamSpinnerAdapter(context, exams));
            // The item listener receives this listener so it updates the same row through holder.
            picker.setOnItemClickListener(new DropDownItemClickListener(this));

            picker.setSelection((int) selectId);
            picker.show(holder.examLayout);
        }

    }

    //实现输入内容时产生自动查询效果
    class SearchTextWatcher implements TextWatcher {
        private ViewHolder holder;

        public SearchTextWatcher(ViewHolder hoder) {
            this.holder = hoder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Locks the adapter currently attached, then replaces it with a new adapter
                // filtered by s and closes the replaced adapter's cursor.
                synchronized ((ExamSearchAdapter) holder.nameInput.getAdapter()) {
                    ExamSearchAdapter adapter = new ExamSearchAdapter(context , BodyExamManager.getInstance(context).getReadableDatabase() , SEARCH_SQL , s , "name_zh");
                    ExamSearchAdapter replaced = (ExamSearchAdapter) holder.nameInput.getAdapter();
                    holder.nameInput.setAdapter(adapter);
                    replaced.changeCursor(null);

                    // Keeps the row's id and name in step with the text: for an item with id 5
                    // named X, typing Xy clears the id to 0 and stores Xy as a free name, while
                    // text equal to X keeps id 5.
                    BodyExamException item = exceptions.get((Integer) holder.yinYangGroup.getTag());
                    if (item.getItemId() > 0 && !s.toString().equals(item.getItemName())) {
                        item.setItemId(0);
                    }
                    if (item.getItemId() == 0) {
                        item.setItemName(s.toString());
                    }
                }
            } catch (Exception e) {
                // Failures, such as a null adapter reaching the synchronized block or a missing
                // tag, are printed and the edit is otherwise dropped.
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Applies an exam picked from the suggestions or the popup to the row tagged on yinYangGroup:
     * a different id resets the item and sets the new id and its name from exams, while the same
     * id keeps the entered result. Either way bindRow redraws the result widgets; the name box
     * text is not changed here.
     */
    public void updateExamItem(final ViewHolder holder, long examId) {
        try {
            Integer ind = (Integer) holder.yinYangGroup.getTag();
            final BodyExamException item = exceptions.get(ind);

            if (examId != item.getItemId()) {
                item.reset();
                item.setItemId(examId);
                item.setItemName(getExamName(examId));
            }
            bindRow(holder, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear lookup by id that returns an empty string when no exam matches, including for id 0.
     */
    protected String getExamName(long id) {
        for (BodyExam exam : exams) {
            if (id == exam.getId())
                return exam.getName();
        }
        return "";
    }

    /**
     * Position of the exam in exams, used to preselect it in the popup; id 0 returns -1 at once,
     * and an unknown id also gives -1.
     */
    protected int findExamIndex(long id) {
        if (0 == id)
            return -1;

        int idx = 0;
        while (idx < exams.size()) {
            if (id == exams.get(idx).getId())
                return idx;
            idx++;
        }
        return -1;
    }

    /**
     * 查找指定编号的检查项目
     */
    private BodyExam findExam(long id) {
        int idx = 0;
        while (idx < exams.size()) {
            if (id == exams.get(idx).getId())
                return exams.get(idx);
            idx++;
        }
        // Null makes bindRow use the first exam instead.
        return null;
    }

    /**
     * Views of one row, kept as the row view's tag and shared by the listeners created along with
     * it.
     */
    public final class ViewHolder {
        public AutoCompleteTextView nameInput;
        public View dropDownButton;
        public EditText input;
        public TextView title;
        public ImageView deleteButton;
        public RadioGroup yinYangGroup;
        public TextView unitView;
        public View examLayout;
        public View editLayout;
    }

}
