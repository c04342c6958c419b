/*
 * Runs on an AsyncTask. doInBackground posts the form-encoded body and parses the JSON reply.
 * onPostExecute then reports to TaskManager.onTaskDone under UPDATE_PASSWORD, counting success
 * only for a non-null reply with code 0.
 */
package com.ralsarex.mobile72.hj.task.network;

import android.os.AsyncTask;

import com.ralsarex.mobile72.hj.data.BaseData;
import com.ralsarex.mobile72.hj.task.TaskManager;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts account, old_password and new_password to the school server's /password; the JSON reply
 * ({"code":0} on success, else a message) becomes the BaseData, or null when there is no reply.
 */
public class UpdatePasswordTask extends AsyncTask<String, Void, BaseData> {

	private final TaskManager mTaskManager;

	private final String mServerUrl;

	public UpdatePasswordTask(TaskManager taskManager, String serverUrl) {
		mTaskManager = taskManager;
		mServerUrl = serverUrl;
	}

	@Override
	protected BaseData doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mServerUrl + "/password").openConnection();
			conn.setDoOutput(true);
			// The params order is account, old password, new password, as
			// TaskManager.updatePassword passes them. Each is URL-encoded so an & or = inside a
			// value can't split the form.
			String body = "account=" + URLEncoder.encode(params[0], "UTF-8")
					+ "&old_password=" + URLEncoder.encode(params[1], "UTF-8")
					+ "&new_password=" + URLEncoder.encode(params[2], "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// The "\\A" delimiter makes Scanner return the whole reply as one token. A missing or
			// non-integer code throws, and the catch turns that into null.
			JSONObject reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			return new BaseData(reply.getInt("code"), reply.optString("message"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BaseData data) {
		mTaskManager.onTaskDone(this, TaskManager.UPDATE_PASSWORD, data, data != null && data.getCode() == 0);
	}
}
