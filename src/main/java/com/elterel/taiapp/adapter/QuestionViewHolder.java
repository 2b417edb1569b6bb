/*
 * Groups the title view, the radio group and the five answer buttons that QuestionAdapter looks up
 * for one question row.
 */
package com.elterel.taiapp.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

class QuestionViewHolder {
    public TextView titleView;
    public RadioGroup answerGroup;
    public RadioButton answer1;
    public RadioButton answer2;
    public RadioButton answer3;
    public RadioButton answer4;
    public RadioButton answer5;
}
