/*
 * Robolectric tests of the score screen GameOver: its text and bar, the history it saves, its
 * buttons, what recreation must not repeat, missing extras, and how often it asks for an
 * interstitial. The history is a JSON array of objects with score and time, stored under the key
 * BrainTest.Scores in the file of the same name. The gameOver and history helpers are reused by
 * the other tests.
 */
package com.smart.braintestpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanix.test.x.pro.R;
import com.smart.calc.ScoreCalculator;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	/** Opens the score screen as the game's Summary does. */
	static GameOver gameOver(int score) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOver.class);
		intent.putExtra("gameScore.Score", score);
		// The percentage comes from the same ScoreCalculator the game uses, so the text can be
		// compared exactly.
		intent.putExtra("gameScore.Percentage", new ScoreCalculator().pointsToPercentage(score));
		intent.putExtra("highestLevel", false);
		return Robolectric.buildActivity(GameOver.class, intent).setup().get();
	}

	static JSONArray history() throws Exception {
		return new JSONArray(RuntimeEnvironment.getApplication().getSharedPreferences("BrainTest.Scores", Context.MODE_PRIVATE)
				.getString("BrainTest.Scores", ""));
	}

	private static String next(GameOver screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheScoreSavesItAndItsButtonsLeadOn() throws Exception {
		double percentage = new ScoreCalculator().pointsToPercentage(115);
		GameOver screen = gameOver(115);
		assertEquals("You've scored 115 points and are in the top " + percentage + "% of players.",
				((TextView) screen.findViewById(R.id.scoreText)).getText().toString());
		// The bar shows the percentage cut to an int.
		assertEquals((int) percentage, ((ProgressBar) screen.findViewById(R.id.scoreBar)).getProgress());
		assertEquals(115, history().getJSONObject(0).getInt("score"));
		assertTrue(history().getJSONObject(0).getLong("time") > 0);
		// Opening a second score screen appends to the history, leaving two entries.
		gameOver(55);
		assertEquals(2, history().length());

		screen.findViewById(R.id.replayButton).performClick();
		assertEquals(GameActivity.class.getName(), next(screen));
		screen.findViewById(R.id.shareButton).performClick();
		// Share starts a chooser, whose EXTRA_INTENT carries the send intent.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 115 points"));
		screen.findViewById(R.id.rateButton).performClick();
		assertEquals("market://details?id=com.rendanix.test.x.pro", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.menuButton).performClick();
		assertEquals(MenuActivity.class.getName(), next(screen));
		screen.onBackPressed();
		assertEquals(MenuActivity.class.getName(), next(screen));
	}

	@Test
	public void aRecreatedScreenNeitherSavesTheScoreNorCountsTheAdAgain() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOver.class);
		intent.putExtra("gameScore.Score", 90);
		intent.putExtra("gameScore.Percentage", 90.5);
		// recreate destroys the screen and rebuilds it from the same intent, yet the score is
		// still saved only once.
		Robolectric.buildActivity(GameOver.class, intent).setup().recreate();
		assertEquals(1, history().length());
		// The ad counter, read with a default of 1, was raised once to 2 and not again on
		// recreation.
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("counter", Context.MODE_PRIVATE).getInt("counteri", 1));
	}

	@Test
	public void missingScoreWarnsAndTheHighestLevelIsCongratulated() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOver.class);
		// With no score extras the screen warns by toast and still shows the highest-level view.
		intent.putExtra("highestLevel", true);
		GameOver screen = Robolectric.buildActivity(GameOver.class, intent).setup().get();
		assertEquals("Unable to retreive scores.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hlevel).getVisibility());
	}

	@Test
	public void interstitialIsAskedForOnTheFirstThirdAndSeventhGameOverOnly() {
		List<Integer> asked = Arrays.asList(1, 3, 7);
		// Nine game overs run in one test, since Robolectric gives each test fresh preferences;
		// only the 1st, 3rd and 7th log an interstitial request.
		for (int game = 1; game <= 9; game++) {
			// Cleared each round, so only this game over's request is counted.
			ShadowLog.clear();
			gameOver(40);
			long requests = ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.contains("interstitial")).count();
			assertEquals("game over " + game, asked.contains(game) ? 1 : 0, requests);
		}
	}
}
