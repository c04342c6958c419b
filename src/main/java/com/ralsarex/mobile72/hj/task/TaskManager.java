package com.ralsarex.mobile72.hj.task;

import android.os.AsyncTask;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.activity.base.SchoolActivity;
import com.ralsarex.mobile72.hj.data.BaseData;
import com.ralsarex.mobile72.hj.task.network.UpdatePasswordTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an activity's requests off the main thread and hands each reply to its onUpdate.
 */
public class TaskManager {

	/** The what of a password update. */
	public static final int UPDATE_PASSWORD = 14;

	private final SchoolActivity mActivity;

	private final Map<Class<?>, AsyncTask<?, ?, ?>> mRunning = new HashMap<Class<?>, AsyncTask<?, ?, ?>>();

	public TaskManager(SchoolActivity activity) {
		mActivity = activity;
	}

	/**
	 * Changes the signed-in account's password; both passwords come already encrypted.
	 */
	public void updatePassword(String oldPassword, String newPassword) {
		UpdatePasswordTask task = new UpdatePasswordTask(this, mActivity.getString(R.string.server_url));
		mRunning.put(UpdatePasswordTask.class, task);
		task.execute(mActivity.getAccountName(), oldPassword, newPassword);
	}

	/**
	 * Cancels the running task of that class; its reply is then never handed on.
	 */
	public void stopTask(Class<?> cls) {
		AsyncTask<?, ?, ?> task = mRunning.remove(cls);
		if (task != null) {
			task.cancel(true);
		}
	}

	public void onTaskDone(AsyncTask<?, ?, ?> task, int what, BaseData data, boolean successed) {
		mRunning.remove(task.getClass());
		mActivity.onUpdate(what, data, successed);
	}
}
