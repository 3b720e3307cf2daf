/*
 * Shows up to six entered digits in a row of six text views inflated from a layout, while the
 * digits themselves are kept in a list that callers fill one at a time through input and shrink
 * through delete or clear. The list size is the position of the next empty slot. input writes to
 * slot size-1 after adding, delete blanks slot size-1 before removing, and getCursorRect places a
 * cursor bar in slot size. When the sixth digit arrives, the registered listener receives all six
 * joined in entry order.
 */
package com.mivaro.mobile.epa.ebuyredpacket.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.ebuyredpacket.R;

import java.util.ArrayList;
import java.util.List;

public class SNBCSMSDigitView extends LinearLayout {

    /**
     * Slots in left-to-right order, filled by initViews; slot i shows the i-th entry of
     * inputDigits.
     */
    public TextView[] digitViews = new TextView[6];
    public List<String> inputDigits;
    public DigitInputDone inputFinishListener;

    /**
     * Called when the sixth digit is added, with the six digits concatenated.
     */
    public interface DigitInputDone{
        void onInputFinish(String content);
    }

    public SNBCSMSDigitView(Context context){
        super(context);
        inputDigits = new ArrayList<>();
        initViews(context);
    }

    public SNBCSMSDigitView(Context context, AttributeSet attr){
        super(context,attr);
        inputDigits = new ArrayList<>();
        initViews(context);
    }

    public final void initViews(Context context){
        // Inflating with this view as root attaches the layout's children directly to it and
        // returns this view, so the lookups below search its own children.
        View rootView = LinearLayout.inflate(context, R.layout.erp_sms_verify_digits_line, this);

        TextView digit1 = (TextView)(rootView.findViewById(R.id.snbc_sms_digit_one));
        TextView digit2 = (TextView)(rootView.findViewById(R.id.snbc_sms_digit_two));
        TextView digit3 = (TextView)(rootView.findViewById(R.id.snbc_sms_digit_three));
        TextView digit4 = (TextView)(rootView.findViewById(R.id.snbc_sms_digit_four));
        TextView digit5 = (TextView)(rootView.findViewById(R.id.snbc_sms_digit_five));
        TextView digit6 = (TextView)(rootView.findViewById(R.id.snbc_sms_digit_six));

        digitViews[0] = digit1;
        digitViews[1] = digit2;
        digitViews[2] = digit3;
        digitViews[3] = digit4;
        digitViews[4] = digit5;
        digitViews[5] = digit6;
    }

    public void clear(){
        // Does nothing when no digit is held; otherwise it blanks all six slots, not just the
        // filled ones, and then empties the list.
        if (inputDigits != null && inputDigits.size() > 0 && digitViews != null){
            for (int i = 0, len = digitViews.length; i<len; i++){
                digitViews[i].setText("");
            }
            inputDigits.clear();
        }
    }

    public void delete(){
        if (inputDigits != null && inputDigits.size() > 0){
            int index = inputDigits.size() - 1;
            // The last slot is blanked before its entry is removed, so the index still points at
            // the same position in both the array and the list.
            if (digitViews != null && digitViews.length > index){
                digitViews[index].setText("");
                inputDigits.remove(index);
            }
        }
    }

    /**
     * Example: with two digits entered, the bar goes in the third slot; for a slot with left 100,
     * right 140, top 0 and bottom 80, the center is (120, 40) and spaceY is 20, giving left 118,
     * right 122, top 20, bottom 60. The coordinates are relative to the slot's parent and are all
     * zero until layout has run.
     */
    public Rect getCursorRect(){
        int index = inputDigits.size();
        if (index < 6){  // 等于6时不显示光标
            Rect rect = new Rect();
            TextView targetText = digitViews[index];
            int width = 4;
            int spaceY = targetText.getHeight()/4;
            rect.left = (targetText.getLeft() + targetText.getRight())/2 -width/2;
            rect.top = (targetText.getTop() + targetText.getBottom())/2 - spaceY;
            rect.right = (targetText.getLeft() + targetText.getRight())/2 + width/2;
            rect.bottom = (targetText.getTop() + targetText.getBottom())/2 + spaceY;
            return rect;
        }
        return null;
    }


    public void input(String digit){
        // Calls made after six digits are held are ignored; the string is stored as given, so a
        // single call can put more than one character into a slot.
        if (inputDigits != null && inputDigits.size() < 6){
            inputDigits.add(digit);
            int index = inputDigits.size() - 1;
            digitViews[index].setText(digit);
            // Fires only on the step to six, because later calls stop at the size check above.
            if (inputDigits.size() == 6 && this.inputFinishListener != null){
                this.inputFinishListener.onInputFinish(getInput());
            }
        }
    }

    public void setInputFinishOb(DigitInputDone doneListener){
        this.inputFinishListener = doneListener;
    }

    /**
     * Joins the entries in the order they were entered.
     */
    private String getInput(){
        String content = "";
        if (inputDigits != null){
            int length = inputDigits.size();
            for (int i = 0; i<length; i++){
                content += inputDigits.get(i);
            }
        }
        return content;
    }
}
