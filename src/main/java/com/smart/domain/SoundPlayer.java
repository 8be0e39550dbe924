/*
 * Plays one sound resource once per instance: the constructor creates a MediaPlayer for the given
 * id, and playSound either starts it and releases it on completion, or releases it at once when
 * muted.
 */
package com.smart.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

public class SoundPlayer {

	private MediaPlayer mPlayer;
	private Context context;
		
	public SoundPlayer(Context context, int soundId) {
		this.context = context;
		// MediaPlayer.create returns null if the resource cannot be prepared, hence the null
		// checks in playSound.
		mPlayer = MediaPlayer.create(context, soundId); 
	}
	
    public void playSound() {
    	if (!isMuted() && mPlayer != null) {
    		mPlayer.seekTo(0);
    		mPlayer.start();
    		mPlayer.setOnCompletionListener(new OnCompletionListener() {
    	        public void onCompletion(MediaPlayer mp) {
    	    		mPlayer.release();
    	        } 
    	    });
    	} else if (mPlayer != null) {
    		// Muted: nothing plays, so no completion will release the player.
    		mPlayer.release();
    	}
	}

    private boolean isMuted() {
    	 // Mute defaults to false when never saved.
    	 SharedPreferences settings = context.getSharedPreferences("Sound", Context.MODE_PRIVATE);  
    	 return settings.getBoolean("Mute", false);
    }
}
