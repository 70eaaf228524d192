/*
 * Runs one round of a vehicle-matching game: four vehicle images are shown, one vehicle's name is
 * printed on a sign and spoken, and the child drags the matching image onto a drop zone. onCreate
 * finds the views and reads stored preferences. It calls loadVehicles to choose the images and the
 * answer slot, then schedules the pop-in, the spoken name and the intro loop on handlers. A drag
 * starts in dragTouchListener and is judged in dropListener. A correct drop goes to
 * celebrateCorrectAnswer, which plays the success sequence and later opens a fresh instance of
 * this activity, sometimes showing an interstitial ad first. Shared flags such as isFound,
 * isLeaving and isActive let delayed callbacks skip their work once the round is solved or the
 * screen is left.
 */
package com.evlelor.educational.games;

import android.animation.AnimatorSet;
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

//ARAÇLARI OKUYAN ARAÇLAR KISMI
public class FindVehicleActivity extends AppCompatActivity {

    /**
     * Kept so anonymous listeners and runnables can pass the activity as a context without
     * qualifying this.
     */
    final FindVehicleActivity activity = this;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    private Button homeButton;
    private Button nextButton;
    private Button tableButton;
    private Button megaphoneButton;

    private ImageView hand;
    private ImageView handHelper;
    private ImageView ghost;
    private ImageView vehicle1View;
    private ImageView vehicle2View;
    private ImageView vehicle3View;
    private ImageView vehicle4View;
    private ImageView frame;
    private ImageView frameBackground;
    private ImageView celebrate;
    private ImageView targetExtended;
    private ImageView stars;

    private TextView targetText;

    /**
     * Slot of the correct vehicle, 0 to 3, set by loadVehicles. dropListener compares it with the
     * dragged view's id, and hintTimer uses it to pick the slot where the hint starts.
     */
    int correctIndex;
    /**
     * Number of opens since the last reset, read from preferences in onCreate; an interstitial is
     * shown only when it exceeds 6.
     */
    int startCount;

    AnimatorSet animatorSet = new AnimatorSet();

    /**
     * voiceKey is the answer's sound key and imageKey its drawable base name, both copied from the
     * chosen Item in loadVehicles.
     */
    String voiceKey;
    String imageKey;

    /**
     * Set by openNextVehicle; delayed runnables check it so nothing plays after the next question
     * has been launched.
     */
    Boolean isLeaving;
    Boolean seenBefore;
    /**
     * Turns true on a correct drop. From then on DRAG_ENDED no longer re-shows the dragged image,
     * and both the hint timer and the first-round hint do nothing.
     */
    Boolean isFound;
    /**
     * Set once the megaphone is tapped, which keeps the automatic name playback and the intro loop
     * from starting on top of it.
     */
    Boolean voiceClicked;

    private FirebaseAnalytics analytics;

    /**
     * Players are kept in fields so the lifecycle callbacks can stop and release whichever one is
     * still playing.
     */
    MediaPlayer successSound;
    MediaPlayer vehicleSound;
    MediaPlayer introSound;

    /**
     * Handler and runnable pairs are kept so onPause, onStop and onDestroy can clear the scheduled
     * pop-in, voice and intro callbacks.
     */
    Handler growHandler;
    Runnable growRunnable;

    Handler introHandler;
    Runnable introRunnable;

    Handler voiceHandler;
    Runnable voiceRunnable;

    /**
     * True from onStart until onPause or back; success and navigation runnables check it so they
     * do nothing on a screen that is no longer in front.
     */
    boolean isActive;


