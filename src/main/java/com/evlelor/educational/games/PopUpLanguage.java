/*
 * Shows a language picker screen where each checkable row stands for one language code, and
 * switches the app to the code of the row the user taps. onCreate applies the current locale
 * through LocaleHelper, inflates the layout, turns on fullscreen and binds the seventeen option
 * fields. It then checks one row: the saved code if one is stored, otherwise the system code, with
 * English as the fallback in both cases. Each row's click listener passes its code to
 * LocaleHelper.setLanguage, calls recreate, marks only its own row checked and starts MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP. The close button is passed, with the string "click", to
 * NavigationHelper.playSoundAndNavigateToMain.
 */
package com.evlelor.educational.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Every listener and the initial check read the fields below, so they must all be assigned in
 * onCreate before any click can arrive.
 */
public class PopUpLanguage extends AppCompatActivity {

    /**
     * One field per language row, filled by findViewById in onCreate and null until then; each row
     * is tied to exactly one two-letter code in both lookup chains and in its own click listener.
     */
    CheckedTextView englishOption;
    CheckedTextView turkishOption;
    CheckedTextView germanOption;
    CheckedTextView spanishOption;
    CheckedTextView frenchOption;
    CheckedTextView portugueseOption;
    CheckedTextView russianOption;
    CheckedTextView italianOption;
    CheckedTextView polishOption;
    CheckedTextView arabicOption;
    CheckedTextView japaneseOption;
    CheckedTextView koreanOption;
    CheckedTextView indonesianOption;
    CheckedTextView romanianOption;
    CheckedTextView dutchOption;
    CheckedTextView ukrainianOption;
    CheckedTextView czechOption;
    /**
     * Looked up only to be handed to NavigationHelper; no other code in this class reads it.
     */
    Button closeButton;

    /**
     * Holds the same object as this, but stays usable inside the anonymous listeners, where a bare
     * this would mean the listener instead of the activity.
     */
    final PopUpLanguage activity = PopUpLanguage.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run its onCreate first; the helper calls and setContentView below
        // rely on the activity being set up by it.
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes on this activity is already in place
        // when the layout is inflated and its texts are resolved.
        LocaleHelper.applyLocale(activity);
        setContentView(R.layout.pop_up_language);
        // Called after setContentView, so the layout is already attached when the helper changes
        // how the screen is shown.
        FullscreenActivity.enableFullscreen(activity);

        // Each id must exist in pop_up_language; a missing one leaves its field null, and the
        // setOnClickListener call for that row would then throw a NullPointerException.
        englishOption = findViewById(R.id.checkedTextEnglish);
        turkishOption = findViewById(R.id.checkedTextTurkish);
        germanOption = findViewById(R.id.checkedTextGerman);
        spanishOption = findViewById(R.id.checkedTextSpanish);
        frenchOption = findViewById(R.id.checkedTextFrench);
        portugueseOption = findViewById(R.id.checkedTextPortekiz);
        russianOption = findViewById(R.id.checkedTextRus);
        italianOption = findViewById(R.id.checkedTextItaly);
        polishOption = findViewById(R.id.checkedTextPolish);
        arabicOption = findViewById(R.id.checkedTextArabic);
        japaneseOption = findViewById(R.id.checkedTextJapan);
        koreanOption = findViewById(R.id.checkedTextKorean);
        indonesianOption = findViewById(R.id.checkedTextIndonesian);
        romanianOption = findViewById(R.id.checkedTextRomanian);
        dutchOption = findViewById(R.id.checkedTextDutch);
        ukrainianOption = findViewById(R.id.checkedTextUkranian);
        czechOption = findViewById(R.id.checkedTextCzech);

        TextView textView = findViewById(R.id.textView);
        // lang is the device's language code and local is the code the app has stored; both are
        // compared against the same set of two-letter codes below.
        String lang = LocaleHelper.getSystemLanguage();
        String local = LocaleHelper.getLanguage();

