/*
 * Callback that QuestionAdapter calls when a radio answer on a row becomes checked.
 */
package com.elterel.taiapp.adapter;

public interface AnswerListener {

    void onAnswerSelected();

}
