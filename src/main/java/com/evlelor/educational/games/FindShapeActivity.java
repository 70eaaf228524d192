/*
 * Runs one drag-and-drop shape question: four shape views show one image each, and the player
 * drags the one named on btnTabela onto the invisible targetExtended. onCreate binds and hides
 * views, then setupQuestion chooses the images, correctItem and targetSound, and three handlers
 * schedule the entrance bounce, the spoken prompt and looping music. A touch on a shape starts a
 * system drag; on drop, onDragListener compares the dragged view with correctItem and calls
 * onCorrectDrop, which plays a timed reward sequence and then advances through an interstitial ad
 * or goToNextScreen. The answered, isLeaving, isActive and megaphonePressed flags are shared by
 * these paths and stop delayed steps once the question is over or the screen has gone.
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

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FindShapeActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created in loadInterstitialAd and shown only when it is non-null and loaded; it is set to
     * null when the ad closes, when the screen navigates away, and in onPause, onStop and
     * onDestroy.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private com.google.android.gms.ads.AdView mAdView;

    private Button btnHome, btnNext, btnTabela;
    /**
     * hand and ghost are the hint pair; ghost is given the answer's drawable in setupQuestion, so
     * its hint path shows the right shape moving to the target. targetExtended is the only view
     * with a drag listener; onCreate sets its alpha to 0 but leaves its visibility unchanged.
     */
    private ImageView shape1, shape2, shape3, shape4, teacher, kid, door, hand, ghost, handClick, stars, targetExtended;
    private TextView durak;
    private ImageView diplomaBlue, diplomaBlue2, diplomaRed, diplomaRed2, diplomaGreen, diplomaGreen2, diplomaYellow, diplomaYellow2, diplomaPink, diplomaPink2;
    private ImageView cap1, cap2, cap3, cap4, cap5;
    private Button megafon;

    /**
     * Index 0 to 3 into shape1..shape4 for the slot that holds the answer; set in setupQuestion
     * and read by the drop listener and by hintTimer.
     */
    int correctItem;
    private TextView textHedef;
    /**
     * Loaded from the "firstTimeShape" preference in onCreate; false selects the fixed first-run
     * layout and the early hint animation.
     */
    Boolean seenBefore;

    /**
     * Sound name of the answer item, taken from its label in setupQuestion; played by
     * soundRunnable and bound to the megaphone.
     */
    String targetSound;
    MediaPlayer bgMusic;
    /**
     * False until onCorrectDrop; both hint paths check it, so no hint starts after a correct
     * answer.
     */
    Boolean answered;
    /**
     * Set by the megaphone click; soundRunnable and introRunnable skip their sounds once it is
     * true, so a press before 1.8 s replaces the automatic prompt.
     */
    Boolean megaphonePressed;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Launch count read before this launch's increment; the ad is offered only when it is above 6.
     */
    int startedCount;
    /**
     * Lets the anonymous listeners and runnables pass this activity as a Context.
     */
    final FindShapeActivity activity = this;
    Handler handHandler, introHandler, soundHandler;
    Runnable handRunnable, introRunnable, soundRunnable;


    /**
     * Started by the field initializer, so it counts from construction. Each ACTION_DOWN on a
     * shape or on the background cancels and restarts it, so the hint appears only after 13 s with
     * no touch; onTick does nothing.
     */
    CountDownTimer hintTimer = new CountDownTimer(13000, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            // answered becomes true after a correct drop, so background taps that keep restarting
            // this timer no longer bring the hint back.
            if (!answered) {
                // The path runs from the answer's shape to the target text. For example, the
                // answer at x=100 and textHedef at x=400 move the hand 300 px right over 1500 ms.
                View answer = new View[]{shape1, shape2, shape3, shape4}[correctItem];
                ViewAnimationHelper.moveViewFromViewToTarget(hand, answer, textHedef, 1500, true, false);
                // Same path and timing as the hand, so the two move together.
                ViewAnimationHelper.moveViewFromViewToTarget(ghost, answer, textHedef, 1500, true, false);
            }

        }
    }.start();


    /**
     * Shared by all four shapes. On ACTION_DOWN it starts a drag whose local state is the touched
     * view and hides that view, so only the drag shadow moves; other actions return false.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                // The clip data is empty; onDrag finds the shape through getLocalState, which
                // returns this view.
                v.startDrag(data, shadowBuilder, v, 0);
                // Stops any view animation on the shape before it is hidden.
                v.clearAnimation();
                // The shape stays hidden until ACTION_DROP or ACTION_DRAG_ENDED makes it visible
                // again.
                v.setVisibility(View.INVISIBLE);

                // Cancel current timer and restart it for hints
                hintTimer.cancel();
                hintTimer.start();
                // Hide the hint views
                hand.setVisibility(View.INVISIBLE);
                ghost.setVisibility(View.INVISIBLE);
                return true;

            } else {
                return false;
            }
        }
    };

    /**
     * Attached only to targetExtended. Every path returns true, and the true returned for
     * ACTION_DRAG_STARTED is what makes Android keep sending this view the later events of the
     * drag, including DROP and ENDED.
     */
    View.OnDragListener onDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(final View v, DragEvent event) {
            final int action = event.getAction();
            // Handles each of the expected events
            final View draggedView = (View) event.getLocalState();
            try {

                switch (action) {

                    // Falls out of the switch to the final return true.
                    case DragEvent.ACTION_DRAG_ENTERED:

                        break;

                    case DragEvent.ACTION_DRAG_EXITED:

                        return true;
                    // Android sends this to every view that accepted the drag, whether or not the
                    // drop landed on the target, so a shape released elsewhere is shown again
                    // here.
                    case DragEvent.ACTION_DRAG_ENDED:
                        try {
                            // Posting runs the change after the current event has been dispatched.
                            draggedView.post(new Runnable() {
                                @Override
                                public void run() {
                                    draggedView.setVisibility(View.VISIBLE);
                                }
                            });

                        } catch (Exception e) {

                        }

                        // returns true; the value is ignored.
                        return true;

                    // Only delivered when the shape is released over targetExtended.
                    case DragEvent.ACTION_DROP:

                        try {
                            draggedView.setVisibility(View.VISIBLE);

                            // Each branch pairs one shape with its slot index and passes the other
                            // three shapes on. For example, correctItem 2 with shape3 dropped
                            // calls onCorrectDrop(shape3, shape1, shape2, shape4).
                            if ((draggedView.getId() == shape1.getId()) && (correctItem == 0)) {
                                onCorrectDrop(draggedView, shape2, shape3, shape4);
                            }
                            else if ((draggedView.getId() == shape2.getId()) && (correctItem == 1)) {
                                onCorrectDrop(draggedView, shape1, shape3, shape4);
                            }
                            else if ((draggedView.getId() == shape3.getId()) && (correctItem == 2)) {
                                onCorrectDrop(draggedView, shape1, shape2, shape4);
                            }
                            else if ((draggedView.getId() == shape4.getId()) && (correctItem == 3)) {
                                onCorrectDrop(draggedView, shape1, shape2, shape3);
                            }
                            else {
                                // A wrong shape plays the error sound and stays where it started,
                                // since the drop only made it visible again.
                                MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_wrong", 0);
                            }
                        } catch (Exception e) {
                        }
                        return true;

                    case DragEvent.ACTION_DRAG_LOCATION:

                        return true;

                    // Returning true here keeps this view subscribed to the rest of the drag.
                    case DragEvent.ACTION_DRAG_STARTED:

                        return true;

                    default:
                        break;
                }
            } catch (Exception e1) {
            }

            return true;
        }
    };



    /**
     * Player for the "tebrikler" sound started in onCorrectDrop; stopped and released in the
     * lifecycle methods.
     */
    MediaPlayer successSound;
    /**
     * Player for the spoken prompt, whether started by soundRunnable or by the megaphone;
     * bindSoundClick overwrites it on each press.
     */
    MediaPlayer currentSound;


    /**
     * Stops and releases the player only while it is playing; exceptions from a player in a bad
     * state are swallowed.
     */
    private void stopCurrentSound() {
        try {
            if (currentSound != null && currentSound.isPlaying()) {
                currentSound.stop();
                currentSound.release();
            }
        } catch (Exception e) {
            // Handle exception silently
        }
    }

    /**
     * On each click it stops the sound in currentSound, starts the named sound and stores its
     * player so the next click can stop it, shrinks both views briefly and sets megaphonePressed.
     */
    public void bindSoundClick(View triggerView, String soundResName, View extraAnimTarget) {
        triggerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    stopCurrentSound();
                    // stopCurrentSound checks for null, so a null result here is tolerated on the
                    // next press.
                    currentSound = MediaPlaybackHelper.startSoundOrNull(activity, soundResName);

                    AnimationHelper.playAnimation(activity, triggerView, "getting_smaller_temporary");
                    AnimationHelper.playAnimation(activity, extraAnimTarget, "getting_smaller_temporary");

                    megaphonePressed = true;
                } catch (Exception e) {}
            }
        });
    }



    /**
     * Set true in goToNextScreen; delayed steps check it so they stop once navigation has begun.
     */
    Boolean isLeaving;

    /**
     * Builds the screen in order: binds views, sets drawing order and hides hint, reward and shape
     * views, loads ads, reads seenBefore, builds the question, attaches drag listeners, schedules
     * three timed steps (bounce at 600 ms, prompt at 1800 ms, music at 3500 ms), counts the launch
     * and logs a screen view.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(activity);
        setContentView(R.layout.activity_find_shape);

        // Request fullscreen immersive mode
        FullscreenActivity.enableFullscreen(activity);

        // With only this flag, the system brings the navigation bar back on the next touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        megaphonePressed = false;
        isLeaving = false;
        // A static shared flag reset here; the delayed sound steps skip their sound while it is
        // true.
        NavigationHelper.reverseTransition = false;

        ////Default Ayarları yapıyoruz

        mAdView = findViewById(R.id.findShapeBanner);
        btnHome = findViewById(R.id.findShapeHome);
        btnNext = findViewById(R.id.findShapeNext);
        btnTabela = findViewById(R.id.findShapeTabela);
        shape1 = findViewById(R.id.findShapeShape1);
        shape2 = findViewById(R.id.findShapeShape2);
        shape3 = findViewById(R.id.findShapeShape3);
        shape4 = findViewById(R.id.findShapeShape4);
        teacher = findViewById(R.id.findShapeTeacher);
        kid = findViewById(R.id.findShapeKid);
        door = findViewById(R.id.findShapeDoor);
        hand = findViewById(R.id.findShapeHand);
        ghost = findViewById(R.id.findShapeGhost);
        handClick = findViewById(R.id.findShapeHandClick);
        stars = findViewById(R.id.findShapeStars);
        durak = findViewById(R.id.findShapeDurak);
        diplomaBlue = findViewById(R.id.findShapeDiplomaBlue);
        diplomaBlue2 = findViewById(R.id.findShapeDiplomaBlue2);
        diplomaRed = findViewById(R.id.findShapeDiplomaRed);
        diplomaRed2 = findViewById(R.id.findShapeDiplomaRed2);
        diplomaGreen = findViewById(R.id.findShapeDiplomaGreen);
        diplomaGreen2 = findViewById(R.id.findShapeDiplomaGreen2);
        diplomaYellow = findViewById(R.id.findShapeDiplomaYellow);
        diplomaYellow2 = findViewById(R.id.findShapeDiplomaYellow2);
        diplomaPink = findViewById(R.id.findShapeDiplomaPink);
        diplomaPink2 = findViewById(R.id.findShapeDiplomaPink2);

        cap1 = findViewById(R.id.findShapeKep1);
        cap2 = findViewById(R.id.findShapeKep2);
        cap3 = findViewById(R.id.findShapeKep3);
        cap4 = findViewById(R.id.findShapeKep4);
        cap5 = findViewById(R.id.findShapeKep5);
        textHedef = findViewById(R.id.findShapeTextHedef);
        targetExtended = findViewById(R.id.FindShapeTargetExtended);
        megafon = findViewById(R.id.FindShapeMegafon);
        // Elevation sets the drawing order: shapes at 13 lie under the hand and ghost at 14,
        // rewards at 22 draw over both, and the banner at 30 is on top.
        ViewCompat.setElevation(shape1, 13f);
        ViewCompat.setElevation(shape2, 13f);
        ViewCompat.setElevation(shape3, 13f);
        ViewCompat.setElevation(shape4, 13f);
        ViewCompat.setElevation(hand, 14f);
        ViewCompat.setElevation(ghost, 14f);
        ViewCompat.setElevation(stars, 22f);

        ViewCompat.setElevation(diplomaBlue, 22f);
        ViewCompat.setElevation(diplomaBlue2, 22f);
        ViewCompat.setElevation(diplomaRed, 22f);
        ViewCompat.setElevation(diplomaRed2, 22f);
        ViewCompat.setElevation(diplomaGreen, 22f);
        ViewCompat.setElevation(diplomaGreen2, 22f);
        ViewCompat.setElevation(diplomaYellow, 22f);
        ViewCompat.setElevation(diplomaYellow2, 22f);
        ViewCompat.setElevation(diplomaPink, 22f);
        ViewCompat.setElevation(diplomaPink2, 22f);

        ViewCompat.setElevation(cap1, 22f);
        ViewCompat.setElevation(cap2, 22f);
        ViewCompat.setElevation(cap3, 22f);
        ViewCompat.setElevation(cap4, 22f);
        ViewCompat.setElevation(cap5, 22f);
        ViewCompat.setElevation(handClick, 23f);
        // stars was set to 22 above; this later call leaves it at 23.
        ViewCompat.setElevation(stars, 23f);
        ViewCompat.setElevation(mAdView, 30f);

        hand.setVisibility(View.INVISIBLE);
        ghost.setVisibility(View.INVISIBLE);
        handClick.setVisibility(View.INVISIBLE);
        kid.setVisibility(View.INVISIBLE);
        door.setVisibility(View.INVISIBLE);
        durak.setVisibility(View.INVISIBLE);
        diplomaBlue.setVisibility(View.INVISIBLE);
        diplomaBlue2.setVisibility(View.INVISIBLE);
        diplomaRed.setVisibility(View.INVISIBLE);
        diplomaRed2.setVisibility(View.INVISIBLE);
        diplomaGreen.setVisibility(View.INVISIBLE);
        diplomaGreen2.setVisibility(View.INVISIBLE);
        diplomaYellow.setVisibility(View.INVISIBLE);
        diplomaYellow2.setVisibility(View.INVISIBLE);
        diplomaPink.setVisibility(View.INVISIBLE);
        diplomaPink2.setVisibility(View.INVISIBLE);
        cap1.setVisibility(View.INVISIBLE);
        cap2.setVisibility(View.INVISIBLE);
        cap3.setVisibility(View.INVISIBLE);
        cap4.setVisibility(View.INVISIBLE);
        cap5.setVisibility(View.INVISIBLE);

        shape1.setVisibility(View.INVISIBLE);
        shape2.setVisibility(View.INVISIBLE);
        shape3.setVisibility(View.INVISIBLE);
        shape4.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.INVISIBLE);


        // INVISIBLE keeps textHedef in the layout, so its getX and getY still give the hint end
        // point and the place where a correct shape is put.
        textHedef.setVisibility(View.INVISIBLE);
        // Alpha 0 hides the drop target from view while leaving its visibility as it is.
        targetExtended.setAlpha(0);

        LocaleHelper.loadLocale();


        // Adjust table button size for specific languages
        String savedLang = LocaleHelper.getLanguage();
        if (savedLang.equals("ar") || savedLang.equals("ja") || savedLang.equals("ko")) {
            float size = btnTabela.getTextSize();
            // getTextSize returns pixels, so setting the result in COMPLEX_UNIT_PX keeps the units
            // matched; for example 36 px becomes 20 px.
            btnTabela.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 1.8f);
        }
        ////Banner ve Full Ad iniyoruz
        loadBannerAd();
        // The ad listener set here is what moves to the next question after a shown ad is closed.
        loadInterstitialAd();

        answered = false;

        NavigationHelper.playSoundAndOpenActivity(
                activity, btnHome, "sound_effect_navigate_page", "MainActivity", false
        );
        ButtonEffects.blackout(btnHome);
        ButtonEffects.blackout(btnNext);


        // Text Button Appear
        btnTabela.animate().alpha(1.0f).setDuration(4000);

        // Check if hand or ghost need to be moved on the first run
        seenBefore = PreferenceHelper.getBooleanPreference(activity, "firstTimeShape");
        // On the first run the Next button is hidden and a hint runs at 2350 ms without waiting
        // for hintTimer.
        if (!seenBefore) {

            btnNext.setVisibility(View.INVISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!answered) {
                        // The offset is measured from shape1 because on the first run slot 0 holds
                        // the answer. Positions are read when the runnable runs; for example,
                        // shape1 at (100, 500) and textHedef at (400, 200) give an offset of (300,
                        // -300).
                        ViewAnimationHelper.moveViewToOffset(hand, textHedef.getX() - shape1.getX(), textHedef.getY() - shape1.getY(), 1500, true, false);
                        ViewAnimationHelper.moveViewToOffset(ghost, textHedef.getX() - shape1.getX(), textHedef.getY() - shape1.getY(), 1500, true, false);
                    }

                }
            }, 2350);
        }


        setupNextButton();

        // Must follow the read of seenBefore, because the layout it builds depends on it.
        setupQuestion();

        activity.setFinishOnTouchOutside(false);

        // setupQuestion has already filled the views, so the first drag sees the final images;
        // onCorrectDrop removes these listeners.
        shape1.setOnTouchListener(mOnTouchListener);
        shape2.setOnTouchListener(mOnTouchListener);
        shape3.setOnTouchListener(mOnTouchListener);
        shape4.setOnTouchListener(mOnTouchListener);
        targetExtended.setOnDragListener(onDragListener);


        // After 600 ms all four shapes play the same bounce, and only shape1's call carries the
        // pop sound, so the group makes one sound.
        handHandler = new Handler();
        handHandler.postDelayed(handRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(activity, shape1, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(activity, shape2, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, shape3, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, shape4, "growing_bouncewaiting");
            }
        }, 600);


        // Delay part delayedSoundPlay runnable and start with handlers
        soundHandler = new Handler();
        soundHandler.postDelayed(soundRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition) {
                    if (!megaphonePressed) {
                        // Storing the player lets a later megaphone press stop this prompt.
                        currentSound = MediaPlaybackHelper.playSoundOnce(activity, targetSound);
                    }
                }

            }
        }, 1800);

        // Delay part introRunnable and start with handlers
        introHandler = new Handler();
        introHandler.postDelayed(introRunnable = new Runnable() {

            public void run() {
                // Unlike the prompt, this also checks isActive, so the music does not start on a
                // screen that has already paused.
                if (!isLeaving && !NavigationHelper.reverseTransition && !megaphonePressed && isActive) {
                    bgMusic = MediaPlaybackHelper.playLoopingSound(activity, "sound_effect_intro_main_low");
                }
            }
        }, 3500);


        // The sound name is passed by value, so this call must stay after setupQuestion has set
        // targetSound.
        bindSoundClick(megafon, targetSound, btnTabela);


        // startedCount keeps the value read before the increment. After the ad resets the counter
        // to 1, launches read 1, 2, and so on, and the seventh reads 7, the first value above 6.
        startedCount = PreferenceHelper.getIntPreference(activity, "findShapesActivityStartedNumber");
        PreferenceHelper.setIntPreference(activity, "findShapesActivityStartedNumber", startedCount + 1);


        // Logs a "screen_view" event with the class's simple name as both screen name and screen
        // class.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params= new Bundle();
        params.putString("screen_name", this.getClass().getSimpleName());
        params.putString("screen_class", this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent("screen_view", params);



    }


    /**
     * Each player is cleaned up in its own try block, so one failure does not skip the others.
     * removeCallbacksAndMessages(null) clears every pending callback on that handler, including
     * its runnable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from moving hint views after the screen is
        // destroyed.
        hintTimer.cancel();
        try { if (successSound!=null && successSound.isPlaying()) { successSound.stop(); successSound.release(); } } catch (Exception e) { }
        try { if (currentSound!=null && currentSound.isPlaying()) { currentSound.stop(); currentSound.release(); } } catch (Exception e) { }
        try { if (bgMusic!=null && bgMusic.isPlaying()) { bgMusic.stop(); bgMusic.release(); } } catch (Exception e) { }
        if (mInterstitialAd != null) { mInterstitialAd = null; }
        if(soundHandler!=null){ soundHandler.removeCallbacksAndMessages(soundRunnable); soundHandler.removeCallbacksAndMessages(null); }
        if(handHandler!=null){ handHandler.removeCallbacksAndMessages(handRunnable); handHandler.removeCallbacksAndMessages(null); }
        if(introHandler!=null){ introHandler.removeCallbacksAndMessages(introRunnable); introHandler.removeCallbacksAndMessages(null); }

        finish();
    }

    /**
     * Same cleanup as onStop and onDestroy, and it also clears isActive, which gates the intro
     * music, the "tebrikler" sound, the Next bounce and the automatic advance. The finish() at the
     * end means this screen does not survive a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try { if (successSound!=null && successSound.isPlaying()) { successSound.stop(); successSound.release(); } } catch (Exception e) { }
        try { if (currentSound!=null && currentSound.isPlaying()) { currentSound.stop(); currentSound.release(); } } catch (Exception e) { }
        try { if (bgMusic!=null && bgMusic.isPlaying()) { bgMusic.stop(); bgMusic.release(); } } catch (Exception e) { }
        isActive = false;
        if (mInterstitialAd != null) { mInterstitialAd = null; }
        if(soundHandler!=null){ soundHandler.removeCallbacksAndMessages(soundRunnable); soundHandler.removeCallbacksAndMessages(null); }
        if(handHandler!=null){ handHandler.removeCallbacksAndMessages(handRunnable); handHandler.removeCallbacksAndMessages(null); }
        if(introHandler!=null){ introHandler.removeCallbacksAndMessages(introRunnable); introHandler.removeCallbacksAndMessages(null); }

        finish();
    }

    /**
     * The flag set here lets the isActive-guarded delayed steps run once the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        try { if (successSound!=null && successSound.isPlaying()) { successSound.stop(); successSound.release(); } } catch (Exception e) { }
        try { if (currentSound!=null && currentSound.isPlaying()) { currentSound.stop(); currentSound.release(); } } catch (Exception e) { }
        try { if (bgMusic!=null && bgMusic.isPlaying()) { bgMusic.stop(); bgMusic.release(); } } catch (Exception e) { }
        if (mInterstitialAd != null) { mInterstitialAd = null; }
        if(soundHandler!=null){ soundHandler.removeCallbacksAndMessages(soundRunnable); soundHandler.removeCallbacksAndMessages(null); }
        if(handHandler!=null){ handHandler.removeCallbacksAndMessages(handRunnable); handHandler.removeCallbacksAndMessages(null); }
        if(introHandler!=null){ introHandler.removeCallbacksAndMessages(introRunnable); introHandler.removeCallbacksAndMessages(null); }

        finish();
    }


    /**
     * Held per instance. When one question opens the next, the old screen's onPause clears its
     * own flag and the new screen's onStart sets its own.
     */
    boolean isActive;


    /**
     * Only receives touches that no child view consumed, so background taps restart the hint
     * countdown and hide the hint; touches on a shape do the same in mOnTouchListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            hintTimer.cancel();
            hintTimer.start();
            hand.setVisibility(View.INVISIBLE);
            ghost.setVisibility(View.INVISIBLE);


        }
        return super.onTouchEvent(event);
    }




    /**
     * The ad is built on the application context and its request is sent at once, so it may be
     * loaded by the time the Next button or the automatic advance checks isLoaded.
     */
    public void loadInterstitialAd() {

        // Create an ad.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();


        // Set the adListener
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {


            // Closing the ad triggers the navigation that showing it replaced, so the ad path and
            // the direct path both end in goToNextScreen.
            @Override
            public void onAdClosed() {
                mInterstitialAd = null;
                goToNextScreen();

            }

        });

