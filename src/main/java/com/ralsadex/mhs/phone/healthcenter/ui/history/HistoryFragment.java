/*
 * onCreateView reads the record type from the arguments (-1 when they are absent), runs reloadData
 * to fill the sections list, and only then builds HistoryAdapter over that same list, with a
 * refresh listener that holds this fragment and the list view. reloadData picks a store by record
 * type, sorts its records by createTime with the newest first and groups them into month sections.
 * toRecord turns each record into the row text for its type. The sections list is final and is
 * only cleared and refilled, so the adapter keeps seeing the current sections.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BaseRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.StepCountDao;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * History of one item: every stored record, newest first, in one section per month. The item is
 * the chart type passed under "fragment_arg" (1 sport ... 10 sleep), which also picks the row
 * layout of HistoryAdapter.
 */
public class HistoryFragment extends FragmentHelper {

    HistoryAdapter adapter;
    private final ArrayList<HistorySection> sections = new ArrayList<HistorySection>();
    private int recordType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        recordType = args != null ? args.getInt("fragment_arg", -1) : -1;
        rootView = inflater.inflate(R.layout.frg_hlth_history, container, false);
        TitleBarHelper.setTitleText(rootView, "历史记录");
        TitleBarHelper.setBackListener(rootView, new HistoryActionClickListener(this));

        RefreshListViewV2 listView = (RefreshListViewV2) rootView.findViewById(R.id.lvHistory);
        // Runs before the adapter is made, so the adapter starts with the sections already filled.
        reloadData();
        adapter = new HistoryAdapter(getActivity(), sections, recordType);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new HistoryRefreshListener(this, listView));
        return rootView;
    }

    /** Reads the records again and rebuilds the month sections. */
    void reloadData() {
        // Cleared first even when no store matches, so an unknown type ends with an empty history.
        sections.clear();
        List<? extends BaseRecord> records = loadRecords();
        if (records == null) {
            return;
        }
        List<BaseRecord> sorted = new ArrayList<BaseRecord>(records);
        Collections.sort(sorted, new Comparator<BaseRecord>() {
            @Override
            public int compare(BaseRecord a, BaseRecord b) {
                // Newest first by string order, which matches time order for zero-padded
                // "yyyy-MM-dd HH:mm:ss" text. A null createTime becomes "null", which sorts above
                // digit-led times and so comes first.
                return String.valueOf(b.createTime).compareTo(String.valueOf(a.createTime));
            }
        });
        HistorySection section = null;
        for (BaseRecord record : sorted) {
            String time = record.createTime == null ? "" : record.createTime;
            // The month key is the first seven characters ("yyyy-MM"). Shorter or missing times
            // are used whole, so records with no time share a section titled by the empty string.
            String month = time.length() >= 7 ? time.substring(0, 7) : time;
            // Sorting makes same-month records adjacent, so a new section starts only when the key
            // changes and each month gets one section.
            if (section == null || !month.equals(section.getTitle())) {
                section = new HistorySection(month);
                sections.add(section);
            }
            section.addRecord(toRecord(record, time));
        }
    }

    private List<? extends BaseRecord> loadRecords() {
        // Types 2 and 6 both read blood pressure records, and types 8 to 10 all read step records;
        // within each group they differ only in which fields toRecord shows.
        switch (recordType) {
            case 1:
                return CaloriesStore.getInstance(getActivity()).getAll();
            case 2:
            case 6:
                return BpHeartStore.getInstance(getActivity()).getAll();
            case 3:
                return TemperatureDao.getInstance(getActivity()).listAll();
            case 4:
                return WeightDao.getInstance(getActivity()).listAll();
            case 5:
                return GlucoseStore.getInstance(getActivity()).getAll();
            case 7:
                return BodyDataDao.getInstance(getActivity()).listAll();
            case 8:
            case 9:
            case 10:
                return StepCountDao.getInstance(getActivity()).listAll();
            // Any other type, including the -1 from missing arguments, yields null.
            default:
                return null;
        }
    }

    private HistoryRecord toRecord(BaseRecord data, String time) {
        // Type 7 needs the eight-value row, and the cast in case 7 relies on this same choice.
        HistoryRecord record = recordType == 7 ? new FatHistoryRecord() : new HistoryRecord();
        // Times of 16 or more characters are cut to characters 5 to 15, "MM-dd HH:mm"; shorter
        // ones stay whole.
        record.setTime(time.length() >= 16 ? time.substring(5, 16) : time);
        switch (recordType) {
            case 1:
                record.setValue1(((Exercise) data).calories + "cal");
                break;
            case 2:
                record.setValue1(((BpHeart) data).sbp + "/" + ((BpHeart) data).dbp + "mmHg");
                record.setValue2(((BpHeart) data).heartRate + "bpm");
                break;
            case 3:
                record.setValue1(((BodyTemp) data).tempValue + "℃");
                break;
            case 4:
                record.setValue1(((Weight) data).weight + "kg");
                break;
            case 5:
                record.setValue1(((Glucose) data).glucose + "mmol/L");
                // limosis 0 shows the fasting label, and any other value shows the after-meal
                // label.
                record.setValue2(((Glucose) data).limosis == 0 ? "空腹" : "餐后");
                break;
            case 6:
                record.setValue1(((BpHeart) data).heartRate + "bpm");
                break;
            case 7:
                BodyFat fat = (BodyFat) data;
                FatHistoryRecord fatRecord = (FatHistoryRecord) record;
                // The body fat row shows the full time in its first value rather than the
                // shortened one.
                fatRecord.setValue1(time);
                fatRecord.setValue2("体重 " + fat.weight + "kg");
                fatRecord.setValue3("脂肪率 " + fat.fatRatio + "%");
                fatRecord.setValue4("水分 " + fat.waterContent + "%");
                fatRecord.setValue5("肌肉 " + fat.muscleMass + "%");
                fatRecord.setValue6("骨量 " + fat.boneWeight + "kg");
                fatRecord.setValue7("内脏脂肪 " + fat.visceralFat);
                fatRecord.setValue8("基础代谢 " + fat.metabolism + "Cal");
                break;
            case 8:
                record.setValue1(time + "  " + ((StepCount) data).steps + "步");
                break;
            case 9:
                record.setValue1(time + "  " + ((StepCount) data).restcount + "次");
                break;
            case 10:
                long sleep = ((StepCount) data).sleepingtime;
                // sleepingtime is in milliseconds: 5,400,000 gives 5,400,000 / 3,600,000 = 1 hour,
                // and 5,400,000 / 60,000 = 90, with 90 % 60 = 30 minutes.
                record.setValue1(time + "  " + sleep / (60 * 60 * 1000) + "时" + sleep / (60 * 1000) % 60 + "分");
                break;
            default:
                break;
        }
        return record;
    }
}
