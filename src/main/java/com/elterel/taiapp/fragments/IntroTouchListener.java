/*
 * Reacts to a press on the intro overlay. The first press ever, tracked by the INTRO_5 flag in
 * default shared preferences, sets the flag and asks the intro handler to show the intro_5 image;
 * any later press hides the overlay.
 */
package com.elterel.taiapp.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements View.OnTouchListener {
    final QuestionFragment fragment;

    IntroTouchListener (QuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            String key = "com.elterel.taiapp.instances.INTRO_5";
            if (!pref.contains(key) || !pref.getBoolean(key, false)) {
                pref.edit().putBoolean(key, true).commit();
                fragment.introHandler.sendEmptyMessage(500);
            } else {
                fragment.introImage.setVisibility(View.GONE);
            }
        }

        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // handles it.
        return false;
    }
}
