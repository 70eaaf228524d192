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
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private com.google.android.gms.ads.AdView mAdView;

    private Button btnHome, btnNext, btnTabela;
    private ImageView shape1, shape2, shape3, shape4, teacher, kid, door, hand, ghost, handClick, stars, targetExtended;
    private TextView durak;
    private ImageView ds1, ds1o, ds2, ds2o, ds3, ds3o, ds4, ds4o, ds5, ds5o;
    private ImageView k1, k2, k3, k4, k5;
    private Button megafon;

    int correctItem;
    private TextView textHedef;
    Boolean first;

    String currentLetter;
    MediaPlayer bgMusic;
    Boolean dereceli;
    Boolean cevapVerildi;
    private FirebaseAnalytics mFirebaseAnalytics;
    int basilmaSayisi;
    final FindShapeActivity es = this;
    Handler handHandler, introHandler, handler;
    Runnable handRunnable, introRunnable, runnable;


    /**
     * Started as soon as the activity object is built and restarted on every touch, so the hint
     * fires only after 13 seconds without a touch. The per-second ticks are not used.
     */
    CountDownTimer timerOzel = new CountDownTimer(13000, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            // dereceli becomes true after a correct drop, so background taps that keep restarting
            // this timer no longer bring the hint back.
            if (!dereceli) {
                // The path runs from the answer's shape to the target text. For example, the
                // answer at x=100 and textHedef at x=400 move the hand 300 px right over 1500 ms.
                View answer = new View[]{shape1, shape2, shape3, shape4}[correctItem];
                ViewAnimationHelper.moveViewFromViewToTarget(hand, answer, textHedef, 1500, true, false);
                ViewAnimationHelper.moveViewFromViewToTarget(ghost, answer, textHedef, 1500, true, false);
            }

        }
    }.start();


    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                // Flags 0 keep the drag inside this app's window. The touched view itself becomes
                // the local state that the drop target inspects.
                v.startDrag(data, shadowBuilder, v, 0);
                v.clearAnimation();
                // The shape is hidden so only the drag shadow is seen. The drop or drag-end
                // handler shows it again.
                v.setVisibility(View.INVISIBLE);

                // Cancel current timer and restart it for hints
                timerOzel.cancel();
                timerOzel.start();
                // Hide the hint views
                hand.setVisibility(View.INVISIBLE);
                ghost.setVisibility(View.INVISIBLE);
                // Consuming the touch keeps it from also reaching the activity's onTouchEvent.
                return true;

            } else {
                return false;
            }
        }
    };

    View.OnDragListener onDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(final View v, DragEvent event) {
            final int action = event.getAction();
            // Handles each of the expected events
            final View draggedView = (View) event.getLocalState();
            try {

                switch (action) {

                    case DragEvent.ACTION_DRAG_ENTERED:

                        break;

                    case DragEvent.ACTION_DRAG_EXITED:

                        return true;
                    // This event arrives whether or not the drop landed, so a shape released
                    // elsewhere is shown again. The post makes it run after the current drag
                    // dispatch.
                    case DragEvent.ACTION_DRAG_ENDED:
                        try {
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

                    case DragEvent.ACTION_DROP:

                        try {
                            draggedView.setVisibility(View.VISIBLE);

                            // The shape is identified by the local state passed to startDrag, not
                            // by the empty clip data. It counts as correct only if it sits in the
                            // slot that correctItem names.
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
                                // A wrong shape reappears at its start position through the line
                                // above. Nothing else changes, so the child can try again.
                                MediaPlaybackHelper.playRawSoundDelayed(es, "cartoon_wrong", 0);
                            }
                        } catch (Exception e) {
                        }
                        return true;

                    case DragEvent.ACTION_DRAG_LOCATION:

                        return true;

                    // Returning true here is what keeps this view receiving the later drop and end
                    // events for this drag.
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



    MediaPlayer successSound;
    MediaPlayer currentSound;


    /**
     * Only a player that is still playing is stopped and released. A call on an already released
     * player throws, and the exception is swallowed here.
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

    public void bindSoundClick(View triggerView, String soundResName, View extraAnimTarget) {
        triggerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    stopCurrentSound();
                    currentSound = MediaPlaybackHelper.startSoundOrNull(es, soundResName);

                    AnimationHelper.playAnimation(es, triggerView, "getting_smaller_temporary");
                    AnimationHelper.playAnimation(es, extraAnimTarget, "getting_smaller_temporary");

                    // Marks the prompt as heard, so the 1800 ms spoken prompt and the intro music
                    // are skipped.
                    cevapVerildi = true;
                } catch (Exception e) {}
            }
        });
    }



    Boolean isLeaving;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(es);
        setContentView(R.layout.activity_find_shape);

        // Request fullscreen immersive mode
        FullscreenActivity.enableFullscreen(es);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        cevapVerildi = false;
        isLeaving = false;
        // The delayed sounds below check this flag together with isLeaving.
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
        ds1 = findViewById(R.id.findShapeDiplomaBlue);
        ds1o = findViewById(R.id.findShapeDiplomaBlue2);
        ds2 = findViewById(R.id.findShapeDiplomaRed);
        ds2o = findViewById(R.id.findShapeDiplomaRed2);
        ds3 = findViewById(R.id.findShapeDiplomaGreen);
        ds3o = findViewById(R.id.findShapeDiplomaGreen2);
        ds4 = findViewById(R.id.findShapeDiplomaYellow);
        ds4o = findViewById(R.id.findShapeDiplomaYellow2);
        ds5 = findViewById(R.id.findShapeDiplomaPink);
        ds5o = findViewById(R.id.findShapeDiplomaPink2);

        k1 = findViewById(R.id.findShapeKep1);
        k2 = findViewById(R.id.findShapeKep2);
        k3 = findViewById(R.id.findShapeKep3);
        k4 = findViewById(R.id.findShapeKep4);
        k5 = findViewById(R.id.findShapeKep5);
        textHedef = findViewById(R.id.findShapeTextHedef);
        targetExtended = findViewById(R.id.FindShapeTargetExtended);
        megafon = findViewById(R.id.FindShapeMegafon);
        ViewCompat.setElevation(shape1, 13f);
        ViewCompat.setElevation(shape2, 13f);
        ViewCompat.setElevation(shape3, 13f);
        ViewCompat.setElevation(shape4, 13f);
        ViewCompat.setElevation(hand, 14f);
        ViewCompat.setElevation(ghost, 14f);
        ViewCompat.setElevation(stars, 22f);

        ViewCompat.setElevation(ds1, 22f);
        ViewCompat.setElevation(ds1o, 22f);
        ViewCompat.setElevation(ds2, 22f);
        ViewCompat.setElevation(ds2o, 22f);
        ViewCompat.setElevation(ds3, 22f);
        ViewCompat.setElevation(ds3o, 22f);
        ViewCompat.setElevation(ds4, 22f);
        ViewCompat.setElevation(ds4o, 22f);
        ViewCompat.setElevation(ds5, 22f);
        ViewCompat.setElevation(ds5o, 22f);

        ViewCompat.setElevation(k1, 22f);
        ViewCompat.setElevation(k2, 22f);
        ViewCompat.setElevation(k3, 22f);
        ViewCompat.setElevation(k4, 22f);
        ViewCompat.setElevation(k5, 22f);
        ViewCompat.setElevation(handClick, 23f);
        ViewCompat.setElevation(stars, 23f);
        ViewCompat.setElevation(mAdView, 30f);

        hand.setVisibility(View.INVISIBLE);
        ghost.setVisibility(View.INVISIBLE);
        handClick.setVisibility(View.INVISIBLE);
        kid.setVisibility(View.INVISIBLE);
        door.setVisibility(View.INVISIBLE);
        durak.setVisibility(View.INVISIBLE);
        ds1.setVisibility(View.INVISIBLE);
        ds1o.setVisibility(View.INVISIBLE);
        ds2.setVisibility(View.INVISIBLE);
        ds2o.setVisibility(View.INVISIBLE);
        ds3.setVisibility(View.INVISIBLE);
        ds3o.setVisibility(View.INVISIBLE);
        ds4.setVisibility(View.INVISIBLE);
        ds4o.setVisibility(View.INVISIBLE);
        ds5.setVisibility(View.INVISIBLE);
        ds5o.setVisibility(View.INVISIBLE);
        k1.setVisibility(View.INVISIBLE);
        k2.setVisibility(View.INVISIBLE);
        k3.setVisibility(View.INVISIBLE);
        k4.setVisibility(View.INVISIBLE);
        k5.setVisibility(View.INVISIBLE);

        shape1.setVisibility(View.INVISIBLE);
        shape2.setVisibility(View.INVISIBLE);
        shape3.setVisibility(View.INVISIBLE);
        shape4.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.INVISIBLE);


        textHedef.setVisibility(View.INVISIBLE);
        targetExtended.setAlpha(0);

        LocaleHelper.loadLocale();


        // Adjust table button size for specific languages
        String savedLang = LocaleHelper.getLanguage();
        // The sign text is divided by 1.8 for these three languages.
        if (savedLang.equals("ar") || savedLang.equals("ja") || savedLang.equals("ko")) {
            float size = btnTabela.getTextSize();
            btnTabela.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 1.8f);
        }
        ////Banner ve Full Ad iniyoruz
        loadBannerAd();
        loadInterstitialAd();

        // Hints may show until a correct drop sets this to true.
        dereceli = false;

        Boolean kontrol = false;
        NavigationHelper.playSoundAndOpenActivity(
                es, btnHome, "sound_effect_navigate_page", "MainActivity", kontrol
        );
        ButtonEffects.blackout(btnHome);
        ButtonEffects.blackout(btnNext);


        // Text Button Appear
        btnTabela.animate().alpha(1.0f).setDuration(4000);

        // Check if hand or ghost need to be moved on the first run
        first = PreferenceHelper.getBooleanPreference(es, "firstTimeShape");
        // Only on the first run is Next hidden and the hint shown after 2350 ms, instead of
        // waiting for the 13 s timer.
        if (!first) {

            btnNext.setVisibility(View.INVISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dereceli) {
                        ViewAnimationHelper.moveViewToOffset(hand, textHedef.getX() - shape1.getX(), textHedef.getY() - shape1.getY(), 1500, true, false);
                        ViewAnimationHelper.moveViewToOffset(ghost, textHedef.getX() - shape1.getX(), textHedef.getY() - shape1.getY(), 1500, true, false);
                    }

                }
            }, 2350);
        }


        setupNextButton();

        // Must follow the read of first, because the layout it builds depends on it.
        setupQuestion();

        es.setFinishOnTouchOutside(false);

        shape1.setOnTouchListener(mOnTouchListener);
        shape2.setOnTouchListener(mOnTouchListener);
        shape3.setOnTouchListener(mOnTouchListener);
        shape4.setOnTouchListener(mOnTouchListener);
        targetExtended.setOnDragListener(onDragListener);


        handHandler = new Handler();
        handHandler.postDelayed(handRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(es, shape1, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(es, shape2, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(es, shape3, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(es, shape4, "growing_bouncewaiting");
            }
        }, 600);


        // Delay part delayedSoundPlay runnable and start with handlers
        handler = new Handler();
        // At 1800 ms the target's sound is spoken once. This is skipped if the screen is leaving,
        // returning, or the megaphone has already been tapped.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition) {
                    if (!cevapVerildi) {
                        currentSound = MediaPlaybackHelper.playSoundOnce(es, currentLetter);
                    }
                }

            }
        }, 1800);

        // Delay part introRunnable and start with handlers
        introHandler = new Handler();
        // At 3500 ms the looping intro music starts under the same conditions, and only if the
        // screen is still in the foreground.
        introHandler.postDelayed(introRunnable = new Runnable() {

            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && !cevapVerildi && isActive) {
                    bgMusic = MediaPlaybackHelper.playLoopingSound(es, "sound_effect_intro_main_low");
                }
            }
        }, 3500);


        // The sound name is passed by value, so this call must stay after setupQuestion has set
        // currentLetter.
        bindSoundClick(megafon, currentLetter, btnTabela);


        // The value read before the increment is the one compared with 6 for the interstitial.
        // After a reset to 1 the reads go 1, 2, ... 7, so the seventh screen after the reset is
        // the first that qualifies.
        basilmaSayisi = PreferenceHelper.getIntPreference(es, "findShapesActivityStartedNumber");
        PreferenceHelper.setIntPreference(es, "findShapesActivityStartedNumber", basilmaSayisi + 1);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params= new Bundle();
        params.putString("screen_name", this.getClass().getSimpleName());
        params.putString("screen_class", this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent("screen_view", params);



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerOzel.cancel();
        try { if (successSound!=null && successSound.isPlaying()) { successSound.stop(); successSound.release(); } } catch (Exception e) { }
        try { if (currentSound!=null && currentSound.isPlaying()) { currentSound.stop(); currentSound.release(); } } catch (Exception e) { }
        try { if (bgMusic!=null && bgMusic.isPlaying()) { bgMusic.stop(); bgMusic.release(); } } catch (Exception e) { }
        if (mInterstitialAd != null) { mInterstitialAd = null; }
        if(handler!=null){ handler.removeCallbacksAndMessages(runnable); handler.removeCallbacksAndMessages(null); }
        if(handHandler!=null){ handHandler.removeCallbacksAndMessages(handRunnable); handHandler.removeCallbacksAndMessages(null); }
        if(introHandler!=null){ introHandler.removeCallbacksAndMessages(introRunnable); introHandler.removeCallbacksAndMessages(null); }

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try { if (successSound!=null && successSound.isPlaying()) { successSound.stop(); successSound.release(); } } catch (Exception e) { }
        try { if (currentSound!=null && currentSound.isPlaying()) { currentSound.stop(); currentSound.release(); } } catch (Exception e) { }
        try { if (bgMusic!=null && bgMusic.isPlaying()) { bgMusic.stop(); bgMusic.release(); } } catch (Exception e) { }
        isActive = false;
        if (mInterstitialAd != null) { mInterstitialAd = null; }
        // A null token clears every pending callback of each handler. Callbacks posted through the
        // separate new Handler instances in onCreate and onCorrectDrop are not reached.
        if(handler!=null){ handler.removeCallbacksAndMessages(runnable); handler.removeCallbacksAndMessages(null); }
        if(handHandler!=null){ handHandler.removeCallbacksAndMessages(handRunnable); handHandler.removeCallbacksAndMessages(null); }
        if(introHandler!=null){ introHandler.removeCallbacksAndMessages(introRunnable); introHandler.removeCallbacksAndMessages(null); }

        // Finishing on pause means this screen is closed whenever it leaves the foreground, rather
        // than kept for later.
        finish();
    }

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
        if(handler!=null){ handler.removeCallbacksAndMessages(runnable); handler.removeCallbacksAndMessages(null); }
        if(handHandler!=null){ handHandler.removeCallbacksAndMessages(handRunnable); handHandler.removeCallbacksAndMessages(null); }
        if(introHandler!=null){ introHandler.removeCallbacksAndMessages(introRunnable); introHandler.removeCallbacksAndMessages(null); }

        finish();
    }


    /**
     * Held per instance. When one question opens the next, the old screen's onPause clears its
     * own flag and the new screen's onStart sets its own.
     */
    boolean isActive;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            timerOzel.cancel();
            timerOzel.start();
            hand.setVisibility(View.INVISIBLE);
            ghost.setVisibility(View.INVISIBLE);


        }
        return super.onTouchEvent(event);
    }




    public void loadInterstitialAd() {

        // Create an ad.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();


        // Set the adListener
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {


            @Override
            public void onAdClosed() {
                // The field is cleared before moving on, in line with the null checks that decide
                // whether the ad path is taken.
                mInterstitialAd = null;
                goToNextScreen();

            }

        });

if (mInterstitialAd != null) {
    mInterstitialAd.loadAd((adRequestBuilder.build()));
}

    }

    /**
     * The action string names this activity, so each answer opens a fresh question. Setting
     * isLeaving silences this instance's pending delayed sounds and its auto-advance.
     */
    public void goToNextScreen() {

        Intent i = new Intent("com.evlelor.educational.games.FindShapeActivity");
        startActivity(i);

        es.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        MediaPlaybackHelper.playRawSound(es, "sound_effect_navigate_page");
        isLeaving = true;
        mInterstitialAd = null;
        finish();


    }


    /**
     * Drawables are looked up by name as prefix plus index. For example, variantCount 8 with
     * "round" covers round0 to round7. A missing drawable yields id 0. variantCount must be at
     * least 1, because nextInt(0) throws IllegalArgumentException.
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
        // A shuffle followed by a random index is still a single uniform pick among the variants.
        Collections.shuffle(shapes);
        return shapes.get(new Random().nextInt(shapes.size()));
    }

    public void setupQuestion() {
        ImageView currentShape;
        List<Item> shapePool = new ArrayList<>();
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

        // This order must match the drop listener, which maps shape1 to shape4 onto correctItem 0
        // to 3.
        List<ImageView> firstDDItems = new ArrayList<>();
        firstDDItems.add(shape1);
        firstDDItems.add(shape2);
        firstDDItems.add(shape3);
        firstDDItems.add(shape4);


        // On the first run the order is fixed and slot 0 holds the answer. This keeps the hand and
        // ghost hint of the first run, which is measured from shape1, pointing at the right shape.
        if (!first) {
            firstDDItems.get(0).setImageResource(shapePool.get(0).getNumber());
            firstDDItems.get(1).setImageResource(shapePool.get(1).getNumber());
            firstDDItems.get(2).setImageResource(shapePool.get(2).getNumber());
            firstDDItems.get(3).setImageResource(shapePool.get(3).getNumber());
            ghost.setImageResource(shapePool.get(0).getNumber());
            correctItem = 0;
        } else {
            // Shuffling the categories keeps pool index i paired with slot i. The title and sound
            // taken from shapePool.get(correctItem) therefore belong to the shape shown in that
            // slot. The categories are distinct, so only one slot matches.
            Collections.shuffle(shapePool);
            for (int i = 0; i < firstDDItems.size(); i++) {
                currentShape = firstDDItems.get(i);
                currentShape.setImageResource(shapePool.get(i).getNumber());

            }
            correctItem = new Random()
                    .nextInt(firstDDItems.size());
            ghost.setImageResource(shapePool.get(correctItem).getNumber());
        }
        btnTabela.setText(shapePool.get(correctItem).getTitle());
        currentLetter = shapePool.get(this.correctItem).getLabel();
    }


    public void loadBannerAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        NavigationHelper.returnToMainActivity(es);

        es.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Cleared so the delayed intro music and auto-advance, which both check isActive, stay off
        // after leaving.
        isActive = false;
        finish();


    }

    public void setupNextButton() {
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The interstitial path resets the launch counter to 1, and every other case
                // advances at once. The 11 s auto-advance applies the same rule.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                        && (basilmaSayisi > 6)) {

                    PreferenceHelper.setIntPreference(es, "findShapesActivityStartedNumber", 1);
                    mInterstitialAd.show();


                } else {
                           /*activity start and finish functions*/
                    goToNextScreen();

                }
            }
        });
    }


    public void onCorrectDrop(View draggedTarget, View triggerView, View triggerView2, View triggerView3){
        // The correct shape stays snapped onto the target text's position.
        draggedTarget.setX(textHedef.getX());
        draggedTarget.setY(textHedef.getY());
        megafon.setVisibility(View.INVISIBLE);

        MediaPlaybackHelper.playRawSoundDelayed(es, "cartoon_complete", 0);
        ViewAnimationHelper.moveViewToOffset(stars, 0, -200, 1000, false, true);
        AnimationHelper.playInterpolatedAnimation(es, teacher, 0.2, 10, "bounce");
        AnimationHelper.shrinkAndSwapImage(es, (ImageView) triggerView, "boom_red", 1300);
        AnimationHelper.shrinkAndSwapImage(es, (ImageView) triggerView2, "boom_yellow", 1300);
        // Shrink triggerView3 and play sound
        AnimationHelper.shrinkAndSwapImageWithSound(es, (ImageView) triggerView3, "boom_purple", "cartoon_pop", 1300);

        // Rewards start 2 s after the drop. Each move has its own duration and start delay, so the
        // diplomas and k views rise out of step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Floating rewards
                ViewAnimationHelper.postMoveAnimation(ds4o, 0, 800, 2900, false, true, 400);
                ViewAnimationHelper.postMoveAnimation(k4, 0, 800, 2400, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(ds1o, 0, 800, 3200, false, true, 600);
                ViewAnimationHelper.postMoveAnimation(ds2, 0, 800, 2500, false, true, 200);
                ViewAnimationHelper.postMoveAnimation(handClick, 0, 800, 2500, false, true, 200);
                ViewAnimationHelper.postMoveAnimation(ds5o, 0, 800, 3000, false, true, 500);
                ViewAnimationHelper.postMoveAnimation(ds3, 0, 800, 2700, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(k1, 0, 800, 2300, false, true, 800);
                ViewAnimationHelper.postMoveAnimation(ds1, 0, 800, 2900, false, true, 100);
                ViewAnimationHelper.postMoveAnimation(ds4, 0, 800, 2700, false, true, 2200);
                ViewAnimationHelper.postMoveAnimation(ds5, 0, 800, 3500, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(ds2o, 0, 800, 3100, false, true, 2400);
                ViewAnimationHelper.postMoveAnimation(k2, 0, 800, 2900, false, true, 2000);
                ViewAnimationHelper.postMoveAnimation(ds3o, 0, 800, 2650, false, true, 2100);
                ViewAnimationHelper.postMoveAnimation(k3, 0, 800, 2500, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(k5, 0, 800, 2800, false, true, 2200);

                ClickSoundHelper.playSoundAndFlashImage(es, ds1, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds1o, "konfeti", "popping");
                ClickSoundHelper.playSoundAndHideOther(es, ds2, "konfeti", "popping", handClick);
                ClickSoundHelper.playSoundAndFlashImage(es, ds2o, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds4, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds4o, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds3, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds3o, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds5, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, ds5o, "konfeti", "popping");

                ClickSoundHelper.playSoundAndFlashImage(es, k1, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, k2, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, k3, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, k4, "konfeti", "popping");
                ClickSoundHelper.playSoundAndFlashImage(es, k5, "konfeti", "popping");

                btnTabela.animate().alpha(0.0f).setDuration(1500);
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    successSound = MediaPlaybackHelper.playSoundAfterDelay(es, "tebrikler", 0);
                }
            }
        }, 2000);


        // At 3.5 s the door and kid scene plays and the sign text is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                door.setVisibility(View.VISIBLE);
                ViewAnimationHelper.postMoveAnimation(kid, -600, 0, 2000, false, false, 500);
                AnimationHelper.playAnimationDelayed(es, kid, "shake_train", 500);
                btnTabela.setBackgroundResource(R.drawable.konusma_bulutu_mutlu);
                btnTabela.animate().alpha(1.0f).setDuration(2000);
                btnTabela.setText("");

            }
        }, 3500);

        MediaPlaybackHelper.playSoundAfterDelay(es, "bell", 6000);
        //btnNext Animation
        Handler h7 = new Handler();
        // Next starts bouncing at 7.5 s. If it is not tapped, the task at 11 s advances on its
        // own.
        h7.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    AnimationHelper.playInterpolatedAnimationWithSound(es, btnNext, 0.2, 20, "bounce_infinite", "cartoon_next2");
                    btnNext.setBackgroundResource(R.drawable.next_red);
                }
            }
        }, 7500);
        Handler h8 = new Handler();
        h8.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This handler is not among those cleared in onPause or onStop. These checks are
                // what stop a closed or leaving screen from advancing.
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                            && (basilmaSayisi > 6)) {
                        PreferenceHelper.setIntPreference(es, "findShapesActivityStartedNumber", 1);
                        mInterstitialAd.show();
                    } else {
                           /*activity start and finish functions*/
                        goToNextScreen();
                    }
                }

            }
        }, 11000);

        // This is set after the delayed tasks are posted, but still within this call on the main
        // thread, so every one of them sees it as true.
        dereceli = true;

        hand.clearAnimation();
        hand.setVisibility(View.INVISIBLE);
        ghost.clearAnimation();
        ghost.setVisibility(View.INVISIBLE);
        timerOzel.cancel();

        // Removing the listeners ends dragging for this question.
        shape1.setOnTouchListener(null);
        shape2.setOnTouchListener(null);
        shape3.setOnTouchListener(null);
        shape4.setOnTouchListener(null);
        // This is the preference onCreate reads into first, which chooses between the fixed
        // first-run layout and a shuffled one.
        PreferenceHelper.setBooleanPreference(es, "firstTimeShape");

    }
}