        // Check the saved language, or the default language when nothing has been saved
        CheckedTextView checkedTextView;
        // local.equals("") throws a NullPointerException if getLanguage returns null, so that
        // method must return an empty string when nothing is saved. lang is only compared in this
        // branch, so a null default matters only when no language is saved. The outer else below
        // has no braces: the whole else-if chain after it is its single statement, and any line
        // placed between that else and the first if would break this structure.
        if (local.equals(""))
        {
            // Example: with nothing saved and a device code of "de", the chain stops here at the
            // third test and germanOption is the row that gets checked.
            if(lang.equals("en"))
            {
                checkedTextView = englishOption;
            }
            else if(lang.equals("tr"))
            {
                checkedTextView = turkishOption;
            }
            else if(lang.equals("de"))
            {
                checkedTextView =  germanOption;
            }
            else if(lang.equals("es"))
            {
                checkedTextView = spanishOption;
            }
            else  if(lang.equals("fr"))
            {
                checkedTextView = frenchOption;
            }
            else if(lang.equals("pt"))
            {
                checkedTextView = portugueseOption;
            }
            else if(lang.equals("ru"))
            {
                checkedTextView = russianOption;
            }
            else if(lang.equals("it"))
            {
                checkedTextView = italianOption;
            }
            else if (lang.equals("pl"))
            {
                checkedTextView = polishOption;
            }
            else if(lang.equals("ar"))
            {
                checkedTextView = arabicOption;
            }
            else if(lang.equals("ja"))
            {
                checkedTextView = japaneseOption;
            }
            else if(lang.equals("ko"))
            {
                checkedTextView = koreanOption;
            }
            else if(lang.equals("in"))
            {
                // The code compared is "in", so a device code of "id" would not match here and
                // would fall through to the English default.
                checkedTextView = indonesianOption;
            }
            else if(lang.equals("ro"))
            {
                checkedTextView = romanianOption;
            }
            else if(lang.equals("nl"))
            {
                checkedTextView = dutchOption;
            }
            else if(lang.equals("uk"))
            {
                checkedTextView = ukrainianOption;
            }
            else if(lang.equals("cs"))
            {
                checkedTextView = czechOption;
            }
            else
            {
                // Any device code not listed above, for example "zh", lands here, so the screen
                // always has a row to check.
                checkedTextView = englishOption;
            }
        }
        else
             if (local.equals("en")) {
                // Mirrors the chain above but uses the stored code; each code the listeners below
                // pass to setLanguage appears in this chain, so every row can be found again here.
                checkedTextView = englishOption;
            } else if (local.equals("tr")) {
                checkedTextView = turkishOption;
            } else if (local.equals("de")) {
                checkedTextView =  germanOption;
            } else if (local.equals("es")) {
                checkedTextView = spanishOption;
            } else  if (local.equals("fr")) {
                checkedTextView = frenchOption;
            } else if (local.equals("pt")) {
                checkedTextView = portugueseOption;
            } else if (local.equals("ru")) {
                checkedTextView = russianOption;
            } else if (local.equals("it")) {
                checkedTextView = italianOption;
            } else if (local.equals("pl")) {
                checkedTextView = polishOption;
            } else if (local.equals("ar")) {
                checkedTextView = arabicOption;
            } else if (local.equals("ja")) {
                checkedTextView = japaneseOption;
            } else if (local.equals("ko")) {
               checkedTextView = koreanOption;
            } else if(local.equals("in")) {
                checkedTextView = indonesianOption;
            } else if(local.equals("ro")) {
                checkedTextView = romanianOption;
            } else if (local.equals("nl")) {
                checkedTextView = dutchOption;
            } else if(local.equals("uk")) {
                checkedTextView = ukrainianOption;
            } else if(local.equals("cs")) {
                checkedTextView = czechOption;
            } else {
                // A stored code outside this list also falls back to English instead of leaving
                // the screen with no selection.
                checkedTextView = englishOption;
            }
        // Every branch of both chains assigns checkedTextView, so it is never left unset; only
        // this row is checked here, and the others keep the state the layout gives them.
        checkedTextView.setChecked(true);

