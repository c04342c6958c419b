package com.ralsarex.mobile72.hj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start example: Robolectric plays the host, opens the activity named by -Dactivity through the
 * manifest and the real SchoolApp, and prints the texts its screen shows. The tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(
				"com.ralsarex.mobile72.hj.activity." + System.getProperty("activity"))
				.asSubclass(Activity.class)).setup().get();
		waitFor(() -> false, 1000);
		for (String text : texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}

	/** Runs the main looper until the condition holds or the time (ms) is up; says whether it held. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** The texts (or else hints) of the shown text views under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
			if (text != null) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
