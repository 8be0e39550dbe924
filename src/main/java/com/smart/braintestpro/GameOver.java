/*
 * Shows the result of a finished game from the score and percentage passed in the launching
 * intent, appends the score to a JSON history in preferences, and offers replay, share, rate and
 * back-to-menu buttons. onCreate reads the extras, saves the history only on a fresh start, looks
 * up the views, then fills the bar and text. It then advances an ad counter stored in the
 * "counter" preferences, which decides whether an interstitial is requested; a loaded interstitial
 * is shown from its listener. The options menu toggles the same "Mute" flag as the other screens.
 */
package com.smart.braintestpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidgames.framework.Audio;
import androidgames.framework.impl.AndroidAudio;

import com.rendanix.test.x.pro.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.domain.Score;
import com.smart.domain.SoundPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GameOver extends Activity {
	private Button rateButton, shareButton, replayButton, backButton;
	private ProgressBar scoreBar;
	private TextView scoreText, highestLevel;
	private int score;
	private double scorePercentage;

	// Interstitial ad
	AdRequest adRequestInterstitial;
	private InterstitialAd interstitial;
	
	
	//Sound
	protected Audio audio;
	private boolean mute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_over);
		
		//Initialize audio
		audio = new AndroidAudio(this);

		// Order matters. The score must be read before it is appended to the history, and the
		// views must be looked up before scoreBar and scoreText are used below.
		// A recreated screen (after a rotation, say) has saved its score and counted its ad already.
		getScores();
		if (savedInstanceState == null) {
			saveScores();
		}
		initComponents();

		scoreBar.setMax(100);
		// The bar runs from 0 to 100 and the cast truncates, so a percentage of 12.7 shows as 12.
		scoreBar.setProgress((int) scorePercentage);

		scoreText.setText(Html.fromHtml("You've scored <b>" + score + "</b> points and are in the top <b>" 
				+ scorePercentage + "%</b> of players."));

		Intent intent = getIntent();
		
		// The extra defaults to false, so the congratulation text stays hidden unless the
		// launching screen set it.
		if (intent.getBooleanExtra("highestLevel", false)) {
			highestLevel.setVisibility(View.VISIBLE);
			highestLevel.setText(Html.fromHtml("<b>Congratulations</b>,<br>you've finished the highest level!" 
					+ "<br>Without cheating, <i>I presume...</i>"));
		} 
		
		

		// Returning here on recreation keeps the ad counter from advancing twice for one game
		// over.
		if (savedInstanceState != null) {
			return;
		}
		// Initialize Interstitial ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adRequestInterstitial = new AdRequest.Builder().build();
		// Counter decides on which game overs the interstitial is shown
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("counter", MODE_PRIVATE);
		SharedPreferences.Editor counterEditor = preferences.edit();
		// The counter starts at 1 when absent. Interstitials are requested at 1, 3 and 7, and each
		// visit moves the counter one step up. At 8 no case matches, so it stays there and no
		// further ads are requested.
		int counti = preferences.getInt("counteri", 1);
		if (counti == 1) {
			interstitial.loadAd(adRequestInterstitial);
			interstitial.setAdListener(interstitialListener);
			counterEditor.putInt("counteri", 2);
			counterEditor.commit();
		} else {
			switch (counti) {
			case 2:
				counterEditor.putInt("counteri", 3);
				counterEditor.commit();
				break;
			case 3:
				interstitial.loadAd(adRequestInterstitial);
				interstitial.setAdListener(interstitialListener);
				counterEditor.putInt("counteri", 4);
				counterEditor.commit();
				break;
			case 4:
				counterEditor.putInt("counteri", 5);
				counterEditor.commit();
				break;
			case 5:
				counterEditor.putInt("counteri", 6);
				counterEditor.commit();
				break;
			case 6:
				counterEditor.putInt("counteri", 7);
				counterEditor.commit();
				break;
			case 7:
				interstitial.loadAd(adRequestInterstitial);
				interstitial.setAdListener(interstitialListener);
				counterEditor.putInt("counteri", 8);
				counterEditor.commit();
				break;
			}

		}
	}
	/**
	 * Shows the interstitial as soon as it has loaded, so the ad appears over this screen without
	 * further user action.
	 */
	AdListener interstitialListener = new AdListener() {
		@Override
		public void onAdLoaded(){
			super.onAdLoaded();
			Log.d("OK", "Received ad");
			interstitial.show();
		}
	};

	/**
	 * Reads the JSON list stored under the "BrainTest.Scores" key in the file of the same name,
	 * appends this game's score stamped with the current time, and writes the whole list back.
	 * When the key is absent, getString returns the empty default and a new list is started. Gson
	 * needs the TypeToken to rebuild a List<Score> with the right element type.
	 */
	private void saveScores() {
		Score sScore = new Score(score, System.currentTimeMillis());

		SharedPreferences pref = getSharedPreferences("BrainTest.Scores", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		Gson gson = new Gson();
		Type listOfScores = new TypeToken<List<Score>>(){}.getType();
		String scoreListJSON = pref.getString("BrainTest.Scores", "");
		List<Score> scoreList;

		if (!scoreListJSON.equals("")) {
			scoreList = gson.fromJson(scoreListJSON, listOfScores);
		} else {
			scoreList = new ArrayList<Score>();
		}

		scoreList.add(sScore);
		String scoreListJSONToAdd = gson.toJson(scoreList, listOfScores);

		editor.putString("BrainTest.Scores", scoreListJSONToAdd);
		editor.commit();
	}

	/**
	 * Each button gets its own GlobalClickListener and has the system click sound turned off,
	 * because the listener plays its own sound.
	 */
	private void initComponents() {
		shareButton = (Button) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new GlobalClickListener());
		shareButton.setSoundEffectsEnabled(false);

		rateButton = (Button) findViewById(R.id.rateButton);
		rateButton.setOnClickListener(new GlobalClickListener());
		rateButton.setSoundEffectsEnabled(false);

		replayButton = (Button) findViewById(R.id.replayButton);
		replayButton.setOnClickListener(new GlobalClickListener());
		replayButton.setSoundEffectsEnabled(false);

		backButton = (Button) findViewById(R.id.menuButton);
		backButton.setOnClickListener(new GlobalClickListener());
		backButton.setSoundEffectsEnabled(false);

		scoreBar = (ProgressBar) findViewById(R.id.scoreBar);
		scoreText = (TextView) findViewById(R.id.scoreText);

		highestLevel = (TextView) findViewById(R.id.hlevel);
	}

	private void getScores() {
		Intent intent = getIntent();

		// Missing extras fall back to -1 and -0.1. The toast warns about this, but the screen
		// still goes on and shows those values.
		score = intent.getExtras().getInt("gameScore.Score", -1);
		scorePercentage = intent.getExtras().getDouble("gameScore.Percentage", -0.1);

		if ( score == -1 || scorePercentage == -0.1) {
			Toast.makeText(this, "Unable to retreive scores.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		backToMenu();
	}

	private void backToMenu() {
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	private void replay() {
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Picks the action by comparing the button's visible text. A label changed in the layout must
	 * be changed here too, or that click only plays the sound.
	 */
	private class GlobalClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			//Click sound
			SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
			player.playSound();
			
			Button clicked = (Button) view;
			if (clicked.getText().equals("Replay")) {
				replay();
			} else if (clicked.getText().equals("Share")) {
				share();
			} else if (clicked.getText().equals("Rate")) {
				rate();
			} else if (clicked.getText().equals("Back to menu")) {
				backToMenu();
			} 
		}
	}

	/**
	 * Sends the score and percentage as plain text through a chooser, so the user can pick any app
	 * that accepts ACTION_SEND.
	 */
	private void share() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "I've just played Brain Test PRO and scored " + score + " points, which puts" +
				" me in the top " + scorePercentage + "% of all players! \nCheck it out "
				+ "http://play.google.com/store/apps/details?id=com.rendanix.test.x.pro");
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, "Share your score"));
	}

	private void rate() {		
		startActivity(new Intent(Intent.
				ACTION_VIEW, Uri.parse("market://details?id=com.rendanix.test.x.pro")));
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
}
