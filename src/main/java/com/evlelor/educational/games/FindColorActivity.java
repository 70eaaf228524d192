/*
 * Runs one round of a drag-and-drop colour quiz. onCreate binds the views and hides the
 * celebration pictures, and it loads a banner and an interstitial ad. It then fills four pictures
 * through setupColors and pickRandomColor and queues delayed grow, prompt and intro runnables.
 * Dragging a picture onto targetExtended reaches dropListener, which matches the view's id against
 * selectedIndex; on a match, onCorrectAnswer plays the celebration and later restarts the activity
 * or shows the interstitial, whose close restarts it. hintTimer, restarted on every touch down,
 * shows a hint after 13 s without a touch. The shared flags answered, navigatingAway, isForeground
 * and megaphonePressed, plus the static NavigationHelper.reverseTransition, decide whether the
 * delayed work still runs.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FindColorActivity extends AppCompatActivity {
    /**
     * Refers to this instance, so the anonymous listeners and runnables can pass the activity to
     * helpers.
     */
    final FindColorActivity activity = this;
    /**
     * The four draggable answer pictures; their order matches selectedIndex 0 to 3 in setupColors,
     * hintTimer and dropListener.
     */
    private ImageView color1;
    private ImageView color2;
    private ImageView color3;
    private ImageView color4;
    /**
     * hand and ghost are the hint pair: hidden at start, moved by the hint code, and hidden again
     * on every touch down.
     */
    private ImageView hand;
    private ImageView handClick;
    private ImageView ghost;
    private ImageView thumb;
    private ImageView basket;
    private ImageView sign;
    private ImageView stars;
    /**
     * Celebration pictures, hidden in onCreate and moved by postMoveAnimation two seconds into
     * onCorrectAnswer.
     */
    private ImageView balloonRed;
    private ImageView balloonYellow;
    private ImageView balloonBlue;
    private ImageView balloonPink;
    private ImageView balloonGreen;
    private ImageView balloonRed2;
    private ImageView balloonYellow2;
    private ImageView balloonBlue2;
    private ImageView balloonPink2;
    private ImageView balloonGreen2;
    private ImageView smiley1;
    private ImageView smiley2;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    /**
     * Faded to alpha 0 over 2 s in onCorrectAnswer.
     */
    private ImageView button1Circle;
    private ImageView button2Circle;
    private ImageView button3Circle;
    private ImageView button4Circle;
    /**
     * Shows the chosen item's title; its text size is reduced for ar, ja and ko.
     */
    private TextView questionText;
    /**
     * Kept invisible and used only for its position: the end point of the hints and the spot where
     * the correct picture is placed.
     */
    private TextView targetText;
    /**
     * Position that thumb moves to 5 s after a correct answer.
     */
    private TextView monkeyStopText;
    private Button homeButton;
    private Button nextButton;
    /**
     * Drop zone with alpha 0 that carries dropListener.
     */
    private ImageView targetExtended;
    private Button megaphoneButton;
    private AdView adView;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * True from onStart until onPause or onBackPressed clears it; the win voice, the Next bounce,
     * the 11 s exit and the intro loop check it.
     */
    boolean isForeground = false;
    /**
     * The stored start counter as read in onCreate, before the increment is written; above 6,
     * ending the round may show the interstitial, which resets the stored counter to 1.
     */
    int startedCount;
    /**
     * Set to true only in restartActivity. These flags are Boolean objects unboxed in conditions,
     * so onCreate assigns navigatingAway, megaphonePressed and answered before any runnable reads
     * them.
     */
    Boolean navigatingAway;
    /**
     * Set by a megaphone click; if that comes before 1.8 s or 3.5 s, the automatic prompt and the
     * intro loop are skipped.
     */
    Boolean megaphonePressed;
    /**
     * False until onCorrectAnswer; both hint paths run only while it is false.
     */
    Boolean answered;
    /**
     * Holds the firstTimeColor preference, which onCorrectAnswer stores; while it is false, the
     * answer is fixed at color1 and a guided hint runs.
     */
    Boolean seenBefore;
    /**
     * The handlers and runnables are kept in fields so onPause, onStop and onDestroy can remove
     * pending posts.
     */
    Handler growHandler;
    Runnable growRunnable;
    /**
     * Index 0 to 3 of the correct picture among color1 to color4, set by setupColors.
     */
    int selectedIndex;
    /**
     * Label of the chosen item, played automatically at 1.8 s and bound to the megaphone.
     */
    String targetSound;
    Handler soundHandler;
    Runnable soundRunnable;
    private InterstitialAd interstitialAd;
    /**
     * Players kept in fields so the lifecycle methods can stop and release them.
     */
    MediaPlayer winSoundPlayer;
    MediaPlayer soundPlayer;
    MediaPlayer introSoundPlayer;
    Handler introHandler;
    Runnable introRunnable;
    /**
     * Created and started when the instance is constructed, before onCreate runs: 13000 ms in
     * total, with 1000 ms ticks that do nothing. Every touch down cancels and restarts it, so
     * onFinish runs only after 13 s with no touch.
     */
    CountDownTimer hintTimer = new CountDownTimer(13000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            // After a correct answer the hint is not shown.
            if (!answered) {
                // Hand and ghost start over the answer's picture and move to targetText.
                View answer = new View[]{color1, color2, color3, color4}[selectedIndex];
                ViewAnimationHelper.moveViewFromViewToTarget(hand, answer, targetText, 1800, true, false);
                ViewAnimationHelper.moveViewFromViewToTarget(ghost, answer, targetText, 1800, true, false);
            }
        }
    }.start();

    /**
     * Stops and releases the prompt player, then nulls the field so later calls skip it. If stop()
     * or release() throws, the exception is swallowed and the field keeps its old value.
     */
    private void stopSoundPlayer() {
        if (soundPlayer != null) {
            try {
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each click stops any prompt still playing, so replays never overlap, and then starts
     * soundName again. soundName is captured when this is called, so setupColors must have set
     * targetSound first, as onCreate does.
     */
    public void setupMegaphone(final View button, final String soundName, final View text) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopSoundPlayer();
                    soundPlayer = MediaPlaybackHelper.startSoundOrNull(activity, soundName);
                    AnimationHelper.playAnimation(activity, button, "getting_smaller_temporary");
                    AnimationHelper.playAnimation(activity, text, "getting_smaller_temporary");
                    // Setting this before 1.8 s or 3.5 s silences the automatic prompt and the
                    // intro loop queued in onCreate.
                    megaphonePressed = true;
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Next ends the round at once, by the same two paths as the 11 s runnable in onCorrectAnswer.
     */
    public void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad path needs isLoaded() and a start count above six. The counter goes back to
                // 1 here. This method doesn't restart the round on that path; after show(), the
                // onAdClosed callback set up in loadInterstitial is the code that calls
                // restartActivity().
                if (interstitialAd != null && interstitialAd.isLoaded() && startedCount > 6) {
                    PreferenceHelper.setIntPreference(activity, "findColorsActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    restartActivity();
                }
            }
        });
    }

    /**
     * Called once per round from dropListener, with the dropped picture and the other three. It
     * places the picture, plays the effects right away, and queues stages at 2 s (balloons and the
     * win voice), 5 s (thumb), 6.5 s (Next bounce) and 11 s (leave the round). The steps after the
     * postings run immediately: they set answered, hide the hint, cancel hintTimer, detach the
     * touch listeners and store firstTimeColor.
     */
    public void onCorrectAnswer(View dragged, View wrong1, View wrong2, View wrong3) {
        // The position is copied from targetText rather than from the drop point, so the picture
        // always lands on the same spot.
        dragged.setX(targetText.getX());
        dragged.setY(targetText.getY());
        // Hides the replay button so the prompt cannot play over the celebration.
        megaphoneButton.setVisibility(View.INVISIBLE);

        MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_complete", 0);

        ViewAnimationHelper.moveViewToOffset(stars, 0, -200, 1000, false, true);
        AnimationHelper.playInterpolatedAnimation(activity, basket, 0.2, 10.0, "bounce");
        AnimationHelper.playInterpolatedAnimation(activity, sign, 0.2, 10.0, "bounce");
        AnimationHelper.playInterpolatedAnimation(activity, questionText, 0.2, 10.0, "bounce");

        // Each wrong picture gets its own image over 1300 ms; only the third call adds a sound, so
        // the pop is heard once.
        AnimationHelper.shrinkAndSwapImage(activity, (ImageView) wrong1, "boom_orange", 1300);
        AnimationHelper.shrinkAndSwapImage(activity, (ImageView) wrong2, "boom_red", 1300);
        AnimationHelper.shrinkAndSwapImageWithSound(activity, (ImageView) wrong3, "boom_purple", "cartoon_pop", 1300);

        // ViewPropertyAnimator starts these fades on its own without a start() call.
        button1Circle.animate().alpha(0.0f).setDuration(2000);
        button2Circle.animate().alpha(0.0f).setDuration(2000);
        button3Circle.animate().alpha(0.0f).setDuration(2000);
        button4Circle.animate().alpha(0.0f).setDuration(2000);

        // These Handlers are created on the UI thread and are not the fields that the lifecycle
        // methods clear, so their runnables run even after onPause; the sound and navigation steps
        // guard themselves with the flags.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // All sixteen calls share the offsets 0 and 800 and the two flags; only the number
                // after 800 and the last number differ, which staggers the views.
                ViewAnimationHelper.postMoveAnimation(balloonYellow2, 0, 800, 2500, false, true, 400);
                ViewAnimationHelper.postMoveAnimation(star2, 0, 800, 2000, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(balloonBlue2, 0, 800, 2800, false, true, 600);
                ViewAnimationHelper.postMoveAnimation(balloonRed, 0, 800, 2100, false, true, 200);
                // handClick gets the same numbers as balloonRed, 2100 and 200, so the two move
                // together.
                ViewAnimationHelper.postMoveAnimation(handClick, 0, 800, 2100, false, true, 200);
                ViewAnimationHelper.postMoveAnimation(balloonPink2, 0, 800, 2600, false, true, 500);
                ViewAnimationHelper.postMoveAnimation(balloonGreen, 0, 800, 2300, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(smiley1, 0, 800, 1900, false, true, 800);
                ViewAnimationHelper.postMoveAnimation(balloonBlue, 0, 800, 2500, false, true, 100);
                ViewAnimationHelper.postMoveAnimation(balloonYellow, 0, 800, 2300, false, true, 2200);

                ViewAnimationHelper.postMoveAnimation(balloonPink, 0, 800, 3100, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(balloonRed2, 0, 800, 2700, false, true, 2400);
                ViewAnimationHelper.postMoveAnimation(smiley2, 0, 800, 2500, false, true, 2000);
                ViewAnimationHelper.postMoveAnimation(balloonGreen2, 0, 800, 2250, false, true, 2100);
                ViewAnimationHelper.postMoveAnimation(star1, 0, 800, 2100, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(star3, 0, 800, 2400, false, true, 2200);

                // Makes the celebration pictures respond to taps; balloonRed's call also takes
                // handClick as a second view.
                ClickSoundHelper.playSoundAndHideOther(activity, balloonRed, "blow_up1", "popping", handClick);
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonYellow, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonBlue, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonPink, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonGreen, "blow_up1", "popping");

                ClickSoundHelper.playSoundAndFlashImage(activity, smiley1, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, smiley2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, star1, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, star2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, star3, "blow_up1", "popping");

                ClickSoundHelper.playSoundAndFlashImage(activity, balloonRed2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonYellow2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonBlue2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonPink2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, balloonGreen2, "blow_up1", "popping");

                // The win voice is skipped once the round is leaving, a reverse transition is
                // flagged or the screen left the foreground, because this Handler outlives it.
                if (!navigatingAway && !NavigationHelper.reverseTransition && isForeground) {
                    winSoundPlayer = MediaPlaybackHelper.playSoundAfterDelay(activity, "tebrikler", 0);
                }
            }
        }, 2000);

        // At 5 s thumb moves to monkeyStopText and plays a shake; this stage checks no flags.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimationHelper.moveViewToTarget(thumb, monkeyStopText, 2000, false, false);
                AnimationHelper.playAnimationFromResource(activity, thumb, "shake_train");
            }
        }, 5000);

        // At 6.5 s Next starts a looping bounce with a sound and turns red, unless the round has
        // already left or the screen is in the background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!navigatingAway && !NavigationHelper.reverseTransition && isForeground) {
                    AnimationHelper.playInterpolatedAnimationWithSound(activity, nextButton, 0.2, 20.0, "bounce_infinite", "cartoon_next2");
                    nextButton.setBackgroundResource(R.drawable.next_red);
                }
            }
        }, 6500);

        // At 11 s the round ends on its own, as Next would: the interstitial if it has loaded and
        // startedCount is above 6, otherwise a direct restart. If Next was used first,
        // navigatingAway is true and this does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!navigatingAway && !NavigationHelper.reverseTransition && isForeground) {
                    if (interstitialAd != null && interstitialAd.isLoaded() && startedCount > 6) {
                        PreferenceHelper.setIntPreference(activity, "findColorsActivityStartedNumber", 1);
                        interstitialAd.show();
                    } else {
                        restartActivity();
                    }
                }
            }
        }, 11000);

        // Stops both hint paths from running after the correct drop.
        answered = true;
        hand.clearAnimation();
        hand.setVisibility(View.INVISIBLE);
        ghost.clearAnimation();
        ghost.setVisibility(View.INVISIBLE);
        hintTimer.cancel();
        // With the touch listeners removed, no new drag can start, so this method does not run
        // twice in one round.
        color1.setOnTouchListener(null);
        color2.setOnTouchListener(null);
        color3.setOnTouchListener(null);
        color4.setOnTouchListener(null);
        // onCreate reads this key into seenBefore, so from the next round on the pictures are
        // shuffled and no guided hint runs.
        PreferenceHelper.setBooleanPreference(activity, "firstTimeColor");
    }

    /**
     * Makes count items that share a title and label but differ in drawable: the pictures named
     * prefix0 to prefix(count-1). For example, count 7 with prefix red looks up red0 to red6 and
     * returns one of them. getIdentifier returns 0 for a name with no drawable, and count must be
     * at least 1 or nextInt throws.
     */
    public Item pickRandomColor(int count, String title, String prefix, String label) {
        List<Item> items = new ArrayList<>();
        Item[] itemArray = new Item[count];
// Builds the items, shuffles them and returns a random one.
        for (int i = 0; i < count; i++) {
            itemArray[i] = new Item();
            itemArray[i].setTitle(title);
            itemArray[i].setLabel(label);
            // The name is passed in full form as package:drawable/name, with the type and package
            // arguments null.
            itemArray[i].setNumber(getResources().getIdentifier("com.evlelor.educational.games:drawable/" + prefix + i, null, null));
            items.add(itemArray[i]);
        }
        Collections.shuffle(items);
        Random random = new Random();
        return items.get(random.nextInt(items.size()));
    }

    /**
     * Opens a new instance through an intent action and finishes this one; the new instance reads
     * the updated preferences. Setting navigatingAway silences this instance's pending prompt,
     * intro, win-voice, Next-bounce and 11 s runnables.
     */
    public void restartActivity() {
        // The action string must be declared for this activity in the manifest, or startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent("com.evlelor.educational.games.FindColorActivity"));
        // Called right after startActivity so the slide applies to this transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        MediaPlaybackHelper.playRawSound(activity, "sound_effect_navigate_page");
        navigatingAway = true;
        interstitialAd = null;
        finish();
    }

    /**
     * Each of eleven colours gives one picture; the count passed for each must match its drawables
     * named from prefix0 upward. On the first round the order is kept as added, so color1 to
     * color4 show red, blue, green and yellow, and red at index 0 is the answer, matching the
     * onCreate hint that starts at color1. Later rounds shuffle all eleven and show the first
     * four, so the four colours are always distinct.
     */
    public void setupColors() {
// Picks one item per colour and shows four of them in the colour views.
        List<Item> itemsMain = new ArrayList<>();

        itemsMain.add(pickRandomColor(7,
                getString(R.string.colorRedText),
                "red",
                getString(R.string.colorRedSound)
        ));
        itemsMain.add(pickRandomColor(6,
                getString(R.string.colorBlueText),
                "blue",
                getString(R.string.colorBlueSound)
        ));
        itemsMain.add(pickRandomColor(8,
                getString(R.string.colorGreenText),
                "green",
                getString(R.string.colorGreenSound)
        ));
        itemsMain.add(pickRandomColor(7,
                getString(R.string.colorYellowText),
                "yellow",
                getString(R.string.colorYellowSound)
        ));
        itemsMain.add(pickRandomColor(6,
                getString(R.string.colorOrangeText),
                "orange",
                getString(R.string.colorOrangeSound)
        ));
        itemsMain.add(pickRandomColor(8,
                getString(R.string.colorPinkText),
                "pink",
                getString(R.string.colorPinkSound)
        ));
        itemsMain.add(pickRandomColor(7,
                getString(R.string.colorBlackText),
                "black",
                getString(R.string.colorBlackSound)
        ));
        itemsMain.add(pickRandomColor(6,
                getString(R.string.colorWhiteText),
                "white",
                getString(R.string.colorWhiteSound)
        ));
        itemsMain.add(pickRandomColor(6,
                getString(R.string.colorGreyText),
                "grey",
                getString(R.string.colorGreySound)
        ));
        itemsMain.add(pickRandomColor(5,
                getString(R.string.colorPurpleText),
                "purple",
                getString(R.string.colorPurpleSound)
        ));
        itemsMain.add(pickRandomColor(7,
                getString(R.string.colorBrownText),
                "brown",
                getString(R.string.colorBrownSound)
        ));
        List<ImageView> viewsMain = new ArrayList<>();
        viewsMain.add(color1);
        viewsMain.add(color2);
        viewsMain.add(color3);
        viewsMain.add(color4);
        if (!seenBefore) {
            viewsMain.get(0).setImageResource(itemsMain.get(0).getNumber());
            viewsMain.get(1).setImageResource(itemsMain.get(1).getNumber());
            viewsMain.get(2).setImageResource(itemsMain.get(2).getNumber());
            viewsMain.get(3).setImageResource(itemsMain.get(3).getNumber());
            // ghost takes the answer's image; the hint code moves it together with hand.
            ghost.setImageResource(itemsMain.get(0).getNumber());
            selectedIndex = 0;
        } else {
            Collections.shuffle(itemsMain);
            for (int i = 0; i < viewsMain.size(); i++) {
                viewsMain.get(i).setImageResource(itemsMain.get(i).getNumber());
            }
            Random random = new Random();
            // nextInt(4) gives 0 to 3, one value per view.
            selectedIndex = random.nextInt(viewsMain.size());
            ghost.setImageResource(itemsMain.get(selectedIndex).getNumber());
        }
        // Title and label come from the same item, so the question and the spoken prompt match the
        // picture at selectedIndex.
        questionText.setText(itemsMain.get(selectedIndex).getTitle());
        targetSound = itemsMain.get(selectedIndex).getLabel();
    }

    /**
     * Requests an ad for the banner view; the elevation of 30 set in onCreate draws it above the
     * scene.
     */
    public void loadBanner() {
// Banner ad initialization.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Creates a fresh interstitial and starts loading it; whether it has loaded by the time the
     * round ends decides between the ad path and a direct restart. On the ad path, closing the ad
     * nulls the field and restarts the round.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd = null;
                restartActivity();
            }
        });
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequestBuilder.build());
        }
    }

    /**
     * After super.onBackPressed, it opens the main screen with a reverse slide and clears
     * isForeground, so the delayed runnables that check it do nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavigationHelper.returnToMainActivity(activity);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        isForeground = false;
        finish();
    }

    /**
     * Sets up one round in a fixed order: bind views, set elevations, hide pictures, size the
     * text, load ads, read firstTimeColor and pick colours. It then queues grow at 0.6 s, the
     * prompt at 1.8 s and the intro loop at 3.5 s. setupColors runs before setupMegaphone because
     * the megaphone captures targetSound.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "MissingPermission"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.activity_find_color);
        FullscreenActivity.enableFullscreen(activity);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        navigatingAway = false;
        megaphonePressed = false;
        // reverseTransition is static state on NavigationHelper; clearing it lets this instance's
        // delayed sounds play.
        NavigationHelper.reverseTransition = false;

        adView = findViewById(R.id.findColorBanner);
        homeButton = findViewById(R.id.findColorHome);
        nextButton = findViewById(R.id.findColorNext);
        color1 = findViewById(R.id.findColorColor1);
        color2 = findViewById(R.id.findColorColor2);
        color3 = findViewById(R.id.findColorColor3);
        color4 = findViewById(R.id.findColorColor4);
        basket = findViewById(R.id.findColorSepet);
        hand = findViewById(R.id.findColorHand);
        handClick = findViewById(R.id.findColorHandClick);
        ghost = findViewById(R.id.findColorGhost);
        thumb = findViewById(R.id.findColorThumb);
        sign = findViewById(R.id.findColorLevha);
        stars = findViewById(R.id.findColorStars);
        balloonRed = findViewById(R.id.findColorBalloonRed);
        balloonYellow = findViewById(R.id.findColorBalloonYellow);
        balloonBlue = findViewById(R.id.findColorBalloonBlue);
        balloonPink = findViewById(R.id.findColorBalloonPink);
        balloonGreen = findViewById(R.id.findColorBalloonGreen);
        balloonRed2 = findViewById(R.id.findColorBalloonRed2);
        balloonYellow2 = findViewById(R.id.findColorBalloonYellow2);
        balloonBlue2 = findViewById(R.id.findColorBalloonBlue2);
        balloonPink2 = findViewById(R.id.findColorBalloonPink2);
        balloonGreen2 = findViewById(R.id.findColorBalloonGreen2);
        smiley1 = findViewById(R.id.findColorSmiley1);
        smiley2 = findViewById(R.id.findColorSmiley2);
        star1 = findViewById(R.id.findColorStar1);
        star2 = findViewById(R.id.findColorStar2);
        star3 = findViewById(R.id.findColorStar3);
        button1Circle = findViewById(R.id.findColorButton1Circle);
        button2Circle = findViewById(R.id.findColorButton2Circle);
        button3Circle = findViewById(R.id.findColorButton3Circle);
        button4Circle = findViewById(R.id.findColorButton4Circle);
        questionText = findViewById(R.id.findColorText);
        targetText = findViewById(R.id.findColorTextHedef);
        monkeyStopText = findViewById(R.id.findColorMonkeyStop);
        targetExtended = findViewById(R.id.FindColorTargetExtended);
        megaphoneButton = findViewById(R.id.FindColorMegafon);

        // Higher elevation draws on top: basket, then sign, questionText and hand; Next and the
        // megaphone at 15; celebration pictures at 22; handClick at 23; the banner at 30. stars is
        // set twice and ends at 23.
        ViewCompat.setElevation(basket, 1f);
        ViewCompat.setElevation(sign, 2f);
        ViewCompat.setElevation(questionText, 3f);
        ViewCompat.setElevation(hand, 4f);
        ViewCompat.setElevation(nextButton, 15f);
        ViewCompat.setElevation(megaphoneButton, 15f);
        ViewCompat.setElevation(stars, 22f);
        ViewCompat.setElevation(balloonRed, 22f);
        ViewCompat.setElevation(balloonYellow, 22f);
        ViewCompat.setElevation(balloonBlue, 22f);
        ViewCompat.setElevation(balloonPink, 22f);
        ViewCompat.setElevation(balloonGreen, 22f);
        ViewCompat.setElevation(balloonRed2, 22f);
        ViewCompat.setElevation(balloonYellow2, 22f);
        ViewCompat.setElevation(balloonBlue2, 22f);
        ViewCompat.setElevation(balloonPink2, 22f);
        ViewCompat.setElevation(balloonGreen2, 22f);
        ViewCompat.setElevation(smiley1, 22f);
        ViewCompat.setElevation(smiley2, 22f);
        ViewCompat.setElevation(star1, 22f);
        ViewCompat.setElevation(star2, 22f);
        ViewCompat.setElevation(star3, 22f);
        ViewCompat.setElevation(handClick, 23f);
        ViewCompat.setElevation(stars, 23f);
        ViewCompat.setElevation(adView, 30f);

        // Hints, celebration pictures and the four answer pictures start invisible; targetText and
        // monkeyStopText serve only as positions.
        hand.setVisibility(View.INVISIBLE);
        ghost.setVisibility(View.INVISIBLE);
        thumb.setVisibility(View.INVISIBLE);
        balloonRed.setVisibility(View.INVISIBLE);
        balloonGreen.setVisibility(View.INVISIBLE);
        balloonBlue.setVisibility(View.INVISIBLE);
        balloonYellow.setVisibility(View.INVISIBLE);
        balloonPink.setVisibility(View.INVISIBLE);
        balloonRed2.setVisibility(View.INVISIBLE);
        balloonGreen2.setVisibility(View.INVISIBLE);
        balloonBlue2.setVisibility(View.INVISIBLE);
        balloonYellow2.setVisibility(View.INVISIBLE);
        balloonPink2.setVisibility(View.INVISIBLE);
        star1.setVisibility(View.INVISIBLE);
        star2.setVisibility(View.INVISIBLE);
        star3.setVisibility(View.INVISIBLE);
        smiley1.setVisibility(View.INVISIBLE);
        smiley2.setVisibility(View.INVISIBLE);
        color1.setVisibility(View.INVISIBLE);
        color2.setVisibility(View.INVISIBLE);
        color3.setVisibility(View.INVISIBLE);
        color4.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.INVISIBLE);
        handClick.setVisibility(View.INVISIBLE);
        targetText.setVisibility(View.INVISIBLE);
        monkeyStopText.setVisibility(View.INVISIBLE);
        // The drop zone is made fully transparent but stays visible; dropListener is attached to
        // it below.
        targetExtended.setAlpha(0.0f);

        LocaleHelper.loadLocale();
        String lang = LocaleHelper.getLanguage();
        float sizes;
        // getLanguage must not return null here. For these three languages, the question text
        // gets its current size divided by 1.8.
        if (lang.equals("ar") || lang.equals("ja") || lang.equals("ko")) {
            // Works in pixels both ways, since getTextSize returns px and COMPLEX_UNIT_PX sets px,
            // so 54 px becomes 30 px.
            sizes = questionText.getTextSize();
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes / 1.8f);
        }
        // Both ads start loading now; the interstitial has until the round ends to finish loading.
        loadBanner();
        loadInterstitial();
        answered = false;
        NavigationHelper.playSoundAndOpenActivity(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);
        ButtonEffects.blackout(homeButton);
        ButtonEffects.blackout(nextButton);
        seenBefore = PreferenceHelper.getBooleanPreference(activity, "firstTimeColor");
        // First round only: Next is hidden, and at 2350 ms a guided hint runs if no answer has
        // been given yet.
        if (!seenBefore) {
            nextButton.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!answered) {
                        // Offsets are targetText's position minus color1's, the first-round
                        // answer; for example, color1 at x 120 and targetText at x 760 give 640.
                        // The positions are read when the runnable runs, after layout.
                        ViewAnimationHelper.moveViewToOffset(hand, targetText.getX() - color1.getX(), targetText.getY() - color1.getY(), 1800, true, false);
                        ViewAnimationHelper.moveViewToOffset(ghost, targetText.getX() - color1.getX(), targetText.getY() - color1.getY(), 1800, true, false);
                    }
                }
            }, 2350);
        }
        setupNextButton();
        // Sets targetSound and selectedIndex, which the megaphone, the 1.8 s prompt and
        // dropListener all need.
        setupColors();
        activity.setFinishOnTouchOutside(false);
        // All four pictures share one touch listener; the drop zone tells them apart by view id.
        color1.setOnTouchListener(dragTouchListener);
        color2.setOnTouchListener(dragTouchListener);
        color3.setOnTouchListener(dragTouchListener);
        color4.setOnTouchListener(dragTouchListener);
        targetExtended.setOnDragListener(dropListener);

        // At 0.6 s the four pictures play the grow animation; only color1's call adds the pop
        // sound, so it is heard once.
        growHandler = new Handler();
        growHandler.postDelayed(growRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(activity, color1, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(activity, color2, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, color3, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, color4, "growing_bouncewaiting");
            }
        }, 600);

        soundHandler = new Handler();
        // The 1.8 s prompt is stored in soundPlayer, so a megaphone click can stop it through
        // stopSoundPlayer.
        soundHandler.postDelayed(soundRunnable = new Runnable() {
            @Override
            public void run() {
                if (!navigatingAway && !NavigationHelper.reverseTransition && !megaphonePressed) {
                    soundPlayer = MediaPlaybackHelper.playSoundOnce(activity, targetSound);
                }
            }
        }, 1800);

        introHandler = new Handler();
        // At 3.5 s the intro loop starts, unless the megaphone was pressed or the screen is not in
        // the foreground.
        introHandler.postDelayed(introRunnable = new Runnable() {
            @Override
            public void run() {
                if (!navigatingAway && !NavigationHelper.reverseTransition && !megaphonePressed && isForeground) {
                    introSoundPlayer = MediaPlaybackHelper.playLoopingSound(activity, "sound_effect_intro_main_low");
                }
            }
        }, 3500);

        setupMegaphone(megaphoneButton, targetSound, questionText);

        // Reads the count before writing count + 1: after an ad resets it to 1, the seventh start
        // reads 7, which passes the startedCount > 6 check.
        startedCount = PreferenceHelper.getIntPreference(activity, "findColorsActivityStartedNumber");
        PreferenceHelper.setIntPreference(activity, "findColorsActivityStartedNumber", startedCount + 1);
        // Logs a screen_view event that uses the simple class name as both the screen name and the
        // class.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", this.getClass().getSimpleName());
        bundle.putString("screen_class", this.getClass().getSimpleName());
        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only onDestroy cancels hintTimer among the lifecycle methods, so no hint can fire after
        // destruction.
        hintTimer.cancel();
        try {
            // Each player is stopped and released only while isPlaying() is true; exceptions are
            // swallowed so one failing player does not block the others.
            if (winSoundPlayer != null && winSoundPlayer.isPlaying()) {
                winSoundPlayer.stop();
                winSoundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (introSoundPlayer != null && introSoundPlayer.isPlaying()) {
                introSoundPlayer.stop();
                introSoundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        // The call with a null token removes every pending post on this handler, which cancels the
        // runnable if it has not run yet.
        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(soundRunnable);
            soundHandler.removeCallbacksAndMessages(null);
        }
        if (growHandler != null) {
            growHandler.removeCallbacksAndMessages(growRunnable);
            growHandler.removeCallbacksAndMessages(null);
        }
        if (introHandler != null) {
            introHandler.removeCallbacksAndMessages(introRunnable);
            introHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (winSoundPlayer != null && winSoundPlayer.isPlaying()) {
                winSoundPlayer.stop();
                winSoundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (introSoundPlayer != null && introSoundPlayer.isPlaying()) {
                introSoundPlayer.stop();
                introSoundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        // The outgoing instance clears its own flag here, so its pending runnables stay quiet.
        isForeground = false;
        // With the field null, Next and the 11 s runnable take the direct restart path.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(soundRunnable);
            soundHandler.removeCallbacksAndMessages(null);
        }
        if (growHandler != null) {
            growHandler.removeCallbacksAndMessages(growRunnable);
            growHandler.removeCallbacksAndMessages(null);
        }
        if (introHandler != null) {
            introHandler.removeCallbacksAndMessages(introRunnable);
            introHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each instance has its own flag; see onPause.
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (winSoundPlayer != null && winSoundPlayer.isPlaying()) {
                winSoundPlayer.stop();
                winSoundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (introSoundPlayer != null && introSoundPlayer.isPlaying()) {
                introSoundPlayer.stop();
                introSoundPlayer.release();
            }
        } catch (Exception ignored) {
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(soundRunnable);
            soundHandler.removeCallbacksAndMessages(null);
        }
        if (growHandler != null) {
            growHandler.removeCallbacksAndMessages(growRunnable);
            growHandler.removeCallbacksAndMessages(null);
        }
        if (introHandler != null) {
            introHandler.removeCallbacksAndMessages(introRunnable);
            introHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The clip is empty; the drop is identified through the local state, not the clip.
                ClipData dragData = ClipData.newPlainText("", "");
                View.DragShadowBuilder myShadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(dragData, myShadowBuilder, view, 0);
                // Stops the grow animation on the picture being dragged.
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
                hintTimer.cancel();
                hintTimer.start();
                hand.setVisibility(View.INVISIBLE);
                ghost.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hintTimer.cancel();
            hintTimer.start();
            hand.setVisibility(View.INVISIBLE);
            ghost.setVisibility(View.INVISIBLE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Attached only to targetExtended, so ACTION_DROP here means a picture was released over the
     * drop zone. Returning true for every event, including ACTION_DRAG_STARTED, keeps this view
     * receiving the later events of the drag.
     */
    View.OnDragListener dropListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            // The local state is the dragged picture that was passed to startDrag.
            final View dropped = (View) event.getLocalState();
            try {
                switch (action) {
                    case DragEvent.ACTION_DROP:
                        // The picture reappears on any drop; a wrong one shows at its old spot,
                        // since its position was never changed.
                        dropped.setVisibility(View.VISIBLE);
                        // Both the view id and selectedIndex must match; for example,
                        // selectedIndex 2 accepts only findColorColor3, and the other three views
                        // are passed on.
                        if (dropped.getId() == R.id.findColorColor1 && selectedIndex == 0) {
                            onCorrectAnswer(dropped, color2, color3, color4);
                        } else if (dropped.getId() == R.id.findColorColor2 && selectedIndex == 1) {
                            onCorrectAnswer(dropped, color1, color3, color4);
                        } else if (dropped.getId() == R.id.findColorColor3 && selectedIndex == 2) {
                            onCorrectAnswer(dropped, color1, color2, color4);
                        } else if (dropped.getId() == R.id.findColorColor4 && selectedIndex == 3) {
                            onCorrectAnswer(dropped, color1, color2, color3);
                        } else {
                            // A wrong drop only plays a sound; the listeners stay attached, so the
                            // child can drag again.
                            MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_wrong", 0);
                        }
                        break;
                    // DRAG_ENDED comes whether or not the drop hit the zone, so a picture released
                    // elsewhere is shown again; visibility is set through a post to the view's
                    // queue rather than inside the callback.
                    case DragEvent.ACTION_DRAG_ENDED:
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                dropped.setVisibility(View.VISIBLE);
                            }
                        };
                        dropped.post(r);
                        break;
                }
            } catch (Exception ignored) {
            }
            return true;
        }
    };
}
