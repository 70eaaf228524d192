/*
 * Shows twelve vehicle images that each play a sound when tapped, plus home, next and back
 * navigation. Each tap goes through one shared listener body: it reads a tap count stored in
 * preferences, then either shows an interstitial ad and resets the count, or stops the previous
 * tap sound, starts the new one, animates the image and both melody notes, and stores the count
 * plus one. onCreate looks up the views and binds the taps. It also schedules entrance animations
 * at 400 and 1200 ms and a looping intro sound at 1500 ms. The intro plays only if isInForeground,
 * set in onStart and cleared in onPause, onDestroy and back, is still true when its runnable runs.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/*** listen to vehicle sounds ***/
public class ListenVehicleActivity extends AppCompatActivity {
    /*** self reference for inner classes ***/
    final ListenVehicleActivity self = this;

    /*** handlers and runnables for the delayed entrance animations ***/
    Handler growHandler, bounceHandler;
    Runnable growRunnable, bounceRunnable;


    /*** true while the activity is started ***/
    boolean isInForeground;

    /*** SOUND AND MUSIC OBJECTS ***/
    MediaPlayer introPlayer;
    /**
     * Runs once, 1500 ms after onCreate, and decides whether to start the intro only at that
     * moment.
     */
    Runnable introRunnable;
    Handler introHandler;

    /**
     * One player shared by all twelve tap listeners, so a new tap replaces the previous sound
     * instead of mixing with it; the null checks cover the case where no player was started.
     */
    MediaPlayer soundPlayer;

    /*** ADMOB OBJECTS AND SETUP ***/
    private InterstitialAd interstitialAd;
    /**
     * Built once in loadInterstitialAd and reused by every tap to retry loading the interstitial.
     */
    private AdRequest adRequest;

    public void loadBannerAd(){
        AdView mAdView = findViewById(R.id.ListenVehicleBanner);
        mAdView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Must have run before any tap, because each tap listener uses interstitialAd and adRequest
     * without null checks; taps can only arrive after onCreate returns, so calling it late in
     * onCreate is enough.
     */
    public void loadInterstitialAd() {
        // Create InterstitialAd and set the adUnitId from the string resources.
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        // Create ad request.
        adRequest = new AdRequest.Builder().build();

        // A newly created ad is not loaded yet, so this starts the first load right away.
        if(!interstitialAd.isLoaded()){ interstitialAd.loadAd(adRequest); }
    }

    /**
     * Holds the count read on the latest tap; the stored preference under the vehicle key is the
     * value that carries across taps and launches.
     */
    int soundPlayedNumber;

    public void bindSoundButton(View imageView, View melodyLeftImageView, View melodyRightImageView, String soundRawName) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Load the interstitial ad.
                if(!interstitialAd.isLoaded()){interstitialAd.loadAd(adRequest);}

                /*** number of sounds played since the last interstitial ***/
                soundPlayedNumber = PreferenceHelper.getIntPreference(self, "listenVehicleSoundPlayedNumber");

                // show the interstitial, if it's loaded and more than 12 sounds have been played
                if(interstitialAd.isLoaded() && soundPlayedNumber>12){
                    // Resetting to 1 means, once the ad is loaded, twelve sound taps (reading 1 to
                    // 12) pass before the next tap (reading 13) shows the ad again; while the ad
                    // is not loaded, the count keeps rising past 12 and taps keep playing sounds.
                    PreferenceHelper.setIntPreference(self, "listenVehicleSoundPlayedNumber", 1);
                    // The tap that shows the ad plays no sound and runs no animation.
                    interstitialAd.show();
                } else {
                    // Any exception from playback or animation is swallowed; because the count
                    // update is the last step, a failure also leaves the stored count unchanged.
                    try{
                        // Must run before the new player is assigned, otherwise the field would be
                        // overwritten and the previous player left playing.
                        stopSounds();
                        soundPlayer = MediaPlaybackHelper.startSoundOrNull(self, soundRawName);
                        AnimationHelper.playAnimation(self, imageView, "getting_smaller_temporary");
                        ViewAnimationHelper.startShrinkAndMoveAnimation(self, melodyLeftImageView);
                        ViewAnimationHelper.startShrinkAndMoveAnimation(self, melodyRightImageView);
                        PreferenceHelper.setIntPreference(self, "listenVehicleSoundPlayedNumber", soundPlayedNumber + 1);
                    }catch (Exception e){
                    }
                }
            }
        });
    }

    // navigation buttons
    Button homeButton, nextButton, backButton;

    // They are reference to the grid item ImageViews our functions will act on
    ImageView firetruckImage, ambulanceImage, trainImage, helicopterImage, rocketImage, motorcycleImage, shipImage, policeCarImage, airplaneImage,carImage, submarineImage, bicycleImage;
