package com.ralsarex.mobile72.hj.activity.base;

import android.app.DialogFragment;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.data.BaseData;
import com.ralsarex.mobile72.hj.task.TaskManager;

/**
 * A screen of the signed-in account, whose tasks report back through onUpdate.
 */
public class SchoolActivity extends DecorTitleActivity {

	private TaskManager mTaskManager;

	public String getAccountName() {
		return mApp.getAccountName();
	}

	public TaskManager getTaskManager() {
		if (mTaskManager == null) {
			mTaskManager = new TaskManager(this);
		}
		return mTaskManager;
	}

	public void showDialog(Class<? extends DialogFragment> cls) {
		try {
			cls.newInstance().show(getFragmentManager(), cls.getName());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void dismissDialog(Class<? extends DialogFragment> cls) {
		DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(cls.getName());
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void hideKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * Called on the main thread when a task of getTaskManager() ends; what names the request.
	 */
	public void onUpdate(int what, BaseData data, boolean successed) {
	}

	/**
	 * Shows why a request failed: the server's message, or a network error when there was no reply.
	 */
	public void onRequestFail(BaseData data) {
		String message = data == null ? null : data.getMessage();
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.network_error);
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
