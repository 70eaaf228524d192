/*
 * Runs one round of a drag-and-drop number game: four number images are shown, a sign shows the
 * title of one of them, and the child drags the matching image onto a drop zone. onCreate looks up
 * the views, reads the stored first-play flag and launch count, and fills the four images through
 * setupNumbers and pickRandomNumber. It then posts a delayed pop, a spoken number and a looping
 * intro sound. Touching a number starts a drag whose local state is the view itself; the drop
 * listener compares the view's id with correctIndex and either plays the wrong sound or calls
 * playWinAnimation, which schedules the celebration and after 11 seconds moves on through an
 * interstitial ad or startNextActivity. An idle timer and a first-play hint move a hand and a
 * ghost image from the answer toward the target, and the flags isLeaving, isActivityVisible and
 * NavigationHelper.reverseTransition keep delayed work silent once the screen is left.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FindNumberActivity extends AppCompatActivity {
	
	// Aktivite içi yönlendirme için
	final FindNumberActivity activity = this;
	/**
	 * Held per instance. onPause of the old instance clears it, and onStart of the next instance
	 * sets only its own.
	 */
	boolean isActivityVisible=false;

	/**
	 * The four number views (numberOneView is declared further down) are indexed 0 to 3 in the
	 * order one, two, three, four by correctIndex, by the view list in setupNumbers and by the
	 * array in the idle hint, so that order must match in all three places.
	 */
	private ImageView numberTwoView;
	private ImageView numberThreeView;
	private ImageView numberFourView;
	private ImageView sledView;
	private ImageView targetExtendedView;
	private ImageView handView;
	/**
	 * Shows a copy of the answer's image and moves with handView during hints; setupNumbers sets
	 * its image from the correct item.
	 */
	private ImageView ghostView;
	private ImageView handClickView;
	private ImageView stickRightView;
	private ImageView snowmanView;
	private ImageView starsView;
	private ImageView giftRedView;
	private ImageView giftYellowView;
	private ImageView giftBlueView;
	private ImageView giftPurpleView;
	private ImageView giftGreenView;
	private ImageView giftRed2View;
	private ImageView giftYellow2View;
	private ImageView giftBlue2View;
	private ImageView giftPurple2View;
	private ImageView giftGreen2View;
	private ImageView sphereRedView;
	private ImageView sphereBlueView;
	private ImageView sphereGreenView;
	private ImageView winterStar1View;
	private ImageView winterStar2View;
	/**
	 * Used only as the point the snowman moves to in the win sequence; onCreate makes it
	 * invisible.
	 */
	private TextView durakLabel;
	/**
	 * Label of the correct item, set by setupNumbers and used as the sound name for the delayed
	 * spoken prompt and for the megaphone button.
	 */
	String currentSoundName;
	/**
	 * Its X and Y are where a correctly dropped number snaps to and where the hand hints end.
	 */
	private TextView targetText;
	private ImageView numberOneView;
	
	/**
	 * Shows the correct item's title; onCreate shrinks its text for some languages.
	 */
	private Button tableButton;
	private Button nextButton;
	private Button homeButton;
	private Button megaphoneButton;
	private AdView bannerAd;

	private FirebaseAnalytics analytics;
    /**
     * Cleared by startNextActivity, by the ad's close callback and by onPause, onStop and
     * onDestroy; both show paths check it for null and for isLoaded before showing.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
	
	// Logic
	int correctIndex;
	/**
	 * Each handler is paired with the runnable below it; the lifecycle methods remove their
	 * callbacks so the prompts do not fire after the screen is left.
	 */
	Handler soundHandler;
	Runnable soundRunnable;
	Handler popHandler;
	Runnable popRunnable;
	Handler introHandler;
	/**
	 * These are boxed flags read as booleans, so onCreate must assign isLeaving, isSoundPlayed and
	 * isFound before any posted runnable or listener reads them, or unboxing throws
	 * NullPointerException. isLeaving turns true only in startNextActivity.
	 */
	Boolean isLeaving;
	/**
	 * Players for the praise sound, the tap or prompt sound, and the looping intro; the lifecycle
	 * methods stop and release each one only while it is playing.
	 */
	MediaPlayer successPlayer;
	MediaPlayer effectPlayer;
	MediaPlayer introPlayer;
	/**
	 * Launch count read from preferences in onCreate before the incremented value is stored; when
	 * it is above 6 and an ad is loaded, moving on shows the ad and resets the stored count to 1.
	 */
	int startedCount;
	/**
	 * Set to true only by a megaphone tap; once true, the delayed spoken prompt and the looping
	 * intro both skip.
	 */
	Boolean isSoundPlayed;
	/**
	 * True after a correct drop; the idle timer and the first-play hint check it and do nothing.
	 */
	Boolean isFound;
	/**
	 * Stored first-play flag; false selects the fixed first-play layout in setupNumbers and the
	 * timed hand hint in onCreate.
	 */
	Boolean seenBefore;
	

	/**
	 * Stops and releases the shared effectPlayer before a new sound is assigned to it. A player
	 * that is not playing is left as it is, and any exception from the player is swallowed so a
	 * tap cannot crash the screen.
	 */
	private void stopEffectSound() {
	    // Stop and release the effect player
	    try {
	        if (effectPlayer != null && effectPlayer.isPlaying()) {
	            effectPlayer.stop();
	            effectPlayer.release();
	        }
	    } catch (Exception e) {
	        // ignore
	    }
	}

	/**
	 * Makes a tap on clickView replace any running effect sound with soundName and briefly shrink
	 * both views. soundName is captured when this method is called, so it must run after
	 * setupNumbers has set currentSoundName. Setting isSoundPlayed makes the pending spoken prompt
	 * and the intro loop skip.
	 */
	public void setupSoundClick(final View clickView, final String soundName, final View secondaryView) {
	    clickView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            try {
	                // Stop any currently playing sound and start the new one
	                stopEffectSound();
	                // The new player replaces effectPlayer, which is the same field the lifecycle
	                // methods stop.
	                effectPlayer = MediaPlaybackHelper.startSoundOrNull(activity, soundName);

	                // Play click animation on both views
                    AnimationHelper.playAnimation(activity, clickView, "getting_smaller_temporary");
                    AnimationHelper.playAnimation(activity, secondaryView, "getting_smaller_temporary");
	                isSoundPlayed = true;
	            } catch (Exception e) {
	                // ignore
	            }
	        }
	    });
	}
	
	/**
	 * Next goes through the interstitial only when an ad is loaded and startedCount is above 6.
	 * For example, a count of 7 read at launch shows the ad and stores 1, and the ad's close
	 * callback then calls startNextActivity. In every other case the next round starts at once.
	 */
	public void setupNextButton() {
	    nextButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if (interstitialAd != null && interstitialAd.isLoaded()) {
	                if (startedCount > 6) {
	                	PreferenceHelper.setIntPreference(activity, 
	        	        		"findNumbersActivityStartedNumber", 1);
	                	interstitialAd.show();
	                } else {
	                	startNextActivity();
	                }
	            } else {
	            	startNextActivity();
	            }
	        }
	    });
	}
	
	/**
	 * Handles a correct drop: foundView snaps onto targetText and the three other numbers crack
	 * away. Three delayed steps follow: at 2 s the gifts fall, become tappable and the snowman and
	 * praise appear; at 5.5 s the next button bounces; at 11 s the round moves on by itself. These
	 * Handlers are created here and are not the ones cleared in onPause, onStop and onDestroy, so
	 * the isLeaving, reverseTransition and isActivityVisible checks are what keep them quiet after
	 * leaving. The three wrong views must be ImageViews for the casts below.
	 */
	public void playWinAnimation(View foundView, View wrong1, View wrong2, View wrong3) {
	    // Snap the found number onto the target
	    foundView.setX(targetText.getX());
	    foundView.setY(targetText.getY());
	    
	    // Hide UI elements
	    megaphoneButton.setVisibility(View.INVISIBLE);
	    
	    // Play success sound
	    MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_complete", 0);
	    
	    // Play stars animation
	    ViewAnimationHelper.moveViewToOffset(starsView, 0, -200, 1000, false, true);
	    
	    // Play sled animation
	    AnimationHelper.playInterpolatedAnimation(activity, sledView, 0.2, 10.0, "bounce");
	    
	    // Play shrink and swap animations for the other numbers
	    AnimationHelper.shrinkAndSwapImage(activity, (ImageView) wrong1, "crack_red", 750);
	    AnimationHelper.shrinkAndSwapImage(activity, (ImageView) wrong2, "crack_red", 750);
	    AnimationHelper.shrinkAndSwapImageWithSound(activity, (ImageView) wrong3, "crack_red", "popup_effect", 750);

	    // Schedule all the delayed animations using Handler
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	// Move gifts and items down
	        	ViewAnimationHelper.postMoveAnimation(giftYellow2View, 0, 800, 2900, false, true, 400);
	        	ViewAnimationHelper.postMoveAnimation(sphereBlueView, 0, 800, 2400, false, true, 0);
	        	ViewAnimationHelper.postMoveAnimation(giftBlue2View, 0, 800, 3200, false, true, 600);
	        	ViewAnimationHelper.postMoveAnimation(giftRedView, 0, 800, 2500, false, true, 200);
	        	ViewAnimationHelper.postMoveAnimation(handClickView, 0, 800, 2500, false, true, 200);
	        	ViewAnimationHelper.postMoveAnimation(giftPurple2View, 0, 800, 3000, false, true, 500);
	        	ViewAnimationHelper.postMoveAnimation(giftGreenView, 0, 800, 2700, false, true, 0);
	        	ViewAnimationHelper.postMoveAnimation(winterStar1View, 0, 800, 2300, false, true, 800);
	        	ViewAnimationHelper.postMoveAnimation(giftBlueView, 0, 800, 2900, false, true, 100);
	        	ViewAnimationHelper.postMoveAnimation(giftYellowView, 0, 800, 2700, false, true, 2200);
	        	ViewAnimationHelper.postMoveAnimation(giftPurpleView, 0, 800, 3500, false, true, 1800);
	        	ViewAnimationHelper.postMoveAnimation(giftRed2View, 0, 800, 3100, false, true, 2400);
	        	ViewAnimationHelper.postMoveAnimation(winterStar2View, 0, 800, 2900, false, true, 2000);
	        	ViewAnimationHelper.postMoveAnimation(giftGreen2View, 0, 800, 2650, false, true, 2100);
	        	ViewAnimationHelper.postMoveAnimation(sphereRedView, 0, 800, 2500, false, true, 1800);
	        	ViewAnimationHelper.postMoveAnimation(sphereGreenView, 0, 800, 2800, false, true, 2200);
	        	
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftRedView, "toy_spinner", "popping");
	        	ClickSoundHelper.playSoundAndHideOtherLocalized(activity, giftRedView, "toy_spinner", "popping", handClickView);
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftRed2View, "toy_spinner", "popping");	        	
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftBlueView, "toy_bear", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftBlue2View, "toy_bear", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftGreenView, "toy_train", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftGreen2View, "toy_train", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftYellowView, "toy_lego", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftYellow2View, "toy_lego", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftPurpleView, "toy_doll", "popping");
	        	ClickSoundHelper.playSoundAndSetImage(activity, giftPurple2View, "toy_doll", "popping");
	        	ClickSoundHelper.playSoundAndFlashImage(activity, sphereBlueView, "crack_blue", "popping");
	        	ClickSoundHelper.playSoundAndFlashImage(activity, sphereGreenView, "crack_green", "popping");
	        	ClickSoundHelper.playSoundAndFlashImage(activity, sphereRedView, "crack_red", "popping");
	        	ClickSoundHelper.playSoundAndFlashImage(activity, winterStar1View, "blow_up1", "popping");
	        	ClickSoundHelper.playSoundAndFlashImage(activity, winterStar2View, "blow_up1", "popping");

	        	// Move and show snowman
	        	ViewAnimationHelper.moveViewToTarget(snowmanView, durakLabel, 2000, false, false);
	        	AnimationHelper.playAnimationFromResource(activity, snowmanView, "shake_train");
	        	AnimationHelper.playGrowingSnowman(activity, snowmanView);

	        	// Play tebrikler sound if not leaving
	        	if (!isLeaving && !NavigationHelper.reverseTransition && isActivityVisible) {
		        successPlayer = MediaPlaybackHelper.playSoundAfterDelay(activity, "tebrikler", 0);
	        	}
	        }
	    }, 2000);
	    
	    
	    // Animate the next button and switch its background
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	// Same guard as the praise step, so the bouncing next button and its red
	        	// background are set only while this screen is still shown.
	        	if (!isLeaving && !NavigationHelper.reverseTransition && isActivityVisible) {
		        	AnimationHelper.playInterpolatedAnimationWithSound(activity, nextButton, 0.2, 20.0, "bounce_infinite", "cartoon_next2");
		        	nextButton.setBackgroundResource(R.drawable.next_red);
	        	}
	        }
	    }, 5500);
	    
	    
	    
	    // Show interstitial if not leaving
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	// Makes the same choice as the next button, the ad when loaded and startedCount is
	        	// above 6 and otherwise the next round, and does nothing once the screen is no
	        	// longer visible.
	        	if (!isLeaving && !NavigationHelper.reverseTransition) {
	        		if (isActivityVisible) {
	        			if (interstitialAd != null && interstitialAd.isLoaded()) {
	        				if (startedCount > 6) {
	        					PreferenceHelper.setIntPreference(activity, "findNumbersActivityStartedNumber", 1);
	        					interstitialAd.show();
	        				} else {
	        					startNextActivity();
	        				}
	        			} else {
	        				startNextActivity();
	        			}
	        		}
	        	}
	        }
	    }, 11000);
	    
	    // Marks the round solved so the idle timer and the first-play hint do nothing, then stops
	    // and hides both hint views.
	    isFound = true;
	    handView.clearAnimation();
	    handView.setVisibility(View.INVISIBLE);
	    ghostView.clearAnimation();
	    ghostView.setVisibility(View.INVISIBLE);
	    idleTimer.cancel();
		
		// Disable touch listeners
		numberOneView.setOnTouchListener(null);
		numberTwoView.setOnTouchListener(null);
		numberThreeView.setOnTouchListener(null);
		numberFourView.setOnTouchListener(null);

		// Set first time flag
		PreferenceHelper.setBooleanPreference(activity, "firstTimeNumber");
	}
	
	/**
	 * Builds count items that share titleText and labelText, each using the drawable named
	 * imagePrefix plus its index, and returns one at random. With count 1, as setupNumbers calls
	 * it, prefix "number_two" resolves "number_two0" and that single item is always returned.
	 * count must be at least 1, because nextInt(0) throws IllegalArgumentException; getIdentifier
	 * returns 0 for a name with no matching drawable.
	 */
	public Item pickRandomNumber(int count, String titleText, String imagePrefix, String labelText) {
	    // Create a temporary list to hold randomly selected items
	    List<Item> tempItems = new ArrayList<Item>();
	    
	    // Create array for the item definitions
	    Item[] itemArray = new Item[count];
	    
	    // Initialize each item with shared title and label
	    for (int i = 0; i < count; i++) {
	        itemArray[i] = new Item();
	        itemArray[i].setTitle(titleText);
	        itemArray[i].setLabel(labelText);
	        
	        // Get drawable resource by name
	        String packageName = "com.evlelor.educational.games";
	        String resourceTypeDrawable = "drawable";
	        String imageName = imagePrefix + i;
	        // The name is fully qualified, for example
	        // "com.evlelor.educational.games:drawable/number_two0", which is why the type and
	        // package arguments of getIdentifier are null.
	        String fullResourcePath = packageName + ":" + resourceTypeDrawable + "/" + imageName;
	        
	        int resourceId = getResources().getIdentifier(fullResourcePath, null, null);
	        itemArray[i].setNumber(resourceId);
	        
	        // Add to temporary list
	        tempItems.add(itemArray[i]);
	    }
	    
	    // Shuffle and pick one random item
	    Collections.shuffle(tempItems);
	    Random randomizer = new Random();
	    int randomIndex = randomizer.nextInt(tempItems.size());
	    
	    return tempItems.get(randomIndex);
	}
	
	
	
	/**
	 * Launches the activity registered for this action string with a slide-left transition and a
	 * page sound, then finishes this one. Setting isLeaving makes pending runnables skip their
	 * sounds and the 11 s step skip its move, and clearing interstitialAd stops every later path
	 * from showing it.
	 */
	public void startNextActivity() {
	    // Start the next activity with animation
	    Intent intent = new Intent("com.evlelor.educational.games.FindNumberActivity");
	    startActivity(intent);
	    
	    // Apply transition animations
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    
	    // Play transition sound
	    MediaPlaybackHelper.playRawSound(activity, "sound_effect_navigate_page");
	    
	    // Set flags and finish current activity
	    isLeaving = true;
	    interstitialAd = null;
	    finish();
	}
	
	/**
	 * Fills the four number views and picks the answer. Ten items are built, one per digit. On a
	 * first play the first four in list order are shown and the answer is index 0; otherwise the
	 * ten are shuffled, the first four are shown and correctIndex is drawn from 0 to 3. It also
	 * sets the sign text and currentSoundName from the answer, so it must run after the views and
	 * seenBefore are set and before setupSoundClick.
	 */
	public void setupNumbers() {
	    // Create list of items and add each number
	    List<Item> items = new ArrayList<Item>();
	    // This order fixes the first-play layout: the items built from the number_two,
	    // number_zero, number_one and number_three images fill views one to four, so the
	    // first-play answer is the number_two item.
	    items.add(pickRandomNumber(1, getString(R.string.numberTwoText), "number_two", getString(R.string.numberTwoSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberZeroText), "number_zero", getString(R.string.numberZeroSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberOneText), "number_one", getString(R.string.numberOneSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberThreeText), "number_three", getString(R.string.numberThreeSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberFourText), "number_four", getString(R.string.numberFourSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberFiveText), "number_five", getString(R.string.numberFiveSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberSixText), "number_six", getString(R.string.numberSixSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberSevenText), "number_seven", getString(R.string.numberSevenSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberEightText), "number_eight", getString(R.string.numberEightSound)));
	    items.add(pickRandomNumber(1, getString(R.string.numberNineText), "number_nine", getString(R.string.numberNineSound)));
	    
	    // Create list of ImageViews
	    List<ImageView> imageViews = new ArrayList<ImageView>();
	    imageViews.add(numberOneView);
	    imageViews.add(numberTwoView);
	    imageViews.add(numberThreeView);
	    imageViews.add(numberFourView);
	    
	    // Set images based on whether first time or returning
	    if (!seenBefore) {
	        // First time - use sequential assignment
	        imageViews.get(0).setImageResource(items.get(0).getNumber());
	        imageViews.get(1).setImageResource(items.get(1).getNumber());
	        imageViews.get(2).setImageResource(items.get(2).getNumber());
	        imageViews.get(3).setImageResource(items.get(3).getNumber());
	        ghostView.setImageResource(items.get(0).getNumber());
	        // The first-play layout always makes the first view the answer. The first-play hand
	        // and ghost hint moves from numberOneView, so it points at the right number only while
	        // this stays 0.
	        correctIndex = 0;
	    } else {
	        // Returning user - shuffle items
	        Collections.shuffle(items);
	        
	        for (int i = 0; i < imageViews.size(); i++) {
	            // Only items 0 to 3 of the shuffled ten are shown and the other six are unused
	            // this round; the ten come from different prefixes, so the four shown images
	            // differ.
	            imageViews.get(i).setImageResource(items.get(i).getNumber());
	        }
	        
	        // Pick random item as the target
	        Random randomizer = new Random();
	        correctIndex = randomizer.nextInt(imageViews.size());
	        // The ghost copies the answer's image, because the hint animation starts from its view.
	        ghostView.setImageResource(items.get(correctIndex).getNumber());
	    }
	    
	    // Set target button text and label
	    tableButton.setText(items.get(correctIndex).getTitle());
	    // The label also serves as the sound name; for example, with correctIndex 2 after a
	    // shuffle, the third view's item label is what the prompt and the megaphone play.
	    currentSoundName = items.get(correctIndex).getLabel();
	}
	
	/**
	 * Requests a banner with a default AdRequest; onCreate calls it once.
	 */
	public void loadBannerAd() {
	    // Build ad request and load banner
	    com.google.android.gms.ads.AdRequest ad = new com.google.android.gms.ads.AdRequest.Builder().build();
	    bannerAd.loadAd(ad);
	}
	
	/**
	 * Creates an interstitial on the application context with the ad unit id from resources and
	 * starts loading it. Its close callback clears the field and starts the next round, which is
	 * how a shown ad leads on.
	 */
	public void loadInterstitialAd() {
	    // Initialize interstitial ad
	    interstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
	    interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
	    
	    // Build ad request
	    com.google.android.gms.ads.AdRequest.Builder adRequest = new com.google.android.gms.ads.AdRequest.Builder();
	    
	    // Set up ad listener
	    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
	        @Override
	        public void onAdClosed() {
	            // When ad closes, clean up and start next activity
	            interstitialAd = null;
	            startNextActivity();
	        }
	        
	    });
	    
	    // Load the ad if interstitial is not null
	    if (interstitialAd != null) {
	        interstitialAd.loadAd(adRequest.build());
	    }
	}
	
	/**
	 * Posted on introHandler in onCreate and removed by token in the lifecycle methods.
	 */
	Runnable introRun;
	
	
	/**
	 * Idle hint timer: it starts when the activity object is built, runs 13 s, and its ticks do
	 * nothing. Each ACTION_DOWN on a number or on the background cancels and restarts it, and
	 * playWinAnimation and onDestroy cancel it. It does not restart itself, so one hint plays
	 * after each 13 s without a touch.
	 */
	CountDownTimer idleTimer = new CountDownTimer(13000, 1000) {
	    public void onTick(long millisUntilFinished) {
	    }

	    public void onFinish() {
	        if (!isFound) {
                    // The hand and ghost start over the answer's view and move to targetText.
                    View answer = new View[]{numberOneView, numberTwoView, numberThreeView, numberFourView}[correctIndex];
                    ViewAnimationHelper.moveViewFromViewToTarget(handView, answer, targetText, 1800, true, false);
                    ViewAnimationHelper.moveViewFromViewToTarget(ghostView, answer, targetText, 1800, true, false);
	        }
	    }
	}.start();
	


	/**
	 * Runs the default back handling, then opens the main screen with a slide-right transition and
	 * finishes; clearing isActivityVisible makes the guarded win steps skip.
	 */
	@Override
	public void onBackPressed() {
	   
            super.onBackPressed();

            NavigationHelper.returnToMainActivity(activity);
            // Transition animasyonu uygula
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            isActivityVisible=false;
            finish();

	}
    
	/**
	 * Builds the screen and starts the round. Order matters: the flags are set before anything
	 * posted can read them, the views are looked up and seenBefore is read before setupNumbers
	 * uses them, and setupSoundClick runs after setupNumbers so it captures the answer's sound
	 * name. Timed work: the number pop at 600 ms, the spoken number at 1800 ms, the looping intro
	 * at 3500 ms and, on a first play, the hand hint at 2350 ms.
	 */
	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocaleHelper.applyLocale(activity);
		
		// Activity'nin ana layout'unu set et
		setContentView(R.layout.activity_find_number);
		
		// Tam ekran moda al
		FullscreenActivity.enableFullscreen(activity);
		// Hides the navigation bar on the window's decor view after the fullscreen helper has run.
		final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(flags);
		
		// Başlangıç flag değerlerini ayarla
		isLeaving = false;
		isSoundPlayed = false;
		// Reset here so the guards in this instance's runnables start false; it is a static field
		// of NavigationHelper and is shared with other screens.
		NavigationHelper.reverseTransition=false;
		
		// UI elementlerini initialize et
		bannerAd = findViewById(R.id.findNumberBanner);
		homeButton = findViewById(R.id.findNumberHome);
		nextButton = findViewById(R.id.findNumberNext);
		tableButton = findViewById(R.id.findNumberTabela);
		numberOneView = findViewById(R.id.findNumberNumber1);
		numberTwoView = findViewById(R.id.findNumberNumber2);
		numberThreeView = findViewById(R.id.findNumberNumber3);
		numberFourView = findViewById(R.id.findNumberNumber4);
		sledView = findViewById(R.id.findNumberKizak);
		handView = findViewById(R.id.findNumberHand);
		ghostView = findViewById(R.id.findNumberGhost);
		starsView = findViewById(R.id.findNumberStars);
		handClickView = findViewById(R.id.findNumberHandClick);
		ImageView stickLeftView = findViewById(R.id.findNumberStickLeft);
		stickRightView = findViewById(R.id.findNumberStickRight);
		snowmanView = findViewById(R.id.findNumberSnowman);
		durakLabel = findViewById(R.id.FindNumberDurak);
		giftBlueView = findViewById(R.id.findNumberGiftBlue);
		giftBlue2View = findViewById(R.id.findNumberGiftBlue2);
		giftRedView = findViewById(R.id.findNumberGiftRed);
		giftRed2View = findViewById(R.id.findNumberGiftRed2);
		giftGreenView = findViewById(R.id.findNumberGiftGreen);
		giftGreen2View = findViewById(R.id.findNumberGiftGreen2);
		giftYellowView = findViewById(R.id.findNumberGiftYellow);
		giftYellow2View = findViewById(R.id.findNumberGiftYellow2);
		giftPurpleView = findViewById(R.id.findNumberGiftPurple);
		giftPurple2View = findViewById(R.id.findNumberGiftPurple2);
		sphereBlueView = findViewById(R.id.findNumberSphereBlue);
		sphereGreenView = findViewById(R.id.findNumberSphereGreen);
		sphereRedView = findViewById(R.id.findNumberSphereRed);
		winterStar1View = findViewById(R.id.findNumberWinterStar1);
		winterStar2View = findViewById(R.id.findNumberWinterStar2);
		targetText = findViewById(R.id.findNumberTextHedef);
		targetExtendedView = findViewById(R.id.FindNumberTargetExtended);
		megaphoneButton = findViewById(R.id.FindNumberMegafon);
		
		// Higher elevation draws on top: the hand and ghost end at 15 above the numbers at 13, the
		// gifts, spheres and stars at 22, the tap hand and stars end at 23, and the banner is
		// highest at 30.
		ViewCompat.setElevation(handView, 14);
		ViewCompat.setElevation(stickRightView, 10);
		ViewCompat.setElevation(numberOneView, 13);
		ViewCompat.setElevation(numberTwoView, 13);
		ViewCompat.setElevation(numberThreeView, 13);
		ViewCompat.setElevation(numberFourView, 13);
		ViewCompat.setElevation(starsView, 22);
		ViewCompat.setElevation(ghostView, 15);
		ViewCompat.setElevation(handView, 15);
		ViewCompat.setElevation(giftRedView, 22);
		ViewCompat.setElevation(giftYellowView, 22);
		ViewCompat.setElevation(giftBlueView, 22);
		ViewCompat.setElevation(giftPurpleView, 22);
		ViewCompat.setElevation(giftRed2View, 22);
		ViewCompat.setElevation(giftYellow2View, 22);
		ViewCompat.setElevation(giftBlue2View, 22);
		ViewCompat.setElevation(giftPurple2View, 22);
		ViewCompat.setElevation(giftGreenView, 22);
		ViewCompat.setElevation(giftGreen2View, 22);
		ViewCompat.setElevation(sphereRedView, 22);
		ViewCompat.setElevation(sphereBlueView, 22);
		ViewCompat.setElevation(sphereGreenView, 22);
		ViewCompat.setElevation(winterStar1View, 22);
		ViewCompat.setElevation(winterStar2View, 22);
		ViewCompat.setElevation(handClickView, 23);
		ViewCompat.setElevation(starsView, 23);
		ViewCompat.setElevation(bannerAd, 30);
		
		// İlk başta gizlenecek UI elementlerini ayarla
		handView.setVisibility(View.INVISIBLE);
		ghostView.setVisibility(View.INVISIBLE);
		handClickView.setVisibility(View.INVISIBLE);
		snowmanView.setVisibility(View.INVISIBLE);
		durakLabel.setVisibility(View.INVISIBLE);
		giftBlueView.setVisibility(View.INVISIBLE);
		giftBlue2View.setVisibility(View.INVISIBLE);
		giftRedView.setVisibility(View.INVISIBLE);
		giftRed2View.setVisibility(View.INVISIBLE);
		giftGreenView.setVisibility(View.INVISIBLE);
		giftGreen2View.setVisibility(View.INVISIBLE);
		giftYellowView.setVisibility(View.INVISIBLE);
		giftYellow2View.setVisibility(View.INVISIBLE);
		giftPurpleView.setVisibility(View.INVISIBLE);
		giftPurple2View.setVisibility(View.INVISIBLE);
		sphereBlueView.setVisibility(View.INVISIBLE);
		sphereGreenView.setVisibility(View.INVISIBLE);
		sphereRedView.setVisibility(View.INVISIBLE);
		winterStar1View.setVisibility(View.INVISIBLE);
		winterStar2View.setVisibility(View.INVISIBLE);
		numberOneView.setVisibility(View.INVISIBLE);
		numberTwoView.setVisibility(View.INVISIBLE);
		numberThreeView.setVisibility(View.INVISIBLE);
		numberFourView.setVisibility(View.INVISIBLE);
		starsView.setVisibility(View.INVISIBLE);
		targetText.setVisibility(View.INVISIBLE);
		targetExtendedView.setAlpha(0.0f);
		
		// Dile göre gösterilen metin boyutunu ayarla
		LocaleHelper.loadLocale();
		final String currentLanguage = LocaleHelper.getLanguage();
		// Arabic, Japanese and Korean titles get the sign text size divided by 1.8, so for example
		// 36 px becomes 20 px.
		if(currentLanguage.equals("ar") || currentLanguage.equals("ja") ||  currentLanguage.equals("ko")) {
			float existingTextSize = tableButton.getTextSize();
			tableButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, existingTextSize / 1.8f);
		}

		loadBannerAd(); 
		loadInterstitialAd();  // Geçiş reklamı yükleyici
		
		isFound = false;
		
		// The home button plays the navigation sound and opens the main screen through the helper.
		NavigationHelper.playSoundAndOpenActivity(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);
		ButtonEffects.blackout(homeButton);
		
		ButtonEffects.blackout(nextButton);

		// İlk oyunda sonraki butonunu gizle ve ipucu animasyonunu göster
		seenBefore = PreferenceHelper.getBooleanPreference(activity, "firstTimeNumber");
		if (!seenBefore) {
		    nextButton.setVisibility(View.INVISIBLE);
		    
		    // Elin hedefe doğru animasyonu
		    new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		            if (!isFound) {
                            // The offset is the distance from numberOneView to targetText, read
                            // when the runnable runs rather than when it is posted.
                            ViewAnimationHelper.moveViewToOffset(handView, targetText.getX() - numberOneView.getX(), 
                                    targetText.getY() - numberOneView.getY(), 1800, true, false);
                            ViewAnimationHelper.moveViewToOffset(ghostView, targetText.getX() - numberOneView.getX(), 
                                    targetText.getY() - numberOneView.getY(), 1800, true, false);
		            }
		        }
		    }, 2350);
		}
		
        setupNextButton();
        setupNumbers(); // Sayıları kur
        
        // Dışarıya dokunarak kapatma
        activity.setFinishOnTouchOutside(false);
        
        // All four numbers share one touch listener that starts a drag; only targetExtendedView
        // listens for drops.
        numberOneView.setOnTouchListener(touchListener);
        numberTwoView.setOnTouchListener(touchListener);
        numberThreeView.setOnTouchListener(touchListener);
        numberFourView.setOnTouchListener(touchListener);
        targetExtendedView.setOnDragListener(dragListener);
        
        // Start animation handler
        popHandler = new Handler();
        // Pops all four numbers at 600 ms, with the pop sound on the first one only.
        popRunnable = new Runnable() {
            public void run() {
                // Play pop animations for all numbers
                AnimationHelper.playAnimationWithSound(activity, numberOneView, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(activity, numberTwoView, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, numberThreeView, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, numberFourView, "growing_bouncewaiting");
            }
        };
        popHandler.postDelayed(popRunnable, 600);
        
        // Sound delay handler
        soundHandler = new Handler();
        // At 1800 ms this speaks the answer's sound unless a megaphone tap has already played it
        // or the screen is being left. It stores the player in effectPlayer, so a later tap stops
        // it through stopEffectSound.
        soundRunnable = new Runnable() {
            public void run() {
                // Play the target number's sound if not leaving and not already played
                if (!isLeaving && !NavigationHelper.reverseTransition &&  !isSoundPlayed) {
                    effectPlayer = MediaPlaybackHelper.playSoundOnce(activity, currentSoundName);
                }
            }
        };
        soundHandler.postDelayed(soundRunnable, 1800);
        
        // Intro handler
        introHandler = new Handler();
        // At 3500 ms this starts the looping background sound, but only if no tap sound was played
        // and the screen is visible; it plays until a lifecycle method stops it.
        introRun = new Runnable() {
            public void run() {
                // Play intro sound if not leaving, no sound was played yet and the activity is visible
                if (!isLeaving && !NavigationHelper.reverseTransition && !isSoundPlayed && isActivityVisible) {
                    introPlayer = MediaPlaybackHelper.playLoopingSound(activity, "sound_effect_intro_main_low");
                }
            }
        };
        introHandler.postDelayed(introRun, 3500);
        
        setupSoundClick(megaphoneButton, currentSoundName, tableButton);
        
        // Reads the launch count and stores it plus one, so 3 is read and 4 stored; startedCount
        // keeps the value that was read.
        startedCount = PreferenceHelper.getIntPreference(activity, "findNumbersActivityStartedNumber");
        PreferenceHelper.setIntPreference(activity, "findNumbersActivityStartedNumber", startedCount + 1);

        // Logs a screen view with this class's simple name as both the screen name and the screen
        // class.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.getClass().getSimpleName());
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
	}
	
	// -------------------
	// Yaşam döngüsü metodları
	// -------------------
	@Override
	protected void onDestroy() {
	    // Cancels the idle timer, stops and releases the three players if they are playing, drops
	    // the ad and clears pending work. For each handler, the token call removes callbacks
	    // tagged with its runnable, and the null call then removes all remaining callbacks and
	    // messages.
	    super.onDestroy();
	    idleTimer.cancel();
	    // Oyuncuyu temizle
	    try { if (successPlayer != null && successPlayer.isPlaying()) { successPlayer.stop(); successPlayer.release(); } } catch (Exception e) {}
	    try { if (effectPlayer != null && effectPlayer.isPlaying()) { effectPlayer.stop(); effectPlayer.release(); } } catch (Exception e) {}
	    try { if (introPlayer != null && introPlayer.isPlaying()) { introPlayer.stop(); introPlayer.release(); } } catch (Exception e) {}
	    if (interstitialAd != null) interstitialAd = null;
	    // Handler'ları kaldır
	    if (soundHandler != null) { soundHandler.removeCallbacksAndMessages(soundRunnable); soundHandler.removeCallbacksAndMessages(null); }
	    if (popHandler != null) { popHandler.removeCallbacksAndMessages(popRunnable); popHandler.removeCallbacksAndMessages(null); }
	    if (introHandler != null) { introHandler.removeCallbacksAndMessages(introRun); introHandler.removeCallbacksAndMessages(null); }
	    finish();
	}
	
	/**
	 * Does the same player, ad and handler cleanup as onStop and onDestroy, clears
	 * isActivityVisible and calls finish, so leaving the foreground ends the round. Win steps
	 * posted on their own Handlers may still run, but they find isActivityVisible false.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    // Oyuncuyu temizle
	    try { if (successPlayer != null && successPlayer.isPlaying()) { successPlayer.stop(); successPlayer.release(); } } catch (Exception e) {}
	    try { if (effectPlayer != null && effectPlayer.isPlaying()) { effectPlayer.stop(); effectPlayer.release(); } } catch (Exception e) {}
	    try { if (introPlayer != null && introPlayer.isPlaying()) { introPlayer.stop(); introPlayer.release(); } } catch (Exception e) {}
	    isActivityVisible=false;
	    if (interstitialAd != null) interstitialAd = null;
	    // Handler'ları kaldır
	    if (soundHandler != null) { soundHandler.removeCallbacksAndMessages(soundRunnable); soundHandler.removeCallbacksAndMessages(null); }
	    if (popHandler != null) { popHandler.removeCallbacksAndMessages(popRunnable); popHandler.removeCallbacksAndMessages(null); }
	    if (introHandler != null) { introHandler.removeCallbacksAndMessages(introRun); introHandler.removeCallbacksAndMessages(null); }
	    finish();
	}
	
	/**
	 * Marks the screen visible; the intro loop and the delayed win steps check this flag.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    isActivityVisible=true;
	}
	
	/**
	 * Repeats the onPause player, ad and handler cleanup without touching isActivityVisible, and
	 * also calls finish.
	 */
	@Override
	protected void onStop() {
	    super.onStop();
	    // Oyuncuyu temizle
	    try { if (successPlayer != null && successPlayer.isPlaying()) { successPlayer.stop(); successPlayer.release(); } } catch (Exception e) {}
	    try { if (effectPlayer != null && effectPlayer.isPlaying()) { effectPlayer.stop(); effectPlayer.release(); } } catch (Exception e) {}
	    try { if (introPlayer != null && introPlayer.isPlaying()) { introPlayer.stop(); introPlayer.release(); } } catch (Exception e) {}
	    if (interstitialAd != null) interstitialAd = null;
	    // Handler'ları kaldır
	    if (soundHandler != null) { soundHandler.removeCallbacksAndMessages(soundRunnable); soundHandler.removeCallbacksAndMessages(null); }
	    if (popHandler != null) { popHandler.removeCallbacksAndMessages(popRunnable); popHandler.removeCallbacksAndMessages(null); }
	    if (introHandler != null) { introHandler.removeCallbacksAndMessages(introRun); introHandler.removeCallbacksAndMessages(null); }
	    finish();
	}
	
	/**
	 * On ACTION_DOWN a number starts a drag whose local state is the touched view, hides that view
	 * for the length of the drag, restarts the idle timer and hides the hint. Returning true
	 * claims the gesture; every other action returns false.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			    // The clip data is empty because the drop handler reads the dragged view from the
			    // local state, not from the clip.
			    ClipData dragData = ClipData.newPlainText("", "");
			    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			    v.startDrag(dragData, shadowBuilder, v, 0);
			    v.clearAnimation();
			    v.setVisibility(View.INVISIBLE);
				idleTimer.cancel();
				idleTimer.start();
				handView.setVisibility(View.INVISIBLE);
				ghostView.setVisibility(View.INVISIBLE);
	            return true;
			}
			return false;
		}
	};
	
	/**
	 * Returns true for every event so the drop zone keeps receiving the whole drag, including the
	 * final ACTION_DRAG_ENDED.
	 */
	View.OnDragListener dragListener = new View.OnDragListener() {
	    @Override
	    public boolean onDrag(View v, DragEvent e) {
	        switch (e.getAction()) {
	            case DragEvent.ACTION_DRAG_STARTED:
	                return true;
	            case DragEvent.ACTION_DRAG_ENTERED:
	                return true;
	            case DragEvent.ACTION_DRAG_LOCATION:
	                return true;
	            case DragEvent.ACTION_DRAG_EXITED:
	                return true;
	            case DragEvent.ACTION_DROP:
	                {
	                    // The local state is the view passed to startDrag, and it is shown again
	                    // before the result is decided. A drop is correct only when the view's id
	                    // and correctIndex match, for example numberThreeView with correctIndex 2.
	                    // Every other drop plays the wrong sound and leaves the number at its old
	                    // place.
	                    View draggedView = (View) e.getLocalState();
                            try {
                                draggedView.setVisibility(View.VISIBLE);

                                if (draggedView.getId() == R.id.findNumberNumber1 && correctIndex == 0) {
                                    playWinAnimation(draggedView, numberTwoView, numberThreeView, numberFourView);
                                } else if (draggedView.getId() == R.id.findNumberNumber2 && correctIndex == 1) {
                                    playWinAnimation(draggedView, numberOneView, numberThreeView, numberFourView);
                                } else if (draggedView.getId() == R.id.findNumberNumber3 && correctIndex == 2) {
                                    playWinAnimation(draggedView, numberOneView, numberTwoView, numberFourView);
                                } else if (draggedView.getId() == R.id.findNumberNumber4 && correctIndex == 3) {
                                    playWinAnimation(draggedView, numberOneView, numberTwoView, numberThreeView);
                                } else {
                                    MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_wrong", 0);
                                }
                                return true;
                            } catch (Exception ex) {
                                return true;
                            }

	                }
	            // Arrives at the end of every drag, wherever the number was dropped. Posting the
	            // visibility change makes a number dropped outside the zone reappear, and the case
	            // then falls through to default and returns true.
	            case DragEvent.ACTION_DRAG_ENDED:
	                {
	                    View draggedView = (View) e.getLocalState();
	                    try {
	                        draggedView.post(new Runnable() {
	                            @Override
	                            public void run() {
	                                draggedView.setVisibility(View.VISIBLE);
	                            }
	                        });
                        } catch (Exception ex) {
                            return true;
                        }
	                }
	            default:
	                break;
	        }
	        return true;
	    }
	};
	
	/**
	 * A touch on the background outside the numbers restarts the idle timer and hides the hint,
	 * just as starting a drag does.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN){
		idleTimer.cancel();
		idleTimer.start();
		handView.setVisibility(View.INVISIBLE);
		ghostView.setVisibility(View.INVISIBLE);
		}
		return super.onTouchEvent(event);
	}
	
}