// melody note images animated when a sound is played
    private ImageView melodyLeftImage;
    private ImageView melodyRightImage;
    private FirebaseAnalytics firebaseAnalytics;


    /**
     * Clearing isInForeground here stops the intro runnable from starting a loop if it fires after
     * the back press but before the activity is gone.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavigationHelper.returnToMainActivity(self);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        isInForeground = false;
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply locale at activity start
        LocaleHelper.applyLocale(self);

        setContentView(R.layout.activity_listen_vehicle);
        FullscreenActivity.enableFullscreen(self);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Cleared on every create, so the intro check at 1500 ms sees false unless something sets
        // it before then.
        NavigationHelper.reverseTransition = false;

        // Find the navigation buttons and the grid item ImageViews by their ids
        homeButton = findViewById(R.id.ListenVehicleHome);
        nextButton = findViewById(R.id.ListenVehicleNext);
        backButton = findViewById(R.id.ListenVehicleBack);
        firetruckImage = findViewById(R.id.ListenVehicleFiretruck);
        ambulanceImage = findViewById(R.id.ListenVehicleAmbulance);
        trainImage = findViewById(R.id.ListenVehicleTrain);
        helicopterImage = findViewById(R.id.ListenVehicleHelycopter);
        rocketImage = findViewById(R.id.ListenVehicleRocket);
        motorcycleImage = findViewById(R.id.ListenVehicleMotorcycle);
        shipImage = findViewById(R.id.ListenVehicleShip);
        policeCarImage = findViewById(R.id.ListenVehiclePolicecar);
        airplaneImage = findViewById(R.id.ListenVehicleAirplane);
        carImage = findViewById(R.id.ListenVehicleCar);
        submarineImage = findViewById(R.id.ListenVehicleSubmarine);
        bicycleImage = findViewById(R.id.ListenVehicleBicycle);
        melodyLeftImage = findViewById(R.id.ListenVehicleMelodyLeft);
        melodyRightImage = findViewById(R.id.ListenVehicleMelodyRight);
//not used
        ImageView radioImage = findViewById(R.id.ListenVehicleRadio);
// set them in hidden form
        melodyLeftImage.setVisibility(View.INVISIBLE);
        melodyRightImage.setVisibility(View.INVISIBLE);


        //growing animations for selected vehicle images
        growHandler = new Handler();
        growRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(self, ambulanceImage, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(self, helicopterImage, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, motorcycleImage, "growing_bouncewaiting");
            }
        };
        // First batch at 400 ms; only the ambulance plays the pop sound, so the batch makes one
        // pop, not three.
        growHandler.postDelayed(growRunnable, 400);

        bounceHandler = new Handler();
        bounceRunnable = new Runnable() {
            @Override
            public void run() {
// growing and bounce animations for the remaining vehicle images
                AnimationHelper.playAnimationWithSound(self, shipImage, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(self, airplaneImage, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, submarineImage, "growing_bouncewaiting");

                AnimationHelper.playAnimationFromResource(self, firetruckImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, trainImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, rocketImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, policeCarImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, carImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, bicycleImage, "bounce_waiting");
            }
        };
        // Second batch 800 ms after the first, again with a single pop, from the ship; the
        // remaining images only bounce and do not grow.
        bounceHandler.postDelayed(bounceRunnable, 1200);

        // Bind each grid item image to its sound
        bindSoundButton(firetruckImage, melodyLeftImage, melodyRightImage, "itfaiye_sound");
        bindSoundButton(ambulanceImage, melodyLeftImage, melodyRightImage, "ambulans_sound");
        bindSoundButton(trainImage, melodyLeftImage, melodyRightImage, "tren_sound");
        bindSoundButton(helicopterImage, melodyLeftImage, melodyRightImage, "helikopter_sound");
        bindSoundButton(rocketImage, melodyLeftImage, melodyRightImage, "roket_sound");
        bindSoundButton(motorcycleImage, melodyLeftImage, melodyRightImage,"motorsiklet_sound");
        bindSoundButton(shipImage, melodyLeftImage, melodyRightImage,"gemi_sound");
        bindSoundButton(policeCarImage, melodyLeftImage, melodyRightImage,"polis_sound");
        bindSoundButton(airplaneImage, melodyLeftImage, melodyRightImage,"ucak_sound");
        bindSoundButton(carImage, melodyLeftImage, melodyRightImage,"araba_sound");
        bindSoundButton(submarineImage, melodyLeftImage, melodyRightImage,"denizalti_sound");
        bindSoundButton(bicycleImage, melodyLeftImage, melodyRightImage,"bisiklet_sound");

// Load ad
        loadBannerAd();
        loadInterstitialAd();
// Bind the navigation buttons: home, next and previous activity
        NavigationHelper.playSoundAndNavigateToMain(self, homeButton, "sound_effect_navigate_page");
        // The boolean argument is true for next and false for back, while both buttons use the
        // same sound.
        NavigationHelper.playSoundAndOpenActivity(self, nextButton, "sound_effect_navigate_page", "ListenAnimalActivity", true);
        NavigationHelper.playSoundAndOpenActivity(self, backButton, "sound_effect_navigate_page", "ListenInstrumentActivity", false);
        ButtonEffects.blackout(homeButton);
        ButtonEffects.blackout(nextButton);
        ButtonEffects.blackout(backButton);

        introHandler = new Handler();
        introRunnable = new Runnable() {
            @Override
            public void run() {
                // Both conditions are read when the runnable runs, not when it is posted, so a
                // pause within the 1.5 s delay prevents the intro.
                if (!NavigationHelper.reverseTransition && isInForeground) {
                    introPlayer = MediaPlaybackHelper.playLoopingSound(self, "sound_effect_intro_main_low");
                }
            }
        };
        introHandler.postDelayed(introRunnable, 1500); // 1.5 seconds

        // Logs one SCREEN_VIEW per create, using the simple class name for both screen name and
        // screen class.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Stops the tap player whether or not it is still playing and nulls the field so later null
     * checks skip it; if stop throws, release and the nulling are skipped and the field keeps the
     * old player. The intro player is left alone here.
     */
    private void stopSounds() {
        if(soundPlayer != null) {
            try{
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = null;
            } catch (Exception ignored){}
        }
    }

    // stop any playing sound before destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // The tap player is released even when its sound has finished; the intro only while
            // it plays. Each has its own try so one failure does not skip the other.
            if(soundPlayer != null){ soundPlayer.stop(); soundPlayer.release(); }
        }catch (Exception ignored){}
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop(); introPlayer.release(); }
        }catch (Exception ignored){}
        // Keeps the pending intro runnable from starting playback after destruction.
        isInForeground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop any playing sound when activity is paused
        try{
            // Only a player that is still playing is stopped here; a finished tap player is left
            // for stopSounds or onDestroy to release.
            if(soundPlayer != null && soundPlayer.isPlaying()){ soundPlayer.stop(); soundPlayer.release(); }
        }catch (Exception ignored){}
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop(); introPlayer.release(); }
        }catch (Exception ignored){}
        // onPause always precedes onStop, so this is where the intro gate closes when the screen
        // is left; only onStart sets it back to true.
        isInForeground = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the gate that the delayed intro runnable checks before starting the looping sound.
        isInForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // ensure sound stops when activity stopped
        try{
            // Repeats the onPause checks, so any player started between pause and stop is also
            // halted; isInForeground is not touched here because onPause has already cleared it.
            if(soundPlayer != null && soundPlayer.isPlaying()){ soundPlayer.stop(); soundPlayer.release(); }
        }catch (Exception ignored){}
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop(); introPlayer.release(); }
        }catch (Exception ignored){}
    }
}
