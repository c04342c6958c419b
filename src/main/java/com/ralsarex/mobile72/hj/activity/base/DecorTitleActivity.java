/*
 * Frames every screen in a title bar: onCreate installs the decor_title layout, then each
 * subclass's setContentView inflates into its decor_content area instead of replacing the frame.
 * Title changes and setRightButton update that bar.
 */
package com.ralsarex.mobile72.hj.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.SchoolApp;

/**
 * Puts a title bar, with the title and an optional right button, above the content view.
 */
public class DecorTitleActivity extends Activity {

	protected SchoolApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SchoolApp) getApplication();
		// Calls the superclass directly so the frame becomes the window content. Subclasses must
		// call super.onCreate before their own setContentView, or decor_content is not found.
		super.setContentView(R.layout.decor_title);
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) findViewById(R.id.decor_content);
		getLayoutInflater().inflate(layoutResID, content, true);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	public void setRightButton(int text, View.OnClickListener listener) {
		Button button = (Button) findViewById(R.id.title_right_btn);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
