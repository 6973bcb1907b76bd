/*
 * Lists the exam catalogue, one name per row, for the DropDownPopup opened from a body-exam row.
 * It keeps the list it is given, so its entries are the ones BodyExamListAdapter looks up by id.
 */
package com.ralsadex.mhs.phone.healthapps.bodyexam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

/**
 * 体检项目下拉框适配器
 *
 */
public class BodyExamSpinnerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BodyExam> exams;

    public BodyExamSpinnerAdapter(Context context, List<BodyExam> exams) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.exams = exams;
    }

    @Override
    public int getCount() {
        return exams != null ? exams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the exam's id rather than the position; DropDownItemClickListener passes it to
        // updateExamItem as the chosen exam.
        return exams.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        // Only a recycled TextView is reused; any other view is replaced by a fresh inflation.
        if (convertView == null || (!(convertView instanceof TextView))) {
            view = (TextView) inflater.inflate(R.layout.item_dropdown_simple_1line_text, parent, false);
        } else {
            view = (TextView) convertView;
        }
        BodyExam exam = exams.get(position);
        view.setText(exam.getName());
        return view;
    }

}
