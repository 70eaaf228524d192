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

/*** listen to instrument sounds ***/
public class ListenInstrumentActivity extends AppCompatActivity {
    /*** self reference for inner classes ***/
    final ListenInstrumentActivity self = this;

    // stop all running sounds safely (used in transitions and cleanup)
    private void stopSounds() {
        // The tap player is stopped, released and set to null so the next tap gets a new player.
        // If stop or release throws, the field keeps its old value.
        if(soundPlayer != null) {
            try{
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = null;
            }catch (Exception ignored){}
        }
        // This has its own try so that a failure on the tap player never skips the intro loop. The
        // loop is stopped only while it is playing.
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop();introPlayer.release(); }
        }catch (Exception ignored){}
    }

    // handler/runnable pair for the first delayed entrance animations
    Handler growHandler;
    Runnable growRunnable;

    // handler/runnable pair for the second delayed entrance animations
    Handler bounceHandler;
    Runnable bounceRunnable;

    /*** true while the activity is started ***/
    boolean isInForeground;

    /*** SOUND AND MUSIC OBJECTS ***/
    MediaPlayer introPlayer;
    /**
     * Runs once, 1.5 s after onCreate, and starts the looping intro only if this screen is still
     * in front.
     */
    Runnable introRunnable;
    Handler introHandler;

    /**
     * Player for the last tapped instrument. It is null until the first tap and after stopSounds.
     */
    MediaPlayer soundPlayer;

    /*** ADMOB OBJECTS AND SETUP ***/
    private InterstitialAd interstitialAd;
    /**
     * Kept so every tap can retry loading the interstitial with the same request.
     */
    private AdRequest adRequest;

    public void loadBannerAd(){
        AdView mAdView = findViewById(R.id.ListenInstrumentBanner);
        mAdView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Must run before any tap is handled, because the click handlers dereference interstitialAd
     * and adRequest without a null check.
     */
    public void loadInterstitialAd() {
        // Create InterstitialAd and set the adUnitId from the string resources.
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        // Create ad request.
        adRequest = new AdRequest.Builder().build();

        if(!interstitialAd.isLoaded()){ interstitialAd.loadAd(adRequest); }
    }

    int soundPlayedNumber;

    /**
     * All images share the same two melody note views. A tap either shows the interstitial or
     * plays the sound, never both.
     */
    public void bindSoundButton(View imageView, View melodyLeftImageView, View melodyRightImageView, String soundRawName) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Load the interstitial ad.
                if(!interstitialAd.isLoaded()){interstitialAd.loadAd(adRequest);}

                // Reread from preferences on every tap, so the count survives restarts. The key is
                // specific to this screen, so the vehicle screen counts separately.
                soundPlayedNumber = PreferenceHelper.getIntPreference(self, "listenInstrumentSoundPlayedNumber");

                // show the interstitial, if it's loaded and more than 12 sounds have been played
                if(interstitialAd.isLoaded() && soundPlayedNumber>12){
                    // Reset to 1, not 0. After an ad, taps reading 1 to 12 play sounds and write 2
                    // to 13, and the next tap, reading 13, shows the ad. While no ad is loaded the
                    // count keeps growing, and the first tap after loading shows it. The tap that
                    // shows the ad plays no sound.
                    PreferenceHelper.setIntPreference(self, "listenInstrumentSoundPlayedNumber", 1);
                    interstitialAd.show();
                } else {
                    try{
                        // Stops the previous tap sound and the intro loop, so sounds never
                        // overlap.
                        stopSounds();
                        // play the sound and animate the image and the melody notes
                        soundPlayer = MediaPlaybackHelper.startSoundOrNull(self, soundRawName);
                        AnimationHelper.playAnimation(self, imageView, "getting_smaller_temporary");
                        ViewAnimationHelper.startShrinkAndMoveAnimation(self, melodyLeftImageView);
                        ViewAnimationHelper.startShrinkAndMoveAnimation(self, melodyRightImageView);
                        // Counted last, so a tap that throws in an earlier step is not counted.
                        PreferenceHelper.setIntPreference(self, "listenInstrumentSoundPlayedNumber", soundPlayedNumber + 1);
                    } catch (Exception e) { /***/ }
                }
            }
        });
    }

    // navigation buttons
    Button homeButton, nextButton, backButton;

    // They are reference to the grid item ImageViews our functions will act on
    ImageView accordionImage, trumpetImage, maracasImage, tromboneImage, violinImage, pianoImage, guitarImage, tambourineImage, harpImage, fluteImage, drumImage, oudImage;

    // melody note images animated when a sound is played
    private ImageView melodyLeftImage;
    private ImageView melodyRightImage;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isInForeground is cleared after this, so a still-pending intro runnable will not start
        // the loop once the screen is left.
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

        setContentView(R.layout.activity_listen_instrument);
        FullscreenActivity.enableFullscreen(self);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The intro runnable checks this flag 1.5 s later. It is reset here so the intro plays
        // unless the flag is set again before then.
        NavigationHelper.reverseTransition = false;

        // Find the navigation buttons by their ids
        homeButton = findViewById(R.id.ListenInstrumentHome);
        nextButton = findViewById(R.id.ListenInstrumentNext);
        backButton = findViewById(R.id.ListenInstrumentBack);

        // Find the grid item ImageViews by their ids
        accordionImage = findViewById(R.id.ListenInstrumentAccordion);
        trumpetImage = findViewById(R.id.ListenInstrumentTrumpet);
        maracasImage = findViewById(R.id.ListenInstrumentMaracas);
        tromboneImage = findViewById(R.id.ListenInstrumentTrombone);
        violinImage = findViewById(R.id.ListenInstrumentViolin);
        pianoImage = findViewById(R.id.ListenInstrumentPiano);
        guitarImage = findViewById(R.id.ListenInstrumentGuitar);
        tambourineImage = findViewById(R.id.ListenInstrumentTambourine);
        harpImage = findViewById(R.id.ListenInstrumentHarp);
        fluteImage = findViewById(R.id.ListenInstrumentFlute);
        drumImage = findViewById(R.id.ListenInstrumentDrum);
        oudImage = findViewById(R.id.ListenInstrumentOud);
        // Find the melody images (radio image is never used)
        melodyLeftImage = findViewById(R.id.ListenInstrumentMelodyLeft);
        melodyRightImage = findViewById(R.id.ListenInstrumentMelodyRight);
        ImageView radioImage = findViewById(R.id.ListenInstrumentRadio);

        // The notes stay hidden until a tap animates them.
        melodyLeftImage.setVisibility(View.INVISIBLE);
        melodyRightImage.setVisibility(View.INVISIBLE);

        // Schedule the growing animation of trumpetImage, tromboneImage and pianoImage
        growHandler = new Handler();
        growRunnable = new Runnable() {
            @Override
            public void run() {
                // Only the first view of each wave plays the pop sound, so each wave makes a
                // single pop.
                AnimationHelper.playAnimationWithSound(self, trumpetImage, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(self, tromboneImage, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, pianoImage, "growing_bouncewaiting");
            }
        };
        // The first wave starts at 400 ms, the second at 1200 ms, and the intro loop at 1500 ms.
        growHandler.postDelayed(growRunnable, 400);

        // Schedule the growing and bouncing animations of the remaining images
        bounceHandler = new Handler();
        bounceRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(self, guitarImage, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(self, harpImage, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, drumImage, "growing_bouncewaiting");

                AnimationHelper.playAnimationFromResource(self, accordionImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, maracasImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, violinImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, tambourineImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, fluteImage, "bounce_waiting");
                AnimationHelper.playAnimationFromResource(self, oudImage, "bounce_waiting");
            }
        };
        bounceHandler.postDelayed(bounceRunnable, 1200);

        // Bind each grid item image to its sound
        bindSoundButton(accordionImage, melodyLeftImage, melodyRightImage, "akordiyon_sound");
        bindSoundButton(trumpetImage, melodyLeftImage, melodyRightImage, "trompet_sound");
        bindSoundButton(maracasImage, melodyLeftImage, melodyRightImage,"marakas_sound");
        bindSoundButton(tromboneImage, melodyLeftImage, melodyRightImage,"trombon_sound");
        bindSoundButton(violinImage, melodyLeftImage, melodyRightImage,"keman_sound");
        bindSoundButton(pianoImage, melodyLeftImage, melodyRightImage,"piyano_sound");
        bindSoundButton(guitarImage, melodyLeftImage, melodyRightImage,"gitar_sound");
        bindSoundButton(tambourineImage, melodyLeftImage, melodyRightImage,"tef_sound");
        bindSoundButton(harpImage, melodyLeftImage, melodyRightImage,"arp_sound");
        bindSoundButton(fluteImage, melodyLeftImage, melodyRightImage,"flut_sound");
        bindSoundButton(drumImage, melodyLeftImage, melodyRightImage,"davul_sound");
        bindSoundButton(oudImage, melodyLeftImage, melodyRightImage,"ud_sound");

        // Load ad
        loadBannerAd();
        // Taps are handled only after onCreate returns, so the interstitial exists before any
        // click handler reads it.
        loadInterstitialAd();

        // Bind the navigation buttons: home, next and previous activity
        NavigationHelper.playSoundAndNavigateToMain(self, homeButton, "sound_effect_navigate_page");
        NavigationHelper.playSoundAndOpenActivity(self, nextButton, "sound_effect_navigate_page", "ListenVehicleActivity", true);
        NavigationHelper.playSoundAndOpenActivity(self, backButton, "sound_effect_navigate_page", "ListenAnimalActivity", false);
        ButtonEffects.blackout(homeButton);
        ButtonEffects.blackout(nextButton);
        ButtonEffects.blackout(backButton);

        introHandler = new Handler();
        introRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped if the screen was paused or left during the delay, or if the transition
                // flag was set.
                if (!NavigationHelper.reverseTransition && isInForeground) {
                    introPlayer = MediaPlaybackHelper.playLoopingSound(self, "sound_effect_intro_main_low");
                }
            }
        };
        introHandler.postDelayed(introRunnable, 1500); // 1.5 seconds

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Both parameters carry the simple class name, "ListenInstrumentActivity".
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop any playing sound before destroy
        try{
            // The tap player is released even when its sound has finished; the intro only while
            // it plays. Each has its own try so one failure does not skip the other.
            if(soundPlayer != null){ soundPlayer.stop(); soundPlayer.release(); }
        }catch (Exception ignored){}
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop(); introPlayer.release(); }
        }catch (Exception ignored){}
        isInForeground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop any playing sound when activity is paused
        try{
            if(soundPlayer != null && soundPlayer.isPlaying()){ soundPlayer.stop(); soundPlayer.release(); }
        }catch (Exception ignored){}
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop(); introPlayer.release(); }
        }catch (Exception ignored){}
        // Cleared on pause so a pending intro runnable will not start the loop while the screen is
        // hidden.
        isInForeground = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here only. onPause, onDestroy and back press clear it.
        isInForeground = true;
    }

    @Override
    protected void onStop() {
        // isInForeground is left as onPause set it.
        super.onStop();
        // ensure sound stops when activity stopped
        try{
            if(soundPlayer != null && soundPlayer.isPlaying()){ soundPlayer.stop(); soundPlayer.release(); }
        }catch (Exception ignored){}
        try{
            if(introPlayer != null && introPlayer.isPlaying()){ introPlayer.stop(); introPlayer.release(); }
        }catch (Exception ignored){}
    }
}
