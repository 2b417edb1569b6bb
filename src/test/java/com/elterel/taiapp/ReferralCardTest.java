/*
 * Checks the referral card dialog opened from drawer entry 7. It shows the level for the user's
 * referral count, the ref code, the name and a profile path built from facebook_id. Its share
 * button saves the card as a PNG image and sends it. refusedImageSharesNothing replaces the media
 * store provider with one whose insert returns null, so no share starts and the card's buttons are
 * shown again. levelBoundaries writes the referral count into default preferences before each
 * show, and the card's level follows that count.
 */
package com.elterel.taiapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.taiapp.fragments.ReferralCardFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class ReferralCardTest extends TestHost {
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showAndShareCard() {
        // The server keeps the name and facebook_id given here, and the card shows them.
        String ref = post("method", "CHECK_REF", "udid", IMEI, "facebook_id", "100042", "name", "Lan Anh")
                .optJSONObject("data").optString("ref");
        // Five friends put the user exactly at the 5 boundary, hence level_2.
        for (int i = 0; i < 5; i++) {
            post("method", "CHECK_REF", "udid", "friend" + i, "ref_of", ref);
        }
        MainActivity main = openMain();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView nav = main.findViewById(R.id.list_navigation);
        nav.performItemClick(nav.getAdapter().getView(7, null, nav), 7, 7);
        settle();
        View card = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CardFragment")).getView();
        assertEquals(app.getString(R.string.level_2), text(card, R.id.level));
        assertEquals(ref, text(card, R.id.ref));
        assertEquals("Lan Anh", text(card, R.id.name));
        assertEquals("fb.com/100042", text(card, R.id.username));

        card.findViewById(R.id.share).performClick();
        settle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // The share button is visible again once the image has been captured and sent.
        assertEquals(View.VISIBLE, card.findViewById(R.id.share).getVisibility());
    }

    /** The media store refuses the image: nothing is shared, and the card's buttons come back. */
    @Test
    public void refusedImageSharesNothing() {
        // Registers this provider under the MediaStore authority for this test; every method
        // returns null or 0, so the image insert fails.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        MainActivity main = openMain();
        // The card is shown directly, without going through the drawer.
        ReferralCardFragment card = new ReferralCardFragment();
        card.show(main.getSupportFragmentManager(), "CardFragment");
        settle();
        card.getView().findViewById(R.id.share).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.share).getVisibility());
    }

    /** Levels change at 5, 50, 100 and 500 referrals. */
    @Test
    public void levelBoundaries() {
        MainActivity main = openMain();
        // Each pair sits just below and at a threshold: 4 and 5, 49 and 50, 99 and 100, 499 and
        // 500.
        int[] refs = {4, 5, 49, 50, 99, 100, 499, 500};
        int[] levels = {R.string.level_1, R.string.level_2, R.string.level_2, R.string.level_3,
                R.string.level_3, R.string.level_4, R.string.level_4, R.string.level_5};
        for (int i = 0; i < refs.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putInt("com.elterel.taiapp.instances.REF_NUMBER", refs[i]).commit();
            ReferralCardFragment card = new ReferralCardFragment();
            card.show(main.getSupportFragmentManager(), "CardFragment");
            settle();
            // The message names the count, so a failure shows which boundary broke.
            assertEquals("refs " + refs[i], app.getString(levels[i]), text(card.getView(), R.id.level));
            // Dismissing before the next show lets the same tag be used again.
            card.dismiss();
            settle();
        }
    }
}
