/*
 * Handles every message sent to the question fragment's intro handler, whatever its code, by
 * showing the intro_5 image and the close label. It does nothing while the activity is gone or
 * finishing, or before the views exist.
 */
package com.elterel.taiapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elterel.taiapp.R;

class IntroMessageCallback implements Handler.Callback {
    final QuestionFragment fragment;

    IntroMessageCallback(QuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.introImage != null && fragment.closeLabel != null) {
            fragment.introImage.setVisibility(View.VISIBLE);
            fragment.introImage.setImageResource(R.mipmap.intro_5);
            fragment.closeLabel.setVisibility(View.VISIBLE);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
