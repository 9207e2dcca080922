package com.pririlor.aysmzj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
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

	/** Runs the main looper until the condition holds (network callbacks land there). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
