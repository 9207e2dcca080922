// The start (not a test; surefire runs it only when named with -Dtest=Launch): does the host's part.
// Starts the stand-in server on stubs/data, launches an activity under Robolectric as a user opens it
// (-Dactivity=Name, MainActivity by default), lets its network callbacks land and saves its screen as
// target/screen-<Name>.png.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(new File("stubs/data"));
		try {
			String name = System.getProperty("activity", "MainActivity");
			Class<? extends Activity> type = Class.forName((name.contains(".") ? "" : "com.pririlor.aysmzj.") + name)
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type).setup().get();
			for (int i = 0; i < 60; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the clock moves as time passes
				Thread.sleep(50);
			}
			View root = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			File file = new File("target/screen-" + type.getSimpleName() + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
