package com.ning.crazyIQ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.ning.helper.AutoUpdateHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check against the stub update server (stubs/server), set as the app's proxy. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final String NOTES = "新增十关";
	private static byte[] release = new byte[5000];
	private static Process newer, same;
	private static int newerPort, samePort;

	private List<Integer> states = new ArrayList<Integer>();

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static Process server(int port, String version, File file) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		Process p = new ProcessBuilder(java, "stubs/server/UpdateServer.java", port + "", version,
				file.getPath(), NOTES).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		return p;
	}

	@BeforeClass
	public static void startServers() throws Exception {
		new Random(7).nextBytes(release);
		File file = File.createTempFile("release", ".apk");
		file.deleteOnExit();
		Files.write(file.toPath(), release);
		newerPort = freePort();
		newer = server(newerPort, "2.0", file);
		samePort = freePort();
		same = server(samePort, "1.0", file);
	}

	@AfterClass
	public static void stopServers() {
		newer.destroy();
		same.destroy();
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port + "");
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static File archive(Activity activity, String signer) {
		PackageManager pm = activity.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		PackageInfo info = new PackageInfo();
		info.packageName = activity.getPackageName();
		info.signatures = new Signature[] { new Signature(signer) };
		File file = new File(Environment.getExternalStorageDirectory(), "Secret.apk");
		shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), info);
		return file;
	}

	private static Dialog ask() throws Exception {
		Game.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void thePickerOffersANewerVersionAndInstallsItsDownload() throws Exception {
		proxy(newerPort);
		Activity picker = Game.launch();
		File file = archive(picker, "0a0b0c");
		Dialog ask = ask();
		assertEquals("软件更新", Game.text(ask, R.id.dialogTitle));
		assertEquals(NOTES, Game.text(ask, R.id.txt));

		ask.findViewById(R.id.confirmBtn).performClick();
		Dialog down = ShadowDialog.getLatestDialog();
		Game.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
		Intent install = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(release, Files.readAllBytes(file.toPath()));
		Game.waitFor(() -> Game.text(down, R.id.downText).equals("100%"));
	}

	private AutoUpdateHelper check(Activity activity) {
		AutoUpdateHelper helper = new AutoUpdateHelper(activity, states::add);
		helper.checkUpdate();
		return helper;
	}

	@Test
	public void anArchiveFromAnotherSignerIsDeleted() throws Exception {
		proxy(newerPort);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File file = archive(activity, "0d0e0f");
		check(activity);
		ask().findViewById(R.id.confirmBtn).performClick();
		Dialog down = ShadowDialog.getLatestDialog();
		Game.waitFor(() -> Game.text(down, R.id.downText).equals("100%") && !down.isShowing());
		Game.waitFor(() -> !file.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of(5), states);
	}

	@Test
	public void cancellingTheAskDialogReportsFive() throws Exception {
		proxy(newerPort);
		check(Robolectric.buildActivity(Activity.class).setup().get());
		Dialog ask = ask();
		ask.findViewById(R.id.cancelBtn).performClick();
		Game.waitFor(() -> states.size() == 1);
		assertFalse(ask.isShowing());
		assertEquals(List.of(5), states);
	}

	@Test
	public void theSameVersionReportsOne() throws Exception {
		proxy(samePort);
		check(Robolectric.buildActivity(Activity.class).setup().get());
		Game.waitFor(() -> states.size() == 1);
		assertEquals(List.of(1), states);
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void withNoServerThePrimaryThenTheMirrorAreAskedThenTwo() throws Exception {
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		try (ServerSocket deadEnd = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try {
					while (true) {
						try (Socket s = deadEnd.accept()) {
							asked.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
						}
					}
				} catch (Exception e) {
				}
			});
			t.start();
			proxy(deadEnd.getLocalPort());
			check(Robolectric.buildActivity(Activity.class).setup().get());
			Game.waitFor(() -> states.size() == 1);
		}
		assertEquals(List.of(2), states);
		assertTrue(asked.get(0).startsWith("GET http://www.primary.example/api/CheckVersion.ashx?app=secret&ver=1.0"));
		assertTrue(asked.get(asked.size() - 1).startsWith("GET http://mirror.backup.example/api/CheckVersion.ashx?"));
	}

	@Test
	public void noStorageOrNoNetworkIsReportedWithoutAsking() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		check(activity);
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		check(activity);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		check(activity);
		assertEquals(List.of(4, 34, 3), states);
	}
}
