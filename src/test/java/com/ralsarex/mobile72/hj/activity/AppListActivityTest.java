/*
 * Drives AppListActivity's first two rows against a SchoolServer listening on the port of the
 * app's server_url. A tap downloads into getWorkspaceDownload(), the row's button label is
 * expected to move through its download, install and run states, and toasts report the outcome.
 * Each test builds its server from its own stubs folder, and stopServer closes it so the port is
 * free for the next test.
 */
package com.ralsarex.mobile72.hj.activity;

import static com.ralsarex.mobile72.hj.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.SchoolApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SchoolServer server;

	private final ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class);

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Uses the port from server_url so the server listens where the app sends its requests. The
	 * stubs folder must hold accounts.properties, or the constructor throws.
	 */
	private void startServer(File stubs) throws Exception {
		server = new SchoolServer(stubs, Uri.parse(SchoolApp.getInstance().getString(R.string.server_url)).getPort());
	}

	/**
	 * Finds the button by ListView child index, which matches the row only while the list is
	 * scrolled to the top.
	 */
	private Button button(int row) {
		ListView list = (ListView) controller.get().findViewById(android.R.id.list);
		return (Button) list.getChildAt(row).findViewById(R.id.btn_down);
	}

	@Test
	public void downloadsInstallsAndRunsAnApp() throws Exception {
		startServer(new File("stubs"));
		controller.setup();
		assertEquals("下载", button(0).getText());
		assertEquals("下载", button(1).getText());

		button(0).performClick();
		// waitFor idles the main looper for up to 10 s until this toast appears, so handler
		// messages posted during the download are handled.
		assertTrue(waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("安装", button(0).getText());
		assertEquals("下载", button(1).getText());
		File apk = new File(SchoolApp.getInstance().getWorkspaceDownload(), "作业本.apk");
		// A length equal to stubs/files/homework.apk shows the whole file arrived under the row's
		// file name.
		assertEquals(new File("stubs/files/homework.apk").length(), apk.length());

		button(0).performClick();
		Intent install = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The system installer's part: the package and its launcher activity.
		PackageManager pm = controller.get().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		// Pause and resume give the activity its chance to see the newly installed package. The
		// short wait lets the list redraw before the label is checked.
		controller.pause().resume();
		waitFor(() -> false, 100);
		assertEquals("运行", button(0).getText());

		button(0).performClick();
		assertEquals(main, shadowOf(controller.get()).getNextStartedActivity().getComponent());
	}

	@Test
	public void failedDownloadLeavesTheRowToDownload() throws Exception {
		// An empty accounts.properties and no files folder make the server answer 404 for the
		// download, which is expected to give the failure toast.
		File empty = tmp.newFolder();
		new File(empty, "accounts.properties").createNewFile();
		startServer(empty);
		controller.setup();
		button(0).performClick();
		assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// With the server stopped the connection itself fails, so this second tap takes the
		// network error path. Afterwards the row must still offer download and no partial file may
		// remain.
		server.stop();
		server = null;
		button(0).performClick();
		assertTrue(waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("下载", button(0).getText());
		assertFalse(new File(SchoolApp.getInstance().getWorkspaceDownload(), "作业本.apk").exists());
	}

	@Test
	public void largeDownloadTappedTwiceRunsOnceToTheEnd() throws Exception {
		File stubs = tmp.newFolder();
		new File(stubs, "accounts.properties").createNewFile();
		new File(stubs, "files").mkdir();
		try (RandomAccessFile big = new RandomAccessFile(new File(stubs, "files/homework.apk"), "rw")) {
			// setLength makes a 30,000,000-byte file without writing its content. The test relies
			// on the second tap coming while this download still runs.
			big.setLength(30_000_000);
		}
		startServer(stubs);
		controller.setup();
		button(0).performClick();
		button(0).performClick();
		assertTrue(waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// One shown dialog at progress 100 means the second tap started no second download and the
		// first ran to the end.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		assertEquals(30_000_000, new File(SchoolApp.getInstance().getWorkspaceDownload(), "作业本.apk").length());
	}
}
