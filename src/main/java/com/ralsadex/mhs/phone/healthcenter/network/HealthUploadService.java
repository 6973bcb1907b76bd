/*
 * Starts one upload task per record kind; each method passes its list as the task's only param and
 * the callback as the receiver of the server's List<SyncInfo>, or null on failure. The tasks
 * differ in the element type they cast the list to, so a list must go through the method matching
 * its type.
 */
package com.ralsadex.mhs.phone.healthcenter.network;

import com.ralsadex.mhs.android.service.TaskService;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.bean.syncinfo.SyncInfoParser.SyncInfo;

import java.util.List;

public class HealthUploadService extends TaskService {

	public void uploadGlucoseList(List<Glucose> glucoses, ResultCallback<List<SyncInfo>> callback) {
		execute(new HealthUploadTasks.GlucoseUploadTask(callback, glucoses));
	}

	public void uploadBpHeartList(List<BpHeart> bpHearts, ResultCallback<List<SyncInfo>> callback) {
		execute(new HealthUploadTasks.BpHeartUploadTask(callback, bpHearts));
	}

	public void uploadBodyTempList(List<BodyTemp> bodyTemps, ResultCallback<List<SyncInfo>> callback) {
		// Body temperatures go through DetailUploadTask, body fat through SummaryUploadTask,
		// weights through ReadingUploadTask and exercises through GoalUploadTask.
		execute(new HealthUploadTasks.DetailUploadTask(callback, bodyTemps));
	}

	public void uploadBodyFatList(List<BodyFat> bodyFats, ResultCallback<List<SyncInfo>> callback) {
		execute(new HealthUploadTasks.SummaryUploadTask(callback, bodyFats));
	}

	public void uploadWeightList(List<Weight> weights, ResultCallback<List<SyncInfo>> callback) {
		execute(new HealthUploadTasks.ReadingUploadTask(callback, weights));
	}

	public void uploadExerciseList(List<Exercise> exercises, ResultCallback<List<SyncInfo>> callback) {
		execute(new HealthUploadTasks.GoalUploadTask(callback, exercises));
	}
}
