package com.ralsadex.mhs.phone.http;

import com.ralsadex.mhs.phone.http.bean.diagnosis.disease.DiseaseItem;

/**
 * Answers of the diagnosis and appraisal-picker requests of {@link ApiClient}.
 */
public class DiagnosisModels {

	/**
	 * A named choice with its id: a hospital, a department or a doctor.
	 */
	public static class Option {
		public Long id;
		public String name;
	}

	/**
	 * A symptom related to the chosen ones.
	 */
	public static class Symptom {
		public Long id;
		public String name;
	}

	/**
	 * Diseases that the chosen symptoms point to, and the symptoms related to them.
	 */
	public static class DiagnosisResult {
		public DiseaseItem[] possibleDiseases;
		public Symptom[] relatedSymptoms;
	}
}
