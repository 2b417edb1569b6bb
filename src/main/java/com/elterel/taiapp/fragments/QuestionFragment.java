/*
 * Shows a campaign's questions as a list of radio groups, checks the chosen answers locally
 * against each question's correct answer, and reports the outcome to the server. The campaign is
 * rebuilt from the fragment arguments each time it is needed. On the first onActivityCreated it
 * fills the list, may show the intro_4 overlay and starts AttemptCheckTask. The answer button runs
 * the check, which either sends PENDING and offers a retry that clears the answers and re-checks
 * attempts, or sends SUCCESS. The overlay views, the handler and the progress dialog are
 * package-visible so the helper listeners and tasks can drive them.
 */
package com.elterel.taiapp.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.adapter.QuestionAdapter;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.ResultCode;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;
import com.elterel.taiapp.instances.ToastUtils;
import com.elterel.taiapp.adapter.AnswerListener;

import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener, AnswerListener {
    /**
     * Inflated once and reused by onCreateView, so the list and its checked buttons survive a
     * return from the tutorial's back stack entry.
     */
    private View rootView;
    /**
     * Makes initQuestions run once per fragment instance, not on every onActivityCreated after the
     * view is rebuilt.
     */
    private boolean initialized;
    private CardView playButton, answerButton;
    private ListView questionList;
    private QuestionAdapter questionAdapter;
    /**
     * Created in onCreate. AttemptCheckTask always shows and dismisses it; SubmitAnswerTask shows
     * it only when its progress flag is set.
     */
    ProgressDialog progressDialog;

    /**
     * Set in onCreateView and null before that, which IntroMessageCallback checks before using
     * them.
     */
    ImageView introImage;
    TextView closeLabel;

    /**
     * Any message sent here shows the intro_5 overlay through IntroMessageCallback.
     */
    Handler introHandler = new Handler(new IntroMessageCallback(this));

    /**
     * Every other method rebuilds the campaign from these arguments: the campaign as a nested
     * bundle under "campaign" and the signature hash under "hash".
     */
    public static QuestionFragment newInstance(Campaign campaign, String hash) {
        Bundle args = new Bundle();
        args.putBundle("campaign", campaign.toBundle());
        args.putString("hash", hash);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs on the task pool. showMessage becomes the task's showProgress flag and isAnswer goes
     * on as its own.
     */
    private void submitResult(ResultCode result, boolean showMessage, boolean isAnswer) {
        Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
        String hash = getArguments().getString("hash");
        SubmitAnswerTask task = new SubmitAnswerTask(this, campaign, hash, isAnswer, showMessage);
        // The single result code reaches the task as params[0] of doInBackground.
        TaskExecutor.executeOnPool(task, new ResultCode[]{result});
    }

    /**
     * Binds the adapter to the campaign's questions, with this fragment as its selection listener,
     * and shows the intro_4 overlay the first time ever. It then checks the attempt count, so a
     * user who is already out of attempts is stopped at once.
     */
    private void initQuestions() {
        Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
        questionAdapter = new QuestionAdapter(getActivity(), campaign.getQuestions());
        questionAdapter.setListener(this);
        questionList.setAdapter(questionAdapter);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String key = "com.elterel.taiapp.instances.INTRO_4";
        // The flag is stored before the overlay is shown, so a missing key or a stored false shows
        // the overlay exactly once.
        if (!pref.contains(key) || !pref.getBoolean(key, false)) {
            pref.edit().putBoolean(key, true).commit();
            introImage.setVisibility(View.VISIBLE);
            introImage.setImageResource(R.mipmap.intro_4);
            closeLabel.setVisibility(View.VISIBLE);
        }

        loadAttempts();
    }

    /**
     * Every question is checked, on screen or not, from the answers the adapter keeps. Answers are
     * matched by the chosen answer's text against getCorrectAnswer with exact equals.
     */
    private void checkAnswers() {
        List<Campaign.Question> checkQuestions = Campaign.fromBundle(getArguments().getBundle("campaign")).getQuestions();
        // The loop keeps scanning after a wrong answer, so an unanswered later question still
        // blocks the submit.
        boolean isPassed = true;
        for (int i = 0; i < checkQuestions.size(); i++) {
            String answer = questionAdapter.getCheckedAnswer(i);
            if (answer == null) {
                // One unanswered question stops the whole check, and nothing is submitted.
                ToastUtils.showToast(getActivity(), getString(R.string.answer_not_complete));
                return;
            } else {
                // The match is case-sensitive: a chosen "Paris" against a correct "paris" counts
                // as wrong.
                if (!checkQuestions.get(i).getCorrectAnswer().equals(answer)) {
                    isPassed = false;
                }
            }
        }

		// A wrong result is sent quietly as PENDING with isAnswer, one more wrong attempt. The
		// retry dialog then lets the user clear and try again.
		if (!isPassed) {
			ConfirmDialog dialog = ConfirmDialog.newInstance(
					getString(R.string.answer_incorrect_title),
					getString(R.string.answer_incorrect_message),
					null,
					getString(R.string.ref_continue)
			);
			// Confirming calls resetAnswers through RetryDialogCallback.
			dialog.setListener(new RetryDialogCallback(this));
			submitResult(ResultCode.PENDING, false, true);
			dialog.show(getActivity().getSupportFragmentManager(), "CustomDialog");
		} else {
			// Every answered row matched, so SUCCESS is sent with progress and the reward
			// handling, with isAnswer false.
			submitResult(ResultCode.SUCCESS, true, false);
		}
    }

	/**
	 * Clears the rows that currently have a view, then the answers kept for the others. It then
	 * re-reads the attempt count, which may end the quiz.
	 */
	final void resetAnswers() {
		for (int i = 0; i < questionList.getAdapter().getCount(); i++) {
			// Rows are looked up with their position as the tag. A row that has no current view
			// returns null and is skipped.
			View view = questionList.findViewWithTag(i);
			if (view != null) {
				RadioGroup answerGroup = (RadioGroup) view.findViewById(R.id.answer);
				answerGroup.clearCheck();
			}
		}
		// Clearing only the views would leave the answers the adapter stores, and checkAnswers
		// reads those stored answers.
		questionAdapter.clearAnswers();
		loadAttempts();
	}

	/**
	 * Starts an AttemptCheckTask for the campaign id. The task shows the progress dialog, and at
	 * three or more recorded answers it shows a dialog that closes the activity.
	 */
	private void loadAttempts() {
		Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
		AttemptCheckTask task = new AttemptCheckTask(this);
		TaskExecutor.executeOnPool(task, new Integer[]{campaign.getId()});
	}

    /**
     * Called on each selection. The intro_6 overlay appears once, and only after every question
     * has a choice.
     */
    @Override
    public void onAnswerSelected() {
        // With no questions the loop has nothing to check, and the overlay check runs straight
        // away.
        for (int i = 0; i < questionAdapter.getCount(); i++) {
            if (questionAdapter.getCheckedAnswer(i) == null) {
                return;
            }
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String key = "com.elterel.taiapp.instances.INTRO_6";
        if (!pref.contains(key) || !pref.getBoolean(key, false)) {
            pref.edit().putBoolean(key, true).commit();
            introImage.setVisibility(View.VISIBLE);
            introImage.setImageResource(R.mipmap.intro_6);
            closeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the action bar and swaps in a HelpFragment with the three tutorial images. The
     * transaction goes on the back stack, so Back returns to the quiz, and onActivityCreated then
     * shows the bar again.
     */
    public void showTutorial() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                .replace(R.id.content, HelpFragment.newInstance(new int[]{R.mipmap.tutorial_4, R.mipmap.tutorial_5, R.mipmap.tutorial_6}))
                .addToBackStack("QuestionFragment")
                .commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();

        if (!initialized) {
            initialized = true;
            initQuestions();
        }
    }

    @Override
    public void onClick(View view) {
        // Play launches the campaign's app by its package name; answer runs the local check.
        switch (view.getId()) {
            case R.id.action_play:
                Campaign campaign = Campaign.fromBundle(getArguments().getBundle("campaign"));
                ServerApi.launchApp(getActivity(), campaign.getPackageName());
                break;
            case R.id.action_answer:
                checkAnswers();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancelable, so Back can't dismiss it while a task is running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the saved view is detached from its old parent first, because a view that
        // still has a parent can't be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question, container, false);
            playButton = (CardView) rootView.findViewById(R.id.action_play);
            playButton.setOnClickListener(this);
            answerButton = (CardView) rootView.findViewById(R.id.action_answer);
            answerButton.setOnClickListener(this);

            introImage = (ImageView) rootView.findViewById(R.id.question_intro);
            introImage.setOnTouchListener(new IntroTouchListener(this));

            questionList = (ListView) rootView.findViewById(R.id.question);

            LinearLayout entryLayout = (LinearLayout) rootView.findViewById(R.id.layout_entry);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entryLayout.getLayoutParams();
            params.bottomMargin = ServerApi.getBottomMargin(getActivity());
            // Setting the params back requests a new layout, so the changed margin takes effect.
            entryLayout.setLayoutParams(params);

            closeLabel = (TextView) rootView.findViewById(R.id.close);
            closeLabel.setOnClickListener(new CloseClickListener(this));
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

}
