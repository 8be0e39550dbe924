/*
 * Shows the about screen and the shared options menu, whose second item shows and toggles a mute
 * flag stored under "Mute" in the "Sound" preferences. The flag is read when the menu is built and
 * flipped when the item is selected. The back key opens the menu screen and closes this one.
 */
package com.smart.braintestpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidgames.framework.Audio;
import androidgames.framework.impl.AndroidAudio;

import com.rendanix.test.x.pro.R;

public class AboutActivity extends Activity {
	
	//Sound
	protected Audio audio;
	private boolean mute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		//Initialize audio
		audio = new AndroidAudio(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Index 1 assumes the mute entry is the second item of the inflated menu. The stored flag
		// defaults to false, which shows as OFF.
		MenuItem mute = menu.getItem(1);
		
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
		// Handle item selection; the about item does nothing on this screen
		if (item.getItemId() == R.id.about) {

		} else if (item.getItemId() == R.id.mute) {

			SharedPreferences preferences = getApplicationContext().getSharedPreferences("Sound", MODE_PRIVATE);
			SharedPreferences.Editor muteEditor = preferences.edit();
			// The title and the stored value are flipped together so the label keeps matching the
			// flag; commit writes the change synchronously.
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
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}
}