if (mInterstitialAd != null) {
    mInterstitialAd.loadAd((adRequestBuilder.build()));
}

    }

    /**
     * Starts whatever activity answers this action string, plays the page sound and finishes this
     * one. overridePendingTransition must come right after startActivity for the slide to apply.
     */
    public void goToNextScreen() {

        Intent i = new Intent("com.evlelor.educational.games.FindShapeActivity");
        startActivity(i);

        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        MediaPlaybackHelper.playRawSound(activity, "sound_effect_navigate_page");
        // Set before finish so delayed steps still pending on this instance skip their sounds and
        // the automatic advance.
        isLeaving = true;
        mInterstitialAd = null;
        finish();


    }


    /**
     * Builds one Item per drawable variant named prefix plus index, all with the same title and
     * label, and returns one at random. For example, prefix "moon" with variantCount 2 looks up
     * "moon0" and "moon1". getIdentifier returns 0 for a missing drawable, and a variantCount of 0
     * makes nextInt throw.
     */
    public Item pickRandomShape(int variantCount, String title, String prefix, String audioName) {
        List<Item> shapes = new ArrayList<>();
        Item[] shapeArray = new Item[variantCount];
        for (int i = 0; i < variantCount; i++) {
            shapeArray[i] = new Item();
            shapeArray[i].setTitle(title);
            shapeArray[i].setLabel(audioName);
            int resId = getResources().getIdentifier("com.evlelor.educational.games:drawable/" + prefix + i, null, null);
            shapeArray[i].setNumber(resId);
            shapes.add(shapeArray[i]);
        }
        // The random index already picks evenly, so the shuffle does not change the odds.
        Collections.shuffle(shapes);
        return shapes.get(new Random().nextInt(shapes.size()));
    }

    /**
     * The pool holds one item for each of the eleven shape kinds, so the four shown shapes are
     * always of different kinds and the answer is one of them.
     */
    public void setupQuestion() {
        ImageView currentShape;
        List<Item> shapePool = new ArrayList<>();
        // The first four kinds in this order (triangle, round, square, rectangle) fill the slots
        // on the first run, with triangle as the answer.
        shapePool.add(pickRandomShape(4, getString(R.string.shapeTriangleText), "triangle", getString(R.string.shapeTriangleSound)));
        shapePool.add(pickRandomShape(8, getString(R.string.shapeRoundText), "round", getString(R.string.shapeCircleSound)));
        shapePool.add(pickRandomShape(5, getString(R.string.shapeSquareText), "square", getString(R.string.shapeSquareSound)));
        shapePool.add(pickRandomShape(6, getString(R.string.shapeRectangleText), "rectangle", getString(R.string.shapeRectangleSound)));
        shapePool.add(pickRandomShape(4, getString(R.string.shapeHeartText), "heart", getString(R.string.shapeHeartSound)));
        shapePool.add(pickRandomShape(4, getString(R.string.shapeStarText), "star", getString(R.string.shapeStarSound)));
        shapePool.add(pickRandomShape(2, getString(R.string.shapeMoonText), "moon", getString(R.string.shapeMoonSound)));
        shapePool.add(pickRandomShape(3, getString(R.string.shapePlusText), "plus", getString(R.string.shapePlusSound)));
        shapePool.add(pickRandomShape(4, getString(R.string.shapeHexagonText), "hexagon", getString(R.string.shapeHexagonSound)));
        shapePool.add(pickRandomShape(3, getString(R.string.shapeCubeText), "cube", getString(R.string.shapeCubeSound)));
        shapePool.add(pickRandomShape(3, getString(R.string.shapeCylinderText), "cylinder", getString(R.string.shapeCylinderSound)));

        List<ImageView> shapeViews = new ArrayList<>();
        shapeViews.add(shape1);
        shapeViews.add(shape2);
        shapeViews.add(shape3);
        shapeViews.add(shape4);


        // On the first run the order is fixed and slot 0 holds the answer. This keeps the hand and
        // ghost hint of the first run, which is measured from shape1, pointing at the right shape.
        if (!seenBefore) {
            shapeViews.get(0).setImageResource(shapePool.get(0).getNumber());
            shapeViews.get(1).setImageResource(shapePool.get(1).getNumber());
            shapeViews.get(2).setImageResource(shapePool.get(2).getNumber());
            shapeViews.get(3).setImageResource(shapePool.get(3).getNumber());
            ghost.setImageResource(shapePool.get(0).getNumber());
            correctItem = 0;
        } else {
            // After the shuffle only the first four items are placed; the rest go unused for this
            // question.
            Collections.shuffle(shapePool);
            for (int i = 0; i < shapeViews.size(); i++) {
                currentShape = shapeViews.get(i);
                currentShape.setImageResource(shapePool.get(i).getNumber());

            }
            // Drawn from 0 to 3, matching both the placed items and the slot checks in the drop
            // listener.
            correctItem = new Random()
                    .nextInt(shapeViews.size());
            ghost.setImageResource(shapePool.get(correctItem).getNumber());
        }
        // For example, with correctItem 2 and a heart at pool index 2, shape3 shows the heart, the
        // sign shows the heart title, the ghost carries the heart drawable, and targetSound is the
        // heart sound.
        btnTabela.setText(shapePool.get(correctItem).getTitle());
        targetSound = shapePool.get(this.correctItem).getLabel();
    }


    public void loadBannerAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns to the main screen with the left-slide transition, the reverse of the forward slide
     * used in goToNextScreen, and clears isActive so the guarded delayed steps do nothing.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        NavigationHelper.returnToMainActivity(activity);

        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        isActive = false;
        finish();


    }

    /**
     * Uses the same ad rule as the automatic advance in onCorrectDrop; when the ad is shown, the
     * move to the next screen happens in onAdClosed instead of here.
     */
    public void setupNextButton() {
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                        && (startedCount > 6)) {

                    // Resetting the counter to 1 makes the next six launches go without the ad.
                    PreferenceHelper.setIntPreference(activity, "findShapesActivityStartedNumber", 1);
                    mInterstitialAd.show();


                } else {
                           /*activity start and finish functions*/
                    goToNextScreen();

                }
            }
        });
    }


    /**
     * Takes the dropped shape and the other three shapes, then runs a timeline measured from the
     * drop: completion effects at once, rewards at 2 s, the kid and the door at 3.5 s, the bell at
     * 6 s, the Next bounce at 7.5 s and the automatic advance at 11 s.
     */
    public void onCorrectDrop(View draggedTarget, View triggerView, View triggerView2, View triggerView3){
        // Puts the shape's top-left corner on textHedef's, so the shape covers the target text.
        draggedTarget.setX(textHedef.getX());
        draggedTarget.setY(textHedef.getY());
        megafon.setVisibility(View.INVISIBLE);

        MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_complete", 0);
        ViewAnimationHelper.moveViewToOffset(stars, 0, -200, 1000, false, true);
        AnimationHelper.playInterpolatedAnimation(activity, teacher, 0.2, 10, "bounce");
        // The three other views are cast to ImageView; the drop listener passes shape views, which
        // are ImageViews.
        AnimationHelper.shrinkAndSwapImage(activity, (ImageView) triggerView, "boom_red", 1300);
        AnimationHelper.shrinkAndSwapImage(activity, (ImageView) triggerView2, "boom_yellow", 1300);
        // Shrink triggerView3 and play sound
        AnimationHelper.shrinkAndSwapImageWithSound(activity, (ImageView) triggerView3, "boom_purple", "cartoon_pop", 1300);

        // Rewards start 2 s after the drop. Each move has its own duration and start delay, so the
        // diplomas and caps rise out of step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Floating rewards
                ViewAnimationHelper.postMoveAnimation(diplomaYellow2, 0, 800, 2900, false, true, 400);
                ViewAnimationHelper.postMoveAnimation(cap4, 0, 800, 2400, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(diplomaBlue2, 0, 800, 3200, false, true, 600);
                ViewAnimationHelper.postMoveAnimation(diplomaRed, 0, 800, 2500, false, true, 200);
                // handClick gets the same numbers as diplomaRed, so the two move together;
                // diplomaRed is also the only diploma whose click helper is given handClick as an
                // extra view.
                ViewAnimationHelper.postMoveAnimation(handClick, 0, 800, 2500, false, true, 200);
                ViewAnimationHelper.postMoveAnimation(diplomaPink2, 0, 800, 3000, false, true, 500);
                ViewAnimationHelper.postMoveAnimation(diplomaGreen, 0, 800, 2700, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(cap1, 0, 800, 2300, false, true, 800);
                ViewAnimationHelper.postMoveAnimation(diplomaBlue, 0, 800, 2900, false, true, 100);
                ViewAnimationHelper.postMoveAnimation(diplomaYellow, 0, 800, 2700, false, true, 2200);
                ViewAnimationHelper.postMoveAnimation(diplomaPink, 0, 800, 3500, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(diplomaRed2, 0, 800, 3100, false, true, 2400);
                ViewAnimationHelper.postMoveAnimation(cap2, 0, 800, 2900, false, true, 2000);
                ViewAnimationHelper.postMoveAnimation(diplomaGreen2, 0, 800, 2650, false, true, 2100);
                ViewAnimationHelper.postMoveAnimation(cap3, 0, 800, 2500, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(cap5, 0, 800, 2800, false, true, 2200);

                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaBlue, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaBlue2, "konfeti", "popping");
                ClickSoundHelper.playSoundAndHideOther(activity, diplomaRed, "konfeti", "popping", handClick);
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaRed2, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaYellow, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaYellow2, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaGreen, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaGreen2, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaPink, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, diplomaPink2, "konfeti", "popping");

                ClickSoundHelper.playSoundAndFlashImage(activity, cap1, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, cap2, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, cap3, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, cap4, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(activity, cap5, "konfeti", "popping");

                // The speech bubble fades out here and comes back at 3.5 s with a new background
                // and empty text.
                btnTabela.animate().alpha(0.0f).setDuration(1500);
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    successSound = MediaPlaybackHelper.playSoundAfterDelay(activity, "tebrikler", 0);
                }
            }
        }, 2000);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                door.setVisibility(View.VISIBLE);
                ViewAnimationHelper.postMoveAnimation(kid, -600, 0, 2000, false, false, 500);
                AnimationHelper.playAnimationDelayed(activity, kid, "shake_train", 500);
                btnTabela.setBackgroundResource(R.drawable.konusma_bulutu_mutlu);
                btnTabela.animate().alpha(1.0f).setDuration(2000);
                btnTabela.setText("");

            }
        }, 3500);

        // The bell at 6 s falls between the kid's entrance at 3.5 s and the Next bounce at 7.5 s.
        MediaPlaybackHelper.playSoundAfterDelay(activity, "bell", 6000);
        //btnNext Animation
        Handler nextHandler = new Handler();
        nextHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isActive is cleared in onPause and isLeaving is set by goToNextScreen, so this
                // step does nothing after a manual Next or after leaving.
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    AnimationHelper.playInterpolatedAnimationWithSound(activity, btnNext, 0.2, 20, "bounce_infinite", "cartoon_next2");
                    btnNext.setBackgroundResource(R.drawable.next_red);
                }
            }
        }, 7500);
        Handler advanceHandler = new Handler();
        // Advances by itself 11 s after the drop if the player has not pressed Next, using the
        // same ad rule as the button.
        advanceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                            && (startedCount > 6)) {
                        PreferenceHelper.setIntPreference(activity, "findShapesActivityStartedNumber", 1);
                        mInterstitialAd.show();
                    } else {
                           /*activity start and finish functions*/
                        goToNextScreen();
                    }
                }

            }
        }, 11000);

        // Blocks both the hintTimer hint and the first-run hint runnable.
        answered = true;

        hand.clearAnimation();
        hand.setVisibility(View.INVISIBLE);
        ghost.clearAnimation();
        ghost.setVisibility(View.INVISIBLE);
        // onTouchEvent can still restart the timer, but onFinish checks answered.
        hintTimer.cancel();

        // With the listeners removed no new drag can start, so the answer cannot be dropped twice
        // and the wrong sound cannot play after success.
        shape1.setOnTouchListener(null);
        shape2.setOnTouchListener(null);
        shape3.setOnTouchListener(null);
        shape4.setOnTouchListener(null);
        // This is the preference onCreate reads into seenBefore, which chooses between the fixed
        // first-run layout and a shuffled one.
        PreferenceHelper.setBooleanPreference(activity, "firstTimeShape");

    }
}
