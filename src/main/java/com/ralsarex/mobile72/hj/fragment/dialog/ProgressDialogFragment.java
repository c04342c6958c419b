/*
 * Shows the subclass's message in a ProgressDialog and passes the user's cancel on to the
 * subclass's onCancel(). mTaskManager is set so that hook can stop the task behind the dialog.
 */
package com.ralsarex.mobile72.hj.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralsarex.mobile72.hj.activity.base.SchoolActivity;
import com.ralsarex.mobile72.hj.task.TaskManager;

/**
 * A progress dialog showing getMessage(); cancelling it calls onCancel().
 */
public abstract class ProgressDialogFragment extends DialogFragment {

	/** The hosting activity's task manager. */
	protected TaskManager mTaskManager;

	protected abstract String getMessage();

	protected abstract void onCancel();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Casts the host to SchoolActivity, so the dialog must be shown from one. mTaskManager is
		// set here, before any cancel can arrive.
		mTaskManager = ((SchoolActivity) getActivity()).getTaskManager();
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getMessage());
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onCancel();
	}
}
