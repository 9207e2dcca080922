package com.pririlor.aysmzj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import com.pririlor.aysmzj.volley.RequestManager;

import standin.StandInServer;

/** Test support: the stand-in server on a data folder the test writes, and waiting for callbacks. */
public class StandIn {

	/** Writes name/json pairs into the folder and starts the server on it. */
	public static StandInServer start(TemporaryFolder folder, String... files) throws IOException {
		for (int i = 0; i < files.length; i += 2) {
			Files.write(new File(folder.getRoot(), files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		// A new image loader per test, as the app's start makes: an earlier test's may wait on a batch
		// that Robolectric's reset of the main looper dropped.
		RequestManager.init(RuntimeEnvironment.getApplication());
		return StandInServer.start(folder.getRoot());
	}

	/** Instead of the stand-in, a server that answers every request with this body (an empty or broken reply). */
	public static AutoCloseable answering(String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.PORT), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return () -> server.stop(0);
	}

	/** Runs the main looper until the condition holds (network callbacks land there). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap at (x, y) on the view. */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger pulling the list down from its top, as for a refresh. */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The text of the TextView of that id in the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the TextView of that id on the screen. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's rows, without its header and footer. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
