/*
 * The constructor sets global ShadowMediaPlayer hooks, so create it before the screens make their
 * players.
 */
package com.smart.braintestpro;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Lets every raw sound load under Robolectric, and counts the players that the screens start.
 */
final class Sounds {
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	Sounds() {
		// Every source gets a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	long started(int soundId) {
		// Counts only the players of that resource that are playing now.
		return players.stream().filter(p -> p.getSourceResId() == soundId && p.isReallyPlaying()).count();
	}
}
