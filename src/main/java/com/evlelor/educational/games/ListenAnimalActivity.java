/*
 * Shows twelve animal images and plays a sound when one is tapped. On each tap the image shrinks,
 * the two melody views animate, and a tap counter kept in preferences goes up by one. Once that
 * counter passes 12 and an interstitial ad is loaded, the tap shows the ad instead of playing the
 * sound. onCreate binds the views and schedules staggered entry animations at 400 ms and 1200 ms.
 * It also wires the taps and navigation buttons, loads both ads, and schedules a looping intro
 * sound at 1500 ms that plays only while isForeground is true. The lifecycle callbacks stop and
 * release both media players.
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

public class ListenAnimalActivity extends AppCompatActivity
{
    /**
     * Alias for the activity, used inside the anonymous listeners and runnables, where this would
     * refer to the inner object instead.
     */
    final ListenAnimalActivity self = this;
    Button homeButton, nextButton, backButton;
    ImageView dogView, lionView, birdView, catView, elephantView, cowView,  sheepView,    chickenView, beeView, horseView, penguinView, monkeyView;
    private ImageView melodyLeftView, melodyRightView;

    /**
     * Player for the current tap sound; null before the first tap and after stopAnimalSound, and
     * replaced on every tap that plays a sound.
     */
    MediaPlayer animalPlayer;
    /**
     * Holds the preference value read on each tap; it is only meaningful inside the tap listener.
     */
    int soundPlayedCount;
    /**
     * Both ad fields are set by loadInterstitial and read by every tap listener, so
     * loadInterstitial must run before the first tap; onCreate calls it before it returns.
     */
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Held per instance, so a new instance of this screen does not set it for an old one.
     */
    boolean isForeground;
    private FirebaseAnalytics analytics;

    /**
     * Assigned only by introRunnable, so it stays null if the intro never starts.
     */
    MediaPlayer introPlayer;
    Handler introHandler;
    Runnable introRunnable;

    /**
     * Posted once from onCreate with a 400 ms delay; plays the growing entry animation on the
     * lion, cat and cow images.
     */
    Handler growHandler;    // growing_bounce için
    Runnable growRunnable;

    /**
     * Posted once from onCreate with a 1200 ms delay; animates the remaining nine images.
     */
    Handler bounceHandler;    // normal bounce için
    Runnable bounceRunnable;


    /**
     * Stops, releases and clears the tap player so a new tap never overlaps the previous sound.
     * The field is nulled only after release succeeds, and any exception is swallowed.
     */
    private void stopAnimalSound() {
        if (animalPlayer != null) {
            try {
                animalPlayer.stop();
                animalPlayer.release();
                animalPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Hayvan görsellerine dokunulduğunda ilgili --> şarkı sesini çalacak olan SOUND-TAP method uygulaması
     * Her bir şarkı sesi için ayrı ayrı etkinleştirilen bu method hem hayvan animasyonu hem de
     * Hayvan şarkı sese dokunulunca animasyon oluşmasını sağlıyor.
     */

    public void setupSoundTap(final View view, final View lineLeftView, final View lineRightView, final String soundResName) {
        // All twelve images share this flow: optionally request an ad, check the counter, then
        // either show the ad or play sound and animations and count the tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // --- Yüklü değilse interstitial yükle
                if (!interstitialAd.isLoaded()) {
                    // Ad loading is asynchronous, so this request rarely makes isLoaded true on
                    // the same tap; it prepares an ad for later taps.
                    interstitialAd.loadAd(adRequest);
                }
                // Ses sayacını al
                soundPlayedCount = PreferenceHelper.getIntPreference(self, "listenAnimalSoundPlayedNumber");
                // --- Ses sayacı 12'den fazlaysa reklam göster ve sayacı sıfırla
                if (interstitialAd.isLoaded() && soundPlayedCount > 12) {
                    // Resets the counter to 1 rather than 0.
                    PreferenceHelper.setIntPreference(self, "listenAnimalSoundPlayedNumber", 1); // sayaç sıfırlandı
                    interstitialAd.show();
                    return; // reklam gösterilirken ses çalmasın
                }
                try {
                    // --- Şarkı çalma ve sayaç artırma
                    stopAnimalSound();
                    animalPlayer = MediaPlaybackHelper.startSoundOrNull(self, soundResName);
                    AnimationHelper.playAnimation(self,view,"getting_smaller_temporary");
                    ViewAnimationHelper.startShrinkAndMoveAnimation(self, lineLeftView);
                    ViewAnimationHelper.startShrinkAndMoveAnimation(self, lineRightView);
                    // Written last, so if playback or an animation throws, the catch skips the
                    // increment and that tap is not counted.
                    PreferenceHelper.setIntPreference(self, "listenAnimalSoundPlayedNumber", soundPlayedCount + 1);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void loadBanner() {
        // Uses its own local request, which shadows the adRequest field, so the banner does not
        // touch the interstitial's request.
        AdView mAdView = findViewById(R.id.ListenAnimalBanner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    public void loadInterstitial() {
        // Creates the interstitial from the application context with the unit id from resources
        // and keeps the request for reuse by the tap listeners.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        adRequest = new AdRequest.Builder().build();
        // A freshly created interstitial is not loaded yet, so this always sends the first load
        // request.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns to the main screen with a slide transition, then finishes this activity.
        NavigationHelper.returnToMainActivity(self);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Cleared before finishing so the pending intro runnable will not start the looping sound.
        isForeground = false;
        finish();
    }
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(self);
        setContentView(R.layout.activity_listen_animal);

        // Immersive mode
        FullscreenActivity.enableFullscreen(self);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The intro runnable reads this flag 1500 ms later, so the intro plays only if the flag is
        // still false at that moment.
        NavigationHelper.reverseTransition = false;


        homeButton = findViewById(R.id.ListenAnimalHome);
        nextButton = findViewById(R.id.ListenAnimalNext);
        backButton = findViewById(R.id.ListenAnimalBack);

        dogView = findViewById(R.id.ListenAnimalDog);
        lionView = findViewById(R.id.ListenAnimalLion);
        birdView = findViewById(R.id.ListenAnimalBird);
        catView = findViewById(R.id.ListenAnimalCat);
        elephantView = findViewById(R.id.ListenAnimalElephant);
        cowView= findViewById(R.id.ListenAnimalCow);
        sheepView = findViewById(R.id.ListenAnimalSheep);
        chickenView = findViewById(R.id.ListenAnimalChicken);
        beeView = findViewById(R.id.ListenAnimalBee);
        horseView = findViewById(R.id.ListenAnimalHorse);
        penguinView = findViewById(R.id.ListenAnimalPenguin);
        monkeyView = findViewById(R.id.ListenAnimalMonkey);
        melodyLeftView = findViewById(R.id.ListenAnimalMelodyLeft);
        melodyRightView = findViewById(R.id.ListenAnimalMelodyRight);
        ImageView radioView = findViewById(R.id.ListenAnimalRadio);

        // Both melody views start hidden; only the tap animation works on them afterwards.
        melodyLeftView.setVisibility(View.INVISIBLE);
        melodyRightView.setVisibility(View.INVISIBLE);

        /**
         * Aslan, Kedi ve İnek görsellerine belirli bir zaman gecikmesiyle animasyon oynatılması için kullanılan method.
         */
        growHandler = new Handler();
        growRunnable = new Runnable() {
            @Override
            public void run() {
                // lionView için animasyon + ses
                AnimationHelper.playAnimationWithSound(
                        self,
                        lionView,
                        "growing_bouncewaiting",
                        "cartoon_pop"
                );

                // catView ve cowView için sadece animasyon
                AnimationHelper.playAnimationFromResource(
                        self,
                        catView,
                        "growing_bouncewaiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        cowView,
                        "growing_bouncewaiting"
                );
            }
        };
        // The lion plays its animation together with the pop sound; the cat and cow play the
        // animation only.
        growHandler.postDelayed(growRunnable, 400); // 0.4 saniye sonra
        bounceHandler = new Handler();
        // The sheep gets the pop sound. The bee and penguin use the growing animation, and the
        // other five images use bounce_waiting.
        bounceRunnable = new Runnable() {
            @Override
            public void run() {
                // sheepView için animasyon + ses
                AnimationHelper.playAnimationWithSound(
                        self,
                        sheepView,
                        "growing_bouncewaiting",
                        "cartoon_pop"
                );
                // diğer görseller için sadece animasyon
                AnimationHelper.playAnimationFromResource(
                        self,
                        beeView,
                        "growing_bouncewaiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        penguinView,
                        "growing_bouncewaiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        chickenView,
                        "bounce_waiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        dogView,
                        "bounce_waiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        birdView,
                        "bounce_waiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        elephantView,
                        "bounce_waiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        horseView,
                        "bounce_waiting"
                );
                AnimationHelper.playAnimationFromResource(
                        self,
                        monkeyView,
                        "bounce_waiting"
                );
            }
        };
        bounceHandler.postDelayed(bounceRunnable, 1200); // 1.2 saniye sonra


        // Hayvan görsellerine SOUND-TAP metodunu uygulamak için intent
        setupSoundTap(dogView, melodyLeftView, melodyRightView, "kopek_sound");
        setupSoundTap(lionView, melodyLeftView, melodyRightView, "aslan_sound");
        setupSoundTap(birdView, melodyLeftView, melodyRightView, "kus_sound");
        setupSoundTap(catView, melodyLeftView, melodyRightView, "kedi_sound");
        setupSoundTap(elephantView, melodyLeftView, melodyRightView, "fil_sound");
        setupSoundTap(cowView, melodyLeftView, melodyRightView, "inek_sound");
        setupSoundTap(sheepView, melodyLeftView, melodyRightView, "kuzu_sound");
        setupSoundTap(chickenView, melodyLeftView, melodyRightView, "tavuk_sound");
        setupSoundTap(beeView, melodyLeftView, melodyRightView, "ari_sound");
        setupSoundTap(horseView, melodyLeftView, melodyRightView, "at_sound");
        setupSoundTap(penguinView, melodyLeftView, melodyRightView, "penguen_sound");
        setupSoundTap(monkeyView, melodyLeftView, melodyRightView, "maymun_sound");


        /**
         * Activiteye banner reklamı ve Interstitial reklam yüklemek için intent
         */
        loadBanner();
        // Runs after the listeners are attached but before onCreate returns, so the ad fields are
        // set before any tap can arrive.
        loadInterstitial();
        // Home Button
        NavigationHelper.playSoundAndNavigateToMain(self, homeButton, "sound_effect_navigate_page");
        // Next Button
        NavigationHelper.playSoundAndOpenActivity(self, nextButton, "sound_effect_navigate_page", "ListenInstrumentActivity", true);
        // Back Button
        NavigationHelper.playSoundAndOpenActivity(self, backButton, "sound_effect_navigate_page", "ListenVehicleActivity", false);

        //Buton efekti için intent
        ButtonEffects.blackout(homeButton);
        ButtonEffects.blackout(nextButton);
        ButtonEffects.blackout(backButton);

        /**
         * Sayfaya geçerken gelen ses için oynatıcı
         */
        introHandler = new Handler();
        introRunnable = new Runnable() {
            @Override
            public void run() {
                // Both conditions are checked when the runnable fires, not when it is posted.
                // Leaving through onPause or onBackPressed within 1500 ms clears isForeground, so
                // the loop never starts.
                if (!NavigationHelper.reverseTransition && isForeground) {
                    introPlayer = MediaPlaybackHelper.playLoopingSound(self, "sound_effect_intro_main_low");
                }
            }
        };
        introHandler.postDelayed(introRunnable, 1500);

        //Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        // Logs a screen-view event that uses the class's simple name as both the screen name and
        // the screen class.
        Bundle screenParams = new Bundle();
        screenParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        screenParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tap player whenever it exists, whether it is playing or not.
        try {
            if (animalPlayer != null) {
                animalPlayer.stop();
                animalPlayer.release();
            }
        } catch (Exception ignored) {
        }
        try {
            // The intro player is stopped and released only if it is still playing.
            if (introPlayer != null && introPlayer.isPlaying()) {
                introPlayer.stop();
                introPlayer.release();
            }
        } catch (Exception ignored) {
        }
        isForeground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hayvan sesi
        try {
            // Checks isPlaying first, so a tap sound that has already ended is left as is here.
            if (animalPlayer != null && animalPlayer.isPlaying()) {
                animalPlayer.stop();
                animalPlayer.release();
            }
        } catch (Exception ignored) {
        }

        // Introlama sesi
        try {
            if (introPlayer != null && introPlayer.isPlaying()) {
                introPlayer.stop();
                introPlayer.release();
            }
        } catch (Exception ignored) {
        }
        // Cleared so an intro runnable that fires after the pause does not start the looping
        // sound.
        isForeground = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start; the intro runnable needs it to be true at the moment it fires.
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hayvan sesi
        try {
            // Repeats the onPause cleanup. If onPause already released the player, isPlaying
            // throws IllegalStateException, which this catch absorbs.
            if (animalPlayer != null && animalPlayer.isPlaying()) {
                animalPlayer.stop();
                animalPlayer.release();
            }
        } catch (Exception ignored) {
        }
        // Introlama sesi
        try {
            if (introPlayer != null && introPlayer.isPlaying()) {
                introPlayer.stop();
                introPlayer.release();
            }
        } catch (Exception ignored) {
        }
    }
}
