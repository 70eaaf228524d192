/*
 * Checks the main menu. It launches in the saved or device language with exactly one
 * self-recreation, and each balloon launches its screen by action. It also covers the intro's
 * timing, text sizing by language, and that a menu destroyed early leaves no sound or animation
 * running. Created records every activity creation so the recreation can be counted.
 */
package com.evlelor.educational.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;

/**
 * Uses the plain runner. Frames stay paused as setUpHost leaves them, except where one test lets
 * them run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends GameTestSupport {

    @Test
    public void launcherStartsTheMenuInTheDeviceLanguageAndRecreatesOnce() {
        // The manifest must resolve a plain launcher intent to MainActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        List<Activity> created = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created(created));
        // Robolectric runs the recreation only once a frame has been drawn.
        ShadowChoreographer.setPaused(false);

        // With nothing saved, setup leaves en saved and two creations recorded. The menu recreated
        // itself once, and the instance the controller returns is the second.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("en", prefs().getString("language", ""));
        assertEquals(2, created.size());
        assertSame(menu, created.get(1));
        // Frames are paused again and 3000 ms pass with no further creation, so the recreation
        // does not repeat.
        ShadowChoreographer.setPaused(true);
        idle(3000);
        assertEquals(2, created.size());

        for (int id : new int[]{R.id.buttonFindColor, R.id.buttonFindNumber, R.id.buttonFindShape,
                R.id.buttonFindAnimal, R.id.buttonFindFood, R.id.buttonFindVehicle,
                R.id.buttonListenSoundTren, R.id.buttonListenSoundVagon, R.id.buttonChangeLang}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        assertEquals("Colors", ((TextView) menu.findViewById(R.id.textBalloonFindColor)).getText().toString());
        // The screen view must appear as this exact line in the captured log.
        assertTrue(analytics().contains("screen_view screen_class=MainActivity screen_name=MainActivity"));
    }

    @Test
    public void eachBalloonOpensItsGameByItsAction() {
        saveLanguage("en");
        MainActivity menu = start(MainActivity.class).get();
        int[] buttons = {R.id.buttonFindColor, R.id.buttonFindNumber, R.id.buttonFindShape, R.id.buttonFindAnimal,
                R.id.buttonFindFood, R.id.buttonFindVehicle, R.id.buttonListenSoundTren, R.id.buttonListenSoundVagon};
        Class<?>[] games = {FindColorActivity.class, FindNumberActivity.class, FindShapeActivity.class,
                FindAnimalActivity.class, FindFoodActivity.class, FindVehicleActivity.class,
                ListenAnimalActivity.class, ListenAnimalActivity.class};
        // Analytics item ids per button. The two train buttons both open ListenAnimalActivity and
        // log 7.
        String[] ids = {"1", "2", "3", "4", "5", "6", "7", "7"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent opened = nextStarted();
            // Each game is launched by an implicit action named after its class and must resolve
            // to that class.
            assertEquals(PACKAGE + "." + games[i].getSimpleName(), opened.getAction());
            assertEquals(games[i].getName(), resolvedClass(opened));
            assertTrue(playing("sound_effect_page_opening"));
            // The newest analytics line, split on spaces, must start with select_content and
            // include the button's item_id.
            List<String> logged = Arrays.asList(analytics().get(analytics().size() - 1).split(" "));
            assertEquals("select_content", logged.get(0));
            assertTrue(logged.contains("item_id=" + ids[i]));
        }

        menu.findViewById(R.id.buttonChangeLang).performClick();
        // The language button opens the parental gate first.
        assertEquals(PopUpWindow.class.getName(), resolvedClass(nextStarted()));
    }

    @Test
    public void introPlaysAfterTwoSecondsOnlyWhenNoBalloonWasTapped() {
        saveLanguage("en");
        MainActivity menu = start(MainActivity.class).get();
        // The intro plays between 1900 and 2100 ms after the menu opens.
        idle(1900);
        assertFalse(playing("sound_effect_intro_main"));
        idle(200);
        assertTrue(playing("sound_effect_intro_main"));

        MainActivity tapped = start(MainActivity.class).get();
        tapped.findViewById(R.id.buttonFindShape).performClick();
        // mediaPlayer is read directly. Stopping the first menu's intro leaves only the tapped
        // menu able to make playing true.
        menu.mediaPlayer.stop();
        idle(2100);
        assertFalse(playing("sound_effect_intro_main"));
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void balloonLabelsAreSmallerInJapaneseOnADenseScreen() {
        saveLanguage("en");
        // Same dense screen; only the saved language differs.
        float english = ((TextView) start(MainActivity.class).get().findViewById(R.id.textBalloonFindFood)).getTextSize();
        saveLanguage("ja");
        float japanese = ((TextView) start(MainActivity.class).get().findViewById(R.id.textBalloonFindFood)).getTextSize();
        assertTrue(japanese < english);
    }

    @Test
    public void aMenuClosedEarlyPlaysNothingAndItsPlaneStops() {
        saveLanguage("en");
        ActivityController<MainActivity> early = start(MainActivity.class);
        // A menu destroyed 300 ms in must play neither the pop nor the intro later.
        idle(300);
        early.pause().stop().destroy();
        idle(2500);
        assertFalse(playing("cartoon_pop"));
        assertFalse(playing("sound_effect_intro_main"));

        ActivityController<MainActivity> flying = start(MainActivity.class);
        idle(2100);
        flying.pause().stop().destroy();
        // The second menu is destroyed after its intro time. After 12100 ms its airplane's
        // animation is cleared, and another 12100 ms must not set a new one.
        idle(12100);
        View airplane = flying.get().findViewById(R.id.mainAirplane);
        airplane.clearAnimation();
        idle(12100);
        assertNull(airplane.getAnimation());
    }

    /**
     * Lifecycle callbacks that only record created activities, in order; the other callbacks do
     * nothing.
     */
    private static class Created implements Application.ActivityLifecycleCallbacks {
        final List<Activity> activities;

        Created(List<Activity> activities) {
            this.activities = activities;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
