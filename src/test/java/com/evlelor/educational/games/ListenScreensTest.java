/*
 * Runs each of the three listen screens through the same checks, one row per screen. A row gives
 * the screen's name, the screens its Next and Back buttons open, and its pictures as Name:sound
 * pairs. View ids are the screen name plus a suffix, and sound resources are the sound word plus
 * _sound. Each test saves English, opens the screen and drives it with the shared clock and player
 * helpers.
 */
package com.evlelor.educational.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Collection;

/** The three screens of the menu's train: a tap on a picture plays its sound. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListenScreensTest extends GameTestSupport {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // The rows form a cycle: Animal's Next is Instrument, Instrument's is Vehicle and
        // Vehicle's is Animal, with Back going the other way. For example, Dog:kopek means the
        // view ListenAnimalDog plays raw kopek_sound.
        return Arrays.asList(new Object[][]{
                {"ListenAnimal", "ListenInstrument", "ListenVehicle", "Dog:kopek Lion:aslan Bird:kus Cat:kedi "
                        + "Elephant:fil Cow:inek Sheep:kuzu Chicken:tavuk Bee:ari Horse:at Penguin:penguen Monkey:maymun"},
                {"ListenInstrument", "ListenVehicle", "ListenAnimal", "Accordion:akordiyon Trumpet:trompet "
                        + "Maracas:marakas Trombone:trombon Violin:keman Piano:piyano Guitar:gitar Tambourine:tef "
                        + "Harp:arp Flute:flut Drum:davul Oud:ud"},
                {"ListenVehicle", "ListenAnimal", "ListenInstrument", "Firetruck:itfaiye Ambulance:ambulans "
                        + "Train:tren Helycopter:helikopter Rocket:roket Motorcycle:motorsiklet Ship:gemi "
                        + "Policecar:polis Airplane:ucak Car:araba Submarine:denizalti Bicycle:bisiklet"},
        });
    }

    private final String screen;
    private final String next;
    private final String back;
    private final String[] pictures;
    private final String countKey;
    private ActivityController<? extends Activity> controller;

    public ListenScreensTest(String screen, String next, String back, String pictures) {
        this.screen = screen;
        this.next = next;
        this.back = back;
        // Splitting on single spaces gives one Name:sound string per picture.
        this.pictures = pictures.split(" ");
        // substring(6) drops "Listen", so ListenAnimal gives listenAnimalSoundPlayedNumber.
        this.countKey = "listen" + screen.substring(6) + "SoundPlayedNumber";
    }

    private Activity open() throws ClassNotFoundException {
        saveLanguage("en");
        // The activity class is the screen name plus Activity, such as ListenAnimalActivity.
        controller = start(Class.forName(PACKAGE + "." + screen + "Activity").asSubclass(Activity.class));
        return controller.get();
    }

    private View view(String name) {
        return controller.get().findViewById(resources().getIdentifier(screen + name, "id", PACKAGE));
    }

    @Test
    public void eachPictureGrowsInAndATapPlaysItsOwnSound() throws Exception {
        open();
        // By 1300 ms every picture has an animation running.
        idle(1300);
        for (String picture : pictures) {
            assertNotNull(view(picture.split(":")[0]).getAnimation());
        }
        int taps = 0;
        for (String picture : pictures) {
            View view = view(picture.split(":")[0]);
            // Each tap plays that picture's sound, animates the picture and both melody views, and
            // raises the saved count by one.
            view.performClick();
            assertTrue(playing(picture.split(":")[1] + "_sound"));
            assertNotNull(view(picture.split(":")[0]).getAnimation());
            assertNotNull(view("MelodyLeft").getAnimation());
            assertNotNull(view("MelodyRight").getAnimation());
            assertEquals(++taps, prefs().getInt(countKey, 0));
        }
    }

    @Test
    public void aboveTwelveTapsTheNextTapShowsTheAdInsteadOfASound() throws Exception {
        // Starting at 13, the first tap plays no sound and resets the count to 1. The next tap
        // plays normally and counts 2.
        save(countKey, 13);
        open();
        String[] first = pictures[0].split(":");
        view(first[0]).performClick();
        assertFalse(playing(first[1] + "_sound"));
        assertEquals(1, prefs().getInt(countKey, 0));

        view(first[0]).performClick();
        assertTrue(playing(first[1] + "_sound"));
        assertEquals(2, prefs().getInt(countKey, 0));
    }

    @Test
    public void nextBackHomeAndTheBackKeyMoveBetweenScreens() throws Exception {
        open();
        view("Next").performClick();
        // Next plays the page sound before starting the next screen.
        assertTrue(playing("sound_effect_navigate_page"));
        assertEquals(PACKAGE + "." + next + "Activity", resolvedClass(nextStarted()));
        view("Back").performClick();
        assertEquals(PACKAGE + "." + back + "Activity", resolvedClass(nextStarted()));

        view("Home").performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), resolvedClass(home));
        // CLEAR_TOP must be the only flag on the home intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        controller.get().onBackPressed();
        assertEquals(MainActivity.class.getName(), resolvedClass(nextStarted()));
    }

    @Test
    public void theIntroLoopsWhileTheScreenIsInFront() throws Exception {
        open();
        // The intro starts between 1400 and 1600 ms and loops, and pausing stops it.
        idle(1400);
        assertFalse(playing("sound_effect_intro_main_low"));
        idle(200);
        assertTrue(playing("sound_effect_intro_main_low"));
        assertTrue(players.stream().anyMatch(android.media.MediaPlayer::isLooping));
        controller.pause();
        assertFalse(playing("sound_effect_intro_main_low"));

        open();
        // A screen paused before 1600 ms must never start the intro.
        controller.pause();
        idle(1600);
        assertFalse(playing("sound_effect_intro_main_low"));
    }

    @Test
    public void aScreenLeftBeforeItsIntroLeavesOnlyTheNewScreensLoop() throws Exception {
        open();
        idle(1000);
        // The first screen is torn down at 1000 ms, before its intro is due. After 1600 ms of the
        // second screen, only one looping player may be playing.
        controller.pause().stop().destroy();
        open();
        idle(1600);
        assertEquals(1, players.stream().filter(player -> player.isLooping()
                && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED).count());
    }

    @Test
    public void homeTapsCloseTheirSoundFiles() throws Exception {
        open();
        int before = openFiles();
        for (int i = 0; i < 20; i++) {
            view("Home").performClick();
        }
        // Twenty home taps must add fewer than 30 open descriptors.
        assertTrue(openFiles() - before < 30);
    }
}
