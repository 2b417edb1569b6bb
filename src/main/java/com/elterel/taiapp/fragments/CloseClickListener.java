/*
 * Hides the intro overlay and its close label when the label is tapped. On the first such tap it
 * also records the INTRO_5 flag in default shared preferences and posts to the fragment's intro
 * handler, which shows the intro_5 image.
 */
package com.elterel.taiapp.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final QuestionFragment fragment;

    CloseClickListener (QuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.introImage.setVisibility(View.GONE);
        fragment.closeLabel.setVisibility(View.GONE);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        String key = "com.elterel.taiapp.instances.INTRO_5";
        // A missing key and a stored false both count as not yet shown, so this next intro plays
        // only once.
        if (!pref.contains(key) || !pref.getBoolean(key, false)) {
            pref.edit().putBoolean(key, true).commit();
            fragment.introHandler.sendEmptyMessage(500);
        }
    }
}
