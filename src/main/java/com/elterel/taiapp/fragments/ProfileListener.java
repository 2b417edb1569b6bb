/*
 * Receives the profile that LoginFragment loads after a completed fetch.
 */
package com.elterel.taiapp.fragments;

import com.sromku.simple.fb.entities.Profile;

public interface ProfileListener {

    void onProfileLoaded(Profile profile);
}
