/*
 * Runs one round of a drag-and-drop food game: four slots show foods, a sign shows the answer's
 * title, and dropping the matching food on the hedef view wins the round. onCreate hides the
 * decorative views, fills the slots through setupFoodRound, and posts delayed runnables for the
 * slot animation, the spoken prompt and a looping background sound. A drop is judged by the
 * dragged view's id against correctIndex; a win runs onCorrectDrop, whose timed steps end in an
 * interstitial ad or startNextLevel, which opens a fresh instance and finishes this one. The
 * geriSayim timer, restarted on touches, plays a hint after 13 idle seconds. onPause, onStop and
 * onDestroy each stop the players, clear the three handlers and finish.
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

public class FindFoodActivity extends AppCompatActivity {
    /**
     * Set true in onStart and false in onPause and onBackPressed. The background loop and the
     * delayed win sound, next-button and auto-advance steps act only while it is true.
     */
    boolean isVisible;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * food1 to food4 are the four draggable answer slots; el and hayalet are moved along the idle
     * hint path; the balloons, stars and smileys are hidden in onCreate and are only animated in
     * onCorrectDrop.
     */
    private ImageView food1, food2, food3, food4, sepet, hedef, musteri, el, hayalet, eldokunma, yildizlar, gulen1, gulen2, yildiz1, yildiz2, yildiz3, balon_kirmizi, balon_sari, balon_mavi, balon_pembe, balon_yesil, balon_kirmizi2, balon_sari2, balon_mavi2, balon_pembe2, balon_yesil2;
    /**
     * Label (sound name) of the answer item, set by setupFoodRound and played by soundRunnable and
     * the megaphone button.
     */
    String sestxt;
    Handler growHandler, soundHandler;
    Runnable growRunnable, soundRunnable;
    /**
     * Boxed Boolean, null until onCreate assigns false; any earlier unboxing would throw.
     */
    Boolean answered;
    private TextView durak, hedeftxt;
    /**
     * Alias for this, used as the Context inside the anonymous listeners and runnables.
     */
    final FindFoodActivity self = this;
    private Button homeButton;
    private Button nextButton;
    MediaPlayer soundPlayer;
    MediaPlayer winSoundPlayer;
    private Button buttonTabela;
    private Button megaphoneButton;
    Handler introHandler;
    Runnable introRunnable;
    MediaPlayer mediaPlayerBG;
    private FirebaseAnalytics analytics;
    /**
     * Launch count read before it is incremented in onCreate. Example: stored 7 gives kactane 7
     * and stores 8; 7 > 6, so a loaded ad may be shown, and showing it writes 1 back, so the next
     * launch reads 1.
     */
    int kactane;
    /**
     * Read from the "firstTimeFood" preference in onCreate; false selects the fixed first round
     * with the hand hint, true selects a shuffled round.
     */
    Boolean seenBefore;
    /**
     * Set by the megaphone button; once true, the delayed prompt and background loop skip playing.
     */
    Boolean hasClicked;
    /**
     * Set only by startNextLevel; delayed runnables still queued on this instance check it and
     * skip their sound and navigation.
     */
    Boolean isLeaving;
    /**
     * Index 0 to 3 into both the food slots and itemList, chosen in setupFoodRound.
     */
    int correctIndex;

    // ---------------------------------------------------------
    // Idle hint timer
    // ---------------------------------------------------------
    CountDownTimer geriSayim = new CountDownTimer(13000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // answered is a Boolean, so it must be assigned, as onCreate does, before this runs, or
            // unboxing throws. el and hayalet travel the path of dragging the answer's food to
            // hedeftxt.
            if (!answered) {
                // The array follows the same slot order as correctIndex, so index 2 starts the
                // hint from food3.
                View answer = new View[]{food1, food2, food3, food4}[correctIndex];
                ViewAnimationHelper.moveViewFromViewToTarget(el, answer, hedeftxt, 1500, true, false);
                ViewAnimationHelper.moveViewFromViewToTarget(hayalet, answer, hedeftxt, 1500, true, false);
            }
        }
    }.start();

    /**
     * Only a player that is still playing is stopped and released; a finished player is left as it
     * is. Any exception is swallowed.
     */
    private void stopHintSound() {
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * sesSimgesi is captured when the listener is bound, so the call must come after
     * setupFoodRound has set sestxt, as it does in onCreate.
     */
    public void bindSoundButton(View btn, final String sesSimgesi, View target) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopHintSound();

                    // The new player is kept in soundPlayer so the next click and the lifecycle
                    // callbacks can stop it.
                    soundPlayer = MediaPlaybackHelper.startSoundOrNull(self, sesSimgesi);

                    AnimationHelper.playAnimation(self, btn, "getting_smaller_temporary");
                    AnimationHelper.playAnimation(self, target, "getting_smaller_temporary");
                    // Marks the word as heard, so the delayed voice prompt (soundRunnable) and the
                    // background loop (introRunnable) do not start.
                    hasClicked = true;

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same choice as the 11000 ms step in onCorrectDrop: with a loaded ad and more than six
     * launches the ad is shown, and its onAdClosed listener then calls startNextLevel; otherwise
     * the next round opens at once.
     */
    public void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && kactane > 6) {
                    // Resets the launch counter so the ad condition needs several more launches
                    // before it holds again.
                    PreferenceHelper.setIntPreference(self, "findFoodActivityStartedNumber", 1);
                    mInterstitialAd.show();
                } else {
                    startNextLevel();
                }
            }
        });
    }

    // ---------------------------------------------------------
    // Touch and drop logic
    // ---------------------------------------------------------
    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent e)
        {
            // Only ACTION_DOWN is consumed; every other event returns false.
            boolean handled=false;
        if(e.getAction()==MotionEvent.ACTION_DOWN)
        {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The food view itself is the drag's local state, which dragListener reads back with
            // getLocalState. The ClipData is empty because only the view is needed.
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, v, 0);
            v.clearAnimation();
            // The source slot is hidden while dragging; the drop or ACTION_DRAG_ENDED makes it
            // visible again.
            v.setVisibility(View.INVISIBLE);

            handled=true;

            // Sürükleme yapıldığında animasyonu iptal et
            geriSayim.cancel();
            geriSayim.start(); // 13 saniye sonra tekrar dinleyiciyi başlat
            el.setVisibility(View.INVISIBLE); // Animasyonu durdur.
            hayalet.setVisibility(View.INVISIBLE);

        }

            return handled;
        }
    };

    /**
     * Attached only to hedef. It returns true for every event, including ACTION_DRAG_STARTED,
     * which is what lets hedef go on to receive the drop.
     */
    View.OnDragListener dragListener = new View.OnDragListener()
	{
		public boolean onDrag(View v, DragEvent e)
		{
            int action = e.getAction();
            boolean handled=true;
            // The food view passed as local state in touchListener.
            final View view = (View) e.getLocalState();

            switch(action)
            {

                case DragEvent.ACTION_DROP:
                    try {

                                // A wrong drop leaves the food in its slot, visible, with its
                                // touch listener still set, so the child can try again.
                                view.setVisibility(View.VISIBLE);

                        // food1 to food4 stand for correctIndex 0 to 3, the same order as viewList
                        // in setupFoodRound. Changing either order changes which drop counts as
                        // correct.
                        if(view.getId() == R.id.findFoodFood1 && correctIndex == 0) {
                            onCorrectDrop(view, food2, food3, food4);
                        }
                        else if(view.getId() == R.id.findFoodFood2 && correctIndex == 1) {
                            onCorrectDrop(view, food1, food3, food4);
                        }
                        else if(view.getId() == R.id.findFoodFood3 && correctIndex == 2) {
                            onCorrectDrop(view, food1, food2, food4);
                        }
                        else if(view.getId() == R.id.findFoodFood4 && correctIndex == 3) {
                            onCorrectDrop(view, food1, food2, food3);
                        }
                        else
                        {
                            // Cartoon wrong selection sound
                            MediaPlaybackHelper.playRawSoundDelayed(self, "cartoon_wrong", 0);
                        }
                    }

                    catch(Exception ex) {

                    }
                    handled = true;
                    break;

                // Every listener that accepted the drag gets ACTION_DRAG_ENDED, also after a drop
                // outside hedef, so this is what restores a food released elsewhere.
                case DragEvent.ACTION_DRAG_ENDED:
                    try
                    {
                        // Posted to the view's queue, so the visibility change runs after the
                        // current drag event has been dispatched.
                        view.post(new Runnable()
                        {public void run()
                        {
                            view.setVisibility(View.VISIBLE);
                        }});
                    }
                    catch(Exception ex) {
                    }
                    handled=true;
                    break;
            }
            return handled;
		}
    };

    // ---------------------------------------------------------
    // Correct answer celebration
    // ---------------------------------------------------------
    public void onCorrectDrop(View draggedView, View wrong1, View wrong2, View wrong3) {
        draggedView.setX(hedeftxt.getX());
        draggedView.setY(hedeftxt.getY());
        // The megaphone is hidden so the prompt cannot be replayed during the celebration.
        megaphoneButton.setVisibility(View.INVISIBLE);
        MediaPlaybackHelper.playRawSoundDelayed(self, "cartoon_complete", 0);

        // Correct selection animations and sound effect
        ViewAnimationHelper.moveViewToOffset(yildizlar, 0f, -200f, 1000, false, true);
        AnimationHelper.playInterpolatedAnimation(self, sepet, 0.2, 10.0, "bounce");
        AnimationHelper.shrinkAndSwapImage(self, (ImageView) wrong1, "boom_blue", 1300);
        AnimationHelper.shrinkAndSwapImage(self, (ImageView) wrong2, "boom_green", 1300);
        AnimationHelper.shrinkAndSwapImageWithSound(self, (ImageView) wrong3, "boom_purple", "cartoon_pop", 1300);
        // The sign fades out over 1500 ms, matching the delay of the first runnable, which swaps
        // its background and fades it back in.
        buttonTabela.animate().alpha(0.0f).setDuration(1500);
        // The delayed runnables below use new Handlers that onPause, onStop and onDestroy never
        // clear, so they can still run after the screen is left. The 2000, 5500 and 11000 ms ones
        // check isLeaving, reverseTransition and isVisible before acting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonTabela.setBackgroundResource(R.drawable.konusma_bulutu_mutlu);
                buttonTabela.animate().alpha(1.0f).setDuration(2000);
                buttonTabela.setText("");
                musteri.setImageResource(R.drawable.food_girl2);
            }
        }, 1500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sixteen views are moved by 800 along y, each with its own duration and last
                // argument, so they do not all move alike.
                ViewAnimationHelper.postMoveAnimation(balon_sari2, 0f, 800f, 2500, false, true, 400);
                ViewAnimationHelper.postMoveAnimation(yildiz2, 0f, 800f, 2000, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(balon_mavi2, 0f, 800f, 2800, false, true, 600);
                ViewAnimationHelper.postMoveAnimation(balon_kirmizi, 0f, 800f, 2100, false, true, 200);
                ViewAnimationHelper.postMoveAnimation(eldokunma, 0f, 800f, 2100, false, true, 200);
                ViewAnimationHelper.postMoveAnimation(balon_pembe2, 0f, 800f, 2600, false, true, 500);
                ViewAnimationHelper.postMoveAnimation(balon_yesil, 0f, 800f, 2300, false, true, 0);
                ViewAnimationHelper.postMoveAnimation(gulen1, 0f, 800f, 1900, false, true, 800);
                ViewAnimationHelper.postMoveAnimation(balon_mavi, 0f, 800f, 2500, false, true, 100);
                ViewAnimationHelper.postMoveAnimation(balon_sari, 0f, 800f, 2300, false, true, 2200);
                ViewAnimationHelper.postMoveAnimation(balon_pembe, 0f, 800f, 3100, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(balon_kirmizi2, 0f, 800f, 2700, false, true, 2400);
                ViewAnimationHelper.postMoveAnimation(gulen2, 0f, 800f, 2500, false, true, 2000);
                ViewAnimationHelper.postMoveAnimation(balon_yesil2, 0f, 800f, 2250, false, true, 2100);
                ViewAnimationHelper.postMoveAnimation(yildiz1, 0f, 800f, 2100, false, true, 1800);
                ViewAnimationHelper.postMoveAnimation(yildiz3, 0f, 800f, 2400, false, true, 2200);
                // balon_kirmizi uses the variant that also takes eldokunma, which moves with it
                // above; the other fourteen views get the flash variant with the same two sounds.
                ClickSoundHelper.playSoundAndHideOther(self, balon_kirmizi, "blow_up1", "popping", eldokunma);
                ClickSoundHelper.playSoundAndFlashImage(self, balon_sari, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_mavi, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_pembe, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_yesil, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, gulen1, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, gulen2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, yildiz1, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, yildiz2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, yildiz3, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_kirmizi2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_sari2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_mavi2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_pembe2, "blow_up1", "popping");
                ClickSoundHelper.playSoundAndFlashImage(self, balon_yesil2, "blow_up1", "popping");


                // "Tebrikler"
                if (!isLeaving && !NavigationHelper.reverseTransition && isVisible) {
                    // Kept in winSoundPlayer so onPause, onStop and onDestroy can stop it.
                    winSoundPlayer = MediaPlaybackHelper.playSoundAfterDelay(self, "tebrikler", 0);
                }
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && isVisible) {
                    // Only reached in rounds where the player has not left; the next button stays
                    // hidden on the first round, so this is the step that shows a bouncing red
                    // button there.
                    AnimationHelper.playInterpolatedAnimationWithSound(self, nextButton, 0.2, 20.0, "bounce_infinite", "cartoon_next2");
                    nextButton.setBackgroundResource(R.drawable.next_red);
                }
            }
        }, 5500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition && isVisible) {
                    // If the ad is shown, navigation waits for onAdClosed; otherwise the round
                    // advances here without a tap.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded() && kactane > 6) {
                        PreferenceHelper.setIntPreference(self, "findFoodActivityStartedNumber", 1);
                        mInterstitialAd.show();
                    } else {

                        startNextLevel();
                    }
                }
            }
        }, 11000);


        // From here no new drag can start, because the touch listeners are removed and the idle
        // timer is cancelled. The 2350 ms first-round hint and onFinish also see answered as true.
        // Setting firstTimeFood makes every later round shuffle.
        answered = true;
        el.clearAnimation();
        el.setVisibility(View.INVISIBLE);
        hayalet.clearAnimation();
        hayalet.setVisibility(View.INVISIBLE);
        geriSayim.cancel();
        food1.setOnTouchListener(null);
        food2.setOnTouchListener(null);
        food3.setOnTouchListener(null);
        food4.setOnTouchListener(null);
        PreferenceHelper.setBooleanPreference(self, "firstTimeFood");


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavigationHelper.returnToMainActivity(self);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        isVisible = false;
        finish();
    }

    /** Creates the given number of image variants of a food and returns a random one */
    public Item pickRandomFood(int level, String title, String imageName, String sound) {
        // Builds level items that share title and sound label and differ only in drawable name,
        // imageName followed by 0 to level-1. Example: level 1 and "apple" looks up "apple0"; with
        // one item the shuffle and pick always return it. level must be at least 1, since
        // nextInt(0) throws.
        List<Item> itemList = new ArrayList<>();
        Item itm[] = new Item[level];

        for (int i = 0; i < itm.length; i++) {

            itm[i] = new Item();
            itm[i].setTitle(title);
            itm[i].setLabel(sound);
            // getIdentifier returns 0 for a drawable name that does not exist, and that 0 is
            // stored as the item's number.
            int id = getResources().
                    getIdentifier("com.evlelor.educational.games" + ":drawable/" +imageName+i, null, null);
            itm[i].setNumber(id);

            itemList.add(itm[i]);
        }
        Collections.shuffle(itemList);

        // The pick is uniform over the level variants.
        int rand = new Random().nextInt(itemList.size());
        return itemList.get(rand);
    }

    public void startNextLevel() {

        // A new instance is opened through this action string instead of resetting the current
        // views; every round starts from a fresh onCreate.
        startActivity(new Intent("com.evlelor.educational.games.FindFoodActivity"));
        self.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        MediaPlaybackHelper.playSoundOnce(self, "sound_effect_navigate_page");
        // isLeaving is set so runnables still queued on this instance skip; clearing the ad keeps
        // the leaving instance from showing it.
        isLeaving = true;
        mInterstitialAd = null;
        finish();
    }

    /**
     * Builds twenty-six items, one variant each, fills the four slots, and picks the answer. It
     * depends on seenBefore, hayalet, buttonTabela and the food views being set, so onCreate calls
     * it after reading the preference.
     */
    public void setupFoodRound() {

        // Create items
        List<Item> itemList = new ArrayList<>();

        itemList.add(pickRandomFood(1, getString(R.string.foodAppleText),"apple", getString(R.string.foodAppleSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodMeatText),"meat", getString(R.string.foodMeatSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodPaprikaText),"paprika", getString(R.string.foodPaprikaSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodCheeseText),"cheese", getString(R.string.foodCheeseSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodMushroomText),"mushroom", getString(R.string.foodMushroomSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodOnionText),"onion", getString(R.string.foodOnionSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodLemonText),"lemon", getString(R.string.foodLemonSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodCucumberText),"cucumber", getString(R.string.foodCucumberSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodPotatoText),"potato", getString(R.string.foodPotatoSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodCookieText),"cookie", getString(R.string.foodCookieSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodTomatoText),"tomato", getString(R.string.foodTomatoSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodWatermelonText),"watermelon", getString(R.string.foodWatermelonSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodOrangesText),"oranges", getString(R.string.foodOrangesSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodStrawberryText),"strawberry", getString(R.string.foodStrawberrySound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodPineappleText),"pineapple", getString(R.string.foodPineappleSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodGrapeText),"grape", getString(R.string.foodGrapeSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodCornText),"corn", getString(R.string.foodCornSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodBroccoliText),"broccoli", getString(R.string.foodBroccoliSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodPumpkinText),"pumpkin", getString(R.string.foodPumpkinSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodMilkText),"milk", getString(R.string.foodMilkSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodEggText),"egg", getString(R.string.foodEggSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodBreadText),"bread", getString(R.string.foodBreadSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodCarrotText),"carrot", getString(R.string.foodCarrotSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodBananaText),"banana", getString(R.string.foodBananaSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodPizzaText),"pizza", getString(R.string.foodPizzaSound)));
        itemList.add(pickRandomFood(1, getString(R.string.foodHamburgerText),"hamburger", getString(R.string.foodHamburgerSound)));

        // Add the food views to a list
        List<ImageView> viewList = new ArrayList<>();
        viewList.add(food1);
        viewList.add(food2);
        viewList.add(food3);
        viewList.add(food4);

        // In the first round the first four foods in list order are shown and the answer is fixed
        // at food1, which matches the first-round hint path measured from food1. In later rounds
        // the list is shuffled, the first four are shown, and the answer is picked among slots 0
        // to 3.
        if (!seenBefore) {
            // Fixed first round: the slots get the first four list entries (apple, meat, paprika,
            // cheese), and hayalet starts with the answer's image.
            viewList.get(0).setImageResource(itemList.get(0).getNumber());
            viewList.get(1).setImageResource(itemList.get(1).getNumber());
            viewList.get(2).setImageResource(itemList.get(2).getNumber());
            viewList.get(3).setImageResource(itemList.get(3).getNumber());
            hayalet.setImageResource(itemList.get(0).getNumber());
            correctIndex = 0;
        }
        else
        {
            // Only the first four shuffled items are shown; the other twenty-two are unused this
            // round.
            Collections.shuffle(itemList);

            for (int i = 0; i < viewList.size(); i++) {

                viewList.get(i)
                        .setImageResource(itemList.get(i).getNumber());
            }

            // nextInt(4) gives 0 to 3. Example: 2 puts the answer on food3, and hayalet, the sign
            // and sestxt all take itemList.get(2).
            correctIndex = new Random().nextInt(viewList.size());
            hayalet.setImageResource(itemList.get(correctIndex).getNumber());

        }
        // correctIndex is used directly on itemList. That works because views 0 to 3 received items
        // 0 to 3.
        buttonTabela.setText(itemList.get(correctIndex).getTitle());
        // The label, not the title, is what soundRunnable and the megaphone play.
        sestxt = itemList.get(correctIndex).getLabel();
    }

    public void loadAdRequest () {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the banner; nothing here depends on whether it loads.
        mAdView.loadAd(adRequest);


    }

    public void loadInterstitialAd() {

        // The interstitial is built with the application context and recreated on every round.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest.Builder adRequestFullScr = new AdRequest.Builder();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd = null;
                startNextLevel();
            }

        });
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(adRequestFullScr.build());

        }
    }

    @SuppressLint("MissingPermission")
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(self);

        setContentView(R.layout.activity_find_food);
        FullscreenActivity.enableFullscreen(self);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);


        // NavigationHelper.reverseTransition is static and shared, so it is reset here; a value
        // left over from another screen would otherwise stop this round's sounds and navigation.
        isLeaving = false;
        hasClicked = false;
        NavigationHelper.reverseTransition = false;

        // Initialize layout components
        mAdView = findViewById(R.id.findFoodBanner);
        homeButton = findViewById(R.id.findFoodHome);
        nextButton = findViewById(R.id.findFoodNext);
        buttonTabela = findViewById(R.id.findFoodTabela);
        food1 = findViewById(R.id.findFoodFood1);
        food2 = findViewById(R.id.findFoodFood2);
        food3 = findViewById(R.id.findFoodFood3);
        food4 = findViewById(R.id.findFoodFood4);
        sepet = findViewById(R.id.findFoodSepet);
        yildizlar = findViewById(R.id.findFoodStars);
        musteri = findViewById(R.id.findFoodCustomer);
        el = findViewById(R.id.findFoodHand);
        hayalet = findViewById(R.id.findFoodGhost);
        eldokunma = findViewById(R.id.findFoodHandClick);
        balon_kirmizi = findViewById(R.id.findFoodBalloonRed);
        balon_sari = findViewById(R.id.findFoodBalloonYellow);
        balon_mavi = findViewById(R.id.findFoodBalloonBlue);
        balon_pembe = findViewById(R.id.findFoodBalloonPink);
        balon_yesil = findViewById(R.id.findFoodBalloonGreen);
        balon_kirmizi2 = findViewById(R.id.findFoodBalloonRed2);
        balon_sari2 = findViewById(R.id.findFoodBalloonYellow2);
        balon_mavi2 = findViewById(R.id.findFoodBalloonBlue2);
        balon_pembe2 = findViewById(R.id.findFoodBalloonPink2);
        balon_yesil2 = findViewById(R.id.findFoodBalloonGreen2);
        gulen1 = findViewById(R.id.findFoodSmiley1);
        gulen2 = findViewById(R.id.findFoodSmiley2);
        yildiz1 = findViewById(R.id.findFoodStar1);
        yildiz2 = findViewById(R.id.findFoodStar2);
        yildiz3 = findViewById(R.id.findFoodStar3);
        durak = findViewById(R.id.findFoodDurak);
        hedeftxt = findViewById(R.id.findFoodTextHedef);
        hedef = findViewById(R.id.FindFoodTargetExtended);
        megaphoneButton = findViewById(R.id.FindFoodMegafon);

        // Set effects for the views
        ViewCompat.setElevation(el, 14.0f);
        ViewCompat.setElevation(hayalet, 14.0f);
        ViewCompat.setElevation(yildizlar, 22.0f);
        ViewCompat.setElevation(mAdView, 30.0f);

        // All decorative views, the hint views and the food slots start hidden.
        el.setVisibility(View.INVISIBLE);
        hayalet.setVisibility(View.INVISIBLE);
        eldokunma.setVisibility(View.INVISIBLE);
        durak.setVisibility(View.INVISIBLE);
        balon_kirmizi.setVisibility(View.INVISIBLE);
        balon_yesil.setVisibility(View.INVISIBLE);
        balon_mavi.setVisibility(View.INVISIBLE);
        balon_sari.setVisibility(View.INVISIBLE);
        balon_pembe.setVisibility(View.INVISIBLE);
        balon_kirmizi2.setVisibility(View.INVISIBLE);
        balon_yesil2.setVisibility(View.INVISIBLE);
        balon_mavi2.setVisibility(View.INVISIBLE);
        balon_pembe2.setVisibility(View.INVISIBLE);
        balon_sari2.setVisibility(View.INVISIBLE);
        yildiz1.setVisibility(View.INVISIBLE);
        yildiz2.setVisibility(View.INVISIBLE);
        yildiz3.setVisibility(View.INVISIBLE);
        gulen1.setVisibility(View.INVISIBLE);
        gulen2.setVisibility(View.INVISIBLE);
        food1.setVisibility(View.INVISIBLE);
        food2.setVisibility(View.INVISIBLE);
        food3.setVisibility(View.INVISIBLE);
        food4.setVisibility(View.INVISIBLE);
        yildizlar.setVisibility(View.INVISIBLE);
        hedeftxt.setVisibility(View.INVISIBLE);

        // hedef is made transparent with alpha rather than visibility, so it stays VISIBLE for the
        // drop listener set below.
        hedef.setAlpha(0.0f);

        LocaleHelper.loadLocale();
        String lang = LocaleHelper.getLanguage();
        // For these three languages the sign's text is shrunk: a 38 px size becomes 20 px.
        if(lang.equals("ar") || lang.equals("ja") || lang.equals("ko")) {
            float size = buttonTabela.getTextSize();
            buttonTabela.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 1.9f);
        }

        loadAdRequest();
        loadInterstitialAd();

        // answered must be a Boolean before the call below; the helper gets the false object as it
        // is now, and later reassignments of the field are not seen by it.
        answered = false;
        NavigationHelper.playSoundAndOpenActivity(self, homeButton, "sound_effect_navigate_page", "MainActivity", answered);
        ButtonEffects.blackout(homeButton);
        ButtonEffects.blackout(nextButton);

        buttonTabela.animate().alpha(1.0f).setDuration(3000);

        // Read before setupFoodRound, which uses it to choose between the fixed and shuffled
        // round.
        seenBefore = PreferenceHelper.getBooleanPreference(self, "firstTimeFood");

        // First round only: no next button, and at 2350 ms el and hayalet are moved by the offset
        // from food1 to hedeftxt. Example: hedeftxt at (600, 200) and food1 at (100, 500) gives an
        // offset of (500, -300).
        if (!seenBefore) {
            nextButton.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!answered) {
                        ViewAnimationHelper.moveViewToOffset(el, hedeftxt.getX() - food1.getX(), hedeftxt.getY() - food1.getY(), 1500, true, false);
                        ViewAnimationHelper.moveViewToOffset(hayalet, hedeftxt.getX() - food1.getX(), hedeftxt.getY() - food1.getY(), 1500, true, false);
                    }
                }
            }, 2350);
        }

        // setupFoodRound must run before bindSoundButton and before soundRunnable fires at 1800
        // ms, since both read sestxt.
        setupNextButton();
        setupFoodRound();

        self.setFinishOnTouchOutside(false);

        // Touch listeners go on every slot, but only hedef takes drops; onCorrectDrop removes all
        // four.
        food1.setOnTouchListener(touchListener);
        food2.setOnTouchListener(touchListener);
        food3.setOnTouchListener(touchListener);
        food4.setOnTouchListener(touchListener);
        hedef.setOnDragListener(dragListener);


        growHandler = new Handler();
        growRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(self, food1, "growing_bouncewaiting", "cartoon_pop");
                AnimationHelper.playAnimationFromResource(self, food2, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, food3, "growing_bouncewaiting");
                AnimationHelper.playAnimationFromResource(self, food4, "growing_bouncewaiting");
            }
        };
        // At 600 ms all four slots get the waiting animation; only food1 also plays the pop sound.
        growHandler.postDelayed(growRunnable, 600);

        soundHandler = new Handler();
        soundRunnable = new Runnable() {
            @Override
            public void run() {
                // At 1800 ms the answer's word is played unless the player is leaving or already
                // tapped the megaphone.
                if (!isLeaving && !NavigationHelper.reverseTransition) {
                    if (!hasClicked) {
                        soundPlayer = MediaPlaybackHelper.playSoundOnce(self, sestxt);

                    }
                }
            }
        };
        soundHandler.postDelayed(soundRunnable, 1800);


        introHandler = new Handler();
        introRunnable = new Runnable() {
            public void run() {
                if (!isLeaving && !NavigationHelper.reverseTransition) {
                    if (!hasClicked) {
                        if (isVisible) {
                            // At 3500 ms the low intro loop starts, only while visible and not
                            // clicked; it is kept in mediaPlayerBG so the lifecycle callbacks can
                            // stop it.
                            mediaPlayerBG = MediaPlaybackHelper.playLoopingSound(self, "sound_effect_intro_main_low");
                        }
                    }
                }
            }
        };
        introHandler.postDelayed(introRunnable, 3500);

        bindSoundButton(megaphoneButton, sestxt, buttonTabela);

        // Counts launches in a preference; the stored value is one more than kactane.
        kactane = PreferenceHelper.getIntPreference(self, "findFoodActivityStartedNumber");
        PreferenceHelper.setIntPreference(self, "findFoodActivityStartedNumber", kactane + 1);

        analytics = FirebaseAnalytics.getInstance(this);
        // Logs a screen-view event with this class's simple name as both screen name and class.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geriSayim.cancel();

        try {
            if (winSoundPlayer != null && winSoundPlayer.isPlaying()) {
                winSoundPlayer.stop();
                winSoundPlayer.release();
            }
        } catch (Exception e) {
        }
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerBG != null && mediaPlayerBG.isPlaying()) {
                mediaPlayerBG.stop();
                mediaPlayerBG.release();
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
        } catch (Exception e) {
        }
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerBG != null && mediaPlayerBG.isPlaying()) {
                mediaPlayerBG.stop();
                mediaPlayerBG.release();
            }
        } catch (Exception e) {
        }
        // isVisible belongs to this instance, so a new round's onStart does not set it again.
        isVisible = false;
        // Clearing the ad makes the next button and the 11000 ms step go straight to
        // startNextLevel.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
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
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();


        try {
            if (winSoundPlayer != null && winSoundPlayer.isPlaying()) {
                winSoundPlayer.stop();
                winSoundPlayer.release();
            }
        } catch (Exception e) {
        }
        try {
            if (soundPlayer != null && soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayerBG != null && mediaPlayerBG.isPlaying()) {
                mediaPlayerBG.stop();
                mediaPlayerBG.release();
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

    // ---------------------------------------------------------
    // Touch handling - reset idle hint timer on any touch
    // ---------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            geriSayim.cancel();
            geriSayim.start(); // 13 saniye sonra tekrar dinleyiciyi start et
            el.setVisibility(View.INVISIBLE); // Animasyonu durdur.
            hayalet.setVisibility(View.INVISIBLE);
        }

        return super.onTouchEvent(ev);
    }

}
