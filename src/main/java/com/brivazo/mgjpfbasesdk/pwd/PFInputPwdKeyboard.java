/*
 * Provides a ten-digit on-screen keypad plus a delete key that builds a password of up to
 * MAX_LENGTH digits. Digits are assigned to the buttons once the layout finishes inflating,
 * optionally shuffled, and each button's tag carries the digit it shows so onClick can append it.
 * After every accepted key press the two optional listeners receive the new length and the full
 * digit string. XML attributes read in the constructors turn shuffling and a fade-in on attach on
 * or off.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivazo.mgjpfbasesdk.R;

import java.util.ArrayList;
import java.util.Random;

public class PFInputPwdKeyboard extends LinearLayout implements View.OnClickListener {

    /**
     * Also bounds PFInputPwdEchoView's dot count, so the keypad and the echo view stay the same
     * length.
     */
    public static final int MAX_LENGTH = 6;

    private static final int DIGIT_COUNT = 10;
    /**
     * Marks the delete key in onClick; digit tags are the strings "0" to "9", so they never match
     * it.
     */
    private static final String DELETE_TAG = "D";

    private PwdInputListener pwdInputListener;
    private NumberInputListener numberInputListener;

    /**
     * Kept equal to passwordBuilder's length by onClick, setPassword and reset.
     */
    private int inputLength;
    private StringBuilder passwordBuilder;

    private boolean randomEnabled;
    private boolean alphaAnimEnabled;

    private Button digitButton1;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton5;
    private Button digitButton6;
    private Button digitButton7;
    private Button digitButton8;
    private Button digitButton9;
    private Button digitButton0;

    private ImageView deleteImage;

    public PFInputPwdKeyboard(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PFInputPwdKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, both flags keep their false
        // defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PFInputPwdKeyboard);
        randomEnabled = a.getBoolean(R.styleable.PFInputPwdKeyboard_isRandomEnabled, false);
        alphaAnimEnabled = a.getBoolean(R.styleable.PFInputPwdKeyboard_isAlphaAnimEnabled, false);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        digitButton1 = (Button) findViewById(R.id.button_1);
        digitButton2 = (Button) findViewById(R.id.button_2);
        digitButton3 = (Button) findViewById(R.id.button_3);
        digitButton4 = (Button) findViewById(R.id.button_4);
        digitButton5 = (Button) findViewById(R.id.button_5);
        digitButton6 = (Button) findViewById(R.id.button_6);
        digitButton7 = (Button) findViewById(R.id.button_7);
        digitButton8 = (Button) findViewById(R.id.button_8);
        digitButton9 = (Button) findViewById(R.id.button_9);
        digitButton0 = (Button) findViewById(R.id.button_0);
        deleteImage = (ImageView) findViewById(R.id.delete_button);

        // The list is in order 0 to 9 so that, without shuffling, the button with id button_N is
        // labelled N.
        ArrayList<Button> digitButtons = new ArrayList<>();
        digitButtons.add(digitButton0);
        digitButtons.add(digitButton1);
        digitButtons.add(digitButton2);
        digitButtons.add(digitButton3);
        digitButtons.add(digitButton4);
        digitButtons.add(digitButton5);
        digitButtons.add(digitButton6);
        digitButtons.add(digitButton7);
        digitButtons.add(digitButton8);
        digitButtons.add(digitButton9);
        bindDigitButtons(digitButtons);

        inputLength = 0;
        passwordBuilder = new StringBuilder();
    }

    private void bindDigitButtons(ArrayList<Button> digitButtons) {
        int digits[] = new int[DIGIT_COUNT];
        for (int i = 0; i < DIGIT_COUNT; i++) {
            digits[i] = i;
        }

        // Each position is swapped with a randomly chosen one, so the digit layout changes each
        // time the keyboard inflates.
        if (randomEnabled) {
            Random random = new Random();
            for (int i = 0; i < DIGIT_COUNT; i++) {
                int r = random.nextInt(DIGIT_COUNT);
                int temp = digits[i];
                digits[i] = digits[r];
                digits[r] = temp;
            }
        }

        for (int i = 0; i < DIGIT_COUNT; i++) {
            Button digitButton = digitButtons.get(i);
            int digit = digits[i];
            // The tag matches the label, so a click appends the digit the user actually sees,
            // whatever order the shuffle produced.
            digitButton.setTag("" + digit);
            digitButton.setText("" + digit);
            digitButton.setOnClickListener(this);
        }

        deleteImage.setTag(DELETE_TAG);
        deleteImage.setOnClickListener(this);
    }

    public void setOnPwdInputListener(PwdInputListener pwdInputListener) {
        this.pwdInputListener = pwdInputListener;
    }

    public void setOnNumberInputListener(NumberInputListener numberInputListener) {
        this.numberInputListener = numberInputListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fade-in replays each time the view is attached to a window.
        if (alphaAnimEnabled) playEntranceAnimation();
    }

    /**
     * Only the ten digit buttons fade from transparent to opaque together, over 400 ms after a 200
     * ms delay; the delete key is not animated.
     */
    private void playEntranceAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator0 = ObjectAnimator.ofFloat(digitButton0, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(digitButton1, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(digitButton2, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(digitButton3, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(digitButton4, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(digitButton5, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(digitButton6, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(digitButton7, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(digitButton8, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(digitButton9, "alpha", 0.0f, 1.0f);

        animatorSet.setStartDelay(200);
        animatorSet.setDuration(400);
        animatorSet.playTogether(animator0, animator1, animator2, animator3, animator4, animator5,
                animator6, animator7, animator8, animator9);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        // A delete on empty input, or a digit at MAX_LENGTH, returns early and notifies no
        // listener.
        if (DELETE_TAG.equals(tag)) {
            if (inputLength == 0) {
                return;
            }

            // Decrementing first turns inputLength into the index of the last character. For
            // example, "123" drops to length 2, and deleting index 2 leaves "12".
            inputLength--;
            passwordBuilder.deleteCharAt(inputLength);
        } else {
            if (inputLength == MAX_LENGTH) {
                return;
            }

            inputLength++;
            passwordBuilder.append(tag);
        }

        // Each accepted change notifies both listeners. For example, pressing 7 after "12" reports
        // length 3 and the string "127".
        if (pwdInputListener != null) {
            pwdInputListener.onLengthChanged(inputLength);
        }

        if (numberInputListener != null) {
            numberInputListener.onNumberChanged(passwordBuilder.toString());
        }
    }

    public String getPassword() {
        return passwordBuilder.toString();
    }

    /**
     * Null or empty input leaves the current value untouched. Otherwise the text replaces it and
     * inputLength follows its length. No listener is notified.
     */
    public void setPassword(String localPwd) {
        if (localPwd != null && localPwd.length() > 0) {
            passwordBuilder.delete(0, passwordBuilder.length());
            passwordBuilder.append(localPwd);
            inputLength = passwordBuilder.length();
        }
    }

    public void reset() {
        inputLength = 0;
        // Deleting up to MAX_LENGTH clears the whole buffer, because StringBuilder clamps the end
        // index to the current length. Listeners are not notified.
        passwordBuilder.delete(0, MAX_LENGTH);
    }

    public interface PwdInputListener {
        void onLengthChanged(int length);
    }

    public interface NumberInputListener {
        void onNumberChanged(String number);
    }
}
