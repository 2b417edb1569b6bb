// Stand-in for the Simple Facebook wrapper's profile listener (sign-in stand-in): empty callbacks
// that subclasses override.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public class OnProfileListener {

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }

    public void onThinking() {
    }

    public void onComplete(Profile response) {
    }
}
