/*
 * Shows a small centered password popup. Four distinct digits from 1 to 9 are drawn, the first
 * three are joined into the code shown on top, and all four are shuffled onto four buttons. Each
 * button's handler reads the Choice at its index in the shuffled list and checks two flags shared
 * by all handlers, so the digits must be pressed in code order. The third correct press opens the
 * activity for the PopUpLanguage action; any wrong press turns that button red and closes the
 * popup, both after 500 ms.
 */
package com.evlelor.educational.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopUpWindow extends AppCompatActivity {

    private ImageView image1, image2, image3, image4;
    Handler handler;
    /**
     * Set by a press on the code's first digit; a press on the second digit counts only once this
     * is true.
     */
    private Boolean firstCorrect;
    /**
     * Set by the second digit after the first; gates the third.
     */
    private Boolean secondCorrect;
    /**
     * Shuffled after the code is built, so index i holds the digit shown on button i+1.
     */
    private List<Choice> choices;
    private TextView wholeNumberText,numberText1,numberText2,numberText3,numberText4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_window);
        firstCorrect=false;
        secondCorrect=false;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 55% of the screen each way, e.g. 1920x1080 pixels gives 1056x594.
        getWindow().setLayout((int) (width * .55), (int) (height * .55));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.x = 200;
        params.y = 100;
        TextView numberText = findViewById(R.id.PopupText);
        wholeNumberText =findViewById(R.id.PopupTextWoleNumber);
        numberText1 =findViewById(R.id.PopupTextNumber1);
        numberText2 =findViewById(R.id.PopupTextNumber2);
        numberText3 =findViewById(R.id.PopupTextNumber3);
        numberText4 =findViewById(R.id.PopupTextNumber4);
        image1 = findViewById(R.id.PopupImageNumber1);
        image2 = findViewById(R.id.PopupImageNumber2);
        image3 = findViewById(R.id.PopupImageNumber3);
        image4 = findViewById(R.id.PopupImageNumber4);


        LocaleHelper.loadLocale();
        LocaleHelper.applyLocale(this);
        // Only digits 1 to 9, so the code never contains 0; taking the first four after the
        // shuffle makes them distinct.
        List<Integer> list=new ArrayList<>();
        for (int i=1;i<10;i++)
        {
            list.add(i);
        }
        Collections.shuffle(list);
        choices=new ArrayList<>();
        // Holds the same Choice objects as choices, so roles can be set by draw order.
        Choice[] choice=new Choice[4];
        for (int i=0;i<4;i++)
        {
            choice[i]=new Choice();
            choice[i].setNumber(list.get(i));
            choice[i].setText(list.get(i).toString());
            choices.add(choice[i]);
        }
        // The first three choices form the code: right, then trap, then last
        choice[0].setRight(true);
        choice[0].setTrap(false);
        choice[0].setLast(false);
        choice[1].setRight(false);
        choice[1].setTrap(true);
        choice[1].setLast(false);
        choice[2].setRight(false);
        choice[2].setTrap(false);
        choice[2].setLast(true);
        // The fourth digit is a decoy; with every flag false, pressing it always reaches the red
        // branch.
        choice[3].setRight(false);
        choice[3].setTrap(false);
        choice[3].setLast(false);

        // Built before the shuffle, so the code lists digits in role order; e.g. draws 7, 2, 9, 4
        // give code 729, with 4 as the decoy.
        String code=choices.get(0).getText()+choices.get(1).getText()+choices.get(2).getText();
        wholeNumberText.setText(code);
        // Only the button order changes; each flag stays with its digit.
        Collections.shuffle(choices);
        numberText1.setText(choices.get(0).getText());
        numberText2.setText(choices.get(1).getText());
        numberText3.setText(choices.get(2).getText());
        numberText4.setText(choices.get(3).getText());

        // All four listeners share firstCorrect and secondCorrect, which is what enforces the
        // order across buttons.
        setupImage1Click();
        setupImage2Click();
        setupImage3Click();
        setupImage4Click();
    }

    /**
     * The first digit sets firstCorrect and turns green, even if pressed again. The second digit
     * is green only after the first, and the third only after the second, which then opens the
     * next screen. Anything else, such as the second digit pressed first, turns red and closes the
     * popup.
     */
    public void setupImage1Click() {
        image1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(choices.get(0).getRight())
                {
                    firstCorrect=true;
                    image1.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(0).getTrap()&&firstCorrect)
                {
                    secondCorrect=true;
                    image1.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(0).getLast()&&secondCorrect)
                {
                    image1.setImageResource(R.drawable.password_button_green);
                    handler = new Handler();
                    // The 500 ms delay keeps the green state visible before the screen changes.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // An implicit intent by action string; finish removes this popup from
                            // the back stack.
                            Intent intent = new Intent("com.evlelor.educational.games.PopUpLanguage");
                            startActivity(intent); finish(); }
                    }, 500);
                }
                else
                {
                    image1.setImageResource(R.drawable.password_button_red);
                    // Red shows for 500 ms before the popup closes, so one wrong press ends the
                    // attempt; a new launch draws fresh digits.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish(); }
                    }, 500);
                }
            }
        });
    }

    /**
     * Same rules as setupImage1Click, applied to the fourth button and index 3.
     */
    public void setupImage4Click() {
        image4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(choices.get(3).getRight())
                {
                    firstCorrect=true;
                    image4.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(3).getTrap()&&firstCorrect)
                {
                    secondCorrect=true;
                    image4.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(3).getLast()&&secondCorrect)
                {
                    image4.setImageResource(R.drawable.password_button_green);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent("com.evlelor.educational.games.PopUpLanguage");
                            startActivity(intent); finish(); }
                    }, 500);
                }
                else
                {
                    image4.setImageResource(R.drawable.password_button_red);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish(); }
                    }, 500);
                }
            }
        });
    }
    /**
     * Same rules, applied to the second button and index 1.
     */
    public void setupImage2Click() {
        image2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(choices.get(1).getRight())
                {
                    firstCorrect=true;
                    image2.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(1).getTrap()&&firstCorrect)
                {
                    secondCorrect=true;
                    image2.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(1).getLast()&&secondCorrect)
                {
                image2.setImageResource(R.drawable.password_button_green);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent("com.evlelor.educational.games.PopUpLanguage");
                            startActivity(intent); finish(); }
                    }, 500);
                }
                else
                {
                    image2.setImageResource(R.drawable.password_button_red);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish(); }
                    }, 500);
                }
            }
        });
    }

    /**
     * Same rules, applied to the third button and index 2.
     */
    public void setupImage3Click() {
        image3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(choices.get(2).getRight())
                {
                    firstCorrect=true;
                    image3.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(2).getTrap()&&firstCorrect)
                {
                    secondCorrect=true;
                    image3.setImageResource(R.drawable.password_button_green);
                }
                else if(choices.get(2).getLast()&&secondCorrect)
                {
                    image3.setImageResource(R.drawable.password_button_green);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent("com.evlelor.educational.games.PopUpLanguage");
                            startActivity(intent); finish(); }
                    }, 500);
                }
                else
                {
                    image3.setImageResource(R.drawable.password_button_red);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish(); }
                    }, 500);
                }
            }
        });
    }
}
