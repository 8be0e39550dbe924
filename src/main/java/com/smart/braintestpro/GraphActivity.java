/*
 * Plots each stored score as a line graph, one point per game in saved order, with buttons to
 * share the best score and to wipe the history. onCreate loads a banner ad and reads the JSON list
 * from the "BrainTest.Scores" preferences. It then builds the views and adds the graph only when
 * scores exist. The share handler scans the list for the highest score, and the reset handler asks
 * for confirmation before clearing the file. The options menu and the back key behave as on the
 * other screens.
 */
package com.smart.braintestpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidgames.framework.Audio;
import androidgames.framework.impl.AndroidAudio;

import com.rendanix.test.x.pro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.smart.calc.ScoreCalculator;
import com.smart.domain.Score;
import com.smart.domain.SoundPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GraphActivity extends Activity{
	private RelativeLayout layout, restLayout, graphLayout;
	private Button shareButton, resetButton;
	private LineGraphView graphView;
	/**
	 * Starts empty so later code still works when getScores finds nothing stored and leaves the
	 * field untouched.
	 */
	private ArrayList<Score> scores = new ArrayList<Score>();
	private String[] attemptLabels;

	//sound
	protected Audio audio;
	private boolean mute;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph);
		
		//Ads
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		//initialize audio
		audio = new AndroidAudio(this);
		
		
		// Scores must be loaded before initComponents, which uses their count to decide whether to
		// draw the graph.
		getScores();
		initComponents();
		
		//Share button to all available social media
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Click sound
				SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
				player.playSound();
				
				// The starting score of 0 acts as a floor, and only a strictly higher score
				// replaces it. With scores 40, 70 and 70 the first 70 is shared; when no score is
				// above 0, the shared score is 0.
				Score highest = new Score(0, 1);
				for(Score s : scores){
					if(highest.score < s.score){
						highest = s;
					}
				}
				// The percentage is recomputed from the best score with ScoreCalculator.
				ScoreCalculator calc = new ScoreCalculator();
				String shareString = "I've scored " + highest.score + " points on Brain Test PRO, I am in the top " +
						calc.pointsToPercentage(highest.score)
						+ "% of all the players. \nCheck it out http://play.google.com/store/apps/details?id=com.rendanix.test.x.pro";
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
				startActivity(Intent.createChooser(shareIntent, "Share your score"));
			}
		});
		
		//Reset button to remove all scores
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Click sound
				SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
				player.playSound();
				
				// Scores are cleared only from the Yes button; No closes the dialog and changes
				// nothing.
				new AlertDialog.Builder(GraphActivity.this)
			    .setTitle("Reset")
			    .setMessage("Are you sure you want to reset your scores?\nThis action cannot be undone.")
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            resetScores();
			        }
			     })
			     .setNegativeButton("No", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) { 
			             //Do nothing
			         }
			     })
			     .show();
			}
		});
	}
	
	/**
	 * Clears every key in the scores file, then opens the menu screen.
	 */
	private void resetScores() {
		SharedPreferences pref = getSharedPreferences("BrainTest.Scores", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
	}
	private void initComponents() {
		layout = (RelativeLayout) findViewById(R.id.relLayoutGraph);
		restLayout = (RelativeLayout) layout.findViewById(R.id.restLayout);
		graphLayout = (RelativeLayout) layout.findViewById(R.id.graphLayout);
		
		// The graph is created even when there are no scores, but initGraph is what attaches it to
		// the layout.
		graphView = new LineGraphView(this,"");
		
		shareButton = (Button) restLayout.findViewById(R.id.shareButton);
		resetButton = (Button) restLayout.findViewById(R.id.resetButton);
		
		shareButton.setSoundEffectsEnabled(false);
		resetButton.setSoundEffectsEnabled(false);
		
		// With no scores, only a toast is shown and the graph area stays empty.
		if(scores.size() > 0){
			initGraph();
		} else {
			Toast.makeText(this, "No scores available.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * fillGraph must run before setHorizontalLabels, because it fills attemptLabels as a side
	 * effect.
	 */
	private void initGraph(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		graphView.addSeries(fillGraph());
		graphView.setHorizontalLabels(attemptLabels);
		
		graphView.setScalable(true);
		graphView.setScrollable(true);
		graphLayout.addView(graphView, params);
	}
	
	private GraphViewSeries fillGraph(){
		if(scores.size() > 0){
			// Each array has one extra slot for an origin point at (0, 0). With scores 40 and 70,
			// the points are (0,0), (1,40) and (2,70), and the labels are "0", "1" and "2".
			attemptLabels = new String[scores.size() + 1];
			GraphView.GraphViewData[] data = new GraphView.GraphViewData[scores.size() + 1];
			
			data[0] = new GraphView.GraphViewData(0, 0);
			attemptLabels[0] = ""+0;
			
			int count = 1;
			for(Score s : scores){
				data[count] = new GraphView.GraphViewData(count, s.score);
				attemptLabels[count] = ""+count;
				count++;
			}
			return new GraphViewSeries("", null, data);
		} else {
			Toast.makeText(this, "No scores have been found.", Toast.LENGTH_LONG).show();
			return null;
		}
	}
	
	private GraphViewSeries averageSeries(){
		
		if(scores.size() > 0){
			int highest = 0;
			int lowest = 0;
			
			for(Score s : scores){
				if(s.score > highest){
					highest = s.score;
				} else if(s.score < lowest){
					lowest = s.score;
				} 
			}
			
			int avg = (highest + lowest)/2;
			GraphView.GraphViewData[] data = { new GraphView.GraphViewData(0, avg), new GraphView.GraphViewData(scores.size(), avg) };
			GraphViewSeries.GraphViewSeriesStyle style = new GraphViewSeries.GraphViewSeriesStyle();
			style.color = Color.parseColor("#50C725");
			return new GraphViewSeries("Average Score", style, data);
		} else {
			return null;
		}
	}
	
	/**
	 * When the key is absent, getString returns the empty default and finish() is called. finish()
	 * only schedules the close, so onCreate continues, and initComponents sees the empty list and
	 * shows its toast.
	 */
	private void getScores() {
		Gson gson = new Gson();
		Type listOfScores = new TypeToken<List<Score>>() {}.getType();

		SharedPreferences pref = getSharedPreferences("BrainTest.Scores", MODE_PRIVATE);
		String scoreListJSON = pref.getString("BrainTest.Scores", "");
		
		if(!scoreListJSON.equals("")){
			scores = gson.fromJson(scoreListJSON, listOfScores);
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Assumes the mute entry is the second menu item; its title mirrors the stored flag.
		MenuItem mute = menu.getItem(1);
		
		boolean muted = getApplicationContext().getSharedPreferences("Sound", MODE_PRIVATE).getBoolean("Mute", false);
		
		if (!muted) {
			mute.setTitle("Mute: OFF");
		} else {
			mute.setTitle("Mute: ON");
		}

		return true;
	}

	/**
	 * The about item opens AboutActivity and closes this screen. The mute item flips the stored
	 * flag and the item title together.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.about) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
		} else if (item.getItemId() == R.id.mute) {

			SharedPreferences preferences = getApplicationContext().getSharedPreferences("Sound", MODE_PRIVATE);
			SharedPreferences.Editor muteEditor = preferences.edit();
			boolean muted = preferences.getBoolean("Mute", false);

			if (muted) {
				item.setTitle("Mute: OFF");
				muteEditor.putBoolean("Mute", false);
				muteEditor.commit();
			} else {
				item.setTitle("Mute: ON");
				muteEditor.putBoolean("Mute", true);
				muteEditor.commit();
			}	
		}

		return true;
	}
	
	/**
	 * Back starts the menu screen and closes this one.
	 */
	@Override
	public void onBackPressed(){
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}
	
	
}
