package com.smart.calc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/*
 *
 *   Contains methods to calculate points per highlighted bubble & the resulting score percentage
 */
public class ScoreCalculator {

	// Formula to calculate points per bubble
	public double pointsPerBubble(int level) {
		// Level 1 gives 75/3 = 25 points; double arithmetic, so no integer truncation.
		return (5*Math.pow(level, 2)+30*level+40)/(level+2);
	}
	
	// Formula to calculate score percentage, min 0.1%
	public double pointsToPercentage(int score_points) {
		// 40 points gives exactly 100%; fewer points exceed 100.
		double percentage = 100*(Math.exp(-0.002*(score_points-40)));
		
				if (percentage<0.1) {
			percentage = 0.1;
		}
		BigDecimal bd = new BigDecimal(percentage).setScale(1, RoundingMode.HALF_UP); //round to 1 decimal place
		return bd.doubleValue();
	}
}
