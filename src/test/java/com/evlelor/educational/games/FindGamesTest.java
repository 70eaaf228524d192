/*
 * Plays each of the six find games through its real activity under Robolectric, one parameter row
 * per game. A row names the activity, the prefix and item word that view ids are built from, the
 * sign's id, two preference keys, the first round's title and sound, and the field holding the
 * answer. Every test saves a language and opens the screen. It then moves the clock with idle,
 * drops items with drop, and checks sounds, saved values and launched intents through the shared
 * helpers.
 */
package com.evlelor.educational.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collection;

/** The six drag-and-drop games, each played through its own activity. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FindGamesTest extends GameTestSupport {

    /**
     * The name pattern labels each run with the activity's class name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each row's nine strings go to the constructor in order. Item views are named prefix,
        // item word and slot, so slot 2 of the first row is findColorColor2.
        return Arrays.asList(new Object[][]{
                {"FindColorActivity", "findColor", "Color", "findColorText", "firstTimeColor",
                        "findColorsActivityStartedNumber", "Red", "color_red", "selectedIndex"},
                {"FindNumberActivity", "findNumber", "Number", "findNumberTabela", "firstTimeNumber",
                        "findNumbersActivityStartedNumber", "Two", "number_two", "correctIndex"},
                {"FindShapeActivity", "findShape", "Shape", "findShapeTabela", "firstTimeShape",
                        "findShapesActivityStartedNumber", "Triangle", "shape_triangle", "correctItem"},
                {"FindAnimalActivity", "findAnimal", "Animal", "findAnimalTextAnimalName", "firstTimeAnimal",
                        "findAnimalsActivityStartedNumber", "Dog", "animal_dog", "correctIndex"},
                {"FindFoodActivity", "findFood", "Food", "findFoodTabela", "firstTimeFood",
                        "findFoodActivityStartedNumber", "Apple", "food_apple", "correctIndex"},
                {"FindVehicleActivity", "findVehicle", "Vehicle", "findVehicleTabela", "firstTimeVehicle",
                        "findVehiclesActivityStartedNumber", "Bicycle", "vehicle_bicycle", "correctIndex"},
        });
    }

    private final String screen;
    private final String prefix;
    private final String item;
    private final String sign;
    private final String tutorialFlag;
    private final String startCount;
    private final String firstTitle;
    private final String firstSound;
    private final String answerField;
    /**
     * Set by open. view, item and capital read from it, so a test must open a screen first.
     */
    private Activity game;

    public FindGamesTest(String screen, String prefix, String item, String sign, String tutorialFlag,
                         String startCount, String firstTitle, String firstSound, String answerField) {
        this.screen = screen;
        this.prefix = prefix;
        this.item = item;
        this.sign = sign;
        this.tutorialFlag = tutorialFlag;
        this.startCount = startCount;
        this.firstTitle = firstTitle;
        this.firstSound = firstSound;
        this.answerField = answerField;
    }

    private Activity open() throws ClassNotFoundException {
        return open("en");
    }

    private Activity open(String language) throws ClassNotFoundException {
        saveLanguage(language);
        // setup drives the activity through create, start and resume, so its handlers and timers
        // are already scheduled when this returns.
        game = start(Class.forName(PACKAGE + "." + screen).asSubclass(Activity.class)).get();
        return game;
    }

    private View view(String name) {
        // Ids differ per screen, so they are looked up by name at run time.
        return game.findViewById(resources().getIdentifier(name, "id", PACKAGE));
    }

    private View item(int slot) {
        return view(prefix + item + slot);
    }

    /** The view name with the screen's prefix in capitals, as the target and megaphone ids have it. */
    private View capital(String suffix) {
        // For example, prefix findColor and suffix Megafon give FindColorMegafon.
        return view(Character.toUpperCase(prefix.charAt(0)) + prefix.substring(1) + suffix);
    }

    private void assertNextRoundOpened() {
        Intent next = nextStarted();
        // A new round is the same screen launched again by an action named after its class, and
        // the manifest must resolve that action back to the class.
        assertEquals(PACKAGE + "." + screen, next.getAction());
        assertEquals(PACKAGE + "." + screen, resolvedClass(next));
    }

    @Test
    public void firstRoundTeachesWithTheFirstItemAndAWinOpensTheNextRound() throws Exception {
        open();
        View next = view(prefix + "Next");
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(firstTitle, ((TextView) view(sign)).getText().toString());

        // The first item's sound starts between 1700 and 1800 ms after the screen opens.
        idle(1700);
        assertFalse(playing(firstSound));
        idle(100);
        assertTrue(playing(firstSound));
        int players = this.players.size();
        // A megaphone tap must create a new player that plays the same sound, so the player count
        // rises.
        capital("Megafon").performClick();
        assertTrue(this.players.size() > players && playing(firstSound));

        idle(600);
        // By 2400 ms in all, the hand hint is shown.
        assertEquals(View.VISIBLE, view(prefix + "Hand").getVisibility());

        View target = capital("TargetExtended");
        // In the first round slot 1 holds the answer, so slot 2 is a wrong drop. It sounds the
        // error and leaves the tutorial flag unset.
        drop(target, item(2));
        idle(16);
        assertTrue(playing("cartoon_wrong"));
        assertFalse(prefs().getBoolean(tutorialFlag, false));
        assertEquals(View.VISIBLE, capital("Megafon").getVisibility());

        drop(target, item(1));
        idle(16);
        // The right drop plays the win sound, saves the tutorial flag and hides the hint.
        assertTrue(playing("cartoon_complete"));
        assertTrue(prefs().getBoolean(tutorialFlag, false));
        assertEquals(View.INVISIBLE, view(prefix + "Hand").getVisibility());

        idle(7600);
        // 7600 ms after the win the other three items are gone and Next shows its red, animated
        // background, yet no round has started.
        for (int slot = 2; slot <= 4; slot++) {
            assertEquals(View.INVISIBLE, item(slot).getVisibility());
        }
        assertEquals(R.drawable.next_red, shadowOf(next.getBackground()).getCreatedFromResId());
        assertNotNull(next.getAnimation());
        assertNull(nextStarted());
        // The next round opens on its own within 11100 ms of the win.
        idle(3500);
        assertNextRoundOpened();
    }

    @Test
    public void nextShowsTheAdOnceTheRoundsStartedAreAboveSix() throws Exception {
        save(tutorialFlag, true);
        save(startCount, 7);
        open();
        View next = view(prefix + "Next");
        // With the tutorial done, Next is visible at once.
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // Starting from 7, the tap resets the count to 1.
        assertEquals(1, prefs().getInt(startCount, 0));
        assertNextRoundOpened();

        save(startCount, 6);
        open();
        view(prefix + "Next").performClick();
        // Starting from 6, the count only rises to 7, so the reset happens only above six. Both
        // cases still open the next round.
        assertEquals(7, prefs().getInt(startCount, 0));
        assertNextRoundOpened();
    }

    @Test
    public void homeAndBackReturnToTheMenu() throws Exception {
        open().onBackPressed();
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), resolvedClass(back));
        // assertEquals on the flags means CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        open();
        view(prefix + "Home").performClick();
        assertTrue(playing("sound_effect_navigate_page"));
        assertEquals(MainActivity.class.getName(), resolvedClass(nextStarted()));
    }

    @Test
    public void aSpellWithoutATouchBringsTheHintBack() throws Exception {
        save(tutorialFlag, true);
        open();
        View hand = view(prefix + "Hand");
        idle(10000);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at x 0, y 0 is sent straight to the activity, 10000 ms after opening.
        game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(9000);
        assertEquals(View.INVISIBLE, hand.getVisibility());
        idle(4200);
        // The hand is still hidden 9000 ms after the touch and is back by 13200 ms, so the idle
        // time counts from the last touch.
        assertEquals(View.VISIBLE, hand.getVisibility());
    }

    @Test
    public void theIdleHintMovesTheAnswerFromItsSlot() throws Exception {
        save(tutorialFlag, true);
        int answer;
        // The answer's index changes between opens. The loop repeats until it is not 0, so the
        // checked slot is not the first. The index is 0-based, so slot answer + 1 is the answer's
        // view.
        do {
            open();
            answer = ReflectionHelpers.getField(game, answerField);
        } while (answer == 0);
        ImageView ghost = (ImageView) view(prefix + "Ghost");
        ImageView slot = (ImageView) item(answer + 1);
        idle(12900);
        // The ghost is still hidden 12900 ms after opening. The loop then advances frame by frame
        // until it appears.
        assertEquals(View.INVISIBLE, ghost.getVisibility());
        while (ghost.getVisibility() != View.VISIBLE) {
            idle(16);
        }
        // The ghost must show the answer's own picture and start within 30 px of the answer's slot
        // on both axes.
        assertEquals(shadowOf(slot.getDrawable()).getCreatedFromResId(),
                shadowOf(ghost.getDrawable()).getCreatedFromResId());
        assertEquals(slot.getX(), ghost.getX(), 30);
        assertEquals(slot.getY(), ghost.getY(), 30);
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void theSignIsSmallerInJapaneseOnADenseScreen() throws Exception {
        // Both runs use the xhdpi qualifier from the annotation; only the saved language changes.
        open("en");
        float english = ((TextView) view(sign)).getTextSize();
        open("ja");
        float japanese = ((TextView) view(sign)).getTextSize();
        assertTrue(japanese < english);
    }

    @Test
    public void wrongDropsAndHomeTapsCloseTheirSoundFiles() throws Exception {
        open();
        // Waiting 2000 ms lets the opening sound start before the baseline is taken.
        idle(2000);
        View target = capital("TargetExtended");
        int before = openFiles();
        for (int i = 0; i < 20; i++) {
            drop(target, item(2));
            idle(16);
        }
        for (int i = 0; i < 20; i++) {
            view(prefix + "Home").performClick();
        }
        // Forty sound actions must add fewer than 60 open descriptors in total, so the files
        // opened for the sounds cannot simply pile up.
        assertTrue(openFiles() - before < 60);
    }
}
