/*
 * Changes the user's password. The title bar's OK button runs submit, which checks the three
 * fields, shows a progress dialog and asks the task manager to update the password. The old and
 * new values both pass through SchoolApp's encrypt first. onUpdate receives the result, closes the
 * dialog, and shows success or hands the failure to onRequestFail. Cancelling the dialog stops
 * UpdatePasswordTask.
 */
package com.ralsarex.mobile72.hj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.SchoolApp;
import com.ralsarex.mobile72.hj.activity.base.SchoolActivity;
import com.ralsarex.mobile72.hj.data.BaseData;
import com.ralsarex.mobile72.hj.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.hj.task.TaskManager;
import com.ralsarex.mobile72.hj.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.hj.utils.UIUtilities;

public class ChangePasswordActivity extends SchoolActivity {

	private EditText mOldPwdEdit;

	private EditText mFirstPwdEdit;

	private EditText mSecondPwdEdit;

	private View.OnClickListener mOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.change_password);
		setTitle(R.string.change_password);
		setRightButton(R.string.ok, mOkClickListener);

		mOldPwdEdit = (EditText) findViewById(R.id.input_old_pwd);
		mFirstPwdEdit = (EditText) findViewById(R.id.input_first_pwd);
		mSecondPwdEdit = (EditText) findViewById(R.id.input_second_pwd);
		// IME_NULL covers the Enter key and IME_ACTION_DONE the keyboard's done key. Either one
		// only hides the keyboard and consumes the action, so submitting still needs the OK
		// button.
		mSecondPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard(mSecondPwdEdit.getWindowToken());
					handled = true;
				}
				return handled;

			}
		});
	}

	/**
	 * The checks run in order and stop at the first failure with its own toast: an empty old
	 * password, then either new field empty, then two new fields that differ.
	 */
	private void submit() {

		String oldPwd = mOldPwdEdit.getEditableText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			UIUtilities.showToast(this, R.string.old_password_null);
			return;
		}
		String firstPwd = mFirstPwdEdit.getEditableText().toString();
		String secondPwd = mSecondPwdEdit.getEditableText().toString();
		if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {
			UIUtilities.showToast(this, R.string.password_null);
			return;
		}
		if (!firstPwd.equals(secondPwd)) {
			UIUtilities.showToast(this, R.string.password_not_equal);
			return;
		}
		// The progress dialog is shown before the request and is dismissed in onUpdate when
		// UPDATE_PASSWORD arrives.
		showDialog(SubmitingDialgFragment.class);
		try {
			// Both passwords are encrypted before being handed over; an exception here is only
			// printed.
			getTaskManager().updatePassword(
					SchoolApp.getInstance().encrypt(oldPwd),
					SchoolApp.getInstance().encrypt(firstPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Results of other tasks are ignored here.
		if (what == TaskManager.UPDATE_PASSWORD) {
			dismissDialog(SubmitingDialgFragment.class);
			if (successed) {
				onSucced();
			} else {
				onRequestFail(data);
			}
		}
	}

	private void onSucced() {
		// Only a toast is shown; the screen stays open with the fields as typed.
		Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Public and static so the fragment framework can recreate it without an enclosing activity
	 * instance.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			// Cancelling the dialog stops the running password request.
			mTaskManager.stopTask(UpdatePasswordTask.class);
		}
	}

}
