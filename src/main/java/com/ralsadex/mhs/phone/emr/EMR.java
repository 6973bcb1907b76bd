package com.ralsadex.mhs.phone.emr;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.io.Serializable;

/**
 * Plain record holders with public fields that start at the defaults below.
 */
public class EMR {
	/**
	 * 基本属性 在所有 EMR Model 都存在的属性
	 */
	public static class BaseRecord implements Serializable {
		public Integer			id				= 0;
		/**
		 * Stays -1 until the record has a server copy. EmrPersonLoader skips persons whose
		 * serverId is not above 0.
		 */
		public Integer			serverId		= -1;					// 远程ID
		public Integer			sync			= 0;					// 同步状态
		public String			createDate		= null;				// 创建时间
		public Long				updateTime		= null;					// 更新时间

		private void readObjectNoData() {
			id = 0;
			serverId = -1;
			sync = 0;
		}
	}

	/**
	 * 联系人（家庭成员）对象
	 */
	public static class Member extends BaseRecord implements Serializable,Cloneable {
		/**
		 * Keep this fixed so Member instances serialized earlier still deserialize.
		 */
		private static final long serialVersionUID = -8655858447882409375L;
		public Long				emrUpdateTime	= null;
		public int				userId			= 0;
		public Integer			personId		= 0;					// 家庭成员ID
		public String			name			= "";
		public int				age				= 0;
		public Integer			sex				= 0;					// 0 为男
																		// 1 为女
		public String			birthdate		= "";
		public Integer			marry			= 0;
		public String			phone			= "";
		public String			address			= "";
		public int				isPortraitSynced= 1;
		public String			portrait		= "";
		public String			blood			= "";
		/**
		 * EmrPersonLoader moves the person with relation 0 to the head of its list.
		 */
		public Integer			relation		= 5;
		public Member() {
			// Every new Member gets a default portrait file name made from the current time plus
			// ".jpg".
			portrait = DateFormats.currentTimeString()+".jpg";
		}

		/**
		 * 复制Person并返回复制对象，失败时返回null
		 */
		public Member copy() {
			Member p = null;
			try {
				// Object.clone makes a shallow field copy. The shared Strings and boxed numbers
				// are immutable, so the copy can be edited on its own.
				p = (Member) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return p;
		}
		
		public String genderLabel() {
			// Any sex other than 1, including 0, gives "M". A null sex throws on unboxing.
			return (sex == 0 ? "M" : (sex == 1 ? "F" : "M"));
		}

		/**
		 * Delegates to copy(), which calls super.clone() and not this method, so there is no
		 * recursion. A failed copy returns null instead of throwing.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return copy();
		}
	}

	public static class Counter extends BaseRecord {
		public Integer	min	= 0;
		public Integer	max	= 0;
		public Integer	average	= 0;
	}

	public static class Height extends BaseRecord {
		public Integer	systolic	= 0;
		public Integer	diastolic	= 0;

		public Float	weight		= 0.0F;
	}

	public static class Pressure extends BaseRecord {
		public Integer	first	= 0;
		public Integer	second	= 0;
		public Integer	third	= 0;
	}

	public static class HealthItem extends BaseRecord {
		public Integer	value		= 0;
		public Integer	unit		= 0;
		public String	label		= "";
		public Integer	sortIndex	= 0;
	}

	public static class BodyMetric extends BaseRecord {
		public Integer	height	= 0;
		public Integer	width	= 0;
		public Float	ratio	= 0.0F;
		public Float	score	= 0.0F;
	}

	/**
	 * 电子病历 -> 亲缘对象
	 */
	public static class Relation extends BaseRecord implements Parcelable {
		public int		value				= 0;					// 亲缘关系数值
		public String	text				= "";					// 亲缘关系数值对应名称

		public Relation(int value, String text) {
			this.value = value;
			this.text = text;
		}

		/**
		 * Reads the fields in the order writeToParcel writes them: value, then text. Only these
		 * two are carried, so BaseRecord fields keep their defaults.
		 */
		Relation(Parcel in) {
			value = in.readInt();
			text = in.readString();
		}

		public static final Creator<Relation>	CREATOR	= new RelationCreator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(value);
			dest.writeString(text);
		}
	}

	public static class Checkup extends BaseRecord {
		public Integer	code	= 0;
		public Integer	kind	= 0;
		public String	label	= "";
		public Integer	rank	= 0;
	}

