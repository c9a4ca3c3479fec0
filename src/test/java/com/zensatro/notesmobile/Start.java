/*
 * Runs the app's launch sequence under Robolectric and reports what appears. The launcher activity
 * is found by resolving a MAIN/LAUNCHER intent limited to the app's package and is built through
 * its full lifecycle. While an activity finishes itself, it is replaced by the activity it
 * started. The last one's decor view is printed as an indented tree by the recursive print helper
 * and drawn into a bitmap for the screenshot.
 */
package com.zensatro.notesmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric plays the Android host. It creates the application named in the manifest,
 * launches the manifest's launcher activity, prints what the screen shows and saves a screenshot
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// A device's shared storage is mounted; the notebooks screen asks for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Takes the first match. If nothing in the package handles the launcher intent, get(0)
		// throws and the run stops here.
		ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		System.out.println("application " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("launcher " + launcher.activityInfo.name);

		// asSubclass fails with ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// The host starts what the app starts: on its first run the launcher measures the page
		// and restarts itself.
		Intent next;
		// getNextStartedActivity consumes each intent it returns. The loop therefore follows a
		// chain of restarts and ends once an activity stays open or starts nothing.
		while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("restarted by the app: " + next.getComponent().getClassName());
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}

		View decor = activity.getWindow().getDecorView();
		print(decor, "");
		// Sized from the decor view as setup laid it out. Bitmap.createBitmap rejects a zero width
		// or height.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Lists, and so consumes, any further intents the shown activity started.
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("the app also asks for: " + next.getComponent().getClassName());
		}
		System.out.println("screenshot target/start.png " + decor.getWidth() + "x" + decor.getHeight());
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view with an id of zero or below prints no name.
		String id = view.getId() <= 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
