/*
 * Shows a read-only review list of body exam exceptions for one person, built from parcelables
 * passed to a constructor or restored from saved state. ExamListAdapter binds each exception to a
 * recycled row showing the result value, an up or down arrow, the reference range, optional
 * explanation, reason and advice sections, and two recommendation links. Each link stores its row
 * position as a view tag, so the separate click listeners can look up the matching entry in
 * exceptions and read personInfo. The title-bar save button starts member selection under
 * requestCode, and onActivityResult turns the returned member name into a success or failure
 * toast.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamException;
import com.ralsadex.mhs.phone.healthapps.bean.BodyExamPersonInfo;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.stats.StatIds;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.ArrayList;

public class BodyExamReviewFragment extends PhoneFragment {
    private static final String TAG = "BodyExamReviewFragment";

    /**
     * Static and non-final, shared with SaveClickListener, which starts the member selection with
     * it; onActivityResult only reacts when the returned request equals this value.
     */
    static int requestCode = 1;

    private View rootView = null;
    /**
     * Package-visible because the adapter and the row listeners (through adapter.fragment) read
     * it; onCreateView replaces the whole list on restore, so other code should not keep a
     * reference to an old instance.
     */
    ArrayList<BodyExamException> exceptions = new ArrayList<BodyExamException>();

    private ListView listView = null;
    private ExamListAdapter adapter = null;

    /**
     * Set only by the two-argument constructor or by restore; the doctor, medicine and save
     * listeners read its age, sex and JSON form.
     */
    BodyExamPersonInfo personInfo = null;

    /**
     * Android recreates fragments through this constructor, leaving the list empty and personInfo
     * null until onCreateView restores both from the saved bundle.
     */
    public BodyExamReviewFragment() {
    }

    /**
     * Each element is cast, so an element that is not a BodyExamException throws
     * ClassCastException here.
     */
    public BodyExamReviewFragment(Parcelable personInfo, ArrayList<Parcelable> exceptions) {
        this.personInfo = (BodyExamPersonInfo) personInfo;
        for (Parcelable obj : exceptions) {
            this.exceptions.add((BodyExamException) obj);
        }
    }

    public BodyExamReviewFragment(ArrayList<Parcelable> exceptions) {
        for (Parcelable obj : exceptions) {
            this.exceptions.add((BodyExamException) obj);
        }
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
        pageName = StatIds.PageIds.BODY_EXAM;

        // On recreation the saved copies replace whatever the constructor set; the keys must match
        // the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.personInfo = savedInstanceState.getParcelable("PERSONINFO");
            this.exceptions = savedInstanceState.getParcelableArrayList("BEEXCEPTIONS");
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // initViews then looks up children under rootView, so it must run after this.
        rootView = inflater.inflate(R.layout.frg_apps_body_exam_review, container, false);
        initViews();

        return rootView;
    }

    private void initViews() {
        TitleBarHelper.setTitle(rootView, R.string.title_body_exam_review);
        TitleBarHelper.setBackButton(rootView, new TitleBackClickListener(this));
        TitleBarHelper.setRightButton(rootView, R.drawable.slc_apps_button_save, new SaveClickListener(this));

        listView = (ListView) rootView.findViewById(R.id.body_exam_list);

        // The adapter reads exceptions live on every call, so editing that list and calling
        // notifyDataSetChanged is enough to update the rows.
        adapter = new ExamListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Both the request code and RESULT_OK must match. data is read without a null check, so an
        // OK result must come with an Intent.
        if (requestCode == request && result == Activity.RESULT_OK) {
            String memberName = data.getStringExtra("memberName");
            if (!TextUtils.isEmpty(memberName)) {
                // The member name fills the first placeholder of the success string; a missing or
                // empty name shows the failure toast instead.
                String message = String.format(getResources().getString(R.string.tip_info_body_exam_save_to_success), memberName);
                ToastUtils.show(getActivity(), message);
            } else {
                ToastUtils.show(getActivity(), R.string.tip_info_body_exam_save_to_failed);
            }
        }
        super.onActivityResult(request, result, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values go into the bundle under the same keys that onCreateView reads back.
        outState.putParcelable("PERSONINFO", personInfo);
        outState.putParcelableArrayList("BEEXCEPTIONS", exceptions);

        super.onSaveInstanceState(outState);
    }

    /**
     * Caches a row's child views on the row's tag, so a recycled row is rebound without repeating
     * findViewById.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView inputValue;
        public ImageView resultImage;
        public TextView normalRange;
        public TextView explanation;
        public TextView reason;
        public TextView suggest;
        public TextView doctorList;
        public TextView medicalList;
    }

    class ExamListAdapter extends BaseAdapter {
        // Outer fragment, used by the row click listeners
        final BodyExamReviewFragment fragment = BodyExamReviewFragment.this;
        private LayoutInflater inflater;
        private Context context = null;

        public ExamListAdapter(Context ctx) {
            this.context = ctx;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return exceptions.size();
        }

        @Override
        public Object getItem(int position) {
            return exceptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return exceptions.get(position).getItemId();
        }

        /**
         * Returns the no-range text unless the exam type is set and the range splits on commas
         * into exactly two parts. For RANGE, "3.5,5.5" with unit "mmol/L" gives "3.5~5.5 mmol/L".
         * YIN and YANG both give the text_yin string, and any other type falls back. "3.5," splits
         * to one part and "1,2,3" to three, so both give the no-range text.
         */
        private String buildRangeText(BodyExamException ex) {
            String rangeText = null;
            BodyExam.ExamType type = ex.getExamType();
            String range = ex.getReportRange();
            String unit = ex.getReportUnit();
            if (type == null) {
                rangeText = (String) context.getText(R.string.body_exam_no_range);
            } else if (TextUtils.isEmpty(range)) {
                rangeText = (String) context.getText(R.string.body_exam_no_range);
            } else {
                // 范围值的结果需要做特殊处理
                if (range.contains(",")) {
                    String[] values = range.split(",");
                    StringBuilder sb = new StringBuilder();
                    if (values != null && values.length == 2) {
                        if (type == BodyExam.ExamType.RANGE) {
                            sb.append(values[0]).append("~").append(values[1]).append(" ").append(unit);
                        } else if (type == BodyExam.ExamType.YIN || type == BodyExam.ExamType.YANG) {
                            sb.append(context.getString(R.string.text_yin));
                        } else {
                            return (String) context.getText(R.string.body_exam_no_range);
                        }
                        return sb.toString();
                    }
                }
                rangeText = (String) context.getText(R.string.body_exam_no_range);
            }
            return rangeText;
        }

        private String buildResultText(BodyExamException ex) {
            StringBuilder sb = new StringBuilder();
            int status = ex.getStatus();

            String prefix = "";
            switch (status) {
                case 0:
                    prefix = context.getString(R.string.body_exam_normal);
                    break;
                case 1:
                    prefix = context.getString(R.string.body_exam_unnormal);
                    break;
                case 2:
                    prefix = context.getString(R.string.body_exam_high);
                    break;
                case 3:
                    prefix = context.getString(R.string.body_exam_low);
                    break;
                default:
                    break;
            }

            // Value and unit are joined by one space, e.g. "6.2" and "mmol/L" give "6.2 mmol/L".
            sb.append(ex.getResultValue()).append(" ").append(ex.getReportUnit());
            return sb.toString();
        }

        /**
         * Status 2 maps to the red up arrow and 3 to the red down arrow. Every other status
         * returns -1, which getView's > 0 check treats as no icon.
         */
        private int resultIconRes(BodyExamException ex) {
            int iconRes = -1;
            int status = ex.getStatus();
            switch (status) {
                case 2:
                    iconRes = R.drawable.icon_arrow_red_up;
                    break;

                case 3:
                    iconRes = R.drawable.icon_arrow_red_down;
                    break;

                default:
                    break;
            }
            return iconRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            BodyExamException ex = exceptions.get(position);
            if (ex == null) return null;
            // 为了防止重复加载节约内存，我们会判断convertView是否为空。无法重用就新建，重用就设定Tag
            if (convertView == null) {
                // A new row is inflated and its children are cached in a holder stored as the
                // row's tag, which the else branch reads back on reuse.
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_apps_body_exam_review_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.inputValue = (TextView) convertView.findViewById(R.id.input_value);
                holder.resultImage = (ImageView) convertView.findViewById(R.id.result_image);
                holder.normalRange = (TextView) convertView.findViewById(R.id.normal_range);
                holder.explanation = (TextView) convertView.findViewById(R.id.medical_explanation);
                holder.reason = (TextView) convertView.findViewById(R.id.reason);
                holder.suggest = (TextView) convertView.findViewById(R.id.suggest);
                holder.doctorList = (TextView) convertView.findViewById(R.id.doctor_list);
                holder.doctorList.setTag(Integer.valueOf(position));
                holder.medicalList = (TextView) convertView.findViewById(R.id.medical_list);
                holder.medicalList.setTag(Integer.valueOf(position));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

                // A recycled row may have shown another position, so both link tags are rewritten
                // here; the click listeners read the position from the tag at click time.
                holder.doctorList.setTag(Integer.valueOf(position));
                holder.medicalList.setTag(Integer.valueOf(position));
            }

            // 初始化文本项
            holder.title.setText(ex.getItemName());

            holder.inputValue.setText(buildResultText(ex));

            // 检查结果
            int resultIcon = resultIconRes(ex);
            // Clearing the image for -1 removes an arrow left over from whichever row this view
            // showed before.
            if (resultIcon > 0) {
                holder.resultImage.setImageResource(resultIcon);
            } else {
                holder.resultImage.setImageBitmap(null);
            }

            // 参考范围
            holder.normalRange.setText(buildRangeText(ex));

            // 医学说明
            String explanation = ex.getReportDetail();
            // Each optional section is set to GONE or VISIBLE in both branches, because a recycled
            // row keeps the visibility from its previous binding.
            if (TextUtils.isEmpty(explanation)) {
                convertView.findViewById(R.id.medical_explanation_layout).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.medical_explanation_layout).setVisibility(View.VISIBLE);
                holder.explanation.setText(explanation);
            }

            // 可能原因
            String reason = ex.getReportTitle();
            if (TextUtils.isEmpty(reason)) {
                convertView.findViewById(R.id.reason_layout).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.reason_layout).setVisibility(View.VISIBLE);
                holder.reason.setText(reason);
            }

            // 建议
            String suggest = ex.getReportAdvice();
            if (TextUtils.isEmpty(suggest)) {
                convertView.findViewById(R.id.suggest_layout).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.suggest_layout).setVisibility(View.VISIBLE);
                holder.suggest.setText(suggest);
            }

            // 医生推荐列表
            if (TextUtils.isEmpty(ex.getKeywords())) {
                holder.doctorList.setVisibility(View.GONE);
                holder.medicalList.setVisibility(View.GONE);
            } else {
                holder.doctorList.setVisibility(View.VISIBLE);
                holder.medicalList.setVisibility(View.VISIBLE);
                // A new listener is created on each binding. It holds only the adapter and finds
                // the row through the view tag when clicked.
                holder.doctorList.setOnClickListener(new DoctorSearchClickListener(this));

                holder.medicalList.setOnClickListener(new ExamRecommendClickListener(this));
            }
            return convertView;
        }
    }

}