	public static class Allergy extends BaseRecord {
		public Integer	type		= 0;
		public Integer	flags		= 0;
		public String	name		= "";
		public String	description	= "";
		public Integer	level		= 0;
		public Integer	stage		= 0;
		public String	detail;
		// The allergy table (AllergyDao) keeps these; allergenId indexes R.array.allergy_items.
		public Integer	memberId	= 0;
		public Integer	allergenId	= 0;
		public Integer	isDeleted	= 0;
		// A medicine row (MedicineDao) shows the drug's name and maker, read from DrugDao.
		public String	medicineName	= "";
		public String	vendorName	= "";
	}

	public static class Treatment extends BaseRecord {
		public Integer						number		= 0;
		public String						label		= "";
		public Integer						pageSize	= 1;
		public com.ralsadex.mhs.phone.emr.model.Attachment[]	entries		= null;
	}

	public static class Diagnose extends BaseRecord {
		public Integer						index	= 0;
		public String						caption	= "";
		public com.ralsadex.mhs.phone.emr.model.Attachment[]	entries	= null;
	}

	public static class TreatmentRecord extends BaseRecord {
		public Integer		count		= 0;
		public Integer		total		= 0;
		public String		title		= "";
		public com.ralsadex.mhs.phone.emr.model.Attachment[]			diagnoses	= null;
		public DiseaseRecord[]		treatments	= null;
	}

	public static class Diagnosis extends BaseRecord {
		public Integer	kind	= 0;
		public String	text	= "";
		public Integer	level	= 1;
		public Integer	flag	= 0;
	}

	public static class Disease extends BaseRecord {
		public Integer	status		= 0;
		public Integer	category	= 0;
		public Integer	priority	= 0;
		public Integer	rank		= -1;
		public String	title		= "";
		public String	summary		= "";
		public Integer	grade		= 0;
	}

	public static class EmrAttachment {
		public Long	timestamp	= 0L;
		public String	title		= "";
		public String	note		= "";
	}

	public static class SectionGroup {
		public Integer	count		= 0;
		public Section[]	sections	= null;
	}

	public static class RecordItem {
		public Integer	code	= 0;
		public String	value	= "";
	}

	public static class Section {
		public Integer	code		= 0;
		public String	title		= "";
		public String	sub1		= "";
		public String	sub2		= "";
		public String	sub3		= "";
		public String	sub4		= "";
		public RecordItem[]	options		= null;
	}

	public static class DiseaseRecord extends BaseRecord {

		public Integer	typeCode	= 0;
		public Integer	status		= 0;
		public String	name		= "";
		public String	code		= "";
		public String	content		= "";
		public String	extra		= "";
		public String	notes		= "";
		public String	summary		= "";
	}

	public static class CourseRecord extends BaseRecord {
		public Integer	frequency	= -1;
		public Integer	duration	= -1;
		public String	dosageText	= "";
		public Integer	unit		= -1;
		public String	remark		= "";
		public Integer	quantity	= -1;
		public String	instruction	= "";
	}

	public static class ItemOption {
		public Integer	sortOrder	= 0;
		public String	label		= "";
		public Integer	pageSize	= 1;
	}

	/** An advice given with a health check item. */
	public static class Advice extends BaseRecord {
		public Integer adviceType = 0;
		public String content = "";
	}

	/** A doctor as the doctor search finds it and as "add doctor" creates it. */
	public static class Consultation extends BaseRecord {
		public Integer doctorId = 0;
		public String doctorName = "";
		public Integer hospitalId = 0;
		public String hospitalName = "";
		public Integer deptId = 0;
		public String deptName = "";
	}

	/** One item of a health check report. */
	public static class TestItem extends BaseRecord {
		public Integer testType = 0;
		public String testTime = "";
		public String testResult = "";
		public String testStatus = "";
		public String testCount = "";
		public String valueScope = "";
		public Advice[] adviceList = null;
	}

	/** A vaccination of a member (vaccine table); vaccineId indexes R.array.vaccine_items. */
	public static class VaccineRecord extends BaseRecord {
		public Integer memberId = 0;
		public Integer vaccineId = 0;
		public Integer isDeleted = 0;
		public String name = "";
	}

	/** A symptom description of a disease course as the course detail gives it. */
	public static class Visit extends Treatment {
	}

	/** A diagnosis of a disease course as the course detail gives it. */
	public static class Examination extends Diagnose {
	}

	/** A disease course as the course list gives it. */
	public static class Prescription extends Disease {
	}

	/** A cure of a disease course as the course detail gives it. */
	public static class MedicalRecord extends TreatmentRecord {
	}
}
