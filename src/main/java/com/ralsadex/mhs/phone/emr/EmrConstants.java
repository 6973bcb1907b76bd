/*
 * Holds shared constants for the EMR code: storage directories, string key names, request codes,
 * size values and small groups of integer codes. The directory paths are built by appending to
 * StoragePaths.ROOT_DIR.
 */
package com.ralsadex.mhs.phone.emr;

import com.ralsadex.mhs.phone.storage.StoragePaths;

public class EmrConstants {

	/**
	 * Each directory path ends with a slash, so a file name can be appended directly, as in
	 * PORTRAIT_DIR + "x.jpg".
	 */
	public final static String	TEMP_DIR				= StoragePaths.ROOT_DIR + "temp/";
	public final static String	EMR_DIR					= StoragePaths.ROOT_DIR + "emr/";
	/**
	 * The attachment and portrait folders sit under EMR_DIR and move with it. EMR_DIR must stay
	 * declared above them because static fields initialize in order.
	 */
	public final static String	ATTACHMENT_DIR			= EMR_DIR + "attachment/";
	public final static String	PORTRAIT_DIR			= EMR_DIR + "portraits/";


	/**
	 * Values are passed by name with these keys, so the writing and the reading side must use the
	 * same constant.
	 */
	public static final String	KEY_REQUEST_CODE		= "requestCode";
	public static final String	KEY_RELATION_LIST		= "relationList";
	public static final String	KEY_RECORD				= "record";
	public static final String	KEY_PERSON				= "person";
	public static final String	KEY_USER_ID				= "userId";
	public static final String	KEY_PERSON_ID			= "personId";
	public static final String	KEY_SERVER_ID			= "serverId";
	public static final String	KEY_DISEASE_COURSE_ID	= "diseaseCourseId";
	public static final String	KEY_DRUG_ID				= "drugId";
	public static final String	KEY_DRUG_NAME			= "drugName";
	public static final String	KEY_DRUG_VENDOR			= "drugVendor";
	public static final String	KEY_DRUG_EFFECT			= "drugEffect";
	public static final String	KEY_DRUG_DESCRIPTION	= "drugDescription";
	public static final String	KEY_DRUG_FREQUENCY		= "drugFrequency";
	public static final String	KEY_DRUG_DOSAGE			= "drugDosage";
	public static final String	KEY_DRUG_FORM			= "drugForm";

	/**
	 * The request codes jump from 100 to 103, so code that handles them must not assume one
	 * continuous range.
	 */
	public static final int		REQUEST_LOAD			= 100;
	public static final int		REQUEST_SAVE			= 103;
	public static final int		REQUEST_DELETE			= 104;
	public static final int		REQUEST_UPDATE			= 105;
	public static final int		REQUEST_SYNC			= 106;
	public static final int		REQUEST_PICK			= 107;
	

	/**
	 * Has the same value as HttpStatus.STATUS_OK below.
	 */
	public final static int     CODE_OK           = 200;
    
    public static final int    SIZE_50   = 50;

	public static final int    SIZE_40   = 40;
	public static final int	   SIZE_220  = 220;
	public static final int	   SIZE_160  = 160;

    /**
     * Mode codes run from 0 to 4, and VIEW is 0, so an int field that was never set reads as VIEW.
     */
    public static class Mode {
        public final static int VIEW = 0;   // 查看
        public final static int EDIT = 1;   // 编辑
        public final static int ADD = 2;    // 添加
        public final static int DELETE = 3; // 删除
        public final static int SELECT = 4; // 选择
    }

    /**
     * Sort orders run from 0 to 5, with DEFAULT as 0.
     */
    public static class Sort {
        public final static int DEFAULT = 0;    // 默认
        public final static int BY_NAME = 1;    // 按名称排序
        public final static int BY_DATE = 2;    // 按日期排序
        public final static int BY_STATUS = 3;  // 按状态排序
        public final static int BY_SIZE = 4;    // 按大小排序
        public final static int BY_TYPE = 5;    // 按类型排序
    }

    public static class Kind {
        public final static int NORMAL = 0;     // 普通
        public final static int SPECIAL = 1;    // 特殊
        public final static int URGENT = 2;     // 紧急
        public final static int ROUTINE = 3;    // 例常
        public final static int OTHER = 4;      // 其他
    }

    /**
     * Levels start at 0, unlike Priority, which starts at 1.
     */
    public static class Level {
        public final static int LEVEL_ONE = 0;      // 初级
        public final static int LEVEL_TWO = 1;      // 中级
        public final static int LEVEL_THREE = 2;    // 高级
    }

	/**
	 * Blood types are lowercase strings, so comparisons must match the case: "A" does not equal
	 * TYPE_A.
	 */
	public static class BloodType {
		public static final String TYPE_A = "a";
		public static final String TYPE_B = "b";
		public static final String TYPE_AB = "ab";
		public static final String TYPE_O = "o";
	}
	
	/**
	 * Both nested groups number their codes from 0.
	 */
	public static class Category {
		public static class Choice {
			public static final int OPTION_A = 0;
			public static final int OPTION_B = 1;
		}
		public static class Phase {
			public static final int START = 0;
			public static final int MIDDLE = 1;
			public static final int END = 2;
		}
	}

	public static class Toggle {
		public static final int OFF = 0;
		public static final int ON = 1;
	}

	/**
	 * NONE at -1 stays distinct from NO (0) and YES (1), so an unset state does not read as NO.
	 */
	public static class Flag {
		public static final int NONE = -1;
		public static final int NO = 0;
		public static final int YES = 1;
	}

	/**
	 * Priorities run from 1 to 3, so 0 falls outside this group.
	 */
	public static class Priority {
		public static final int LOW = 1;
		public static final int MEDIUM = 2;
		public static final int HIGH = 3;
	}

	/**
	 * Tab indices are zero-based, from 0 to 3.
	 */
	public static class Tab {
		public static final int TAB_FIRST = 0;
		public static final int TAB_SECOND = 1;
		public static final int TAB_THIRD = 2;
		public static final int TAB_FOURTH = 3;
	}

	public static class HttpStatus {
		public static final int STATUS_OK = 200;
		public static final int STATUS_CREATED = 201;
		public static final int STATUS_NOT_FOUND = 404;
		public static final int STATUS_SERVER_ERROR = 500;
	}
	
	/**
	 * These are 0 and 1, not Android's View constants. Passed to setVisibility, HIDDEN (0) would
	 * equal View.VISIBLE and show the view.
	 */
	public static class Visibility {
		public static final int HIDDEN = 0;
		public static final int VISIBLE = 1;
	}
	
	public static class Step {
		public static final int FIRST = 0;
		public static final int SECOND = 1;
		public static final int THIRD = 2;
	}
	
	/**
	 * Has the same 0/1 values as Toggle and as Flag.NO/YES.
	 */
	public static class Option {
		public static final int OPTION_NO = 0;
		public static final int OPTION_YES = 1;
	}
	public static final int VALUE_TWO = 2;
}
