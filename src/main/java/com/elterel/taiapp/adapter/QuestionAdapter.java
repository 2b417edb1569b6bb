/*
 * Shows survey questions as list rows and remembers which answer is checked for each question.
 * Each row is a numbered title with up to five radio answers. Rows are recycled, so getView
 * restores each group's check from checkedIds, and onCheckedChanged writes changes back using the
 * position kept in the group's tag. getCheckedAnswer turns a saved button id back into answer
 * text, clearAnswers forgets all choices, and the AnswerListener is told each time a button
 * becomes checked.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.FontLoader;

import java.util.List;

public class QuestionAdapter extends BaseAdapter implements RadioGroup.OnCheckedChangeListener {

    private Context context;
    private List<Campaign.Question> questions;
    private AnswerListener listener;
    /**
     * The checked button's id for each question position, kept here because rows are recycled.
     */
    private SparseIntArray checkedIds = new SparseIntArray();

    public QuestionAdapter(Context context, List<Campaign.Question> questions) {
        this.context = context;
        this.questions = questions;
    }

    /**
     * Null and empty answers both count as missing, which hides that radio button.
     */
    private boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Create a new view for each item of listview
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_question_item, parent, false);
        }

        // A new holder is filled on every call rather than kept in the row's tag, so every lookup
        // and typeface setting repeats for reused rows.
        QuestionViewHolder holder = new QuestionViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.question_title);
        holder.titleView.setTypeface(FontLoader.getTypeface(context));
        holder.answerGroup = (RadioGroup) convertView.findViewById(R.id.answer);
        holder.answer1 = (RadioButton) convertView.findViewById(R.id.answer_1);
        holder.answer2 = (RadioButton) convertView.findViewById(R.id.answer_2);
        holder.answer3 = (RadioButton) convertView.findViewById(R.id.answer_3);
        holder.answer4 = (RadioButton) convertView.findViewById(R.id.answer_4);
        holder.answer5 = (RadioButton) convertView.findViewById(R.id.answer_5);
        holder.answer1.setTypeface(FontLoader.getTypeface(context));
        holder.answer2.setTypeface(FontLoader.getTypeface(context));
        holder.answer3.setTypeface(FontLoader.getTypeface(context));
        holder.answer4.setTypeface(FontLoader.getTypeface(context));
        holder.answer5.setTypeface(FontLoader.getTypeface(context));
        // The same adapter listens on every row's group; the group's tag tells which question was
        // answered. A reused row shows this question's own choice, set while nothing listens.
        holder.answerGroup.setOnCheckedChangeListener(null);
        holder.answerGroup.setTag(position);
        // With nothing saved, the default -1 makes check clear the group, so a reused row does not
        // show another question's answer.
        holder.answerGroup.check(checkedIds.get(position, -1));
        holder.answerGroup.setOnCheckedChangeListener(this);

        Campaign.Question question = questions.get(position);

        // Builds the title as HTML with a bold 1-based label: position 0 gives "Câu 1: " before
        // the question text, which is itself read as HTML.
        holder.titleView.setText(Html.fromHtml(String.format("<b>Câu %d: </b>%s", (position + 1), question.getQuestionText())));

        if (isNotEmpty(question.getAnswer1())) {
            holder.answer1.setVisibility(View.VISIBLE);
            holder.answer1.setText(question.getAnswer1());
        } else {
            holder.answer1.setVisibility(View.GONE);
        }

        if (isNotEmpty(question.getAnswer2())) {
            holder.answer2.setVisibility(View.VISIBLE);
            holder.answer2.setText(question.getAnswer2());
        } else {
            holder.answer2.setVisibility(View.GONE);
        }

        if (isNotEmpty(question.getAnswer3())) {
            holder.answer3.setVisibility(View.VISIBLE);
            holder.answer3.setText(question.getAnswer3());
        } else {
            holder.answer3.setVisibility(View.GONE);
        }

        if (isNotEmpty(question.getAnswer4())) {
            holder.answer4.setVisibility(View.VISIBLE);
            holder.answer4.setText(question.getAnswer4());
        } else {
            holder.answer4.setVisibility(View.GONE);
        }

        if (isNotEmpty(question.getAnswer5())) {
            holder.answer5.setVisibility(View.VISIBLE);
            holder.answer5.setText(question.getAnswer5());
        } else {
            holder.answer5.setVisibility(View.GONE);
        }

        // The row's own tag also holds its position, separately from the group's tag.
        convertView.setTag(position);

        return convertView;
    }

    /**
     * The text of the answer checked for the question at position, or null when none is.
     */
    public String getCheckedAnswer(int position) {
        // Maps the saved button id to the matching answer getter. If answer_3 was checked at
        // position 2, question 2's third answer is returned; the default -1 falls through to null.
        Campaign.Question question = questions.get(position);
        switch (checkedIds.get(position, -1)) {
            case R.id.answer_1:
                return question.getAnswer1();
            case R.id.answer_2:
                return question.getAnswer2();
            case R.id.answer_3:
                return question.getAnswer3();
            case R.id.answer_4:
                return question.getAnswer4();
            case R.id.answer_5:
                return question.getAnswer5();
            default:
                return null;
        }
    }

    /**
     * Only the saved ids are removed; rows already on screen keep their checks until getView binds
     * them again.
     */
    public void clearAnswers() {
        checkedIds.clear();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The tag is the Integer position set in getView. A cleared group stores -1, and the
        // listener is called only while the group has a checked button.
        checkedIds.put((Integer) radioGroup.getTag(), checkedId);
        if (radioGroup.getCheckedRadioButtonId() != -1 && listener != null)
            listener.onAnswerSelected();
    }

}
