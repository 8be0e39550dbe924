package com.smart.domain;

/*
 *  Score object stores total score value and number of attempts for a round
 */
public class Score implements Comparable<Score> {

	public int score;
	public int attempt;
	private long time;
	
	
	public Score(int score, int attempt){
		this.score = score;
		this.attempt = attempt;
	
	}
	
	public Score(int score, long time){
		this.score = score;
		this.time = time;
	}
	
	/**
	 * Orders by score alone, ascending; attempt and time are ignored, so equal scores compare as
	 * 0.
	 */
	@Override
	public int compareTo(Score newScore) {
		return this.score > newScore.score ? 1 : this.score < newScore.score ? -1 : 0;
	}
	
	public long getTime() {
		return time;
	}
	
}
