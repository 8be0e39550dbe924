/*
 * Checks the launcher entry point and where the menu's two buttons lead.
 */
package com.smart.braintestpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rendanix.test.x.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void launcherOpensMenuWhosePlayAndScoresOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent that the manifest declares for this package must name MenuActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		menu.findViewById(R.id.playButton).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The menu is already finishing after Play, but its Scores button still works; the Play
		// intent was consumed above, so the next intent read is the one from Scores.
		menu.findViewById(R.id.scoresButton).performClick();
		assertEquals(GraphActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
