/*
 * Shows the starting screen and sends the player on: Play and Scores each get an OpenClickListener
 * that plays a click, starts its screen and finishes the menu. The options menu reads the mute
 * flag that every screen shares. The flag is a boolean under key Mute in the private preferences
 * file Sound, and it defaults to false. The menu sets the item's title from the flag when the menu
 * is created, and flips and commits the flag when the item is chosen.
 */
package com.smart.braintestpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidgames.framework.Audio;
import androidgames.framework.impl.AndroidAudio;

import com.rendanix.test.x.pro.R;
import com.smart.domain.SoundPlayer;

/**
 * The app's start. Play opens the game and Scores the score history; its options menu carries
 * the same about and mute entries as the other screens.
 */
public class MenuActivity extends Activity {

	//Sound
	protected Audio audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		//Initialize audio
		audio = new AndroidAudio(this);

		Button playButton = (Button) findViewById(R.id.playButton);
		playButton.setOnClickListener(new OpenClickListener(GameActivity.class));
		// The system click is turned off, so a tap makes only the bubble click sound played by the
		// listener.
		playButton.setSoundEffectsEnabled(false);

		Button scoresButton = (Button) findViewById(R.id.scoresButton);
		scoresButton.setOnClickListener(new OpenClickListener(GraphActivity.class));
		scoresButton.setSoundEffectsEnabled(false);
	}

	/**
	 * Plays the click sound and opens the given screen in place of the menu, as the other
	 * screens open a new menu when they are left.
	 */
	private class OpenClickListener implements View.OnClickListener {
		private Class<?> screen;

		public OpenClickListener(Class<?> screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			// A new player is made for each tap, on the application context, which outlives this
			// activity as it finishes just after.
			SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
			player.playSound();
			startActivity(new Intent(MenuActivity.this, screen));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// The mute entry is the second item of the menu resource.
		MenuItem mute = menu.getItem(1);

		// With no stored flag, as on a first run, this reads false and the title says OFF.
		boolean muted = getApplicationContext().getSharedPreferences("Sound", MODE_PRIVATE).getBoolean("Mute", false);

		if (!muted) {
			mute.setTitle("Mute: OFF");
		} else {
			mute.setTitle("Mute: ON");
		}

		return true;
	}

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
			// Toggles the stored flag: a stored true writes false and shows OFF, and a stored
			// false writes true and shows ON.
			boolean muted = preferences.getBoolean("Mute", false);

			if (muted) {
				item.setTitle("Mute: OFF");
				muteEditor.putBoolean("Mute", false);
				// commit writes at once, so the next screen opened reads the new value.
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
