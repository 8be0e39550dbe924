/*
 * Robolectric tests of the score history screen, opened the way the menu's Scores button opens it.
 * Scores are saved first through GameOverTest's helper. The tests then check the graph's points
 * and labels, the share text and the reset dialog.
 */
package com.smart.braintestpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.LineGraphView;
import com.rendanix.test.x.pro.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

	/** Opens the score screen from the menu's Scores button. */
	private static GraphActivity scores() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.scoresButton).performClick();
		// Built from the intent the menu started, as the real switch would be.
		return Robolectric.buildActivity(GraphActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static String next(GraphActivity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void plotsTheSavedScoresSharesTheBestAndResetsOnYes() throws Exception {
		// Three game overs save 40, 55 and 70, in that order.
		for (int score : new int[] {40, 55, 70}) GameOverTest.gameOver(score);
		GraphActivity screen = scores();
		LineGraphView graph = (LineGraphView) ((RelativeLayout) screen.findViewById(R.id.graphLayout)).getChildAt(0);
		GraphViewDataInterface[] points = graph.getSeries().get(0).getData();
		// Pairs of x and y: the plot starts at (0, 0), and each saved score follows at x 1, 2 and
		// 3.
		double[] expected = {0, 0, 1, 40, 2, 55, 3, 70};
		assertEquals(4, points.length);
		for (int i = 0; i < points.length; i++) {
			assertEquals(expected[2 * i], points[i].getX(), 0);
			assertEquals(expected[2 * i + 1], points[i].getY(), 0);
		}
		// horlabels is a private field of LineGraphView's superclass, so it is read by reflection.
		Field labels = graph.getClass().getSuperclass().getDeclaredField("horlabels");
		labels.setAccessible(true);
		assertArrayEquals(new String[] {"0", "1", "2", "3"}, (String[]) labels.get(graph));

		screen.findViewById(R.id.shareButton).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text names 70, the highest and latest of the saved scores.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I've scored 70 points"));

		screen.findViewById(R.id.resetButton).performClick();
		// No keeps the history; idling lets the click's handling run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
		assertEquals(3, GameOverTest.history().length());
		screen.findViewById(R.id.resetButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
		// Yes opens the menu and empties the whole scores file.
		assertEquals(MenuActivity.class.getName(), next(screen));
		assertTrue(screen.getSharedPreferences("BrainTest.Scores", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void withoutScoresItSaysSoAndBackOpensTheMenu() {
		GraphActivity screen = scores();
		// With nothing saved, the screen warns and adds no graph.
		assertEquals("No scores available.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((RelativeLayout) screen.findViewById(R.id.graphLayout)).getChildCount());
		screen.onBackPressed();
		assertEquals(MenuActivity.class.getName(), next(screen));
	}
}
