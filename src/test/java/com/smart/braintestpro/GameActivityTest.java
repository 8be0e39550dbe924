/*
 * Robolectric tests that play GameActivity on a paused main looper, where idle moves the clock so
 * the countdown, the numbers' delay and other posted steps run on time. The helpers read the
 * bubbles from the layout sorted by number, so index 0 is the first to tap. They also read a
 * bubble's number text and image resource, and reach the private lines list of the DrawView child
 * by reflection to count drawn lines. Each test starts its own game through start, which every
 * helper depends on.
 */
package com.smart.braintestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendanix.test.x.pro.R;
import com.smart.calc.ScoreCalculator;
import com.smart.customui.BubbleImage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private GameActivity game;
	private RelativeLayout mainLayout;

	private void start() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		mainLayout = game.findViewById(R.id.FrameLayout1);
	}

	/**
	 * Runs every main-looper task due within the given time, advancing the clock.
	 */
	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Starts a game and waits through the countdown and the numbers' delay of level 1. */
	private List<BubbleImage> playable() {
		start();
		// 3200 ms covers the countdown steps of 1000, 1000 and 1200 ms traced in the first test,
		// and 1500 ms is when that test finds the bubbles enabled.
		idle(3200 + 1500);
		return bubbles();
	}

	/** The level's bubbles, smallest number first. */
	private List<BubbleImage> bubbles() {
		List<BubbleImage> bubbles = new ArrayList<BubbleImage>();
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			if (mainLayout.getChildAt(i) instanceof BubbleImage) bubbles.add((BubbleImage) mainLayout.getChildAt(i));
		}
		bubbles.sort(Comparator.comparingInt(BubbleImage::getNumber));
		return bubbles;
	}

	private static TextView number(BubbleImage bubble) {
		// Relies on the number being the bubble's second child.
		return (TextView) bubble.getChildAt(1);
	}

	private static int image(BubbleImage bubble) {
		// The resource id that the bubble's drawable was created from, compared with bubble_ok,
		// bubble_wrong or bubble_hidden.
		return shadowOf(((ImageView) bubble.findViewById(R.id.bubbleImage)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private List<?> lines() throws Exception {
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			View child = mainLayout.getChildAt(i);
			if (child.getClass().getSimpleName().equals("DrawView")) {
				Field lines = child.getClass().getDeclaredField("lines");
				lines.setAccessible(true);
				return (List<?>) lines.get(child);
			}
		}
		// Null when no DrawView is present; callers then fail on size().
		return null;
	}

	@Test
	public void levelCountsDownThenShowsUniqueNumbersBelowTheScoreAndHidesThem() {
		Sounds sounds = new Sounds();
		start();
		assertEquals("3", text(R.id.countdownTxt));
		idle(1000);
		assertEquals("2", text(R.id.countdownTxt));
		idle(1000);
		assertEquals("1", text(R.id.countdownTxt));
		idle(1200);
		assertTrue(sounds.started(R.raw.countdowntick) >= 3);
		assertEquals("Level: 1", text(R.id.label1));

		List<BubbleImage> bubbles = bubbles();
		assertEquals(3, bubbles.size());
		// 55 dp in pixels; any two bubbles must be at least that far apart on one axis, so they do
		// not overlap.
		int side = (int) (55 * game.getResources().getDisplayMetrics().density);
		int scoreBottom = game.findViewById(R.id.scoreLabel).getBottom();
		for (int i = 0; i < bubbles.size(); i++) {
			BubbleImage bubble = bubbles.get(i);
			assertFalse(bubble.isEnabled());
			assertEquals(View.VISIBLE, number(bubble).getVisibility());
			assertEquals(String.valueOf(bubble.getNumber()), number(bubble).getText().toString());
			RelativeLayout.LayoutParams spot = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
			assertTrue(spot.topMargin >= scoreBottom);
			for (BubbleImage other : bubbles.subList(i + 1, bubbles.size())) {
				RelativeLayout.LayoutParams otherSpot = (RelativeLayout.LayoutParams) other.getLayoutParams();
				// The list is sorted, so a strictly greater later number proves the numbers are
				// unique.
				assertTrue(bubble.getNumber() < other.getNumber());
				assertTrue(Math.abs(spot.leftMargin - otherSpot.leftMargin) >= side
						|| Math.abs(spot.topMargin - otherSpot.topMargin) >= side);
			}
		}

		// 1400 ms after the countdown the bubbles are still locked; by 1500 ms they are enabled
		// with their numbers hidden.
		idle(1400);
		assertFalse(bubbles.get(0).isEnabled());
		idle(100);
		for (BubbleImage bubble : bubbles) {
			assertTrue(bubble.isEnabled());
			assertEquals(View.INVISIBLE, number(bubble).getVisibility());
			assertEquals(R.drawable.bubble_hidden, image(bubble));
		}
	}

	@Test
	public void tapsInAscendingOrderScoreAndJoinTheBubblesThenContinueBuildsTheNextLevel() throws Exception {
		List<BubbleImage> bubbles = playable();
		bubbles.get(0).performClick();
		assertEquals(R.drawable.bubble_ok, image(bubbles.get(0)));
		assertEquals(View.VISIBLE, number(bubbles.get(0)).getVisibility());
		assertEquals("Score: 65", text(R.id.scoreLabel));
		// A line joins each tap to the one before, so n correct taps leave n - 1 lines.
		assertEquals(0, lines().size());
		bubbles.get(1).performClick();
		assertEquals(1, lines().size());
		bubbles.get(2).performClick();
		assertEquals("Score: 115", text(R.id.scoreLabel));
		assertEquals(2, lines().size());

		TextView continueBut = game.findViewById(R.id.continueBut);
		assertEquals(View.VISIBLE, continueBut.getVisibility());
		assertEquals("Continue", continueBut.getText().toString());
		continueBut.performClick();
		assertEquals("Level: 2", text(R.id.label1));
		List<BubbleImage> next = bubbles();
		assertEquals(4, next.size());
		// Level 2 builds new bubble views rather than reusing the old ones.
		for (BubbleImage old : bubbles) assertFalse(next.contains(old));
		assertEquals(0, lines().size());
		assertEquals(View.INVISIBLE, continueBut.getVisibility());
	}

	@Test
	public void missShowsAllNumbersVibratesAndRetriesLowerUntilTheThirdMissGivesTheSummary() {
		List<BubbleImage> bubbles = playable();
		bubbles.get(0).performClick();
		// Skipping the second bubble is a miss.
		bubbles.get(2).performClick();
		assertEquals(R.drawable.bubble_wrong, image(bubbles.get(2)));
		assertEquals(500, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		for (BubbleImage bubble : bubbles) {
			assertFalse(bubble.isEnabled());
			assertEquals(View.VISIBLE, number(bubble).getVisibility());
		}
		TextView continueBut = game.findViewById(R.id.continueBut);
		assertEquals("Retry", continueBut.getText().toString());
		assertEquals("Attempts left: 2", text(R.id.attemptLabel));

		// Misses two and three: each Retry rebuilds level 1, the lowest there is, and tapping the
		// middle bubble first misses again.
		for (int miss = 2; miss <= 3; miss++) {
			continueBut.performClick();
			assertEquals("Level: 1", text(R.id.label1));
			idle(1500);
			List<BubbleImage> retry = bubbles();
			assertEquals(3, retry.size());
			retry.get(1).performClick();
		}
		assertEquals("Summary", continueBut.getText().toString());
		assertEquals("Attempts left: 0", text(R.id.attemptLabel));
		continueBut.performClick();
		Intent summary = shadowOf(game).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), summary.getComponent().getClassName());
		// Only the first correct tap of the game scored, so the summary carries 65.
		assertEquals(65, summary.getIntExtra("gameScore.Score", -1));
		assertEquals(new ScoreCalculator().pointsToPercentage(65), summary.getDoubleExtra("gameScore.Percentage", 0), 0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void afterAMissTheLowerLevelEarnsNothingAndTheMissedLevelEarnsAgain() {
		// Clears level 1 for 115 points, then misses level 2 by tapping its second bubble first.
		for (BubbleImage bubble : playable()) bubble.performClick();
		TextView continueBut = game.findViewById(R.id.continueBut);
		continueBut.performClick();
		idle(1500);
		bubbles().get(1).performClick();
		continueBut.performClick();
		// After the miss the game drops back to level 1, and clearing it leaves the score at 115.
		assertEquals("Level: 1", text(R.id.label1));
		idle(1500);
		for (BubbleImage bubble : bubbles()) bubble.performClick();
		assertEquals("Score: 115", text(R.id.scoreLabel));
		continueBut.performClick();
		assertEquals("Level: 2", text(R.id.label1));
		idle(1500);
		for (BubbleImage bubble : bubbles()) bubble.performClick();
		// Level 2 now earns again: 235 - 115 = 120 points.
		assertEquals("Score: 235", text(R.id.scoreLabel));
	}

	/**
	 * A screen too small for the bubbles ends the game as the countdown ends, flagged as the
	 * highest level, with 40 points.
	 */
	@Test
	@Config(qualifiers = "w120dp-h150dp")
	public void noFreeSpotForABubbleOpensGameOverAtOnce() {
		start();
		idle(3200);
		Intent over = shadowOf(game).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
		assertTrue(over.getBooleanExtra("highestLevel", false));
		assertEquals(40, over.getIntExtra("gameScore.Score", -1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void backAsksToExitAndYesReturnsToTheMenu() {
		start();
		game.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dialog's click run before the check; No leaves the game open.
		idle(0);
		assertFalse(game.isFinishing());

		game.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}
}
