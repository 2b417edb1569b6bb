/*
 * Covers the quiz of campaign 4. quiz() opens the campaign detail, installs, registers the
 * campaign app's activity so it counts as installed, and presses receive. It keeps the detail
 * activity in a field and returns the QuestionFragment's list. Each question row is tagged with
 * its question index, so findViewWithTag finds a question whichever row view holds it. A fully
 * right answer pays 3000 JCoin through the reward fragment and the activity result. Wrong answers
 * count attempts on the server and show CustomDialog, and incomplete answers show a toast.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the quiz of campaign 4, reached by the detail's receive once installed and started. */
public class QuizTest extends TestHost {
    /**
     * Set by quiz() and read by dialog() and by the tests, so quiz() must run first in each test.
     */
    private CampaignDetailActivity detail;

    @Test
    public void listsQuestionsAndAllRightPaysReward() {
        ListView questions = quiz();
        // Both questions fit on screen, so both have row views.
        assertEquals(2, questions.getChildCount());
        View first = questions.findViewWithTag(0), second = questions.findViewWithTag(1);
        assertEquals("Câu 1: Ứng dụng giúp bạn học ngôn ngữ nào?", text(first, R.id.question_title));
        assertEquals("Tiếng Nhật", text(first, R.id.answer_3));
        // The first question has only three answers, so the fourth is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.answer_4).getVisibility());
        assertEquals("50 từ", text(second, R.id.answer_4));
        first.findViewById(R.id.answer_2).performClick();
        // Only the first question is answered here, so the answer button shows a toast instead of
        // sending.
        detail.findViewById(R.id.action_answer).performClick();
        settle();
        assertEquals(app.getString(R.string.answer_not_complete), ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.answer_2).performClick();
        detail.findViewById(R.id.action_answer).performClick();
        settle();
        Fragment reward = detail.getSupportFragmentManager().findFragmentByTag("CampaignReceiverFragment");
        // Only the end of the receiver text is fixed: the reward amount.
        assertTrue(text(reward.getView(), R.id.receiver).endsWith("3000 JCoin"));
        reward.getView().findViewById(R.id.ref_continue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(3000, shadowOf(detail).getResultIntent().getIntExtra("execute_coin", 0));
        // The server balance was credited with the same 3000.
        assertEquals(3000, post("method", "CHECK_REF", "udid", IMEI).optJSONObject("data").optInt("coin"));
    }

    /** Two wrong attempts leave the quiz open; a third (sent as PENDING with is_answer) ends it. */
    @Test
    public void wrongAnswerOffersRetryAndThirdAttemptEndsQuiz() {
        post("method", "CHECK_REF", "udid", IMEI);
        // Two attempts already recorded on the server make the attempt below the third.
        for (int i = 0; i < 2; i++) {
            post("method", "CAMPAIGN_STATUS", "udid", IMEI, "campaign_id", "4", "status", "PENDING", "is_answer", "true");
        }
        ListView questions = quiz();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("CustomDialog"));
        // Answer 1 on the first question is wrong; answer 2 on both was right in the first test.
        questions.findViewWithTag(0).findViewById(R.id.answer_1).performClick();
        questions.findViewWithTag(1).findViewById(R.id.answer_2).performClick();
        detail.findViewById(R.id.action_answer).performClick();
        settle();
        // The server now counts three attempts for campaign 4.
        assertEquals(3, post("method", "NUMBER_ANSWER", "udid", IMEI, "id", "4").optInt("data"));
        assertEquals(app.getString(R.string.answer_incorrect_title), text(dialog(), R.id.title));
        // Closing the first dialog clears the choices (-1 is RadioGroup's no-selection id) and,
        // after three attempts, shows the too-many dialog, whose button finishes the detail.
        dialog().findViewById(R.id.positive).performClick();
        settle();
        assertEquals(-1, ((RadioGroup) questions.findViewWithTag(0).findViewById(R.id.answer)).getCheckedRadioButtonId());
        assertEquals(app.getString(R.string.answer_incorrect_too_much_title), text(dialog(), R.id.title));
        dialog().findViewById(R.id.positive).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Eleven questions, more than a screen: a reused row shows its own question's answer, and all count. */
    @Test
    public void questionsOffScreenKeepTheirOwnAnswersAndCount() throws Exception {
        JSONObject data = TopupTest.rewards();
        JSONArray asked = data.getJSONArray("campaigns").getJSONObject(3).getJSONArray("question");
        // Nine copies of the first question join the two, making eleven.
        for (int i = 0; i < 9; i++) asked.put(asked.getJSONObject(0));
        serve(data);
        ListView questions = quiz();
        int shown = questions.getChildCount();
        // Fewer than 11 rows fit, so the later questions have no view until the list scrolls.
        assertTrue(shown < 11);
        for (int i = 0; i < shown; i++) questions.findViewWithTag(i).findViewById(R.id.answer_2).performClick();
        // Scrolling one row height plus a pixel pushes the top row off, and its view is reused for
        // question index shown.
        questions.scrollListBy(questions.getChildAt(0).getHeight() + 1);
        settle();
        View reused = questions.findViewWithTag(shown);
        // The reused view shows no choice, although the question it last held was answered.
        assertEquals(-1, ((RadioGroup) reused.findViewById(R.id.answer)).getCheckedRadioButtonId());
        reused.findViewById(R.id.answer_2).performClick();
        detail.findViewById(R.id.action_answer).performClick();
        settle();
        // Only shown + 1 of the 11 questions are answered, for example 7 when 6 fit, so submitting
        // still shows the incomplete toast.
        assertEquals(app.getString(R.string.answer_not_complete), ShadowToast.getTextOfLatestToast());
    }

    /** Opens campaign 4 from the list, installs (PENDING), installs its app, receives: the quiz. */
    private ListView quiz() {
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.campaign_list);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // The detail is built from the intent that the list click started.
        detail = Robolectric.buildActivity(CampaignDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        detail.findViewById(R.id.action_install).performClick();
        settle();
        // Registering this activity makes the campaign's app count as installed, so receive moves
        // on to the quiz.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.dailyenglish", "Main"));
        detail.findViewById(R.id.action_receiver).performClick();
        settle();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("QuestionFragment").isResumed());
        return detail.findViewById(R.id.question);
    }

    private View dialog() {
        return detail.getSupportFragmentManager().findFragmentByTag("CustomDialog").getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
