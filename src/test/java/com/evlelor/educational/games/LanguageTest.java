/*
 * Exercises the parental gate, the language chooser and the screens shown after a choice. The gate
 * shows a three-digit code and four digit buttons, one of them a decoy, and the button helper
 * finds a button by the digit it shows. Choosing a language saves its code and starts the menu,
 * and every activity started afterwards is expected in that language.
 */
package com.evlelor.educational.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parental gate, the language screen, and the screens shown in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends GameTestSupport {

    /**
     * Parallel arrays: index i pairs the text showing a digit with the button tapped for it.
     */
    private static final int[] DIGIT_TEXTS = {R.id.PopupTextNumber1, R.id.PopupTextNumber2,
            R.id.PopupTextNumber3, R.id.PopupTextNumber4};
    private static final int[] DIGIT_BUTTONS = {R.id.PopupImageNumber1, R.id.PopupImageNumber2,
            R.id.PopupImageNumber3, R.id.PopupImageNumber4};

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The digit button showing the digit, or the one showing none of the code's digits. */
    private static ImageView button(Activity gate, String digit) {
        String code = text(gate, R.id.PopupTextWoleNumber);
        for (int i = 0; i < 4; i++) {
            String shown = text(gate, DIGIT_TEXTS[i]);
            // With a null digit, the first button showing a digit the code lacks is chosen, that
            // is, the decoy.
            if (digit == null ? !code.contains(shown) : shown.equals(digit)) {
                return gate.findViewById(DIGIT_BUTTONS[i]);
            }
        }
        // Reached when no button shows the digit, which fails the test.
        throw new AssertionError("no button for " + digit);
    }

    private static int drawable(ImageView view) {
        // The resource id the drawable was created from, used to tell green from red.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCodeTappedInOrderOpensTheLanguageScreen() {
        Activity gate = start(PopUpWindow.class).get();
        String code = text(gate, R.id.PopupTextWoleNumber);
        assertEquals(3, code.length());
        // Each digit of the code is tapped in order and must turn its button green.
        for (char digit : code.toCharArray()) {
            ImageView button = button(gate, String.valueOf(digit));
            button.performClick();
            assertEquals(R.drawable.password_button_green, drawable(button));
        }
        // The language screen starts between 400 and 500 ms after the last correct tap, and the
        // gate finishes.
        idle(400);
        assertNull(nextStarted());
        idle(100);
        assertEquals(PopUpLanguage.class.getName(), resolvedClass(nextStarted()));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void aWrongOrEarlyTapTurnsRedAndClosesTheGate() {
        Activity gate = start(PopUpWindow.class).get();
        ImageView decoy = button(gate, null);
        decoy.performClick();
        assertEquals(R.drawable.password_button_red, drawable(decoy));

        Activity early = start(PopUpWindow.class).get();
        // substring(1, 2) is the code's second digit, tapped first, so the order is wrong.
        ImageView second = button(early, text(early, R.id.PopupTextWoleNumber).substring(1, 2));
        second.performClick();
        assertEquals(R.drawable.password_button_red, drawable(second));

        // Both gates are still open right after the red tap and finish within 500 ms, starting
        // nothing.
        assertFalse(gate.isFinishing() || early.isFinishing());
        idle(500);
        assertTrue(gate.isFinishing() && early.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void theLanguageScreenChecksTheSavedLanguageAndSavesTheTappedOne() {
        PopUpLanguage device = start(PopUpLanguage.class).get();
        // With no language saved, English is checked.
        assertTrue(((CheckedTextView) device.findViewById(R.id.checkedTextEnglish)).isChecked());

        saveLanguage("de");
        PopUpLanguage screen = start(PopUpLanguage.class).get();
        assertTrue(((CheckedTextView) screen.findViewById(R.id.checkedTextGerman)).isChecked());
        assertFalse(((CheckedTextView) screen.findViewById(R.id.checkedTextEnglish)).isChecked());

        CheckedTextView korean = screen.findViewById(R.id.checkedTextKorean);
        // A tap checks only the new language, saves its code and starts the menu with CLEAR_TOP as
        // its only flag.
        korean.performClick();
        assertTrue(korean.isChecked());
        assertFalse(((CheckedTextView) screen.findViewById(R.id.checkedTextGerman)).isChecked());
        assertEquals("ko", prefs().getString("language", ""));
        Intent menu = nextStarted();
        assertEquals(MainActivity.class.getName(), resolvedClass(menu));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());

        // The close button plays the click sound and also returns to the menu.
        screen.findViewById(R.id.close_language).performClick();
        assertTrue(playing("click"));
        assertEquals(MainActivity.class.getName(), resolvedClass(nextStarted()));
    }

    @Test
    public void everyScreenOpenedAfterAChoiceUsesIt() {
        saveLanguage("en");
        // The English size is taken first as the baseline for the Arabic check below.
        float englishSize = ((TextView) start(MainActivity.class).get().findViewById(R.id.textBalloonFindColor)).getTextSize();

        // Each choice is made on a fresh language screen. The asserts then read strings from newly
        // started menu, game and listen screens.
        start(PopUpLanguage.class).get().findViewById(R.id.checkedTextTurkish).performClick();
        assertEquals("Renkler", text(start(MainActivity.class).get(), R.id.textBalloonFindColor));
        assertEquals("Kırmızı", text(start(FindColorActivity.class).get(), R.id.findColorText));
        assertEquals("Ana sayfa", text(start(ListenAnimalActivity.class).get(), R.id.ListenAnimalHome));

        start(PopUpLanguage.class).get().findViewById(R.id.checkedTextArabic).performClick();
        TextView arabic = start(MainActivity.class).get().findViewById(R.id.textBalloonFindColor);
        // Arabic labels must be smaller than English ones.
        assertTrue(arabic.getTextSize() < englishSize);

        start(PopUpLanguage.class).get().findViewById(R.id.checkedTextEnglish).performClick();
        assertEquals("Colors", text(start(MainActivity.class).get(), R.id.textBalloonFindColor));
        assertEquals("Red", text(start(FindColorActivity.class).get(), R.id.findColorText));
    }
}
