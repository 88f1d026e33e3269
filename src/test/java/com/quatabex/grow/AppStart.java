package com.quatabex.grow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under its host (Robolectric): not part of the test set (surefire's default
 * includes don't match the name). Run it with:  mvn -q test -Dtest=AppStart
 * Starts the server stand-in, launches the manifest's launcher activity, follows the activities it
 * starts, prints the view tree of the screen it lands on, then starts the app again (the next start)
 * and renders where it lands, after a tap on the Home tab, to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// as a device installing an app that targets SDK 22 does: the manifest's permissions are granted
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		String launcher = found.get(0).activityInfo.name;
		System.out.println("launcher activity: " + launcher);
		Activity first = follow(launcher, launch);
		print(first);
		Activity next = follow(launcher, launch);
		print(next);
		// a logged-out start opens the Questions tab; the user's tap on Home shows weather and carousel
		View home = next.findViewById(R.id.bottomHome);
		if (home != null) {
			home.performClick();
			settle();
			print(next);
		}
		View root = next.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File(System.getProperty("app.start.png", "target/app-start.png"));
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("rendered " + bmp.getWidth() + "x" + bmp.getHeight() + " to " + out.getAbsolutePath());
	}

	/** Starts the activity and every activity it starts in turn; returns the last one. */
	@SuppressWarnings("unchecked")
	private static Activity follow(String name, Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
		settle();
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started.getComponent() != null) {
			System.out.println(a.getClass().getSimpleName() + " started " + started.getComponent().getShortClassName());
			a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup().get();
			settle();
		}
		return a;
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(100);
		}
	}

	private static void print(Activity a) {
		System.out.println("landed on " + a.getClass().getName());
		StringBuilder tree = new StringBuilder();
		dump(a.getWindow().getDecorView(), 0, tree);
		System.out.print(tree);
	}

	private static void dump(View v, int depth, StringBuilder sb) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				sb.append(" #0x").append(Integer.toHexString(v.getId()));
			}
		}
		sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" text=\"").append(((TextView) v).getText()).append('"');
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1, sb);
			}
		}
	}
}
