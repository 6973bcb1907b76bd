/*
 * Turns server JSON about disease courses into EMR model arrays through three independent nested
 * parsers, each filling public fields from its parse(String) call. CourseDetailParser reads one
 * course object with description, diagnosis and cure sections plus their picture attachments.
 * CourseListParser reads an array of course summaries, and DrugArrayParser reads an array of
 * drugs. Each parser sizes its array to the JSON length and fills slots in order; a JSON error in
 * one element is printed and leaves that slot null or partly filled while later elements continue.
 * Records parsed from the server get sync 1, and attachments get isSynced -1 with a freshly
 * generated local file name.
 */
package com.ralsadex.mhs.phone.emr.response;

import com.ralsadex.mhs.phone.emr.EMR;
import com.ralsadex.mhs.phone.emr.bean.EmrContent;
import com.ralsadex.mhs.phone.emr.model.Attachment;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (病历)疗程相关内容类
 */
public class CourseJsonParser extends EmrContent {

    public CourseListParser courseList;

    // 病历过程 - 含描述、诊断信息、处方等
    public static class CourseDetailParser {
        public EMR.Prescription course;

        public EMR.Visit[] descriptions; // 病情描述

        public EMR.Examination[] diagnoses; // 诊断信息

        public EMR.MedicalRecord[] cures; // 治疗处方

        public EMR.DiseaseRecord[] drugs; // 药品列表
 
