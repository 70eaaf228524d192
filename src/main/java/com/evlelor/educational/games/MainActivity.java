/*
 * Main menu screen of a children's learning app. Its six balloon buttons open find-a-colour,
 * number, shape, animal, food and vehicle games, and its two sound buttons both open the listen
 * activity. onCreate settles the language on first launch, then wires each button to a shared
 * sequence: start the target, log the choice, slide, stop the intro audio and play a page-opening
 * sound. Timed runnables make the balloons pop, drift and play an intro sound, and an airplane
 * start flying. The soundStarted flag and the single mediaPlayer field tie clicks, timers and
 * lifecycle callbacks together so the intro does not play or keep playing once a category has been
 * opened.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.view.ViewCompat;

/**
 * Holds the views, timers and player for the menu; every view field is filled in onCreate before
 * any listener or runnable can read it.
 */
public class MainActivity extends AppCompatActivity {

    private Button buttonChangeLang;
    private Button buttonFindColor;
    private Button buttonFindNumber;
    private Button buttonFindShape;
    private Button buttonFindAnimal;
    private Button buttonFindFood;
    private Button buttonFindVehicle;
    private Button buttonListenTrain;
    private Button buttonListenWagon;

    private ImageView windmillPropeller;
    private ImageView kite;
    private ImageView smoke1;
    private ImageView smoke2;
    private ImageView airplane;

    private TextView textBalloonFindColor;
    private TextView textBalloonFindNumber;
    private TextView textBalloonFindShape;
    private TextView textBalloonFindVehicle;
    private TextView textBalloonFindFood;
    private TextView textBalloonFindAnimal;

    /**
     * Set only by the delayed intro runnable and cleared by stopMediaPlayer; the page-opening
     * sound from MediaPlaybackHelper.playRawSound is never stored here, so the lifecycle methods
     * cannot stop that one.
     */
    MediaPlayer mediaPlayer;
    /**
     * Assigned at the end of onCreate. Click events are dispatched after onCreate returns, so
     * logSelectContent finds it set.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each Handler is paired with the Runnable below it so onDestroy can cancel the exact runnable
     * it posted.
     */
    Handler soundHandler;
    Runnable soundRunnable;

    Handler balloonHandler1;
    Runnable balloonRunnable1;

    Handler balloonHandler2;
    Runnable balloonRunnable2;

    /**
     * Starts false in onCreate and becomes true on the first category click, which suppresses the
     * intro sound if the 2000 ms timer has not fired yet.
     */
    Boolean soundStarted;

    /**
     * Lets the anonymous listeners and runnables reach the activity, since a bare this inside them
     * refers to the listener or runnable itself.
     */
    final MainActivity activity = this;

    /**
     * Starts PopUpWindow by explicit class; the language button is its only caller.
     */
    private void openPopUpWindow() {
        Intent intent = new Intent(this, PopUpWindow.class);
        this.startActivity(intent);
    }

