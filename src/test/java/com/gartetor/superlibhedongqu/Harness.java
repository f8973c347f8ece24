package com.gartetor.superlibhedongqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gartetor.logic.RssCloudService;
import com.gartetor.school.LoginService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import server.LibraryServer;

/**
 * The host's part for tests and the start example: the server stand-in on a free port behind the
 * JVM's proxy settings, mounted storage, and background tasks run when the test settles.
 */
public class Harness {

	static HttpServer server;
	static PausedExecutorService background;

	public static void setUp() throws Exception {
		// Started once per JVM and shared by every test; port 0 picks a free port.
		if (server == null) {
			server = LibraryServer.start(0);
		}
		// The app's http URLs keep their hosts; these JVM proxy properties send every request to
		// the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new executor per setUp, so tasks left over from one test never run in the next.
		background = new PausedExecutorService();
		// AsyncTasks queue here and run only when settle calls runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		bindServices();
	}

	/** Creates the app's services and hands their binders to bindService, as Android does. */
	public static void bindServices() {
		bind(LoginService.class);
		bind(RssCloudService.class);
	}

	private static void bind(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Service service = Robolectric.buildService(type).create().get();
		Intent intent = new Intent(app, type);
		// bindService for this intent then hands back this binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				service.onBind(intent));
	}

	/** Runs background tasks and the main looper until neither has work left. */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 100 rounds, and it returns quietly if work remains. Each round moves the clock
		// 600 ms so delayed posts fire.
		for (int i = 0; i < 100; i++) {
			looper.idleFor(Duration.ofMillis(600));
			// Stops only when no background task ran and the main looper has nothing due or
			// scheduled.
			if (background.runAll() == 0 && looper.isIdle() && looper.getNextScheduledTaskTime().equals(Duration.ZERO)) {
				return;
			}
		}
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// This removes the started intent; if nothing was started, next is null and this throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return activity;
	}
}
