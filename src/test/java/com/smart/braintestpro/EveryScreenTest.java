/*
 * Robolectric tests of what all screens share: the about entry, the mute flag that one screen sets
 * and the others obey, and ad banners that load nothing. Menus are built by calling a screen's own
 * onCreateOptionsMenu on a RoboMenu, and next reads the class that a screen started.
 */
package com.smart.braintestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.rendanix.test.x.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

	private static Menu optionsMenu(Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the following start.
	 */
	private static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aboutShowsItsTextItsAboutItemStaysAndBackOpensTheMenu() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertFalse(text.getText().toString().isEmpty());
		about.onOptionsItemSelected(optionsMenu(about).findItem(R.id.about));
		assertNull(shadowOf(about).getNextStartedActivity());
		assertFalse(about.isFinishing());
		about.onBackPressed();
		assertEquals(MenuActivity.class.getName(), next(about));
	}

	@Test
	public void aboutItemOpensAboutFromTheOtherScreens() {
		// GameOverTest.gameOver(115) opens the score screen with the extras that the game's
		// Summary passes.
		Activity[] screens = {
				Robolectric.buildActivity(MenuActivity.class).setup().get(),
				Robolectric.buildActivity(GameActivity.class).setup().get(),
				GameOverTest.gameOver(115),
				Robolectric.buildActivity(GraphActivity.class).setup().get() };
		for (Activity screen : screens) {
			screen.onOptionsItemSelected(optionsMenu(screen).findItem(R.id.about));
			assertEquals(AboutActivity.class.getName(), next(screen));
		}
	}

	@Test
	public void muteIsSharedByEveryScreenAndSilencesTheirSounds() {
		// Created first, because it counts only the players made after its hook is set.
		Sounds sounds = new Sounds();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Menu options = optionsMenu(menu);
		assertEquals("Mute: OFF", options.getItem(1).getTitle().toString());
		menu.onOptionsItemSelected(options.getItem(1));
		assertEquals("Mute: ON", options.getItem(1).getTitle().toString());

		// The game is built after mute is on, so its countdown must start no tick.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(0, sounds.started(R.raw.countdowntick));
		menu.findViewById(R.id.playButton).performClick();
		assertEquals(0, sounds.started(R.raw.bubbleclick));

		Menu gameOptions = optionsMenu(game);
		assertEquals("Mute: ON", gameOptions.getItem(1).getTitle().toString());
		// Turning mute off from the game writes the same flag, so the menu's next Play tap plays
		// exactly one click.
		game.onOptionsItemSelected(gameOptions.getItem(1));
		assertEquals("Mute: OFF", gameOptions.getItem(1).getTitle().toString());
		menu.findViewById(R.id.playButton).performClick();
		assertEquals(1, sounds.started(R.raw.bubbleclick));
	}

	@Test
	public void bannersOfTheGameAndScoreScreensRunWithoutNetworkAndTakeNoRoom() {
		// Cleared so that only this test's banner logs are counted: one per banner, two in all.
		ShadowLog.clear();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ViewGroup bottom = game.findViewById(R.id.bottomLayout);
		// The game's banner is the last child of its bottom layout.
		AdView gameBanner = (AdView) bottom.getChildAt(bottom.getChildCount() - 1);
		AdView scoreBanner = Robolectric.buildActivity(GraphActivity.class).setup().get().findViewById(R.id.adView);
		assertEquals(0, gameBanner.getHeight() + scoreBanner.getHeight());
		assertEquals(2, ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.contains("banner")).count());
	}
}