    /**
     * Makes the button replay the sound for key. Any playing vehicle sound is stopped first so two
     * players never overlap, and both the button and the sign shrink briefly as feedback. key is
     * captured when this is called, so it must run after loadVehicles has set voiceKey. Errors
     * from playback are swallowed so a tap cannot crash the screen.
     */
    public void setupSoundButton(final View button, final String key, final View tableButton) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopVehicleSound();
                    vehicleSound = MediaPlaybackHelper.startSoundOrNull(activity, key);
                    AnimationHelper.playAnimation(activity, button, "getting_smaller_temporary");
                    AnimationHelper.playAnimation(activity, tableButton, "getting_smaller_temporary");
                    voiceClicked = true;
                } catch (Exception ignored) {

                }
            }
        });

    }

    /**
     * Stops and releases the vehicle player only while it is playing; exceptions from a player in
     * a bad state are ignored.
     */
    private void stopVehicleSound() {
        try {
            if (vehicleSound != null && vehicleSound.isPlaying()) {
                vehicleSound.stop();
                vehicleSound.release();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The next button either shows the interstitial, whose onAdClosed then opens the next
     * question, or opens the next question directly. The ad is used only when it has loaded and
     * startCount is above 6; showing it resets the stored counter to 1. Example: a stored count of
     * 7 on open gives startCount 7, so a loaded ad is shown and the stored count becomes 1, and
     * the ad can show again only after 6 more opens.
     */
    public void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded() && startCount > 6) {
                        PreferenceHelper.setIntPreference(activity, "findVehiclesActivityStartedNumber", 1);
                        interstitialAd.show();
                    } else {
                        openNextVehicle();
                    }
                } else {
                    openNextVehicle();
                }
            }
        });

    }

    //Checking the dropped vehicle against the target
    View.OnDragListener dropListener = new View.OnDragListener() {
        // Registered on targetExtended in onCreate. The dragged view arrives as the drag's local
        // state, which startDrag in dragTouchListener sets. Returning true for every event keeps
        // this listener receiving the rest of the drag, including the drop.
        @Override
        public boolean onDrag(final View v, DragEvent event) {
            int action = event.getAction();
            final View view = (View) event.getLocalState();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // When a drag ends without a correct answer, the hidden original image is
                    // shown again. The change is posted to the view's queue rather than made here,
                    // so it runs after the drag-end event has been handled.
                    if (!isFound) {
                        try {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    try {
                        // The image is made visible before judging; celebrateCorrectAnswer hides
                        // it again if it is the right one.
                        view.setVisibility(View.VISIBLE);
                        //CEVAP DOGRU ISE ANIMASYON CALISTIR
                        if (view.getId() == R.id.findVehicleVehicle1 && correctIndex == 0) {
                            // A drop counts only if the view id and its slot both match
                            // correctIndex. For example, correctIndex 2 accepts only
                            // findVehicleVehicle3, and each branch passes the other three slots as
                            // the ones to burst.
                            celebrateCorrectAnswer(view, vehicle2View, vehicle3View, vehicle4View, 286);
                        } else if (view.getId() == R.id.findVehicleVehicle2 && correctIndex == 1) {
                            celebrateCorrectAnswer(view, vehicle1View, vehicle3View, vehicle4View, 218);
                        } else if (view.getId() == R.id.findVehicleVehicle3 && correctIndex == 2) {
                            celebrateCorrectAnswer(view, vehicle1View, vehicle2View, vehicle4View, 150);
                        } else if (view.getId() == R.id.findVehicleVehicle4 && correctIndex == 3) {
                            celebrateCorrectAnswer(view, vehicle1View, vehicle2View, vehicle3View, 80);
                        } else {
                            // Any other drop only plays the wrong-answer sound; the image is
                            // already visible again and can be dragged once more.
                            MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_wrong", 0);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Starts a drag on the first touch of a vehicle image. The touched view is passed as local
     * state so dropListener knows which slot was dragged, and the original is hidden so only the
     * drag shadow appears to move. Each drag also restarts the 13 second hint countdown and hides
     * the hand and ghost. Other touch actions return false.
     */
    View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                v.startDrag(data, shadowBuilder, v, 0);
                v.clearAnimation();
                v.setVisibility(View.INVISIBLE);
                // Cancel followed by start restarts the countdown from the full 13 seconds.
                hintTimer.cancel();
                hintTimer.start();
                //clear hint animation
                animatorSet.cancel();
                hand.setVisibility(View.INVISIBLE);
                ghost.setVisibility(View.INVISIBLE);

                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Plays the success sequence for a correct drop. The three wrong images burst at 1300 ms, the
     * frame bounces and shows the answer's picture, and raised elevations draw the celebration
     * above the vehicles and the hint views. Timed callbacks play the congratulation sound at 2000
     * ms, bounce the next button at 5500 ms and advance at 11000 ms. Finally all four images lose
     * their touch listeners and the first-time flag is stored.
     */
    public void celebrateCorrectAnswer(View correct, View wrong1, View wrong2, View wrong3, int space) {
        correct.clearAnimation();
        // The correct image is hidden because its picture is shown in frameBackground instead.
        correct.setVisibility(View.INVISIBLE);
        MediaPlaybackHelper.playRawSoundDelayed(activity, "cartoon_complete", 0);
        megaphoneButton.setVisibility(View.INVISIBLE);
        AnimationHelper.shrinkAndSwapImage(activity, (ImageView) wrong1, "boom_red", 1300);
        AnimationHelper.shrinkAndSwapImage(activity, (ImageView) wrong2, "boom_blue", 1300);
        AnimationHelper.shrinkAndSwapImageWithSound(activity, (ImageView) wrong3, "boom_purple", "cartoon_pop", 1300);

        //Celebrate the question
        ViewAnimationHelper.moveViewToOffset(stars, 0f, -200f, 1000, false, true);
        AnimationHelper.playInterpolatedAnimation(activity, frame, 0.20, 10.0, "bounce");
        ViewAnimationHelper.postMoveAnimation(celebrate, 0f, -800f, 4000, false, true, 2300);
        // imageKey plus "0" names the same drawable that pickRandomVehicle resolved for the
        // answer, since it builds names as image + i starting at 0, e.g. "car0".
        AnimationHelper.showImageDelayed(activity, frameBackground, imageKey + "0", 0);
        // Elevations 20 to 23 stack celebrate above stars above frame above its background, all
        // above the hand at 14 and below the banner at 30.
        ViewCompat.setElevation(celebrate, 23f);
        ViewCompat.setElevation(stars, 22f);
        ViewCompat.setElevation(frame, 21f);
        ViewCompat.setElevation(frameBackground, 20f);

        //Play success sound
        Handler successHandler = new Handler();
        // These handlers are local and the lifecycle methods do not clear them, so the flag checks
        // inside are what stop them acting after the screen is left.
        successHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    successSound = MediaPlaybackHelper.playSoundAfterDelay(activity, "tebrikler", 0);
                }
            }
        }, 2000);

        //Animate next button
        Handler nextHandler = new Handler();
        nextHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    AnimationHelper.playInterpolatedAnimationWithSound(activity, nextButton, 0.2, 20.0, "bounce_infinite", "cartoon_next2");
                    nextButton.setBackgroundResource(R.drawable.next_red);
                }
            }
        }, 5500);

        //Go to next question
        Handler advanceHandler = new Handler();
        advanceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same ad rule as the next button: an ad is shown only when it has loaded and
                // startCount is above 6; otherwise the next question opens directly.
                if (!isLeaving && !NavigationHelper.reverseTransition && isActive) {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded() && startCount > 6) {
                            PreferenceHelper.setIntPreference(activity, "findVehiclesActivityStartedNumber", 1);
                            interstitialAd.show();
                        } else {
                            openNextVehicle();
                        }
                    } else {
                        openNextVehicle();
                    }
                }
            }
        }, 11000);

        // Set after the timed callbacks are scheduled but long before any of them runs, so the
        // checks in DRAG_ENDED and the hint paths already see it.
        isFound = true;

        //Stop hint
        hand.clearAnimation();
        hand.setVisibility(View.INVISIBLE);
        ghost.clearAnimation();
        ghost.setVisibility(View.INVISIBLE);
        hintTimer.cancel();
        // Removing the touch listeners prevents another drag after the answer is found.
        vehicle1View.setOnTouchListener(null);
        vehicle2View.setOnTouchListener(null);
        vehicle3View.setOnTouchListener(null);
        vehicle4View.setOnTouchListener(null);

        // Stores the flag that onCreate reads into seenBefore, so later rounds are shuffled
        // instead of repeating the guided first round.
        PreferenceHelper.setBooleanPreference(activity, "firstTimeVehicle");
    }

    /**
     * Fires 13 seconds after its last start; the one-second ticks do nothing. It starts when the
     * activity is constructed and restarts on every touch, so the hint appears only after 13
     * seconds without interaction.
     */
    CountDownTimer hintTimer = new CountDownTimer(13000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!isFound) {
                // The hand and ghost start over the answer's slot and move to the target text.
                View answer = new View[]{vehicle1View, vehicle2View, vehicle3View, vehicle4View}[correctIndex];
                ViewAnimationHelper.moveViewFromViewToTarget(hand, answer, targetText, 1400, true, false);
                ViewAnimationHelper.moveViewFromViewToTarget(ghost, answer, targetText, 1400, true, false);
            }
        }
    }.start();

    // Randomly choosing an item from a list and return it
    public Item pickRandomVehicle(int count, String name, String image, String label) {

        // Builds count Items that share the title, label and image name. Each Item gets the
        // drawable id looked up by the name image + i, e.g. "bus0" then "bus1" for count 2. The
        // list is then shuffled and one Item is returned at random. With count 1, which every call
        // in loadVehicles passes, the result is the single Item for image + "0".
        List<Item> arrayList = new ArrayList<>();

        Item[] items = new Item[count];

        for (int i = 0; i < items.length; i++) {
            items[i] = new Item();
            items[i].setTitle(name);
            items[i].setLabel(label);
            // getIdentifier resolves the name at runtime and returns 0 when no drawable of that
            // name exists in this package.
            items[i].setNumber(getResources().getIdentifier("com.evlelor.educational.games:drawable/" + image + i, null, null));
            arrayList.add(items[i]);
            items[i].setImage(image);
        }
        Collections.shuffle(arrayList);
        Random random = new Random();
        int rand = random.nextInt(arrayList.size());
        Item item = arrayList.get(rand);
        return item;
    }

    /**
     * Starts a fresh instance of this screen through its intent action, slides it in from the
     * right and finishes this one. isLeaving is set so this instance's pending runnables skip
     * their work, and the ad reference is dropped.
     */
    public void openNextVehicle() {
        startActivity(new Intent("com.evlelor.educational.games.FindVehicleActivity"));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        MediaPlaybackHelper.playRawSound(activity, "sound_effect_navigate_page");
        isLeaving = true;
        interstitialAd = null;
        finish();
    }


    // Loading vehicles from the list
    public void loadVehicles() {

        // One Item per vehicle, 16 in all, each paired with its localized name and sound key from
        // string resources. The first four in this order form the guided first round.
        List<Item> allVehicles = new ArrayList<>();

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleBicycleText), "bicycle", getString(R.string.vehicleBicycleSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleCarText), "car", getString(R.string.vehicleCarSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehiclePlaneText), "plane", getString(R.string.vehiclePlaneSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleFiretruckText), "firetruck", getString(R.string.vehicleFiretruckSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleHelicopterText), "helicopter", getString(R.string.vehicleHelicopterSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleTractorText), "tractor", getString(R.string.vehicleTractorSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleSubmarineText), "submarine", getString(R.string.vehicleSubmarineSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleVanText), "van", getString(R.string.vehicleVanSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleRocketText), "rocket", getString(R.string.vehicleRocketSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleBusText), "bus", getString(R.string.vehicleBusSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehiclePoliceText), "police", getString(R.string.vehiclePoliceSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleTrainText), "train", getString(R.string.vehicleTrainSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleMotorcycleText), "motorcycle", getString(R.string.vehicleMotorcycleSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleShipText), "ship", getString(R.string.vehicleShipSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleTruckText), "truck", getString(R.string.vehicleTruckSound)));

        allVehicles.add(pickRandomVehicle(1, getString(R.string.vehicleAmbulanceText), "ambulance", getString(R.string.vehicleAmbulanceSound)));

        // Slot order here matches correctIndex: index 0 is vehicle1View.
        List<ImageView> vehicles = new ArrayList<>();
        vehicles.add(vehicle1View);
        vehicles.add(vehicle2View);
        vehicles.add(vehicle3View);
        vehicles.add(vehicle4View);

        // seenBefore holds the stored "firstTimeVehicle" flag, which only celebrateCorrectAnswer
        // sets. While it is false, this guided round keeps the list order unshuffled, so slot 0
        // (vehicle1View) is always correct and the hand hint, which starts at vehicle1View, points
        // at the right answer.
        if (!seenBefore) {
            vehicles.get(0).setImageResource(allVehicles.get(0).getNumber());
            vehicles.get(1).setImageResource(allVehicles.get(1).getNumber());
            vehicles.get(2).setImageResource(allVehicles.get(2).getNumber());
            vehicles.get(3).setImageResource(allVehicles.get(3).getNumber());
            ghost.setImageResource(allVehicles.get(0).getNumber());
            correctIndex = 0;
        } else {
            // Shuffling the 16 vehicles and taking the first four gives four different images;
            // correctIndex then picks one of those four at random.
            Collections.shuffle(allVehicles);
            for (int i = 0; i < vehicles.size(); i++) {
                vehicles.get(i).setImageResource(allVehicles.get(i).getNumber());
            }
            Random random = new Random();
            correctIndex = random.nextInt(vehicles.size());
            // The ghost shows the answer's image, because the hint path starts from its slot.
            ghost.setImageResource(allVehicles.get(correctIndex).getNumber());
        }


        // The sign text, the spoken name and the celebration image all come from the answer's
        // Item.
        tableButton.setText(allVehicles.get(correctIndex).getTitle());
        voiceKey = allVehicles.get(correctIndex).getLabel();
        imageKey = allVehicles.get(correctIndex).getImage();
    }

    /**
     * Requests a banner using a default ad request.
     */
    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial and starts loading it. When the user closes the ad, onAdClosed
     * drops the reference and opens the next question, so showing the ad replaces the direct call
     * to openNextVehicle.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                interstitialAd = null;
                openNextVehicle();
            }
        });
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequestBuilder.build());
        }
    }

    /**
     * Back returns to the main screen with the reverse slide and marks the screen inactive, so
     * pending success and navigation callbacks do nothing.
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
     * Order matters here. Views are looked up before anything uses them, seenBefore is read before
     * loadVehicles uses it, and loadVehicles must run before setupSoundButton because voiceKey is
     * passed by value at that point. All four vehicle images start hidden, and the grow animation
     * for them is posted at 600 ms.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(activity);
        setContentView(R.layout.activity_find_vehicle);
        FullscreenActivity.enableFullscreen(activity);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The flags start false for this instance; isFound is set just below, before any listener
        // that reads it is registered.
        isLeaving = false;
        voiceClicked = false;
        // The delayed runnables check NavigationHelper.reverseTransition, so it is reset here for
        // this screen's own timers.
        NavigationHelper.reverseTransition = false;

        bannerAd = findViewById(R.id.findVehicleBanner);
        homeButton = findViewById(R.id.findVehicleHome);
        nextButton = findViewById(R.id.findVehicleNext);
        tableButton = findViewById(R.id.findVehicleTabela);
        vehicle1View = findViewById(R.id.findVehicleVehicle1);
        vehicle2View = findViewById(R.id.findVehicleVehicle2);
        vehicle3View = findViewById(R.id.findVehicleVehicle3);
        vehicle4View = findViewById(R.id.findVehicleVehicle4);
        frame = findViewById(R.id.findVehicleCerceve);
        frameBackground = findViewById(R.id.findVehicleCerceveBackground);
        celebrate = findViewById(R.id.findVehicleCelebrate);
        hand = findViewById(R.id.findVehicleHand);
        ghost = findViewById(R.id.findVehicleGhost);
        handHelper = findViewById(R.id.findVehicleHandHelper);
        stars = findViewById(R.id.findVehicleStars);
        targetText = findViewById(R.id.findVehicleTextHedef);
        targetExtended = findViewById(R.id.FindVehicleTargetExtended);
        megaphoneButton = findViewById(R.id.FindVehicleMegafon);

        // Ghost at 13 sits below hand at 14, which sits below celebrate at 15, with the banner
        // highest at 30.
        ViewCompat.setElevation(bannerAd, 30f);
        ViewCompat.setElevation(ghost, 13f);
        ViewCompat.setElevation(hand, 14f);
        ViewCompat.setElevation(celebrate, 15f);

        hand.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.INVISIBLE);
        ghost.setVisibility(View.INVISIBLE);
        handHelper.setVisibility(View.INVISIBLE);
        celebrate.setVisibility(View.INVISIBLE);
        vehicle1View.setVisibility(View.INVISIBLE);
        vehicle2View.setVisibility(View.INVISIBLE);
        vehicle3View.setVisibility(View.INVISIBLE);
        vehicle4View.setVisibility(View.INVISIBLE);
        targetText.setVisibility(View.INVISIBLE);
        targetExtended.setAlpha(0f);

        //Smaller label text for Arabic, Japanese and Korean

        LocaleHelper.loadLocale();
        String language = LocaleHelper.getLanguage();
        // For Arabic, Japanese and Korean the sign text is divided by 1.8; for example, 36 px
        // becomes 20 px.
        if (language.equals("ar") || language.equals("ja") || language.equals("ko")) {
            float size = tableButton.getTextSize();
            tableButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 1.8f);
        }

        loadBannerAd();
        loadInterstitialAd();

        isFound = false;
        NavigationHelper.playSoundAndOpenActivity(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);

        ButtonEffects.blackout(homeButton);
        ButtonEffects.blackout(nextButton);

        //Hint the first vehicle while the tutorial flag is not set

        seenBefore = PreferenceHelper.getBooleanPreference(activity, "firstTimeVehicle");

        // First round only: the next button is hidden, and after 2350 ms the hand and ghost slide
        // from vehicle1View toward the target text by the offset between them, because slot 0 is
        // the answer in that round.
        if (!seenBefore) {
            nextButton.setVisibility(View.INVISIBLE);
            Handler hintHandler = new Handler();
            hintHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFound) {
                        ViewAnimationHelper.moveViewToOffset(hand, targetText.getX() - vehicle1View.getX(), targetText.getY() - vehicle1View.getY(), 1400, true, false);
                        ViewAnimationHelper.moveViewToOffset(ghost, targetText.getX() - vehicle1View.getX(), targetText.getY() - vehicle1View.getY(), 1400, true, false);
                    }
                }
            }, 2350);
        }

        setupNextButton();

        loadVehicles();

        activity.setFinishOnTouchOutside(false);//EKRANA TIKLAMAYI IPTAL ETMEK

        //Initialize drag events

        vehicle1View.setOnTouchListener(dragTouchListener);
        vehicle2View.setOnTouchListener(dragTouchListener);
        vehicle3View.setOnTouchListener(dragTouchListener);
        vehicle4View.setOnTouchListener(dragTouchListener);
        // Only targetExtended accepts drops, so the drop zone is that view rather than the text or
        // the frame.
        targetExtended.setOnDragListener(dropListener);

        //Add pop effect to the vehicles
        growHandler = new Handler();
        // At 600 ms all four images play the grow animation, and the pop sound plays once, through
        // the first image.
        growHandler.postDelayed(growRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(activity, vehicle1View, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(activity, vehicle2View, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, vehicle3View, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(activity, vehicle4View, "growing_bouncewaiting");
            }
        }, 600);

        //Play the target vehicle's name
        voiceHandler = new Handler();
        // At 1800 ms the answer's name is spoken, unless the megaphone was already tapped or the
        // screen is being left.
        voiceHandler.postDelayed(voiceRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition) {
                    if (!voiceClicked) {
                        vehicleSound = MediaPlaybackHelper.playSoundOnce(activity, voiceKey);
                    }
                }
            }
        }, 1800);

        introHandler = new Handler();
        // At 3500 ms the low intro loop starts, unless the megaphone was tapped or the screen is
        // no longer active.
        introHandler.postDelayed(introRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition) {
                    if (!voiceClicked && isActive) {
                        introSound = MediaPlaybackHelper.playLoopingSound(activity, "sound_effect_intro_main_low");
                    }
                }
            }
        }, 3500);

        // loadVehicles has already set voiceKey above; calling this earlier would bind the button
        // to a null key.
        setupSoundButton(megaphoneButton, voiceKey, tableButton);

        //Get the number of times the activity is opened

        startCount = PreferenceHelper.getIntPreference(activity, "findVehiclesActivityStartedNumber");
        // The stored count is read and then incremented at once, so startCount is the number of
        // opens before this one since the last reset.
        PreferenceHelper.setIntPreference(activity, "findVehiclesActivityStartedNumber", startCount + 1);

        // Logs a screen view named after this class.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }


    //Releasing sounds and pending callbacks
    @Override
    protected void onDestroy() {
        // Stops and releases any player that is still playing, then clears all queued callbacks on
        // the three handlers; removeCallbacksAndMessages with null removes everything queued on
        // that handler.
        super.onDestroy();
        // The hint timer is cancelled so its onFinish does not run after destruction.
        hintTimer.cancel();
        try {
            if (successSound != null && successSound.isPlaying()) {
                successSound.stop();
                successSound.release();
            }
        } catch (Exception e) {
        }
        try {
            if (vehicleSound != null && vehicleSound.isPlaying()) {
                vehicleSound.stop();
                vehicleSound.release();
            }
        } catch (Exception e) {
        }
        try {
            if (introSound != null && introSound.isPlaying()) {
                introSound.stop();
                introSound.release();
            }
        } catch (Exception e) {
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(voiceRunnable);
            voiceHandler.removeCallbacksAndMessages(null);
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
        // Same cleanup as onStop and onDestroy. Because finish() is called here, leaving the
        // screen in any way, even briefly, ends it rather than pausing it.
        super.onPause();
        try {
            if (successSound != null && successSound.isPlaying()) {
                successSound.stop();
                successSound.release();
            }
        } catch (Exception e) {
        }

        try {
            if (vehicleSound != null && vehicleSound.isPlaying()) {
                vehicleSound.stop();
                vehicleSound.release();
            }
        } catch (Exception e) {
        }

        try {
            if (introSound != null && introSound.isPlaying()) {
                introSound.stop();
                introSound.release();
            }
        } catch (Exception e) {
        }

        // isActive is held per instance. When the next question opens, this instance's onPause
        // sets its own false and the new instance's onStart sets its own true.
        isActive = false;
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(voiceRunnable);
            voiceHandler.removeCallbacksAndMessages(null);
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
        //ATTIGIMIZ SURELERDE ÇALIŞTIRDIGIMIZ ŞARKILARI DURDURMAK
        isActive = true;

    }

    @Override
    protected void onStop() {
        // Repeats the cleanup of onPause, so whichever of the two runs first releases the players
        // and clears the handlers.
        super.onStop();
        try {
            if (successSound != null && successSound.isPlaying()) {
                successSound.stop();
                successSound.release();
            }
        } catch (Exception e) {
        }
        try {
            if (vehicleSound != null && vehicleSound.isPlaying()) {
                vehicleSound.stop();
                vehicleSound.release();
            }
        } catch (Exception e) {
        }
        try {
            if (introSound != null && introSound.isPlaying()) {
                introSound.stop();
                introSound.release();
            }
        } catch (Exception e) {
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(voiceRunnable);
            voiceHandler.removeCallbacksAndMessages(null);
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

    // Clearing the screen of hints, based on user's touches
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself restart the 13 second hint countdown and hide the
        // hint, the same as starting a drag does.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hintTimer.cancel();
            hintTimer.start();
            //clear hint animation
            animatorSet.cancel();
            hand.setVisibility(View.INVISIBLE);
            ghost.setVisibility(View.INVISIBLE);
        }
        return super.onTouchEvent(event);
    }
}
