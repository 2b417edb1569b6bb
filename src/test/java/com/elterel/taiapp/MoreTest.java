/*
 * Walks the second page of the main pager. The first tap on the offer-wall list asks for policy
 * acceptance, which needs its checkbox ticked, is stored in default preferences and is not asked
 * again. Each ad dialog is checked and closed through closeAd. The event list then matches the
 * served events, and an event screen copies and shares its requirement and link. tap builds the
 * row from the adapter, clicks it and settles, so the dialogs and screens it opens are in place
 * before the next line.
 */
package com.elterel.taiapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends TestHost {
    private static void tap(View root, int listId, int pos) {
        ListView list = root.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle();
    }

    /** Closes the ad stand-in's dialog the user sees (offers wall or video) and gives its title. */
    private static String closeAd() {
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing before its positive button is pressed, and must be gone
        // after.
        assertTrue(ad.isShowing());
        String title = String.valueOf(shadowOf(ad).getTitle());
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(ad.isShowing());
        return title;
    }

    @Test
    public void policyThenAdsAndEventShare() throws Exception {
        MainActivity main = openMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        // The root view of the event list gives access to all three lists of the page.
        View more = main.findViewById(R.id.event_list_view).getRootView();

        tap(more, R.id.other_campaign_list_view, 0);
        DialogFragment policy = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PolicyFragment");
        View box = policy.getView();
        // Pressing accept without ticking the box only shows a toast and leaves the policy dialog
        // added.
        box.findViewById(R.id.positive).performClick();
        assertEquals(app.getString(R.string.policy_accept_required), ShadowToast.getTextOfLatestToast());
        assertTrue(policy.isAdded());
        ((CheckBox) box.findViewById(R.id.accept)).setChecked(true);
        box.findViewById(R.id.positive).performClick();
        settle();
        // The acceptance is stored under "accept_" plus the adxmi string.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("accept_" + app.getString(R.string.adxmi), false));
        assertEquals("Offers", closeAd());

        tap(more, R.id.other_campaign_list_view, 0);
        // The stored acceptance lets the second tap go straight to the ad with no policy dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PolicyFragment"));
        assertEquals("Offers", closeAd());
        tap(more, R.id.video_campaign_list_view, 0);
        assertEquals("Video", closeAd());

        ListView events = more.findViewById(R.id.event_list_view);
        // The list shows one row for each event in the served rewards data.
        JSONArray served = TopupTest.rewards().getJSONArray("events");
        assertEquals(served.length(), events.getAdapter().getCount());
        tap(more, R.id.event_list_view, 1);
        EventActivity event = (EventActivity) follow(main);
        assertEquals(served.getJSONObject(1).getString("name"), event.getTitle().toString());
        event.findViewById(R.id.action_install).performClick();
        // The clipboard and share text is the event's requirement and link on two lines.
        String text = served.getJSONObject(1).getString("requirement") + "\n" + served.getJSONObject(1).getString("link");
        assertEquals(text, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        Intent share = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        event.findViewById(R.id.action_receiver).performClick();
        // The receive button finishes the event screen.
        assertTrue(event.isFinishing());
    }
}
