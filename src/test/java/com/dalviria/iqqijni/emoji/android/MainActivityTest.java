/*
 * Robolectric tests of MainActivity, launched from the manifest's launch intent on a 360 x 640 dp
 * xhdpi screen. They check the layout sizes and the apply button's two paths: it opens the store
 * when no accepted keyboard package is installed, and it finishes when one is. After either tap,
 * MainActivity's own component is disabled. Tests that need fake packages call install() before
 * launch(), so the packages exist when the activity is set up.
 */
package com.dalviria.iqqijni.emoji.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

	private static final String STORE_PAGE = "details?id=com.dalviria.iqqijni.international";

	private final Application app = RuntimeEnvironment.getApplication();
	private final PackageManager pm = app.getPackageManager();

	/** Starts MainActivity from the launch intent of the manifest, as a launcher does. */
	private MainActivity launch() {
		Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry is not MainActivity, so every test really
		// starts from the launcher's intent.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Registers a fake package whose application flags are given; passing FLAG_SYSTEM marks it as
	 * a system app.
	 */
	private void install(String packageName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		shadowOf(pm).installPackage(info);
	}

	/**
	 * Reads the enabled setting of MainActivity's own component; after a tap the tests expect
	 * DISABLED, which removes its launcher entry.
	 */
	private int componentState(MainActivity activity) {
		return pm.getComponentEnabledSetting(new ComponentName(activity, MainActivity.class));
	}

	@Test
	public void screenIsSizedFromTheShorterSide() {
		MainActivity activity = launch();
		TextView title = activity.findViewById(R.id.emoji_android_title);
		ImageView icon = activity.findViewById(R.id.emoji_android_title_icon);
		ImageView preview = activity.findViewById(R.id.emoji_android_preview);
		TextView button = activity.findViewById(R.id.emoji_android_apply);

		assertEquals(activity.getString(R.string.app_name), title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertEquals(42f, title.getTextSize(), 0f);
		assertEquals(72, icon.getLayoutParams().width);
		assertEquals(72, icon.getLayoutParams().height);
		assertEquals(R.drawable.iqqi_emoji_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// At xhdpi the 360 dp short side is 720 px, so the 612 px preview is 0.85 of it.
		assertEquals(612, preview.getLayoutParams().width);
		assertEquals(612, preview.getLayoutParams().height);
		assertEquals(R.drawable.emoji_android_guide, shadowOf(preview.getDrawable()).getCreatedFromResId());
		assertEquals(467, button.getLayoutParams().width);
		assertEquals(36f, button.getTextSize(), 0f);
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		assertEquals(16, button.getPaddingTop());
		assertEquals(16, button.getPaddingBottom());
	}

	@Test
	public void withoutAcceptedKeyboardTheButtonOpensTheStoreAndHidesTheIcon() {
		MainActivity activity = launch();
		TextView button = activity.findViewById(R.id.emoji_android_apply);
		// With no accepted keyboard, the label is the install string followed by " IQQI Keyboard".
		assertEquals(activity.getString(R.string.iqqi_emoji_install) + " IQQI Keyboard", button.getText().toString());

		button.performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://" + STORE_PAGE), started.getData());
		// The store path leaves the activity open but has already disabled its component.
		assertFalse(activity.isFinishing());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(activity));
	}

	@Test
	public void systemAppsAndUnlistedPackagesDoNotCountAsTheKeyboard() {
		install("com.dalviria.iqqijni.international", ApplicationInfo.FLAG_SYSTEM);
		install("com.dalviria.iqqijni.korean", 0);
		TextView button = launch().findViewById(R.id.emoji_android_apply);
		// Neither a system-flagged international package nor the korean package counts, so the
		// label keeps its install form.
		assertTrue(button.getText().toString().endsWith(" IQQI Keyboard"));
	}

	@Test
	public void withoutStoreAppTheTapOpensTheStoreWebPage() {
		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addCategory(Intent.CATEGORY_DEFAULT);
		browser.addDataScheme("http");
		ComponentName browserActivity = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(pm).addActivityIfNotPresent(browserActivity);
		shadowOf(pm).addIntentFilterForActivity(browserActivity, browser);
		shadowOf(app).checkActivities(true);
		MainActivity activity = launch();

		activity.findViewById(R.id.emoji_android_apply).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("http://play.google.com/store/apps/" + STORE_PAGE), started.getData());
	}

	@Test
	public void withAcceptedKeyboardTheButtonFinishesAndHidesTheIcon() {
		install("com.dalviria.iqqijni.international", 0);
		MainActivity activity = launch();
		TextView button = activity.findViewById(R.id.emoji_android_apply);
		assertEquals(activity.getString(R.string.iqqi_emoji_finish), button.getText().toString());

		button.performClick();

		assertTrue(activity.isFinishing());
		// The finish path starts no other activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(activity));
	}

	@Test
	public void everyEmojiDrawableLoadsByItsName() throws IllegalAccessException {
		Resources res = app.getResources();
		// Covers every public field of R.drawable. Each name must resolve back to the same id and
		// the drawable must load; the field name is the assertion message, so a failure names the
		// broken drawable.
		for (Field field : R.drawable.class.getFields()) {
			int id = field.getInt(null);
			assertEquals(field.getName(), id, res.getIdentifier(field.getName(), "drawable", app.getPackageName()));
			assertNotNull(field.getName(), res.getDrawable(id, null));
		}
	}
}
