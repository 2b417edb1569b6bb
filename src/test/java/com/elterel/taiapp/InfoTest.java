/*
 * Checks the drawer's information entries and the help screen: the intro text and its up button,
 * the tutorial pager's page and image, the help fragment that hides the action bar until back is
 * pressed, the feedback mail chooser, and the share action that copies and sends the referral
 * message. tap opens the drawer and clicks an entry without settling, so each caller then follows
 * the screen or reads the started intent itself. assertPage checks that the indicator and the
 * pager agree on a page. It reads the indicator's private page field through reflection and finds
 * the page fragment by the tag FragmentPagerAdapter gives it.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.taiapp.fragments.HelpFragment;
import com.elterel.taiapp.fragments.MainFragment;
import com.viewpagerindicator.LinePageIndicator;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

public class InfoTest extends TestHost {

    private static void tap(MainActivity main, int position) {
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        ListView list = main.findViewById(R.id.list_navigation);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The pager in root shows the image on the page its line indicator marks. */
    private static void assertPage(FragmentManager pages, View root, int page, int image) throws Exception {
        Field marked = LinePageIndicator.class.getDeclaredField("mCurrentPage");
        marked.setAccessible(true);
        assertEquals(page, marked.get(root.findViewById(R.id.indicator)));
        Fragment shown = pages.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        ImageView view = shown.getView().findViewById(R.id.item);
        // getCreatedFromResId names the resource the drawable was made from, so the image is
        // checked without comparing pixels.
        assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void introTutorialAndHelpPages() throws Exception {
        MainActivity main = openMain();
        // Entries 5, 6 and 8 lead to the intro, the tutorial and the feedback mail.
        tap(main, 5);
        Activity intro = follow(main);
        assertEquals(app.getString(R.string.intro_message), ((TextView) intro.findViewById(R.id.message)).getText().toString());
        // The action bar's home item finishes the intro screen.
        intro.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(intro.isFinishing());

        tap(main, 6);
        TutorialActivity tutorial = (TutorialActivity) follow(main);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Pages count from 0, so page 3 is the fourth and shows tutorial_4.
        pager.setCurrentItem(3);
        settle();
        assertPage(tutorial.getSupportFragmentManager(), tutorial.getWindow().getDecorView(), 3, R.mipmap.tutorial_4);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        settle();
        Fragment help = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(help instanceof HelpFragment);
        // The help fragment hides the action bar while it is in the content area.
        assertFalse(main.getSupportActionBar().isShowing());
        assertPage(help.getChildFragmentManager(), help.getView(), 0, R.mipmap.tutorial_1);
        // Back replaces the help fragment with MainFragment and brings the action bar back.
        main.onBackPressed();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainFragment);
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void feedbackMailAndShareReferral() throws Exception {
        MainActivity main = openMain();
        tap(main, 8);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        main.drawerLayout.openDrawer(GravityCompat.START, false);
        // One click both fills the clipboard and starts a SEND intent with the same text.
        main.findViewById(R.id.action_share).performClick();
        // The ref is fetched after the click only to build the expected text; CHECK_REF for this
        // udid returns the user's code.
        String ref = post("method", "CHECK_REF", "udid", IMEI).getJSONObject("data").getString("ref");
        String text = app.getString(R.string.share_message, ref) + "\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
