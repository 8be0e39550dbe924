/*
 * Runs a number-memory game: after a countdown, each level scatters numbered bubbles at random
 * non-overlapping spots, shows their numbers briefly, then hides them and has the player tap the
 * bubbles in ascending order. startLevel builds a level through generateRandomView,
 * generateNumberText and a delayed TextHider, and BubbleClick then checks each tap against the
 * sorted numbers list. Correct taps join bubbles with lines drawn by a fresh DrawView. Finishing a
 * level calls resetGame(true) and advances the level, while a miss records a Score, costs an
 * attempt and drops a level. The continue button starts the next level or the retry, and after the
 * last attempt it opens the GameOver summary.
 */
package com.smart.braintestpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidgames.framework.Audio;
import androidgames.framework.impl.AndroidAudio;

import com.rendanix.test.x.pro.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smart.calc.ScoreCalculator;
import com.smart.customui.BubbleImage;
import com.smart.domain.Line;
import com.smart.domain.Score;
import com.smart.domain.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameActivity extends Activity {
	
	//main layout
	private RelativeLayout mainLayout;
	protected Audio audio;
	//countdown at the start of level
	private TextView countDownTxt;
	
	private Button continueBut;
	private TextView label;
	private RelativeLayout bottomLayout;
	private boolean mute;
	
	private RelativeLayout labelLayout;
	private TextView attemptLabel;
	private TextView scoreLabel;
	private TextView levelTxt;
	private AdView adView;
	private Point screenSize;
	
	private Handler mHandler = new Handler();
	
	
	/**
	 * Bubbles of the current level in creation order; drawLine relies on index i here matching
	 * index i in coordinates.
	 */
	private List<BubbleImage> bubbleImages = new ArrayList<BubbleImage>();
	/**
	 * Last correctly tapped bubble; null at level start and after a miss, so the first correct tap
	 * of a run draws no line.
	 */
	private BubbleImage previousBub;
	private boolean isGameOver = false;
	/**
	 * -1 until the first miss, then the level where the highest miss happened. Example: a miss at
	 * level 5 sets 5 and drops play to level 4, which earns no points until level 5 is reached
	 * again.
	 */
	private int failedLevel = -1;
	/**
	 * Bubble values of the current level, sorted ascending in startLevel so that index
	 * countListClick gives the value expected next.
	 */
	private List<Integer> numbers = new ArrayList<Integer>();
	/**
	 * Top-left margins of the placed bubbles, used for overlap tests and as line endpoints;
	 * cleared by resetGame and by the continue handler.
	 */
	private List<Point> coordinates = new ArrayList<Point>();
	/**
	 * One entry per miss, holding the running score and the attempt it ended.
	 */
	private List<Score> scores = new ArrayList<Score>();
	private BubbleClick listener = new BubbleClick();
	private ScoreCalculator calculator;
	
	/**
	 * Starts at 1 and rises by one on each miss; a value above 3 ends the game.
	 */
	private int attempt = 1; // current attempt
	private int score = 40;
	/**
	 * Index into the sorted numbers of the value the player must tap next.
	 */
	int countListClick = 0;
	/**
	 * Value the next correct tap must carry; -1 until a level starts.
	 */
	int currentClick = -1;
	int currentLevel = 1;
	int totalBubbles = 0;
	private DrawView currentDrawView;
	private ArrayList<Line> lines = new ArrayList<Line>();
	private boolean muted = false;
	/**
	 * Bottom edge of the score label in pixels; stays 0 until the first layout pass, and until
	 * then collision applies no top limit.
	 */
	private int topHeight = 0;
    
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        audio = new AndroidAudio(this);
        initComponents();
        getMuted();
        initAds();
        // 3200 ms with 1000 ms ticks: each tick plays a sound and shows the seconds left, and
        // onFinish starts the first level.
        GameCountDownTimer timer = new GameCountDownTimer(3200,1000);
        timer.start();
        
        //continue button listener start new level
     continueBut.setOnClickListener(new View.OnClickListener() {
        	@SuppressLint("NewApi")
			public void onClick(View v) {
        		
        		SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
        		player.playSound();
        		
        		clearMainLayout();
       			// All per-level state is reset here before startLevel refills the lists;
       			// coordinates was already cleared by resetGame.
       			previousBub = null;
        		countListClick = 0;
        		currentClick = -1;
        		totalBubbles = 0;
                bubbleImages.clear();
                numbers.clear();
                coordinates.clear();
                currentDrawView.setVisibility(View.INVISIBLE);
                // On API levels FROYO to HONEYCOMB_MR2 the new level is built 100 ms later on a
                // posted Runnable; on other versions it is built at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2){
                	Handler h = new Handler();
                	Runnable r = new Runnable() {
						
						@Override
						public void run() {
							currentDrawView.setVisibility(View.VISIBLE);
	                        startLevel(currentLevel);
	                        mainLayout.invalidate();
							
						}
					};
					h.postDelayed(r, 100);
                } 
                else {
                	currentDrawView.setVisibility(View.VISIBLE);
                    startLevel(currentLevel);
                    mainLayout.invalidate();
                }
            }
         
        });              
    }
    
    /**
     * Loads the flag from the "Muted" preferences file; the options menu reads and writes a "Mute"
     * key in a separate "Sound" file.
     */
    private void getMuted(){
    	SharedPreferences preferences = getSharedPreferences("Muted", MODE_PRIVATE);
    	muted = preferences.getBoolean("Muted", false);
    }
	private void startLevel(int level){
    	// Replaces the previous DrawView, so lines from the last level are discarded.
    	addDrawView();
    	continueBut.setVisibility(View.INVISIBLE);
    	label.setText("Level: " + String.valueOf(level));
    	//number of bubbles
    	int numBubbles = level + 1;
    	generateRandomView(numBubbles);
    	generateNumberText();

    	// Only the values are sorted; bubbleImages keeps its creation order, and numbers.get(0) is
    	// the smallest value and the first to tap.
    	Collections.sort(numbers);
    	currentClick = numbers.get(0);
    	
    	//hide text after certain time
    	TextHider hider = new TextHider();
    	// The hider shares this same list, so it hides and enables exactly the bubbles just
    	// created.
    	hider.bubbleImages = (ArrayList<BubbleImage>) bubbleImages;
    	// Bubbles stay disabled until the hider runs. Viewing time grows with bubble count: 1500
    	// ms up to 3, 2000 ms for 4-5, 2500 ms for 6-7, 3000 ms for 8-10 and 3500 ms from 11.
    	if (numBubbles >= 11) {
			mainLayout.postDelayed(hider,3500);
		}
    	else {
		switch (numBubbles) {
		case 1:
			mainLayout.postDelayed(hider,1500);
			break;
		case 2:
			mainLayout.postDelayed(hider,1500);
			break;
		case 3:
			mainLayout.postDelayed(hider,1500);
			break;
		case 4:
			mainLayout.postDelayed(hider,2000);
			break;
		case 5:
			mainLayout.postDelayed(hider,2000);
			break;
		case 6:
			mainLayout.postDelayed(hider,2500);
			break;
		case 7:
			mainLayout.postDelayed(hider, 2500);
			break;
		case 8:
			mainLayout.postDelayed(hider, 3000);
			break;
		case 9:
			mainLayout.postDelayed(hider, 3000);
			break;
		case 10:
			mainLayout.postDelayed(hider, 3000);
			break;
		default:
			break;
		}
    	}
    }
    private void addDrawView(){
    		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	
        // At most one DrawView is replaced: the method returns after the first one it finds. The
        // new view is added last, so the controls are brought to the front again to stay above it.
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
        	View v = mainLayout.getChildAt(i);
        	if (v instanceof DrawView) {
        		mainLayout.removeViewAt(i);
        		currentDrawView = new DrawView(this);
        		currentDrawView.setLayoutParams(params);
        		mainLayout.addView(currentDrawView);
                //maintain foreground position
                continueBut.bringToFront();
                scoreLabel.bringToFront();
                label.bringToFront();
                attemptLabel.bringToFront();
                bottomLayout.bringToFront();
                labelLayout.bringToFront();
        		return;
        	}
		}
        //no old draw view found, add a new one
		currentDrawView = new DrawView(this);
		currentDrawView.setLayoutParams(params);
		mainLayout.addView(currentDrawView);
        //maintain foreground position
        continueBut.bringToFront();
        bottomLayout.bringToFront();
        labelLayout.bringToFront();
        scoreLabel.bringToFront();
        attemptLabel.bringToFront();
		
	}
    
    private void initAds(){
    	adView = new AdView(this);
    	adView.setAdSize(AdSize.SMART_BANNER);
    	adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    	

    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// Places the banner below the continue button inside bottomLayout.
    	params.addRule(RelativeLayout.BELOW, continueBut.getId());
        adView.setLayoutParams(params);
        
        bottomLayout.addView(adView);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    
    private void initComponents(){
    	mainLayout = (RelativeLayout) findViewById(R.id.FrameLayout1); 
        countDownTxt = (TextView) findViewById(R.id.countdownTxt);
    	continueBut = (Button) findViewById(R.id.continueBut);
    	continueBut.setSoundEffectsEnabled(false);
    	label = (TextView) findViewById(R.id.label1);
    	bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
    	labelLayout = (RelativeLayout) findViewById(R.id.labelLayout);
    	attemptLabel = (TextView) findViewById(R.id.attemptLabel);
    	scoreLabel = (TextView) findViewById(R.id.scoreLabel);
    	// The listener stays registered and recomputes topHeight on every layout pass of the tree.
    	scoreLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				topHeight = scoreLabel.getTop() + scoreLabel.getHeight();
				
			}
		});
    }
    
    /**
     * Writes each bubble's own number into its TextView children and makes them visible for the
     * viewing phase.
     */
    private void generateNumberText(){
    	for (BubbleImage bImg : bubbleImages) {
    			for (int i = 0; i < bImg.getChildCount(); i++) {
    				View childV = bImg.getChildAt(i);
    				if (childV instanceof TextView) {
    					TextView childView = (TextView) childV;
    					childView.setText(String.valueOf(bImg.getNumber()));
    					childView.setVisibility(View.VISIBLE);
					}
    		}
		}
    }
    
    private void generateRandomView(int amount){
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	// The inclusive bound creates amount + 1 bubbles.
    	for (int i = 0; i <= amount; i++) {

    		BubbleImage rImg;
    		// From level 10 a different bubble layout is inflated; collision also switches to
    		// smaller spacing above level 10.
    		if (currentLevel < 10) {
        		rImg = (BubbleImage) inflater.inflate(R.layout.bubbleimage, null);
			}
    		else {
    			rImg = (BubbleImage) inflater.inflate(R.layout.bubbleimagehighlev, null);

			}
    		rImg.setSoundEffectsEnabled(false);
        	// Disabled so taps are ignored while the numbers are on show; TextHider enables them.
        	rImg.setEnabled(false);
        	rImg.setOnClickListener(listener);
        	
        	bubbleImages.add(rImg);
    		totalBubbles++;
    		// generateRandomNum checks against numbers, so values stay unique within the level.
    		int genNum = generateRandomNum(amount);
    		rImg.setNumber(genNum);
    		numbers.add(genNum);
    		// Also stored in the field that DrawView.addLine reads, so after this loop the field
    		// holds the reduced area, not the full screen.
    		screenSize = getScreenSize();
    		//area available for random bubble positions
    	
			screenSize.x -= screenSize.x/4;
			screenSize.y -= ((screenSize.x/4)*3 - 20);
    		
    		Point randomLoc = null;
    		// Each rejected spot recurses once more; a StackOverflowError from a crowded screen
    		// ends the game through gameOver(true).
    		try {
    			Random random = new Random();
    			
    			randomLoc = generateRandomLocation(screenSize, random);
    		}
    		catch(StackOverflowError e){
    			gameOver(true);
    		}
    		
    		RelativeLayout.LayoutParams params = null;
    		// If no location was found, randomLoc is null and params is left null.
    		try {
        		params = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	params.setMargins(randomLoc.x, randomLoc.y, 0, 0);
			} catch (NullPointerException e) {}
    		
    		mainLayout.addView(rImg, params);
    		Log.d("Clicked_bubble"," | Location: X: " + com.nineoldandroids.view.ViewHelper.getTranslationX(rImg) + " | Y: " + com.nineoldandroids.view.ViewHelper.getTranslationY(rImg));
    	}
    }
    /**
     * Values come from 0 to levelModifier inclusive: levels 1-6 draw from 11 values, 7-13 from 21
     * and 14-20 from 31. This covers the 8, 15 and 22 bubbles of levels 6, 13 and 20. A duplicate
     * is replaced by a recursive draw, which itself returns only a value not yet in numbers.
     */
    private int generateRandomNum(int amount){
    	int levelModifier = 0;
    	if (currentLevel <= 6) levelModifier = 10;
    	else if (currentLevel <= 13) levelModifier = 20; 
    	else if (currentLevel <= 20) levelModifier = 30;
    	Random rand = new Random();
        int randNum = rand.nextInt(levelModifier + 1);
    	for (int i = 0; i < numbers.size(); i++) {
			if (numbers.contains(randNum)) {
				randNum = generateRandomNum(amount);
				}
		}
    	return randNum;
    }
    
    private Point getScreenSize(){
	  Point size = new Point();
	  WindowManager w = getWindowManager();

	  // Display.getSize is used from HONEYCOMB_MR2 on; older versions read the deprecated width
	  // and height getters.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
	  {
	    w.getDefaultDisplay().getSize(size);
	  }
	  else
	  {

	    Display d = w.getDefaultDisplay();
	    size.x = d.getWidth();
	    size.y = d.getHeight();
	  }
	  return size;
    }
    
    
    /**
     * Both bounds are inclusive. Only an accepted point is appended to coordinates, so its index
     * matches the bubble just added to bubbleImages.
     */
    private Point generateRandomLocation(Point dimensions, Random random){
    	int x = random.nextInt(dimensions.x + 1);
    	int y = random.nextInt(dimensions.y + 1);
    	Point location = new Point(x,y);
    	Point point;
    	if (!collision(location)) {
    		point = new Point(x , y);
    		coordinates.add(point);
		}
		else {
			point = generateRandomLocation(dimensions, new Random());
		}
    	return point;

    }
    
    private boolean collision(Point location){
    	int locX = location.x;
    	int locY = location.y;
    	boolean collided = false;
    	int dp;
    	// Spacing in dp depends on level and screen size class: above level 10 it is 100 for
    	// large, xlarge or undefined and 44 for small or normal; otherwise it is 120 and 55.
    	if (currentLevel > 10) {
        	dp = 55;
        	if (getSizeName(this).equals("large") || getSizeName(this).equals("undefined") || getSizeName(this).equals("xlarge")) {
        		dp = 100;
        		Log.d("braintestlog", "large");
        	}
        	else if (getSizeName(this).equals("small") || getSizeName(this).equals("normal")) {
	    		dp = 44;
			}
    	}
    	else {
    		dp = 66;
        	if (getSizeName(this).equals("large") || getSizeName(this).equals("undefined") || getSizeName(this).equals("xlarge")) {
        		dp = 120;
        	}
        	else if (getSizeName(this).equals("normal") || getSizeName(this).equals("small")) {
	    		dp = 55;
			}
		}
    	
    	Resources r = getResources();
    	int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    	
    	// Each point is treated as the bottom-left corner of a px-wide square. Example with px =
    	// 110: (100,300) becomes (100,190,210,300). Rect.intersects counts only real overlap, so
    	// squares that merely touch are accepted.
    	for (Point coord : coordinates) {
    			Rect rect1 = new Rect(locX, locY - px, locX + px, locY);
    			Rect rect2 = new Rect(coord.x, coord.y - px, coord.x + px, coord.y);	
    			
    			collided = Rect.intersects(rect1, rect2);
    			if (collided) break;
			}
    	// Once the score label has been laid out, any spot whose y lies above its bottom edge is
    	// rejected.
    	if (topHeight != 0)
    		if (location.y < topHeight) collided = true;
    	
    	return collided;
    }
    
    @SuppressLint("NewApi")
	private static String getSizeName(Context context) {
		// Keeps only the size bits of screenLayout. Both version branches map them the same way,
		// and any other value gives "undefined".
		int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		String s = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			switch (screenLayout) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				s = "small";
				break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					s = "normal";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					s = "large";
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					s = "xlarge";
					break;
				default:
					s = "undefined";
					break;
		}
		}
		else {
			switch (screenLayout) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				s = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				s = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				s = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				s = "xlarge";
				break;
			default:
				s = "undefined";
				break;
		}
	}
		return s;
	}
    
    /**
     * Runs when a level ends. Bubbles are disabled so no tap counts until continue rebuilds the
     * level.
     */
    private void resetGame(boolean newLevel){
    	coordinates.clear();
    	for (BubbleImage img : bubbleImages) {
			img.setEnabled(false);
		}
    	// Level 20 is the cap: completing it neither increments the level nor reveals the button
    	// here.
    	if (currentLevel != 20 && newLevel) {
            currentLevel++;
            continueBut.setText("Continue");
            continueBut.setVisibility(View.VISIBLE);	
		}

		if (!newLevel) {
			// Attempts left is 4 - attempt; after the first miss attempt is 2, so 2 are shown.
			attemptLabel.setText("Attempts left: " + String.valueOf(3 - (attempt - 1)));
			continueBut.setText("Retry");
	        continueBut.setVisibility(View.VISIBLE);
		}
    }
    
    @SuppressLint("NewApi")
    private void clearMainLayout() {     
        // Removing a child shifts later ones down, so the method restarts itself by recursion
        // while more than two children remain. getChildAt returns null past the end, which fails
        // the instanceof test.
        for (int i = 0; i <= mainLayout.getChildCount(); i++) {
        	View childView = mainLayout.getChildAt(i);
        	if (childView instanceof BubbleImage) {
        		mainLayout.removeViewAt(i);
        		if (mainLayout.getChildCount() > 2) {
					clearMainLayout();
				}
        	}
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);	
        // Menu item at index 1 is the mute toggle; its title reflects the "Mute" key of the
        // "Sound" preferences.
        MenuItem mute = menu.getItem(1);
        boolean muted = getApplicationContext().getSharedPreferences("Sound", MODE_PRIVATE).getBoolean("Mute", false);
        if(!muted){
        	mute.setTitle("Mute: OFF");
         }
        	else {
          	  mute.setTitle("Mute: ON");
            }
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		// Opening About finishes this activity, so the game in progress is lost.
		if (item.getItemId() == R.id.about) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
		}
		else if (item.getItemId() == R.id.mute) {
			// Flips the stored flag and commits synchronously, updating the item title to match.
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("Sound", MODE_PRIVATE);
			SharedPreferences.Editor muteEditor = preferences.edit();
			boolean muted = preferences.getBoolean("Mute", false);
		    if(muted){
		    	item.setTitle("Mute: OFF");
		        muteEditor.putBoolean("Mute", false);
		        muteEditor.commit();
		        }
		        else {
		        	
		        item.setTitle("Mute: ON");
		        muteEditor.putBoolean("Mute", true);
		        muteEditor.commit();
		        }
		}
		
		return true;
	}
    
    /**
     * fromCrash is true when bubble placement overflowed the stack; the summary then gets
     * highestLevel true and opens at once. After three misses the button becomes "Summary" and
     * opens it with highestLevel false.
     */
    private void gameOver(boolean fromCrash){
    	calculator = new ScoreCalculator();
    	Collections.sort(scores);
    	continueBut.setText("Summary");
    	attemptLabel.setText("Attempts left: 0");
    	
    	if(fromCrash){
    		int highest = 0;
    		Score hScore = null;
    		if (scores.size() != 0) {
    			for (Score score : scores) {
    	    		if (score.score > highest) hScore = score;
    	    	}
			}
    		else hScore = new Score(score, 0);
        	Intent intent = new Intent(this, GameOver.class);
        	intent.putExtra("gameScore.Score", hScore.score);
        	intent.putExtra("gameScore.Percentage", calculator.pointsToPercentage(hScore.score));
        	
        	
        	intent.putExtra("highestLevel", true);
        	startActivity(intent);
        	finish();
    	}
    	
    	// Replaces the continue handler from onCreate, so the button no longer starts levels. It
    	// uses the calculator created above.
    	continueBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
				player.playSound();
				
				int highest = 0;
	    		Score hScore = null;
				
	    		for (Score score : scores) {
					if (score.score > highest) hScore = score;
				}
				
				
            	Intent intent = new Intent(GameActivity.this, GameOver.class);
            	intent.putExtra("gameScore.Score", hScore.score);
            	intent.putExtra("gameScore.Percentage", calculator.pointsToPercentage(hScore.score));
            	
            	
            	
            	intent.putExtra("highestLevel", false);
            	startActivity(intent);
            	finish();
			}
		});
    	continueBut.setVisibility(View.VISIBLE);
    }
    
    /**
     * Precondition: previousBub is non-null, which the caller checks. Numbers are unique within a
     * level, so each lookup matches one bubble, and its index selects its point in coordinates.
     */
    public void drawLine(BubbleImage clicked){
		int positionClicked = 0;       		
		int positionPrevious = 0;
		int counter = 0;
		for (BubbleImage bubImg : bubbleImages) {
			if (bubImg.getNumber() == clicked.getNumber()) positionClicked = counter;
			if (bubImg.getNumber() == previousBub.getNumber()) positionPrevious = counter;
			counter++;
		}
		Point coordClicked = coordinates.get(positionClicked);
		Point coordPrev = coordinates.get(positionPrevious);
		// Argument order is clicked x, previous x, clicked y, previous y.
		Line line = new Line(coordClicked.x, coordPrev.x, coordClicked.y, coordPrev.y);
		currentDrawView.addLine(line);
		currentDrawView.invalidate();
    }
    
    @Override
    public void onBackPressed() {
    	// Yes returns to MenuActivity and finishes this activity; No only closes the dialog.
    	new AlertDialog.Builder(this)
    	.setTitle("Exit")
    	.setMessage("Are you sure you want to exit? \nCurrent progress will be lost.")
    	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			Intent intent = new Intent(GameActivity.this, MenuActivity.class);
    			startActivity(intent);
    			finish();
    		}
    	})
    	.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
    	.show();
    	
    }
    
    /**
     * One shared instance serves every bubble; each tap is judged by comparing the bubble's number
     * with currentClick.
     */
    private class BubbleClick implements View.OnClickListener {
    	private ScoreCalculator calculator = new ScoreCalculator();		
    	@SuppressLint("NewApi")
		public BubbleClick() {
		}
		
		
		@Override
		public void onClick(View v) {
			BubbleImage clicked = (BubbleImage) v;
			 
			Log.d("Clicked_bubble", "Num: " + clicked.getNumber() + " | X: " + com.nineoldandroids.view.ViewHelper.getTranslationX(clicked) + " | Y: " + com.nineoldandroids.view.ViewHelper.getTranslationY(clicked));
			

	    		ImageView clicked_img = (ImageView) clicked.findViewById(R.id.bubbleImage);
	    		
	    		if (currentClick == clicked.getNumber()) {
	    			if (previousBub != null) {
	    				drawLine(clicked);
	    			}
	    			// Points are added unless play is below the level of the highest miss.
	    			if (failedLevel == -1 || failedLevel <= currentLevel) {
		    			score += calculator.pointsPerBubble(currentLevel);
			    		scoreLabel.setText("Score: " + String.valueOf(score));
					}
		    		
	    			clicked_img.setImageResource(R.drawable.bubble_ok);
		    		clicked.setEnabled(false);
		    		previousBub = clicked;	 		
		    		
		    		playPosSound();
	    			// The inclusive bound reaches one past the last child, where getChildAt
	    			// returns null.
	    			for (int j = 0; j <= clicked.getChildCount(); j++) {
	    				View child = clicked.getChildAt(j);
	    				if (child instanceof TextView) {
	    					child.setVisibility(View.VISIBLE);
						}
					}
		    		
		    		// The tap on the last value completes the level.
		    		if (countListClick+1 == numbers.size()) {
		    			resetGame(true);
					}
		    		else {
		    			countListClick++;
			    		currentClick = numbers.get(countListClick);
					}
	    		
				} 
	    		else {
	    			// On a miss the failed score is recorded and attempt advances. The third miss
	    			// (attempt > 3) ends the game instead of offering a retry.
	    			if (failedLevel <= currentLevel) {
						// Keeps the highest level at which a miss happened.
						failedLevel = currentLevel;
					}
	    			clicked_img.setImageResource(R.drawable.bubble_wrong);
	    			
	    			// Records the running score before the attempt counter moves on.
	    			scores.add(new Score(score,attempt));
	    			attempt++;
			    	if (attempt > 3) { 
			    		isGameOver = true;
			    		continueBut.setVisibility(View.INVISIBLE);
			    		gameOver(false);
					}
	    			
	    			// The retry starts a new chain, so its first correct tap draws no line.
	    			previousBub = null;
			    	playNegSound();
			    	// A miss above level 1 drops one level, so the retry has one bubble fewer.
			    	if (currentLevel > 1) {
						currentLevel--;
					}
			    		vibrate();
			    		// Numbers on every bubble are shown again and all bubbles are disabled,
			    		// revealing the correct order.
			    		for (int j = 0; j <= clicked.getChildCount(); j++) {
		    				View child = clicked.getChildAt(j);
		    				if (child instanceof TextView) {
		    					child.setVisibility(View.VISIBLE);
							}
						}
		    			if (bubbleImages != null) {
		    				for (BubbleImage bImg : bubbleImages) {
		    					bImg.setEnabled(false);
		    					for (int j = 0; j <= bImg.getChildCount(); j++) {
				    				View childV = bImg.getChildAt(j);
									if (childV instanceof TextView) {
										childV.setVisibility(View.VISIBLE);
									}
								}
							}
						}
			    		// After the final miss resetGame is skipped, so the button keeps the
			    		// "Summary" role gameOver gave it.
			    		if (!isGameOver) {
						resetGame(false);
						}
				}
		}
		
		private void vibrate(){
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    	// Vibrate for 500 milliseconds
	    	vibrator.vibrate(500);
		}
		private void playPosSound(){
			SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclick);
			player.playSound();
		
		}
		
		private void playNegSound(){
			SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.bubbleclickerror);
			player.playSound();
		}
		
	}
    
	/**
	 * A new instance is created per level, so its line list holds only the current level's lines.
	 */
	private class DrawView extends View {

		private Paint linePaint;
		private ArrayList<Line> lines = new ArrayList<Line>();

		public DrawView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			
		}
		
		public DrawView(Context context, AttributeSet attrs) {
			super(context,attrs);
		}
		
		public DrawView(Context context) {
			super(context);
			setBackgroundResource(R.drawable.background);
			linePaint = new Paint();
			// A 4 dp stroke, halved from level 10 on.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			if (currentLevel >= 10) {
				px /= 2;
				}
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(px);
			linePaint.setAntiAlias(true);
		}
		
		/**
		 * Shifts both ends by a quarter of the reduced width's half on each axis, the y values
		 * included; with a reduced width of 810 the offset is 101 px. The Line passed in is
		 * changed in place.
		 */
		public void addLine(Line line){
			line.setX1(line.getX1() + screenSize.x/8);
			line.setX2(line.getX2() + screenSize.x/8);
			line.setY1(line.getY1() + screenSize.x/8);
			line.setY2(line.getY2() + screenSize.x/8);
			lines.add(line);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			for (Line l : lines) {
				canvas.drawLine(l.getX1(), l.getY1(), l.getX2(), l.getY2(), linePaint);
			}
		}
	}

    private class GameCountDownTimer extends CountDownTimer {

    	public GameCountDownTimer(long millisInFuture, long countDownInterval) {
    		super(millisInFuture, countDownInterval);
    	}

    	/**
    	 * Starts currentLevel, which is 1 on the first run, and clears the countdown text.
    	 */
    	@Override
    	public void onFinish() {
    		startLevel(currentLevel);
    		countDownTxt.setText("");

    	}

    	@Override
    	public void onTick(long millisUntilFinished) {		
    		SoundPlayer player = new SoundPlayer(getApplicationContext(), R.raw.countdowntick);
			player.playSound();
			// Above one second the whole seconds left are shown (3200 gives 3, 2200 gives 2, 1200
			// gives 1); anything lower shows 0.
			if (millisUntilFinished > 1000) countDownTxt.setText(String.valueOf(millisUntilFinished / 1000));
        	else countDownTxt.setText("0");
    	}

    }
    
    /**
     * Posted after the viewing delay; the bubbleImages field must be set before posting, and null
     * makes run do nothing.
     */
    private class TextHider implements Runnable{
		public ArrayList<BubbleImage> bubbleImages;

		public TextHider(){
    	}
    	public void run() {
    		if (bubbleImages != null) {
				for (BubbleImage bImg : bubbleImages) {
					// Enables taps at the same moment the numbers are hidden and each bubble shows
					// its hidden image.
					bImg.setEnabled(true);
    				((ImageView) bImg.findViewById(R.id.bubbleImage)).setImageResource(R.drawable.bubble_hidden);
    				for (int i = 0; i <= bImg.getChildCount(); i++) {
        				View childV = bImg.getChildAt(i);
						if (childV instanceof TextView) {
							childV.setVisibility(View.INVISIBLE);
						}
					}
    				Log.d("Bubble Location","X: " + com.nineoldandroids.view.ViewHelper.getTranslationX(bImg) + "| Y: " + com.nineoldandroids.view.ViewHelper.getTranslationY(bImg));
    			}
			}
    	}
    }
	

    
}
