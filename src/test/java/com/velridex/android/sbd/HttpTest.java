/*
 * Exercises the app's HTTP layer directly and through its screens. A raw socket server cuts off
 * every image download, to check the loader gives up after three tries and keeps the default
 * drawable. Other tests check that status 401 and 404 become HttpAuthException and HttpException,
 * and that a stopped backend or a forgotten session turns into its toast. The last sends a
 * multipart upload with a progress listener. Most tests call start() first so a LoginActivity has
 * been created before CRApplication's services are used.
 */
package com.velridex.android.sbd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velridex.android.base.exception.HttpAuthException;
import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.http.HttpClient;
import com.velridex.android.base.http.MultiPartEntityWithProgress;
import com.velridex.android.sbd.activity.HomeActivity;
import com.velridex.android.sbd.activity.LoginActivity;
import com.velridex.android.sbd.activity.MenuActivity;
import com.velridex.android.sbd.business.JsonResult;
import com.velridex.android.sbd.util.Constant;

import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/** Job 15: HttpClient's status mapping and BaseTask's messages, HttpClient's upload, and image downloads that fail. */
public class HttpTest extends AppTestBase {

	@Test
	public void anImageCutOffMidDownloadIsTriedAFewTimesAndNeverShown() throws Exception {
		start();
		AtomicInteger downloads = new AtomicInteger();
		// Port 0 lets the system pick a free port; the socket listens on loopback only.
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			Thread thread = new Thread(() -> {
				// each connection: read the request, then send 10 of the 1000 bytes promised and hang up
				while (true) {
					try (Socket socket = server.accept()) {
						InputStream in = socket.getInputStream();
						// Reads until the blank line that ends the request headers: end counts the
						// matched bytes and drops to 0 on a mismatch.
						for (int end = 0; end < 4;) end = in.read() == "\r\n\r\n".charAt(end) ? end + 1 : 0;
						OutputStream out = socket.getOutputStream();
						// Promises 1000 bytes but sends 10, so the client hits the end of the
						// stream mid-body.
						out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes(StandardCharsets.US_ASCII));
						out.flush();
						// Counted only after the short body is sent, so the count is of downloads
						// that were cut off.
						downloads.incrementAndGet();
					} catch (Exception e) {
						// accept fails once the try block closes the server socket, which ends
						// this loop; the daemon flag keeps the thread from holding the JVM open.
						return;
					}
				}
			});
			thread.setDaemon(true);
			thread.start();
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			CRApplication.getImageLoader().showImageAsyn(new SoftReference<ImageView>(view),
					"http://127.0.0.1:" + server.getLocalPort() + "/cut" + System.nanoTime() + ".png",
					R.drawable.icon_child_default);
			waitUntil(() -> downloads.get() >= 3);
			long end = System.currentTimeMillis() + 500;
			// Waits 500 ms more after the third try, so a fourth one would be caught: exactly 3
			// tries are allowed.
			waitUntil(() -> System.currentTimeMillis() > end);
			assertEquals(3, downloads.get());
			assertEquals(R.drawable.icon_child_default, shadowOf(view.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void statusesMapToTheirExceptions() throws Exception {
		start();
		try {
			// No one has signed in, so no token is sent and the backend's 401 must surface as
			// HttpAuthException.
			CRApplication.getApp().actualTimeVideo(RuntimeEnvironment.getApplication());
			fail("no token must be refused");
		} catch (HttpAuthException e) {
			assertEquals(401, e.getStatusCode());
		}
		try {
			CRApplication.getApp().getHttpClient().post(Constant.CTX_PATH + "/noSuchCall");
			fail("an unknown call must not answer");
		} catch (HttpException e) {
			assertEquals(404, e.getStatusCode());
			// The exception message starts with the status code and a colon.
			assertTrue(e.getMessage(), e.getMessage().startsWith("404:"));
		}
	}

	@Test
	public void noNetworkShowsTheNetworkErrorToast() throws Exception {
		LoginActivity login = start();
		// The backend is stopped before login, so the request cannot connect and the network error
		// toast must show.
		backend.stop();
		type(login, R.id.login_aty_name_edt, PHONE);
		type(login, R.id.login_aty_password_edt, PASSWORD);
		click(login, R.id.login_aty_confirm_btn);
		waitForToast("网络错误，请稍后再试。");
		// Restarted so the @After stop has a running stub.
		backend = BackendStub.start(URI.create(Constant.HOST).getPort());
	}

	@Test
	public void aLostSessionShowsTheNoAccessToast() throws Exception {
		MenuActivity menu = signIn(PHONE, PASSWORD);
		backend.stop();
		backend = BackendStub.start(URI.create(Constant.HOST).getPort());
		// the restarted backend has forgotten the session; the pooled connection to the old one is gone too
		CRApplication.getApp().getHttpClient().getClient().getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);
		((android.widget.GridView) menu.findViewById(R.id.home_frg_menu_gv)).performItemClick(null, 0, 0);
		follow(menu, HomeActivity.class);
		waitForToast("你无权访问该页面。");
	}

	@Test
	public void uploadSendsFileAndStringPartsWithProgress() throws Exception {
		start();
		JsonResult login = CRApplication.getApp().login(PHONE, PASSWORD);
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		byte[] bytes = Files.readAllBytes(new File("stubs/backend/photo_in.png").toPath());
		Files.write(image.toPath(), bytes);
		Map<String, Object> params = new HashMap<String, Object>();
		// The token sits in the login record's userReInfo object.
		params.put("token", login.getRecord().optJSONObject("userReInfo").optString("token"));
		params.put("studentId", 2);
		params.put("headImage", image);
		// The total starts at -1 so the last assert fails if the listener is never called.
		long[] progress = { 0, -1 };
		HttpClient client = CRApplication.getApp().getHttpClient();
		JsonResult result = new JsonResult(client.upload(Constant.URL.SAVE_HEAD_IMAGE, params,
				new MultiPartEntityWithProgress.ProgressListener() {
					@Override
					public void transferred(long transferred, long total) {
						progress[0] = transferred;
						progress[1] = total;
					}
				}).asJSONObject(), JsonResult.Type.OBJECT);
		assertTrue(result.getMessage(), result.isSuccess());
		assertArrayEquals(bytes, backend.headImage(2));
		// The count covers the whole multipart body, string parts and headers included, so it
		// exceeds the file size and ends equal to the total.
		assertTrue(progress[0] > bytes.length);
		assertEquals(progress[1], progress[0]);
	}
}
