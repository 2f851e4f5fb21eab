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
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The update check against the stub update server (stubs/server), set as the app's proxy. The JVM's
 * own TLS does the app's HTTPS: Robolectric's Conscrypt provider breaks its start-up.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateTest {
	private static final String NOTES = "新增十关";
	private static final String PASSWORD = "secret";
	private static byte[] release = new byte[5000];
	private static Process newer, same, mirrorOnly;
	private static int newerPort, samePort, mirrorOnlyPort;

	private List<Integer> states = new ArrayList<Integer>();

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A key for the servers, its certificate naming these hosts. */
	private static File keys(String hosts) throws Exception {
		File file = new File(Files.createTempDirectory("keys").toFile(), "keys.p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				file.getPath(), "-storepass", PASSWORD, "-alias", "update", "-keyalg", "RSA", "-dname",
				"CN=update", "-ext", "SAN=" + hosts).start().waitFor();
		return file;
	}

	private static Process server(int port, String version, String file, File keys) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		Process p = new ProcessBuilder(java, "stubs/server/UpdateServer.java", port + "", version,
				file, NOTES, keys.getPath(), PASSWORD).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		return p;
	}

	/** The app trusts the servers' certificates. */
	private static void trust(File... keys) throws Exception {
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		for (File file : keys) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				store.load(in, PASSWORD.toCharArray());
			}
			trusted.setCertificateEntry(file.getParentFile().getName(), store.getCertificate("update"));
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	@BeforeClass
	public static void startServers() throws Exception {
		new Random(7).nextBytes(release);
		File file = File.createTempFile("release", ".apk");
		file.deleteOnExit();
		Files.write(file.toPath(), release);
		File both = keys("dns:www.primary.example,dns:mirror.backup.example");
		File mirror = keys("dns:mirror.backup.example");
		trust(both, mirror);
		newerPort = freePort();
		newer = server(newerPort, "1.0.1", file.getPath(), both);
		samePort = freePort();
		same = server(samePort, "1.0", file.getPath(), both);
		mirrorOnlyPort = freePort();
		mirrorOnly = server(mirrorOnlyPort, "2.0", "-", mirror);
	}

	@AfterClass
	public static void stopServers() {
		newer.destroy();
		same.destroy();
		mirrorOnly.destroy();
	}

	/** Both schemes, so that no request of the app's leaves this machine. */
	private static void proxy(int port) {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port + "");
		}
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clearProxy() {
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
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
	public void theSameVersionOrAMirrorAnswerWithoutADownloadReportsOne() throws Exception {
		proxy(samePort);
		check(Robolectric.buildActivity(Activity.class).setup().get());
		Game.waitFor(() -> states.size() == 1);
		// the primary fails: the certificate names the mirror alone
		proxy(mirrorOnlyPort);
		check(Robolectric.buildActivity(Activity.class).setup().get());
		Game.waitFor(() -> states.size() == 2);
		assertEquals(List.of(1, 1), states);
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
		// the query, with the subscriber id, goes only inside the encrypted tunnel
		assertEquals("CONNECT www.primary.example:443 HTTP/1.1", asked.get(0));
		assertEquals("CONNECT mirror.backup.example:443 HTTP/1.1", asked.get(asked.size() - 1));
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
