/*
 * Names for the EMR database, its tables and its columns, used to build SQL elsewhere. Table names
 * here must match the literal names in DatabaseHelper's upgrade statements.
 */
package com.ralsadex.mhs.phone.emr.dao.base;

public class EmrContract {
	/**
	 * Used by BaseDao's one-argument constructor and as the gate for DatabaseHelper's migrations.
	 */
	public final static String DATABASE_NAME = "emr.db";
	
	public static class TableNames {
		public final static String MEMBER = "member";
		public final static String HEALTH_BMI = "health_bmi";
		public final static String HEALTH_BP = "health_bp";
		public final static String HEALTH_GLU = "health_glu";
		public final static String MEDICINE = "medicine";
		public final static String VACCINE = "vaccine";
		public final static String ALLERGY = "allergy";
		public final static String HABIT = "habit";
		public final static String DISEASE = "disease";
		public final static String SYMPTOM = "symptom";
		public final static String DIAGNOSE = "diagnose";
		public final static String TREATMENT = "treatment";
		public final static String TREATMENT_DRUG = "treatment_drug";
		/**
		 * Table created directly in DatabaseHelper.onCreate, with table_name and max_id columns.
		 */
		public final static String ID_MG = "id_mg";
		public final static String ATTACHMENT = "attachment";

		/**
		 * Column names shared across tables. Several equal a table name or another constant, so
		 * compare them by value, not by which constant was used.
		 */
		public static class ColumnNames {
			public final static String DRUG_ID = "drug_id";
			public final static String EFFECT = "effect";
			public final static String VACCINE_ID = "vaccine_id";
			public final static String HABIT_ID = "habit_id";
			public final static String COURSE_ID = "course_id";
			/**
			 * Same text as the disease table name; SYMPTOM, DIAGNOSE and TREATMENT likewise match
			 * their tables.
			 */
			public final static String DISEASE = "disease";
			public final static String STATUS = "status";
			public final static String CREATOR_ID = "creator_id";
			public final static String SYMPTOM = "symptom";

			public final static String SEVERITY = "severity";
			public final static String DIAGNOSE = "diagnose";
			public final static String TREATMENT_ID = "treatment_id";
			public final static String TREATMENT = "treatment";
			/**
			 * Same value as DRUG_ID, so both refer to one drug_id column.
			 */
			public final static String DRUG_REF_ID = "drug_id";
			public final static String FREQUENCY = "frequency";
			public final static String DOSAGE = "dosage";
			public final static String TABLE_NAME = "table_name";
			public final static String MAX_ID = "max_id";
			public final static String FILE_TYPE = "file_type";
			public final static String FILE_NAME = "file_name";

			public final static String OWNER_TYPE = "owner_type";
			public final static String OWNER_ID = "owner_id";

			// 共同字段
			/** 同步与删除标志 **/
			public final static String IS_DELETED = "is_deleted";
			/**
			 * IS_DELETED, IS_SYNCED, SERVER_ID, USER_ID and MEMBER_ID repeat values held in
			 * CommonColumns; changing one side alone would split the names.
			 */
			public final static String IS_SYNCED = "is_synced";
			/**
			 * CommonColumns takes CREATE_DATE and UPDATE_TIME from here, so these values drive its
			 * constants.
			 */
			public final static String CREATE_DATE = "create_date";
			public final static String CREATE_TIME = "create_time";
			public final static String UPDATE_TIME="update_time";

			public final static String NOTES = "notes";
			public final static String URL = "url";

			public final static String SERVER_ID = "server_id";
			public final static String USER_ID = "user_id";
			public final static String MEMBER_ID = "member_id";

			/** 姓名 **/
			public final static String NAME = "name";
			public final static String GENDER = "gender";
			public final static String BIRTHDAY = "birthday";
			public final static String MARRIAGE = "marriage";
			public final static String RELATIONSHIP = "relationship";
			public final static String PHONE = "phone";
			public final static String ADDRESS = "address";
			public final static String BLOOD_TYPE = "blood_type";
			public final static String PORTRAIT = "portrait";

			public final static String HEIGHT = "height";
			public final static String WEIGHT = "weight";
			public final static String BMI = "bmi";
			public final static String SBP = "sbp";
			public final static String DBP = "dbp";

			public final static String GLUCOSE = "glucose";
			public final static String ALLERGEN_ID = "allergen_id";
		}
	}
}
