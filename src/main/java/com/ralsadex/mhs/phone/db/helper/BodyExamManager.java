/*
 * Keeps the body exam reference items in their own SQLite file, seeded once from the ITEMS table
 * when the file is first created. getInstance hands out one helper per process, and getBodyExams
 * turns every row into a BodyExam with its ranges and advice texts. Because onUpgrade is empty and
 * version stays 1, editing ITEMS reaches only databases created afterwards.
 */
package com.ralsadex.mhs.phone.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.mhs.phone.db.bean.BodyExam;

import java.util.ArrayList;
import java.util.List;

/**
 * The body exam items (body_exam.db, table body_exam_item: _id, name_zh, letter and each item's
 * unit, kind, reference ranges and report texts). The search of the entry screen queries the
 * table directly; getBodyExams loads all items.
 */
public class BodyExamManager extends SQLiteOpenHelper {
    private static BodyExamManager instance;

    /** name, letter, unit, type, male range, female range, advice when high, when low, when abnormal. */
    private static final String[][] ITEMS = {
        {"空腹血糖", "K", "mmol/L", "RANGE", "3.9,6.1", "3.9,6.1", "血糖偏高，请控制饮食并复查。", "血糖偏低，请按时进餐。", ""},
        {"总胆固醇", "Z", "mmol/L", "RANGE", "2.8,5.2", "2.8,5.2", "胆固醇偏高，请少吃高脂食物。", "胆固醇偏低，请注意营养。", ""},
        {"甘油三酯", "G", "mmol/L", "RANGE", "0.56,1.7", "0.56,1.7", "甘油三酯偏高，请控制饮食、多运动。", "甘油三酯偏低，请注意营养。", ""},
        {"血红蛋白", "X", "g/L", "RANGE", "120,160", "110,150", "血红蛋白偏高，请咨询医生。", "血红蛋白偏低，可能贫血，请咨询医生。", ""},
        {"尿酸", "N", "μmol/L", "RANGE", "208,428", "155,357", "尿酸偏高，请少吃高嘌呤食物、多喝水。", "尿酸偏低，请咨询医生。", ""},
        {"谷丙转氨酶", "G", "U/L", "RANGE", "0,40", "0,40", "转氨酶偏高，请少饮酒并复查肝功能。", "", ""},
        {"白细胞", "B", "10^9/L", "RANGE", "4,10", "4,10", "白细胞偏高，可能有感染，请咨询医生。", "白细胞偏低，请咨询医生。", ""},
        {"收缩压", "S", "mmHg", "RANGE", "90,140", "90,140", "血压偏高，请少盐饮食并监测血压。", "血压偏低，请咨询医生。", ""},
        {"尿蛋白", "N", "", "YIN", "", "", "", "", "尿蛋白阳性，请复查尿常规并咨询医生。"},
        {"乙肝表面抗原", "Y", "", "YIN", "", "", "", "", "乙肝表面抗原阳性，请到医院进一步检查。"},
    };

    public static synchronized BodyExamManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new BodyExamManager(context.getApplicationContext());
        }
        return instance;
    }

    private BodyExamManager(Context context) {
        super(context, "body_exam.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when body_exam.db does not yet exist, so the seeded rows are written exactly
        // once per install.
        db.execSQL("CREATE TABLE body_exam_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_zh TEXT, letter TEXT, unit TEXT,"
                + " type TEXT, range_male TEXT, range_female TEXT, advice_high TEXT, advice_low TEXT, advice_abnormal TEXT)");
        // Each ITEMS row maps by position: 0 name, 1 letter, 2 unit, 3 type, 4 and 5 the male and
        // female ranges, 6 to 8 the advice texts.
        for (String[] item : ITEMS) {
            ContentValues v = new ContentValues();
            v.put("name_zh", item[0]);
            v.put("letter", item[1]);
            v.put("unit", item[2]);
            v.put("type", item[3]);
            v.put("range_male", item[4]);
            v.put("range_female", item[5]);
            v.put("advice_high", item[6]);
            v.put("advice_low", item[7]);
            v.put("advice_abnormal", item[8]);
            db.insert("body_exam_item", null, v);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All items, by letter. */
    public List<BodyExam> getBodyExams() {
        List<BodyExam> list = new ArrayList<BodyExam>();
        // Sorting by _id returns the rows in the order ITEMS inserted them, because AUTOINCREMENT
        // hands out rising ids on a fresh table.
        Cursor c = getReadableDatabase().query("body_exam_item", null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                BodyExam e = new BodyExam();
                e.id = c.getLong(c.getColumnIndex("_id"));
                e.name = c.getString(c.getColumnIndex("name_zh"));
                e.letter = c.getString(c.getColumnIndex("letter"));
                e.unit = c.getString(c.getColumnIndex("unit"));
                // valueOf throws IllegalArgumentException for text that is not an ExamType
                // constant; ITEMS stores only RANGE and YIN.
                e.type = BodyExam.ExamType.valueOf(c.getString(c.getColumnIndex("type")));
                // Ranges stay as "low,high" text, for example "120,160" for men's 血红蛋白; YIN items
                // store an empty string.
                e.rangeMale = c.getString(c.getColumnIndex("range_male"));
                e.rangeFemale = c.getString(c.getColumnIndex("range_female"));
                e.summary = e.name;
                // An item with a unit gets a detail such as "血红蛋白 (g/L)"; an empty or null unit
                // leaves just the name.
                e.detail = e.name + (e.unit == null || e.unit.length() == 0 ? "" : " (" + e.unit + ")");
                e.adviceHigh = c.getString(c.getColumnIndex("advice_high"));
                e.adviceLow = c.getString(c.getColumnIndex("advice_low"));
                e.adviceAbnormal = c.getString(c.getColumnIndex("advice_abnormal"));
                list.add(e);
            }
        } finally {
            // The finally block closes the cursor even when valueOf throws partway through the
            // rows.
            c.close();
        }
        return list;
    }
}