        closeButton = findViewById(R.id.close_language);
        // The string "click" is passed along with the button and the activity; this class sets no
        // listener of its own on the close button.
        NavigationHelper.playSoundAndNavigateToMain(activity, closeButton,"click");
        // All seventeen listeners follow the same four steps: store the row's code, call recreate,
        // set the checked state of every row, then start MainActivity.
        englishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "en" is also the code both lookup chains fall back to, so English is the row
                // checked whenever a code is missing or unknown.
                LocaleHelper.setLanguage(activity,"en");
                // recreate does not end this method: the setChecked calls and the startActivity
                // call below still run on the current instance.
                recreate();
                // A CheckedTextView does not uncheck its sibling rows by itself, so each handler
                // sets all seventeen explicitly to keep exactly one row checked.
                englishOption.setChecked(true);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                // The intent is built with the activity reference because inside this anonymous
                // class a bare this would be the listener, not a Context.
                Intent intent =new Intent(activity,MainActivity.class);
                // setFlags replaces any flags the intent had, leaving only CLEAR_TOP; if
                // MainActivity is already in the task, the activities above it, this picker
                // included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Start call needed for the new language to reach the main screen; if MainActivity
                // uses the standard launch mode, CLEAR_TOP without SINGLE_TOP also finishes the
                // old instance and creates a new one.
                activity.startActivity(intent);
            }
        });
        turkishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "tr" matches the second test in both lookup chains, so turkishOption is the row
                // found again when onCreate next runs with this code stored.
                LocaleHelper.setLanguage(activity,"tr");
                recreate();
                englishOption.setChecked(false);
                // Only the Turkish row is set to true; the sixteen other rows are cleared in the
                // same fixed order as in every other handler.
                turkishOption.setChecked(true);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
        germanOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "de" selects germanOption in both chains; the code string here and the one in
                // those chains must stay identical, or this row could never be checked from the
                // stored code.
                LocaleHelper.setLanguage(activity,"de");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(true);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        // This listener is registered before the Spanish one, unlike the field order; the order
        // does not matter because each listener only acts on its own row's click.
        frenchOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "fr" is compared with the same text in both chains, so a stored "fr" leads back
                // to this row.
                LocaleHelper.setLanguage(activity,"fr");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(true);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        spanishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "es" is the fourth code tested in each chain, after "en", "tr" and "de".
                LocaleHelper.setLanguage(activity,"es");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(true);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        portugueseOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "pt" selects portugueseOption, the row found under the id checkedTextPortekiz.
                LocaleHelper.setLanguage(activity,"pt");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                // Only the Portuguese row ends up checked, following the same clearing pattern as
                // the other handlers.
                portugueseOption.setChecked(true);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
        russianOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ru" selects russianOption, the row bound to the id checkedTextRus.
                LocaleHelper.setLanguage(activity,"ru");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(true);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
        italianOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "it" selects italianOption, the row bound to the id checkedTextItaly.
                LocaleHelper.setLanguage(activity,"it");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(true);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        polishOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "pl" selects polishOption in both chains.
                LocaleHelper.setLanguage(activity,"pl");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(true);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        arabicOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ar" selects arabicOption; like every other handler, it changes the check marks
                // and then leaves for MainActivity instead of staying on this screen.
                LocaleHelper.setLanguage(activity,"ar");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(true);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
        japaneseOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ja" selects japaneseOption, the row bound to the id checkedTextJapan.
                LocaleHelper.setLanguage(activity,"ja");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(true);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        koreanOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ko" selects koreanOption in both chains.
                LocaleHelper.setLanguage(activity,"ko");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(true);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
        indonesianOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code stored here is "in", not "id", because "in" is the value both lookup
                // chains test for this row; changing one side alone would make the saved choice
                // fall back to English.
                LocaleHelper.setLanguage(activity,"in");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(true);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
        romanianOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ro" selects romanianOption in both chains.
                LocaleHelper.setLanguage(activity,"ro");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(true);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        dutchOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "nl" selects dutchOption in both chains.
                LocaleHelper.setLanguage(activity,"nl");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(true);
                ukrainianOption.setChecked(false);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

            }
        });
        ukrainianOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "uk" selects ukrainianOption, the row bound to the id checkedTextUkranian.
                LocaleHelper.setLanguage(activity,"uk");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(true);
                czechOption.setChecked(false);

                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
        czechOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "cs" is the last code in each chain; a stored or device code after it in neither
                // list reaches the English fallback instead.
                LocaleHelper.setLanguage(activity,"cs");
                recreate();
                englishOption.setChecked(false);
                turkishOption.setChecked(false);
                germanOption.setChecked(false);
                spanishOption.setChecked(false);
                frenchOption.setChecked(false);
                portugueseOption.setChecked(false);
                russianOption.setChecked(false);
                italianOption.setChecked(false);
                polishOption.setChecked(false);
                arabicOption.setChecked(false);
                japaneseOption.setChecked(false);
                koreanOption.setChecked(false);
                indonesianOption.setChecked(false);
                romanianOption.setChecked(false);
                dutchOption.setChecked(false);
                ukrainianOption.setChecked(false);
                // Only the Czech row ends up checked before MainActivity is started.
                czechOption.setChecked(true);

                // Same navigation as in every other handler: a new MainActivity intent with only
                // CLEAR_TOP set, started through the activity reference.
                Intent intent =new Intent(activity,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);


            }
        });
    }
}
