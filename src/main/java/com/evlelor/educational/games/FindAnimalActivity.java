/*
 * Runs one round of a drag-and-drop game: four animal pictures appear, one animal's name is shown
 * and spoken, and the player drags the matching picture onto a transparent drop target. setupRound
 * fills the four slots and sets correctIndex, sound and the name text. The shared touch listener
 * starts the drags, and the drop listener checks the dragged view's id against correctIndex, then
 * runs a timed celebration and after 11 s opens the next round, sometimes through an interstitial
 * ad. A 13 s hint timer, restarted by every touch, moves a hand and a ghost copy of the answer
 * toward the target until the answer is found. On the first run the slots keep a fixed order with
 * the answer in slot 0, and pause, stop and destroy each stop the players, drop queued posts and
 * finish.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FindAnimalActivity extends AppCompatActivity {


    private MediaPlayer mediaPlayer;

    /**
     * Launch counter as read from the "findAnimalsActivityStartedNumber" preference before
     * onCreate increments it. The interstitial is only shown when this is above 6.
     */
    int startedCount;
    /**
     * Set to false in onCreate and to true on a correct drop. The hint timer and the first-run
     * hint read it and stop showing hints once the answer is found.
     */
    private Boolean isFound;
    /**
     * Value of the "firstTimeAnimal" preference, which is set on a correct drop. While it is
     * false, setupRound uses the fixed tutorial order and onCreate hides the next button.
     */
    private Boolean seenBefore;


    /**
     * Slot 0..3 of the answer among animal1..animal4. setupRound sets it, and the hint timer and
     * the drop listener read it to find the answer's view.
     */
    private int correctIndex;


    /**
     * Lets the anonymous listeners and runnables pass this activity as the Context to the helper
     * classes.
     */
    private final FindAnimalActivity self = this;

    /**
     * isNavigating becomes true in openNextActivity, and the delayed runnables then skip their
     * sounds and navigation. megaphonePressed becomes true on a megaphone tap and stops the timed
     * name sound and the intro loop from starting.
     */
    Boolean isNavigating, megaphonePressed;
    private AdView mAdView;

    /**
     * Set to null when the ad closes, in openNextActivity and in onPause, onStop and onDestroy. A
     * null value makes the next button and the auto-advance navigate without an ad.
     */
    private InterstitialAd mInterstitialAd;

    private Button home, next;
    /**
     * targetExtendedImage is the drop target and targetText marks where a correct animal lands.
     * The ghost is given the answer's picture so the hint can show it moving.
     */
    private ImageView animal1, animal2, animal3, animal4, boat, plane, island, fish, coconut1, coconut2, hand, ghost, stars, targetExtendedImage;
    /**
     * The stop texts are invisible markers whose positions serve as end points for the fish and
     * coconut animations.
     */
    private TextView text, stopTextFish, targetText, stopTextAnanas1, stopTextAnanas2;
    /**
     * Each instance holds its own value, so runnables of an older instance read that instance's
     * onPause value.
     */
    boolean isActivityVisible;
    /**
     * Tapping it replays the answer's name sound. It is hidden after a correct drop.
     */
    private Button megafon;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sound label of the answer, set in setupRound. It is played by soundRunnable and handed to
     * the megaphone listener.
     */
    private String sound;
    /**
     * Player for the name sound, started either by the timed runnable or by the megaphone.
     * stopSound and the lifecycle methods stop and release it.
     */
    private MediaPlayer mediaSound;
    MediaPlayer introSound;


    /**
     * The handlers and runnables are kept as fields so that onPause, onStop and onDestroy can
     * remove their pending posts.
     */
    Handler soundHandler, hBounce, hIntro;
    Runnable soundRunnable, introRunnable, bounceRunnable;



    //region "local methods definition"
    private Item pickAnimal(int times, String textString, String baseFileName, String soundString) {


        // Builds `times` Items that share one title and sound label, with drawables named
        // baseFileName followed by 0 to times-1, then returns one of them at random. For example,
        // times 3 with "frog" looks up frog0, frog1 and frog2. times must be at least 1, because
        // Random.nextInt rejects a bound of 0.
        List<Item> arrayList = new ArrayList<Item>();

        Item animal[] = new Item[times];
        for (int i = 0; i < animal.length; i++) {

            animal[i] = new Item();
            animal[i].setTitle(textString);
            animal[i].setLabel(soundString);
            animal[i].setNumber(self.getResources().getIdentifier("com.evlelor.educational.games:drawable/" +
                    baseFileName + i, null, null));

            arrayList.add(animal[i]);
        }

        Collections.shuffle(arrayList);

        // The pick is uniform over the variants. With times 1, the single Item is returned.
        Item pickedAnimal = arrayList.get(new Random().nextInt(arrayList.size()));
        return pickedAnimal;
    }

    /**
     * One random variant of each of the 26 species is collected in fixed order. Only the first
     * four list entries are ever shown, and `correctIndex` picks which of them is the answer.
     */
    private void setupRound() {
        // The order of these adds matters on the first run: the first four species (dog, elephant,
        // penguin, zebra) fill the slots unshuffled, and dog is the answer.
        List<Item> arrayList = new ArrayList<Item>();
        arrayList.add(pickAnimal(8, getString(R.string.animalDogText), "dog", getString(R.string.animalDogSound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalElephantText), "elephant", getString(R.string.animalElephantSound)));
        arrayList.add(pickAnimal(3, getString(R.string.animalPenguinText), "penguin", getString(R.string.animalPenguinSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalZebraText), "zebra", getString(R.string.animalZebraSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalKangarooText), "kangaroo", getString(R.string.animalKangarooSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalTurtleText), "turtle", getString(R.string.animalTurtleSound)));
        arrayList.add(pickAnimal(3, getString(R.string.animalFrogText), "frog", getString(R.string.animalFrogSound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalSquirrelText), "squirrel", getString(R.string.animalSquirrelSound)));
        arrayList.add(pickAnimal(1, getString(R.string.animalButterflyText), "butterfly", getString(R.string.animalButterflySound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalMonkeyText), "monkey", getString(R.string.animalMonkeySound)));
        arrayList.add(pickAnimal(3, getString(R.string.animalBirdText), "bird", getString(R.string.animalBirdSound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalRabbitText), "rabbit", getString(R.string.animalRabbitSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalCowText), "cow", getString(R.string.animalCowSound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalSheepText), "sheep", getString(R.string.animalSheepSound)));
        arrayList.add(pickAnimal(3, getString(R.string.animalBeeText), "bee", getString(R.string.animalBeeSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalHippopotamusText), "hippopotamus", getString(R.string.animalHippopotamusSound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalCatText), "cat", getString(R.string.animalCatSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalGiraffeText), "giraffe", getString(R.string.animalGiraffeSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalPandaText), "panda", getString(R.string.animalPandaSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalHorseText), "horse", getString(R.string.animalHorseSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalTigerText), "tiger", getString(R.string.animalTigerSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalLionText), "lion", getString(R.string.animalLionSound)));
        arrayList.add(pickAnimal(4, getString(R.string.animalChickenText), "chicken", getString(R.string.animalChickenSound)));
        arrayList.add(pickAnimal(5, getString(R.string.animalBearText), "bear", getString(R.string.animalBearSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalDeerText), "deer", getString(R.string.animalDeerSound)));
        arrayList.add(pickAnimal(2, getString(R.string.animalCamelText), "camel", getString(R.string.animalCamelSound)));

        //Collect the animal image views and set the pictures on them.
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(animal1);
        imageViewList.add(animal2);
        imageViewList.add(animal3);
        imageViewList.add(animal4);


        /*
         * if this is the first time
         * order as below, this is for first time tutorial image order
         * else, shuffle the animals and set to animal views
         * */
        if (!seenBefore) {
            // The tutorial answer is fixed in slot 0 because the first-run hint in onCreate always
            // moves from animal1's position.
            imageViewList.get(0).setImageResource(arrayList.get(0).getNumber());
            imageViewList.get(1).setImageResource(arrayList.get(1).getNumber());
            imageViewList.get(2).setImageResource(arrayList.get(2).getNumber());
            imageViewList.get(3).setImageResource(arrayList.get(3).getNumber());
            ghost.setImageResource(arrayList.get(0).getNumber());
            correctIndex = 0;
        } else {

            // Shuffling the 26 species and then taking entries 0..3 gives four different species
            // each round.
            Collections.shuffle(arrayList);

            for (int i = 0; i < imageViewList.size(); i++) {
                imageViewList.get(i).setImageResource(arrayList.get(i).getNumber());
            }
            // The answer slot is uniform in 0..3. The ghost shows the answer's picture.
            correctIndex = new Random().nextInt(imageViewList.size());
            ghost.setImageResource(arrayList.get(correctIndex).getNumber());
        }

        // Only the answer's title and sound label leave this method. onCreate must call this
        // before setSoundOnClick, which captures `sound` at that moment.
        text.setText(arrayList.get(correctIndex).getTitle());
        sound = arrayList.get(correctIndex).getLabel();

    }

    /**
     * The one touch listener serves all four animals. The drop listener tells them apart by view
     * id.
     */
    private void setupListeners() {
        animal1.setOnTouchListener(touchListener);
        animal2.setOnTouchListener(touchListener);
        animal3.setOnTouchListener(touchListener);
        animal4.setOnTouchListener(touchListener);

        targetExtendedImage.setOnDragListener(dropListener);
    }

    /**
     * Releases the player only while it is still playing. Any exception from the player is
     * swallowed, so a tap or lifecycle call never fails here.
     */
    private void stopSound() {
        try {
            if (mediaSound != null && mediaSound.isPlaying()) {
                mediaSound.stop();
                mediaSound.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * nameSound is captured when the listener is attached, so later changes to `sound` do not
     * reach this button.
     */
    public void setSoundOnClick(View v, final String nameSound) {
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Stops any sound still playing before the replay, and marks the megaphone
                    // as pressed so the timed name and intro sounds are skipped.
                    stopSound();
                    mediaSound = MediaPlaybackHelper.startSoundOrNull(self, nameSound);
                    // Shrinks the tapped view briefly as press feedback.
                    AnimationHelper.playAnimation(self, v, "getting_smaller_temporary");
                    megaphonePressed = true;

                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The interstitial is shown only when it has loaded and startedCount is above 6. Showing it
     * resets the launch counter to 1, and the ad listener's onAdClosed then navigates. Otherwise
     * the button navigates at once.
     */
    public void setNextClickListener() {
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && startedCount > 6) {
                    PreferenceHelper.setIntPreference(self, "findAnimalsActivityStartedNumber", 1);
                    mInterstitialAd.show();

                } else {
                    openNextActivity();
                }
            }
        });
    }

    /**
     * Launches the intent action named after this class with a slide-left transition, then
     * finishes this instance. Each round therefore runs in a fresh instance, which rereads
     * preferences and rebuilds the round.
     */
    public void openNextActivity() {
        startActivity(new Intent("com.evlelor.educational.games.FindAnimalActivity"));
        self.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        MediaPlaybackHelper.playRawSound(self, "sound_effect_navigate_page");
        // Setting isNavigating here makes the pending drop runnables of this instance skip their
        // sounds and their second navigation.
        isNavigating = true;
        mInterstitialAd = null;
        finish();
    }

    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void loadInterstitialAd() {
        // The ad is built on the application context. Its close handler is the only path from a
        // shown ad to the next round.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd = null;
                openNextActivity();
            }

        });

        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(adRequestBuilder.build());
        }
    }
    //endregion

    //region Listeners and Runnables
    /**
     * Timer that starts when the exercise starts. If the player does not move an animal, show a hint.
     */
    private final CountDownTimer hintTimer = new CountDownTimer(13000, 1000) {
        // Ticks are ignored; only the end of the countdown matters.
        public void onTick(long millisUntilFinished) {
        }

        // The 13 s countdown starts when this field is initialised and is restarted on each touch,
        // so the hint appears 13 s after the last touch if no correct drop has happened.
        public void onFinish() {
            if (!isFound) {

                // The hint moves hand and ghost from the answer's slot to the target marker.
                View answer = new View[]{animal1, animal2, animal3, animal4}[correctIndex];
                ViewAnimationHelper.moveViewFromViewToTarget(hand, answer, targetText, 1200, true, false);
                ViewAnimationHelper.moveViewFromViewToTarget(ghost, answer, targetText, 1200, true, false);

            }
        }
    }.start();

    /**
     * Start dragging the touched animal and restart the hint timer.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // On ACTION_DOWN a drag starts with the view itself as local state, so the drop
            // listener can read its id. The ClipData is empty because the data itself is never
            // used.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
                view.clearAnimation();
                // The original is hidden while its shadow is dragged. ACTION_DRAG_ENDED makes it
                // visible again wherever the drop lands.
                view.setVisibility(View.INVISIBLE);

                // Cancelling before starting restarts the full 13 s, and hiding the hand and ghost
                // ends any hint already showing.
                hintTimer.cancel();
                hintTimer.start();
                hand.setVisibility(View.INVISIBLE);
                ghost.setVisibility(View.INVISIBLE);

                return true;
            } else {
                // Other actions are not consumed, so only the press begins a drag.
                return false;
            }
        }
    };

    /**
     * Check whether the dropped animal is the requested one.
     */
    View.OnDragListener dropListener = new View.OnDragListener() {

        // Every event returns true, including ACTION_DRAG_STARTED. Android only sends later events
        // of a drag, such as the drop, to a view that accepted its start.
        public boolean onDrag(final View v, DragEvent event) {

            int dragEvent = event.getAction();
            final View dragView = (View) event.getLocalState();

            switch (dragEvent) {
                // DRAG_ENDED arrives whether or not the drop hit the target, so a picture dropped
                // elsewhere reappears in its slot. Visibility is set in a post, on the view's
                // message queue.
                case DragEvent.ACTION_DRAG_ENDED:
                    try {
                        dragView.post(new Runnable() {
                            @Override
                            public void run() {
                                dragView.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;

                case DragEvent.ACTION_DROP:
                    try {
                        dragView.setVisibility(View.VISIBLE);

                        View imageView1 = null;
                        View imageView2 = null;
                        View imageView3 = null;

                        // The view ids must line up with correctIndex: 0 is findAnimalAnimal1 up
                        // to 3 for findAnimalAnimal4, the same order the views were put into
                        // imageViewList in setupRound. A match leaves imageView1..3 as the three
                        // other animals, which are then turned into bursts.
                        if ((dragView.getId() == R.id.findAnimalAnimal1) && correctIndex == 0) {
                            imageView1 = animal2;
                            imageView2 = animal3;
                            imageView3 = animal4;

                        } else if ((dragView.getId() == R.id.findAnimalAnimal2) && correctIndex == 1) {
                            imageView1 = animal1;
                            imageView2 = animal3;
                            imageView3 = animal4;

                        } else if ((dragView.getId() == R.id.findAnimalAnimal3) && correctIndex == 2) {
                            imageView1 = animal1;
                            imageView2 = animal2;
                            imageView3 = animal4;

                        } else if ((dragView.getId() == R.id.findAnimalAnimal4) && correctIndex == 3) {
                            imageView1 = animal1;
                            imageView2 = animal2;
                            imageView3 = animal3;

                        } else {
                            // A wrong drop only plays a sound. The animal stays visible in its
                            // slot and the touch listeners stay attached, so the player can try
                            // again.
                            MediaPlaybackHelper.playRawSoundDelayed(self, "cartoon_wrong", 0);
                            break;
                        }

                        // Places the correct animal on the target marker's position.
                        dragView.setX(targetText.getX());
                        dragView.setY(targetText.getY());
                        megafon.setVisibility(View.INVISIBLE);

                        // Celebration timeline: at once the sound, stars, boat bounce and three
                        // bursts that take 1300 ms. At 1 s the plane and name fly off, at 2 s the
                        // island shakes and the congratulations play, at 5.5 s the next button
                        // pulses, and at 11 s the next round opens.
                        MediaPlaybackHelper.playRawSoundDelayed(self, "cartoon_complete", 0);
                        ViewAnimationHelper.moveViewToOffset(stars, 0, -200, 1000, false, true);
                        AnimationHelper.playInterpolatedAnimation(self, boat, 0.2, 10, "bounce");
                        // The three other animals shrink and are swapped for burst images. Only
                        // the last one plays a pop sound.
                        AnimationHelper.shrinkAndSwapImage(self, (ImageView) imageView1, "boom_blue", 1300);
                        AnimationHelper.shrinkAndSwapImage(self, (ImageView) imageView2, "boom_orange", 1300);
                        AnimationHelper.shrinkAndSwapImageWithSound(self, (ImageView) imageView3, "boom_purple", "cartoon_pop", 1300);

                        // These handlers are not kept in fields, so the lifecycle methods cannot
                        // remove their posts. The isNavigating, reverseTransition and
                        // isActivityVisible checks inside keep them from acting after the screen
                        // is left.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                // Turns the name green to confirm the answer before it flies away
                                // with the plane.
                                text.setTextColor(getResources().getColor(R.color.colorGreen));

                                ViewAnimationHelper.moveViewFromPoint(plane, -600, 50, -1600, 50, 2000, false, true);
                                ViewAnimationHelper.moveViewFromPoint(text, -600, 50, -1600, 50, 2000, false, true);


                            }
                        }, 1000);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                final Animation a = AnimationUtils.loadAnimation(self, R.anim.shake);

                                island.startAnimation(a);

                                // The coconuts move to their marker views with different durations
                                // and delays (1200 ms after 1000 ms, 1500 ms after 1400 ms), so
                                // they do not land together.
                                ViewAnimationHelper.moveViewToTargetDelayed(coconut1, stopTextAnanas2, 1200, false, false, 1000);
                                ViewAnimationHelper.moveViewToTargetDelayed(coconut2, stopTextAnanas1, 1500, false, false, 1400);
                                ViewAnimationHelper.moveViewToTarget(fish, stopTextFish, 4000, false, true);

                                if (!isNavigating && !NavigationHelper.reverseTransition && isActivityVisible) {
                                    // The player is stored in mediaPlayer so that onPause, onStop
                                    // and onDestroy can stop it.
                                    mediaPlayer = MediaPlaybackHelper.playSoundAfterDelay(self, "tebrikler", 0);
                                }

                            }
                        }, 2000);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!isNavigating && !NavigationHelper.reverseTransition && isActivityVisible) {
                                    // Makes the next button pulse with a sound and turn red,
                                    // inviting a tap before the auto-advance.
                                    AnimationHelper.playInterpolatedAnimationWithSound(self, next, 0.2, 20, "bounce_infinite", "cartoon_next2");
                                    next.setBackgroundResource(R.drawable.next_red);
                                }

                            }
                        }, 5500);

                        // call the next page
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!isNavigating && !NavigationHelper.reverseTransition && isActivityVisible) {

                                    // Applies the same ad rule as the next button, 11 s after the
                                    // drop, unless the player has already navigated.
                                    if (mInterstitialAd != null && mInterstitialAd.isLoaded() && startedCount > 6) {
                                        PreferenceHelper.setIntPreference(self, "findAnimalsActivityStartedNumber", 1);
                                        mInterstitialAd.show();

                                    } else {
                                        openNextActivity();
                                    }

                                }
                            }
                        }, 11000);

                        //As the tutorial is finished, cancel the timer
                        isFound = true;
                        // With isFound true, neither the hint timer nor the first-run hint shows
                        // again, and removing the touch listeners ends all dragging for this
                        // round.
                        hand.clearAnimation();
                        hand.setVisibility(View.INVISIBLE);
                        ghost.clearAnimation();
                        ghost.setVisibility(View.INVISIBLE);
                        hintTimer.cancel();

                        animal1.setOnTouchListener(null);
                        animal2.setOnTouchListener(null);
                        animal3.setOnTouchListener(null);
                        animal4.setOnTouchListener(null);

                        // Tutorial completed, remember it
                        PreferenceHelper.setBooleanPreference(self, "firstTimeAnimal");


                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            // Events other than DRAG_ENDED and DROP fall through here, so the target accepts every
            // drag.
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes, such as on the background, also restart the hint
        // countdown and hide the hint.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hintTimer.cancel();
            hintTimer.start();
            hand.setVisibility(View.INVISIBLE);
            ghost.setVisibility(View.INVISIBLE);

        }
        return super.onTouchEvent(event);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Returns to the main screen with the reverse slide. Marking the activity invisible makes
        // the guarded drop runnables skip their sounds and navigation.
        super.onBackPressed();
        NavigationHelper.returnToMainActivity(self);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        isActivityVisible = false;
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order in onCreate matters: views are found before setupRound, seenBefore is read
        // before setupRound, and setupRound runs before setSoundOnClick, which captures the
        // answer's sound.
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(self);
        setContentView(R.layout.activity_find_animal);
        FullscreenActivity.enableFullscreen(self);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        isNavigating = false;
        megaphonePressed = false;
        // reverseTransition is a static flag shared through NavigationHelper. Clearing it lets
        // this instance's delayed sounds and navigation run.
        NavigationHelper.reverseTransition = false;

        mAdView = findViewById(R.id.findAnimalBanner);
        home = findViewById(R.id.findAnimalHome);
        next = findViewById(R.id.findAnimalNext);
        animal1 = findViewById(R.id.findAnimalAnimal1);
        animal2 = findViewById(R.id.findAnimalAnimal2);
        animal3 = findViewById(R.id.findAnimalAnimal3);
        animal4 = findViewById(R.id.findAnimalAnimal4);
        boat = findViewById(R.id.findAnimalTekne);
        plane = findViewById(R.id.findAnimalPlane);

        island = findViewById(R.id.findAnimalAda);
        fish = findViewById(R.id.findAnimalFish);

        coconut1 = findViewById(R.id.findAnimalCoconut1);
        coconut2 = findViewById(R.id.findAnimalCoconut2);
        stars = findViewById(R.id.findAnimalStars);
        text = findViewById(R.id.findAnimalTextAnimalName);
        stopTextFish = findViewById(R.id.findAnimalFishStop);
        hand = findViewById(R.id.findAnimalHand);
        ghost = findViewById(R.id.findAnimalGhost);

        targetText = findViewById(R.id.findAnimalTextHedef);

        stopTextAnanas1 = findViewById(R.id.findAnimalAnanas1Durak);
        stopTextAnanas2 = findViewById(R.id.findAnimalAnanas2Durak);

        targetExtendedImage = findViewById(R.id.FindAnimalTargetExtended);
        megafon = findViewById(R.id.FindAnimalMegafon);


        // raise the hint views, the stars and the banner above the other views
        ViewCompat.setElevation(mAdView,30);
        // Hand and ghost share one elevation so the hint pair moves as a single layer above the
        // animals.
        ViewCompat.setElevation(hand,14);
        ViewCompat.setElevation(ghost,14);
        ViewCompat.setElevation(stars,22);

        //some of them will be only visible at the end
        stopTextFish.setVisibility(View.INVISIBLE);
        // Plane, name, coconuts, fish, hand, ghost, animals, stars and the marker views all start
        // hidden. The markers are only used for their positions.
        plane.setVisibility(View.INVISIBLE);
        text.setVisibility(View.INVISIBLE);
        coconut1.setVisibility(View.INVISIBLE);
        coconut2.setVisibility(View.INVISIBLE);
        fish.setVisibility(View.INVISIBLE);

        hand.setVisibility(View.INVISIBLE);
        ghost.setVisibility(View.INVISIBLE);

        animal1.setVisibility(View.INVISIBLE);
        animal2.setVisibility(View.INVISIBLE);
        animal3.setVisibility(View.INVISIBLE);
        animal4.setVisibility(View.INVISIBLE);

        stars.setVisibility(View.INVISIBLE);
        targetText.setVisibility(View.INVISIBLE);

        stopTextAnanas1.setVisibility(View.INVISIBLE);
        stopTextAnanas2.setVisibility(View.INVISIBLE);

        // The drop target stays visible but fully transparent, so it keeps receiving drag events
        // without being seen.
        targetExtendedImage.setAlpha(0);
        //the animal name text is made smaller for some languages

        LocaleHelper.loadLocale();
        String nowLanguage = LocaleHelper.getLanguage();

        // For Arabic, Japanese and Korean the name's pixel size is divided by 1.9; for example, 38
        // px becomes 20 px.
        if (nowLanguage.equals("ar") || nowLanguage.equals("ja") || nowLanguage.equals("ko")) {
            float myFinalFontSizeValueOfName = text.getTextSize();
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myFinalFontSizeValueOfName / 1.9f);
        }

        loadBannerAd();
        loadInterstitialAd();

        //it is determined if the player has selected the correct item
        isFound = false;

        // The home button plays the navigation sound and opens MainActivity.
        NavigationHelper.playSoundAndOpenActivity(self, home, "sound_effect_navigate_page", "MainActivity", false);
        ButtonEffects.blackout(home);
        ButtonEffects.blackout(next);





        // Check if this is the first time
        seenBefore = PreferenceHelper.getBooleanPreference(self, "firstTimeAnimal");
        // First run: the next button stays hidden, and 2350 ms later the hand and ghost slide from
        // animal1 toward the target unless the answer has already been found.
        if (!seenBefore) {

            next.setVisibility(View.INVISIBLE);


            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (!isFound) {
                        // The offset is the target's position minus animal1's; for example, a
                        // target at (500, 300) and animal1 at (100, 700) give (400, -400).
                        ViewAnimationHelper.moveViewToOffset(hand, (targetText.getX() - animal1.getX()),
                                (targetText.getY() - animal1.getY()), 1200, true, false);

                        ViewAnimationHelper.moveViewToOffset(ghost, (targetText.getX() - animal1.getX()),
                                (targetText.getY() - animal1.getY()), 1200, true, false);
                    }
                }
            }, 2350);
        }

        setNextClickListener();

        setupRound();

        self.setFinishOnTouchOutside(false);


        setupListeners();

        ViewAnimationHelper.postMoveAnimation(plane, -600, 50, 3000, false, false,500);
        ViewAnimationHelper.postMoveAnimation(text, -600, 50, 3000, false, false,500);

        // These animations starts in 600 milliseconds
        hBounce = new Handler();
        // At 600 ms all four animals play the same animation. Only animal1 adds the pop sound, so
        // it is heard once.
        hBounce.postDelayed(bounceRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(self, animal1, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(self, animal2, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, animal3, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, animal4, "growing_bouncewaiting");
            }
        },600);


        // this sound will play second
        soundHandler = new Handler();
        // The name is spoken at 1800 ms unless the megaphone was tapped first or the screen is
        // being left. Unlike the intro, this runnable does not check isActivityVisible.
        soundHandler.postDelayed(soundRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isNavigating && !NavigationHelper.reverseTransition && !megaphonePressed) {
                    mediaSound = MediaPlaybackHelper.playSoundOnce(self, sound);
                }
            }
        }, 1800);


        // This sound will play third
       // intro jingle
        hIntro = new Handler();
        // At 3500 ms the intro loop starts, under the same checks plus visibility. A megaphone tap
        // before then stops it from starting.
        hIntro.postDelayed(introRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isNavigating && !NavigationHelper.reverseTransition && !megaphonePressed && isActivityVisible) {
                    introSound = MediaPlaybackHelper.playLoopingSound(self, "sound_effect_intro_main_low");
                }
            }
        }, 3500);

        setSoundOnClick(megafon, sound);

        // `startedCount` keeps the count read before this launch. After an ad resets the counter to
        // 1, the next instance reads 1 and stores 2, and the ad becomes eligible again in the
        // instance that reads 7.
        int startedInt = PreferenceHelper.getIntPreference(self, "findAnimalsActivityStartedNumber");
        startedCount = startedInt;
        startedInt = startedInt + 1;
        PreferenceHelper.setIntPreference(self, "findAnimalsActivityStartedNumber", startedInt);

        // Logs a screen_view event that uses the class's simple name as both screen name and
        // screen class.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }


    @Override
    protected void onDestroy() {
        // Stops the timer and any playing players, drops the ad reference and clears every pending
        // post on the three kept handlers. The null call removes all of a handler's queued posts.
        super.onDestroy();
        hintTimer.cancel();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }

        try {
            if (mediaSound != null && mediaSound.isPlaying()) {
                mediaSound.stop();
                mediaSound.release();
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

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }



        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(soundRunnable);
            soundHandler.removeCallbacksAndMessages(null);
        }

        if (hBounce != null) {
            hBounce.removeCallbacksAndMessages(bounceRunnable);
            hBounce.removeCallbacksAndMessages(null);
        }
        if (hIntro != null) {
            hIntro.removeCallbacksAndMessages(introRunnable);
            hIntro.removeCallbacksAndMessages(null);
        }

        finish();
    }

    @Override
    protected void onPause() {
        // Every pause ends this instance: players are stopped and released, the ad is dropped,
        // queued posts are removed and finish is called.
        super.onPause();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }

        try {
            if (mediaSound != null && mediaSound.isPlaying()) {
                mediaSound.stop();
                mediaSound.release();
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
        // Once this is false, the drop runnables and the intro loop that are still pending skip
        // their sounds and navigation.
        isActivityVisible = false;

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }

        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(soundRunnable);
            soundHandler.removeCallbacksAndMessages(null);
        }

        if (hBounce != null) {
            hBounce.removeCallbacksAndMessages(bounceRunnable);
            hBounce.removeCallbacksAndMessages(null);
        }
        if (hIntro != null) {
            hIntro.removeCallbacksAndMessages(introRunnable);
            hIntro.removeCallbacksAndMessages(null);
        }

        finish();
    }

     @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the delayed sounds of this instance may play while it is in the
        // foreground.
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        // Repeats the onPause cleanup without changing isActivityVisible, covering a stop reached
        // without the pause path having finished the activity.
        super.onStop();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }

        try {
            if (mediaSound != null && mediaSound.isPlaying()) {
                mediaSound.stop();
                mediaSound.release();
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

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }


        if (soundHandler != null) {
            soundHandler.removeCallbacksAndMessages(soundRunnable);
            soundHandler.removeCallbacksAndMessages(null);
        }

        if (hBounce != null) {
            hBounce.removeCallbacksAndMessages(bounceRunnable);
            hBounce.removeCallbacksAndMessages(null);
        }
        if (hIntro != null) {
            hIntro.removeCallbacksAndMessages(introRunnable);
            hIntro.removeCallbacksAndMessages(null);
        }

        finish();

    }

}