		/**
         * 解析Json字符串为病历过程对象
         * *
         */
        public void parse(String json) {
            try {
                // Sections are read in order: descriptions, diagnoses, cures. getJSONArray throws
                // when a key is absent, so a missing diseaseCourseDiagnose key, for example, keeps
                // the parsed descriptions but jumps to the outer catch, leaving diagnoses and
                // cures unassigned.
                JSONObject courseObject = new JSONObject(json);
                
                /**
                 * 病情描述 json  字符串
                 * *
                 */
                // 解析为 数组
                JSONArray descArray = courseObject.getJSONArray("diseaseCourseDesces");
                
                // 解析JSONArray数组 为EMR.Visit 对象
                if (descArray != null) {
                    int arrayLength = descArray.length();
                    // An element whose getJSONObject fails stays null, so readers of descriptions
                    // must check each slot.
                    descriptions = new EMR.Visit[arrayLength];

                    for (int i = 0; i < arrayLength; ++i) {
                        try {
                            JSONObject itemObject = descArray.getJSONObject(i);

                            descriptions[i] = new EMR.Visit();
                            // The course id is kept in number and severity in pageSize, so code
                            // reading a Visit must look there for them.
                            descriptions[i].number = itemObject.getInt("diseaseCourseId");
                            descriptions[i].serverId = itemObject.getInt("diseaseCourseDescId");
                            descriptions[i].pageSize = itemObject.getInt("severity");
                            descriptions[i].label = itemObject.getString("descInfo");
                            descriptions[i].sync = 1;

                            try {
                                // createTime is taken as epoch milliseconds and formatted with
                                // DATE_FORMAT_LONG. The broad catch means a missing or non-numeric
                                // value only leaves createDate unset, without losing the item.
                                long timestamp = itemObject.getLong("createTime");
                                Date date = new Date(timestamp);
                                descriptions[i].createDate = DateFormats.DATE_FORMAT_LONG.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
  
                            // For pictures.
                            JSONArray accessoryArray = itemObject.getJSONArray("processDiagnoseAccessory");
                            // A missing processDiagnoseAccessory key throws to the per-item catch
                            // after the text fields are set, so the item is kept without pictures.
                            // An empty array also leaves entries unassigned rather than
                            // zero-length.
                            if (accessoryArray != null) {
                                int picCount = accessoryArray.length();

                                if (picCount > 0) {
                                    descriptions[i].entries = new Attachment[picCount];
                                    for (int j = 0; j < picCount; ++j) {
                                        JSONObject pic = accessoryArray.getJSONObject(j);
                                        descriptions[i].entries[j] = new Attachment();
                                        descriptions[i].entries[j].serverId = pic.getInt("processDiagnoseAccessoryId");
                                        // Owner type 1 marks description pictures, against 2 for
                                        // diagnoses and 3 for cures; only the server id comes from
                                        // JSON.
                                        descriptions[i].entries[j].ownerType = 1;
                                        descriptions[i].entries[j].fileName = DateFormats.generateFileName() + ".jpg";
                                        descriptions[i].entries[j].isSynced = -1;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A failure inside the picture loop leaves descriptions[i] with its
                            // text fields but a partly filled entries array.
                            e.printStackTrace();
                        }
                    } // for each description item.
                }

                /**
                 * 诊断细节 json  字符串
                 * *
                 */
                JSONArray diagnoseArray = courseObject.getJSONArray("diseaseCourseDiagnose");
                // Same per-item rules as descriptions; its pictures get owner type 2.
                if (diagnoseArray != null) {
                    int arrayLength = diagnoseArray.length();
                    diagnoses = new EMR.Examination[arrayLength];

                    for (int i = 0; i < arrayLength; ++i) {
                        try {
                            JSONObject itemObject = diagnoseArray.getJSONObject(i);

                            diagnoses[i] = new EMR.Examination();
                            // The course id goes to index here, while descriptions use number and
                            // cures use count.
                            diagnoses[i].index = itemObject.getInt("diseaseCourseId");
                            diagnoses[i].serverId = itemObject.getInt("diseaseCourseDiagnoseId");

                            diagnoses[i].caption = itemObject.getString("diagnose");
                            diagnoses[i].sync = 1;

                            try {
                                long timestamp = itemObject.getLong("createTime");
                                Date date = new Date(timestamp);
                                diagnoses[i].createDate = DateFormats.DATE_FORMAT_LONG.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // For pictures.
                            JSONArray accessoryArray = itemObject.getJSONArray("processDiagnoseAccessory");
                            if (accessoryArray != null) {
                                int picCount = accessoryArray.length();

                                if (picCount > 0) {
                                    diagnoses[i].entries = new Attachment[picCount];
                                    for (int j = 0; j < picCount; ++j) {
                                        JSONObject pic = accessoryArray.getJSONObject(j);
                                        diagnoses[i].entries[j] = new Attachment();
                                        diagnoses[i].entries[j].serverId = pic.getInt("processDiagnoseAccessoryId");
                                        diagnoses[i].entries[j].ownerType = 2;
                                        diagnoses[i].entries[j].fileName = DateFormats.generateFileName() + ".jpg";
                                        diagnoses[i].entries[j].isSynced = -1;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } // for each diagnose item.
                }

                /**
                 * 治疗处方 json  字符串
                 * *
                 */
                JSONArray cureArray = courseObject.getJSONArray("diseaseCourseCure");
                // Same per-item rules again; cure pictures go into the diagnoses array with owner
                // type 3, and drugs go into treatments.
                if (cureArray != null) {
                    int arrayLength = cureArray.length();
                    cures = new EMR.MedicalRecord[arrayLength];

                    for (int i = 0; i < arrayLength; ++i) {
                        try {
                            JSONObject itemObject = cureArray.getJSONObject(i);

                            cures[i] = new EMR.MedicalRecord();
                            cures[i].count = itemObject.getInt("diseaseCourseId");
                            cures[i].serverId = itemObject.getInt("diseaseCourseCureId");
                            cures[i].title = itemObject.getString("cureScheme");
                            cures[i].sync = 1;

                            try {
                                long timestamp = itemObject.getLong("createTime");
                                Date date = new Date(timestamp);
                                cures[i].createDate = DateFormats.DATE_FORMAT_LONG.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // For cure scheme items.
                            try {
                                // The drug list has its own try, so a missing processCureDrug
                                // leaves treatments unset but still lets this cure's pictures be
                                // read below. An empty array gives a zero-length treatments array,
                                // unlike pictures, whose empty array leaves the field unassigned.
                                JSONArray cureSchemeArray = itemObject.getJSONArray("processCureDrug");
                                if (cureSchemeArray != null) {
                                    int schemeCount = cureSchemeArray.length();

                                    cures[i].treatments = new EMR.DiseaseRecord[schemeCount];

                                    for (int j = 0; j < schemeCount; ++j) {
                                        try {
                                            JSONObject pic = cureSchemeArray.getJSONObject(j);

                                            // Medicine id.
                                            cures[i].treatments[j] = new EMR.DiseaseRecord();
                                            // Same key-to-field mapping as DrugArrayParser: drugId
                                            // to status, count to extra, dosage to notes and
                                            // drugDesc to summary. These are the fields
                                            // MedicineAdapter shows as frequency, dosage and
                                            // notes.
                                            cures[i].treatments[j].status = pic.getInt("drugId");
                                            cures[i].treatments[j].extra = pic.getString("count");
                                            cures[i].treatments[j].notes = pic.getString("dosage");
                                            cures[i].treatments[j].summary = pic.getString("drugDesc");
                                            cures[i].treatments[j].sync = 1;
                                        } catch (JSONException e) {
                                            // A bad drug entry leaves only its own slot null; the
                                            // remaining drugs still parse.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // For pictures.
                            JSONArray accessoryArray = itemObject.getJSONArray("processDiagnoseAccessory");
                            if (accessoryArray != null) {
                                int picCount = accessoryArray.length();

                                if (picCount > 0) {
                                    cures[i].diagnoses = new Attachment[picCount];
                                    for (int j = 0; j < picCount; ++j) {
                                        JSONObject pic = accessoryArray.getJSONObject(j);
                                        cures[i].diagnoses[j] = new Attachment();
                                        cures[i].diagnoses[j].serverId = pic.getInt("processDiagnoseAccessoryId");
                                        cures[i].diagnoses[j].ownerType = 3;
                                        cures[i].diagnoses[j].fileName = DateFormats.generateFileName() + ".jpg";
                                        cures[i].diagnoses[j].isSynced = -1;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing processDiagnoseAccessory for a cure also lands here, after
                            // its drugs are already read.
                            e.printStackTrace();
                        }
                    } // for each disease course cure.
                }
            } catch (JSONException e) {
                // Reached when the text is not a JSON object or a section key is missing; fields
                // already assigned keep their values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a top-level JSON array of course summaries into courses, one EMR.Prescription per
     * element, with the same per-element failure rule as the detail parser.
     */
    public static class CourseListParser {
        public EMR.Prescription[] courses;

        // For course list.
        public void parse(String json) {
            try {
                // courses is replaced only once the text parses as an array; unparseable text
                // leaves the previous value, which is null before the first successful call.
                JSONArray array = new JSONArray(json);
                if (array != null) {
                    int arrayLength = array.length();
                    courses = new EMR.Prescription[arrayLength];

                    for (int i = 0; i < arrayLength; ++i) {
                        try {
                            JSONObject itemObject = array.getJSONObject(i);
                            courses[i] = new EMR.Prescription();
                            // Keys map onto reused fields: patientId is stored in status, the
                            // course name in summary, the course status in grade, doctorId in rank
                            // and doctorName in title.
                            courses[i].serverId = itemObject.getInt("diseaseCourseId");
                            courses[i].status = itemObject.getInt("patientId");
                            courses[i].summary = itemObject.getString("name");

                            courses[i].grade = itemObject.getInt("status");
                            courses[i].rank = itemObject.getInt("doctorId");
                            courses[i].title = itemObject.getString("doctorName");

                            courses[i].sync = 1;

                            // Creation date.
                            try {
                                // Same date handling as the detail sections: a bad createTime only
                                // leaves createDate unset.
                                long timestamp = itemObject.getLong("createTime");
                                Date date = new Date(timestamp);
                                courses[i].createDate = DateFormats.DATE_FORMAT_LONG.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Here specially handle the last update time.
                            if (itemObject.has("updateTime")) {
                                try {
                                    // A non-numeric updateTime is printed and leaves the field at
                                    // its previous value.
                                    courses[i].updateTime = itemObject.getLong("updateTime");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } // for each course.
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // for medicine items.
    public static class DrugArrayParser {
        /**
         * Filled by parse from a top-level JSON array of drugs, one EMR.DiseaseRecord per element,
         * using the same mapping as cure treatments plus a formatted createDate.
         */
        public EMR.DiseaseRecord[] drugs;

        public void parse(String json) {
            try {
                JSONArray array = new JSONArray(json);
                if (array != null) {
                    int itemCount = array.length();
                    // Replaced only after the text parses as an array; a bad element leaves its
                    // slot null.
                    drugs = new EMR.DiseaseRecord[itemCount];

                    for (int i = 0; i < itemCount; ++i) {
                        try {
                            JSONObject itemObject = array.getJSONObject(i);

                            drugs[i] = new EMR.DiseaseRecord();

                            drugs[i].status = itemObject.getInt("drugId");
                            drugs[i].extra = itemObject.getString("count");
                            drugs[i].notes = itemObject.getString("dosage");
                            drugs[i].summary = itemObject.getString("drugDesc");

                            drugs[i].sync = 1;

                            try {
                                // Creation date.
                                long timestamp = itemObject.getLong("createTime");
                                Date date = new Date(timestamp);
                                drugs[i].createDate = DateFormats.DATE_FORMAT_LONG.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } // for each drug.
                }
            } catch (JSONException e) {
                // Invalid JSON keeps the previous drugs array.
                e.printStackTrace();
            }
        }
    }
}
