/*
 * Buys phone cards on MainActivity's top-up tab and checks the result against the stub reward
 * server. tapCard opens MainActivity as a returning user and taps a card, and answerDialog reads
 * and confirms the ConfirmDialog that follows. Both use the shared main field, so a test's first
 * tapCard must reopen. post acts as a second client: it credits coins, reads the server's refusal
 * text and payment history, and spends coins. balance and savedCoin compare the server's coins
 * with the coins the app saved.
 */
package com.elterel.taiapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elterel.taiapp.instances.TopupCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class TopupTest extends TestHost {
    /**
     * Set only by tapCard(true, …); null until then.
     */
    private MainActivity main;

    /** The stub server's data file. */
    static JSONObject rewards() throws Exception {
        // Resolved against the working directory, so the tests must run from the folder holding
        // stubs.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/rewardserver/rewards.json")), "UTF-8"));
    }

    /** Opens main, shows the top-up tab and taps the card of that carrier and value. */
    private GridView tapCard(boolean reopen, String carrier, int value) {
        if (reopen) {
            main = openMain();
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
            // Page 2 is the top-up tab; settle lets its grid fill before it is searched.
            settle();
        }
        GridView grid = main.findViewById(R.id.gridView);
        // Every matching card is clicked, and a carrier or value with no card taps nothing,
        // silently.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TopupCard card = (TopupCard) grid.getAdapter().getItem(i);
            if (card.getCarrier().name().equals(carrier) && card.getValue() == value) {
                // getView builds a new view for the position, passed as the clicked view.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                settle();
            }
        }
        return grid;
    }

    /** The shown ConfirmDialog's message; closes it with its positive button. */
    private String answerDialog() {
        // Found by the tag "CustomDialog"; with no such dialog shown, this throws
        // NullPointerException.
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CustomDialog")).getView();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        // settle runs the request or dialog that the confirmation started.
        dialog.findViewById(R.id.positive).performClick();
        settle();
        return message;
    }

    private int savedCoin() {
        // -1 means the app never saved a balance, unlike a saved 0.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("com.elterel.taiapp.instances.COIN", -1);
    }

    private static int balance() {
        return post("method", "CHECK_REF", "udid", IMEI).optJSONObject("data").optInt("coin");
    }

    @Test
    public void buyCardCopyAndDial() throws Exception {
        GridView grid = tapCard(true, "VIETTEL", 10000);
        // Three carriers, each with every value of card_value.
        assertEquals(3 * app.getResources().getIntArray(R.array.card_value).length, grid.getAdapter().getCount());
        // The fresh account can't pay 10000, so confirming shows the not-enough dialog and no
        // result.
        assertEquals(app.getString(R.string.not_enough_coin_message), answerDialog());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CardResultFragment"));

        JSONArray campaigns = rewards().getJSONArray("campaigns");
        int earned = 0;
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject c = campaigns.getJSONObject(i);
            // Campaigns with no pending time are paid at once: PENDING then SUCCESS, in that
            // order, credits their jcoin, which earned sums.
            if (c.getInt("pending_duration") == 0) {
                for (String status : new String[]{"PENDING", "SUCCESS"}) {
                    post("method", "CAMPAIGN_STATUS", "udid", IMEI, "campaign_id", c.getString("id"), "status", status);
                }
                earned += c.getInt("jcoin");
            }
        }
        // Reopened so MainActivity starts from the new balance.
        tapCard(true, "VIETTEL", 10000);
        answerDialog();
        View result = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CardResultFragment")).getView();
        // The newest payment, first in the history, is this card.
        JSONObject bought = post("method", "PAYMENT_HISTORY", "udid", IMEI).getJSONArray("data").getJSONObject(0);
        String code = bought.getString("card_code");
        assertEquals(bought.getString("card_serial"), ((TextView) result.findViewById(R.id.serial)).getText().toString());
        assertEquals(code, ((TextView) result.findViewById(R.id.code)).getText().toString());
        assertEquals(earned - 10000, balance());
        assertEquals(earned - 10000, savedCoin());

        result.findViewById(R.id.copy).performClick();
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        result.findViewById(R.id.topup).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // # is sent as %23: a code 1234 gives tel:*1234%23.
        assertEquals("tel:*" + code + "%23", dial.getDataString());
    }

    /**
     * showRequestResult: while the balance covers the card, each refusal shows the server's own
     * message (two out-of-stock cards in a row, through the one reused dialog); a balance below it
     * the not-enough dialog.
     */
    @Test
    public void refusedCardsPickTheirDialog() throws Exception {
        JSONObject data = rewards();
        // rewards.json has no MOBI 100000 card, and VIETTEL's is emptied too, so both requests
        // below are refused for stock.
        assertEquals(0, data.getJSONObject("cards").getJSONObject("MOBI").getInt("100000"));
        data.getJSONObject("cards").getJSONObject("VIETTEL").put("100000", 0);
        serve(data);
        String ref = post("method", "CHECK_REF", "udid", IMEI).getJSONObject("data").getString("ref");
        // Friends join with this user's ref until their referral coins reach 100000; with a
        // referral_coin of 5000, i runs 0 to 19.
        for (int i = 0; i * data.getInt("referral_coin") < 100000; i++) {
            post("method", "CHECK_REF", "udid", "friend" + i, "ref_of", ref);
        }
        String first = null;
        for (String type : new String[]{"MOBI", "VIETTEL"}) {
            // Asked once directly to learn the server's refusal text for this card.
            String refusal = post("method", "REQUEST_CARD", "udid", IMEI, "card_type", type, "card_value", "100000")
                    .getJSONObject("data").getString("message");
            // The two refusals must differ, showing that the reused dialog really changed its
            // text.
            assertNotEquals(first, refusal);
            first = refusal;
            // MainActivity opens only on the first pass; the second taps in the same one.
            tapCard(main == null, type, 100000);
            // The first call confirms the purchase; the second reads and closes the refusal.
            answerDialog();
            assertEquals(refusal, answerDialog());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("CardResultFragment"));
        }

        // Spends the balance as another client, so the app still holds its old coin and asks for
        // the card.
        post("method", "REQUEST_CARD", "udid", IMEI, "card_type", "VINA", "card_value", "100000");
        tapCard(false, "VINA", 100000);
        answerDialog();
        // Now the refusal is for coins, and the app shows its own not-enough text instead of the
        // server's.
        assertEquals(app.getString(R.string.not_enough_coin_message), answerDialog());
        // The refusal leaves the app's saved coin equal to the server's balance.
        assertEquals(balance(), savedCoin());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CardResultFragment"));
    }
}