    /**
     * Nulls the field after release so a second call, or a later check in the lifecycle methods,
     * skips the released player; any exception from stop or release is swallowed and the field
     * then keeps its old value.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends one SELECT_CONTENT event; the ids used by the menu run from "1" for colors to "7" for
     * both sound buttons.
     */
    public void logSelectContent(String id, String name, String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Each setupX method repeats this listener body and differs only in the target action, the
     * analytics id and the names.
     */
    public void setupFindAnimal() {
        buttonFindAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is named by an action string, not a class, so it opens only if some
                // activity declares an intent filter for exactly this action.
                Intent intent = new Intent("com.evlelor.educational.games.FindAnimalActivity");
                startActivity(intent);
                logSelectContent("4", "Animals", "Category Animal");

                // Must follow startActivity directly so the platform applies the slide animations
                // to this transition instead of the default.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                // Stops any intro sound before the page sound starts. Setting soundStarted keeps a
                // still-pending intro timer from playing the intro over the new screen.
                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    public void setupFindColor() {
        buttonFindColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.FindColorActivity");
                startActivity(intent);
                logSelectContent("1", "Colors", "Category Color");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    public void setupFindFood() {
        buttonFindFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.FindFoodActivity");
                startActivity(intent);
                logSelectContent("5", "Food", "Category Food");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    public void setupFindNumber() {
        buttonFindNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.FindNumberActivity");
                startActivity(intent);
                logSelectContent("2", "Numbers", "Category Number");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    public void setupFindShape() {
        buttonFindShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.FindShapeActivity");
                startActivity(intent);
                logSelectContent("3", "Shapes", "Category Shape");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    public void setupFindVehicle() {
        buttonFindVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.FindVehicleActivity");
                startActivity(intent);
                logSelectContent("6", "Vehicles", "Category Vehicle");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    /**
     * Both sound buttons share one action and analytics id, so the event cannot tell which of the
     * two was tapped.
     */
    public void setupListenTrain() {
        buttonListenTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.ListenAnimalActivity");
                startActivity(intent);
                logSelectContent("7", "Sounds", "Category Sounds");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    /**
     * Same behaviour as setupListenTrain, attached to the second sound button.
     */
    public void setupListenWagon() {
        buttonListenWagon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.evlelor.educational.games.ListenAnimalActivity");
                startActivity(intent);
                logSelectContent("7", "Sounds", "Category Sounds");

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                stopMediaPlayer();
                soundStarted = true;
                MediaPlaybackHelper.playRawSound(activity, "sound_effect_page_opening");
            }
        });
    }

    /**
     * Builds the whole menu in one pass: locale, fullscreen, labels, first-run language, button
     * wiring, timed animations, intro timer, then analytics.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated only after the helper has applied
        // its locale.
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.activity_main);

        FullscreenActivity.enableFullscreen(activity);
        // HIDE_NAVIGATION on its own is cleared by the system on the next touch, after which the
        // navigation bar shows again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Reset here because a recreated activity is a new instance and starts with this boxed
        // field null.
        soundStarted = false;

        textBalloonFindColor = findViewById(R.id.textBalloonFindColor);
        textBalloonFindNumber = findViewById(R.id.textBalloonFindNumber);
        textBalloonFindShape = findViewById(R.id.textBalloonFindShape);
        textBalloonFindAnimal = findViewById(R.id.textBalloonFindAnimal);
        textBalloonFindFood = findViewById(R.id.textBalloonFindFood);
        textBalloonFindVehicle = findViewById(R.id.textBalloonFindVehicle);

        // Elevation is in pixels; 20 raises each label above views of lower elevation so the text
        // draws over its balloon.
        ViewCompat.setElevation(textBalloonFindColor, 20.0F);
        ViewCompat.setElevation(textBalloonFindNumber, 20.0F);
        ViewCompat.setElevation(textBalloonFindShape, 20.0F);
        ViewCompat.setElevation(textBalloonFindAnimal, 20.0F);
        ViewCompat.setElevation(textBalloonFindFood, 20.0F);
        ViewCompat.setElevation(textBalloonFindVehicle, 20.0F);

        // Read once here. storedLanguage keeps this first value for the rest of onCreate and
        // inside the intro runnable, even after setLanguage below changes the stored choice.
        String deviceLanguage = LocaleHelper.getSystemLanguage();
        String storedLanguage = LocaleHelper.getLanguage();

        // No language chosen yet: take the device language if supported, otherwise English
        if (storedLanguage.equals("")) {
            // Every listed code is stored as itself. For example, a device reporting "ja" stores
            // "ja", while "zh" falls to the default and stores "en".
            switch (deviceLanguage) {
                case "tr":
                case "de":
                case "es":
                case "fr":
                case "pt":
                case "ru":
                case "it":
                case "pl":
                    LocaleHelper.setLanguage(this, deviceLanguage);
                    break;
                case "ar":
                    LocaleHelper.setLanguage(this, "ar");
                    break;
                case "ja":
                    LocaleHelper.setLanguage(this, "ja");
                    break;
                case "ko":
                    LocaleHelper.setLanguage(this, "ko");
                    break;
                case "in":
                    LocaleHelper.setLanguage(this, "in");
                    break;
                case "ro":
                    LocaleHelper.setLanguage(this, "ro");
                    break;
                case "nl":
                    LocaleHelper.setLanguage(this, "nl");
                    break;
                case "uk":
                    LocaleHelper.setLanguage(this, "uk");
                    break;
                case "cs":
                    LocaleHelper.setLanguage(this, "cs");
                    break;
                case "en":
                    LocaleHelper.setLanguage(this, "en");
                    break;
                default:
                    LocaleHelper.setLanguage(this, "en");
            }

            // recreate() does not end this method: the rest of onCreate still runs on this
            // instance, with storedLanguage still empty, before the platform rebuilds the
            // activity.
            recreate();
        }

        // For each balloon the button is looked up, given the helper's effect and then wired; the
        // setup call must come after the lookup because the listener is attached to the field.
        buttonFindColor = findViewById(R.id.buttonFindColor);
        ButtonEffects.blackout(buttonFindColor);
        setupFindColor();

        buttonFindNumber = findViewById(R.id.buttonFindNumber);
        ButtonEffects.blackout(buttonFindNumber);
        setupFindNumber();

        buttonFindShape = findViewById(R.id.buttonFindShape);
        ButtonEffects.blackout(buttonFindShape);
        setupFindShape();

        buttonFindAnimal = findViewById(R.id.buttonFindAnimal);
        ButtonEffects.blackout(buttonFindAnimal);
        setupFindAnimal();

        buttonFindFood = findViewById(R.id.buttonFindFood);
        ButtonEffects.blackout(buttonFindFood);
        setupFindFood();

        buttonFindVehicle = findViewById(R.id.buttonFindVehicle);
        ButtonEffects.blackout(buttonFindVehicle);
        setupFindVehicle();

        buttonListenTrain = findViewById(R.id.buttonListenSoundTren);
        ButtonEffects.blackout(buttonListenTrain);
        setupListenTrain();

        buttonListenWagon = findViewById(R.id.buttonListenSoundVagon);
        ButtonEffects.blackout(buttonListenWagon);
        setupListenWagon();

        // The language button gets its listener near the end of onCreate, after the timers are
        // posted.
        buttonChangeLang = findViewById(R.id.buttonChangeLang);
        ButtonEffects.blackout(buttonChangeLang);

        windmillPropeller = findViewById(R.id.mainDegirmenPervane);
        kite = findViewById(R.id.mainKite);
        smoke1 = findViewById(R.id.mainSmoke1);
        smoke2 = findViewById(R.id.mainSmoke2);
        airplane = findViewById(R.id.mainAirplane);

        // Kept hidden until the repeating flight animation begins from the intro runnable.
        airplane.setVisibility(View.INVISIBLE);

        // Shrink balloon labels for languages with wider glyphs
        if (storedLanguage.equals("ar") || storedLanguage.equals("ja") || storedLanguage.equals("ko")) {
            // getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX. Every label
            // takes the colour label's size: 36 px / 1.8 gives 20 px for all six.
            float textSize = textBalloonFindColor.getTextSize();
            float newTextSize = textSize / 1.8f;

            textBalloonFindColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            textBalloonFindAnimal.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            textBalloonFindNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            textBalloonFindFood.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            textBalloonFindShape.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            textBalloonFindVehicle.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }

        // The first wave pops the colour, food and vehicle balloons together; only the colour
        // balloon's animation carries the pop sound, so the wave sounds once.
        balloonHandler1 = new Handler();
        balloonRunnable1 = new Runnable() {
            public void run() {
                AnimationHelper.playAnimationWithSound(activity, buttonFindColor, "growing_less", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(activity, textBalloonFindColor, "growing_less");

                AnimationHelper.playAnimationFromResource(activity, buttonFindFood, "growing_less");
                AnimationHelper.playAnimationFromResource(activity, textBalloonFindFood, "growing_less");

                AnimationHelper.playAnimationFromResource(activity, buttonFindVehicle, "growing_less");
                AnimationHelper.playAnimationFromResource(activity, textBalloonFindVehicle, "growing_less");

                AnimationHelper.playAnimationFromResource(activity, smoke2, "visible_invisible");
            }
        };

        // Runs at 500 ms. The second wave follows at 1200 ms, and the drifting starts between 2200
        // and 3500 ms.
        balloonHandler1.postDelayed(balloonRunnable1, 500);

        balloonHandler2 = new Handler();
        balloonRunnable2 = new Runnable() {
            public void run() {
                AnimationHelper.playAnimationWithSound(activity, buttonFindAnimal, "growing_less", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(activity, textBalloonFindAnimal, "growing_less");

                AnimationHelper.playAnimationFromResource(activity, buttonFindNumber, "growing_less");
                AnimationHelper.playAnimationFromResource(activity, textBalloonFindNumber, "growing_less");

                AnimationHelper.playAnimationFromResource(activity, buttonFindShape, "growing_less");
                AnimationHelper.playAnimationFromResource(activity, textBalloonFindShape, "growing_less");

                // The sound buttons use their own animations and join the second wave.
                AnimationHelper.playAnimationFromResource(activity, buttonListenTrain, "growing");
                AnimationHelper.playAnimationFromResource(activity, buttonListenWagon, "growing_bouncewaiting2");
            }
        };

        balloonHandler2.postDelayed(balloonRunnable2, 1200);

        // Each balloon and its label get the same delay, so they begin drifting together; the
        // different delays keep the six balloons out of step.
        ViewAnimationHelper.startAnimationDelayed(this, buttonFindColor, "balloon_movement", 3200);
        ViewAnimationHelper.startAnimationDelayed(this, textBalloonFindColor, "balloon_movement", 3200);

        ViewAnimationHelper.startAnimationDelayed(this, buttonFindNumber, "balloon_movement", 2450);
        ViewAnimationHelper.startAnimationDelayed(this, textBalloonFindNumber, "balloon_movement", 2450);

        ViewAnimationHelper.startAnimationDelayed(this, buttonFindShape, "balloon_movement", 2200);
        ViewAnimationHelper.startAnimationDelayed(this, textBalloonFindShape, "balloon_movement", 2200);

        ViewAnimationHelper.startAnimationDelayed(this, buttonFindAnimal, "balloon_movement", 2700);
        ViewAnimationHelper.startAnimationDelayed(this, textBalloonFindAnimal, "balloon_movement", 2700);

        ViewAnimationHelper.startAnimationDelayed(this, buttonFindFood, "balloon_movement", 3400);
        ViewAnimationHelper.startAnimationDelayed(this, textBalloonFindFood, "balloon_movement", 3400);

        ViewAnimationHelper.startAnimationDelayed(this, buttonFindVehicle, "balloon_movement", 3500);
        ViewAnimationHelper.startAnimationDelayed(this, textBalloonFindVehicle, "balloon_movement", 3500);

        // These scenery animations start immediately, unlike the delayed balloon effects.
        AnimationHelper.playAnimationFromResource(this, windmillPropeller, "rotate");
        AnimationHelper.playAnimationFromResource(this, kite, "pendulum");
        AnimationHelper.playAnimationFromResource(this, smoke1, "visible_invisible");

        // Fires at 2000 ms, after both pop waves and before any balloon drifts.
        soundHandler = new Handler();

        soundRunnable = new Runnable() {
            public void run() {
                // Intro sound only if no category was opened yet and a language is already set
                if (!soundStarted && !storedLanguage.equals("")) {
                    // With a delay of 0 the sound starts at once; the returned player is kept so
                    // stopMediaPlayer and the lifecycle methods can stop it.
                    mediaPlayer = MediaPlaybackHelper.playSoundAfterDelay(activity, "sound_effect_intro_main", 0);
                }

                // Runs whether or not the intro sound played, so the airplane appears on every
                // visit; 12000 is passed as the helper's timing argument.
                ViewAnimationHelper.playAnimationRepeatedly(activity, airplane, "move_throughout_x", 12000);
            }
        };

        soundHandler.postDelayed(soundRunnable, 2000);

        // Opens the language popup; no analytics event is logged for it.
        buttonChangeLang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPopUpWindow();
            }
        });

        // Logs one SCREEN_VIEW per onCreate, with the simple class name "MainActivity" as both
        // screen name and class, so a recreate after first-run language setup logs twice.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Cancels the three posted runnables so none fires against the destroyed activity, then stops
     * the intro player if it is still playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        balloonHandler1.removeCallbacks(balloonRunnable1);
        balloonHandler2.removeCallbacks(balloonRunnable2);
        soundHandler.removeCallbacks(soundRunnable);

        try {
            // A player that has finished is not playing, so it is left unreleased here; the catch
            // absorbs the IllegalStateException MediaPlayer throws when used in an invalid state.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the intro sound as soon as the screen loses the foreground, for example when a
     * category activity opens above it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Repeats the onPause check; a player already stopped in onPause is no longer playing, so it
     * is skipped, and any exception is absorbed.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }
}
