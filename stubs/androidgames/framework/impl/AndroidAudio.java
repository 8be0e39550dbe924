// Small replacement for the outside game framework's Android audio, which no registry serves:
// the screens only construct it with themselves, so it ties the hardware volume keys to the
// music stream that their MediaPlayer sounds play on.
package androidgames.framework.impl;

import android.app.Activity;
import android.media.AudioManager;

import androidgames.framework.Audio;

public class AndroidAudio implements Audio {

	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
