/*
 * Holds one campaign and carries it between screens. The constructor takes the server's values,
 * toBundle writes every field under a server-style key, and fromBundle reads them back with the
 * same keys, rebuilding each Question through its own Bundle pair. The getters expose fields under
 * other names: getTitle for name, getReward for jcoin, getDescription for requirement, getType for
 * the link type. executed is not a constructor argument, so it is set afterwards and survives a
 * trip only through the Bundle.
 */
package com.elterel.taiapp.instances;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One campaign from the CONTENT call. Times are epoch seconds. toBundle and fromBundle carry every
 * field, the questions included, so screens can pass the campaign in their arguments.
 */
public class Campaign {
    private int id;
    private String name;
    private String packageName;
    private String icon;
    private String requirement;
    /**
     * requireType and linkType travel in the Bundle as enum names and are parsed back with
     * valueOf, so neither may be null when toBundle runs, and a Bundle without them makes
     * fromBundle throw.
     */
    private TextFormat requireType;
    private int jcoin;
    private String link;
    private InstallSource linkType;
    private long startDuration;
    private long endDuration;
    private boolean pending;
    /**
     * Only the sign of pendingDuration is read here, by isTimedCampaign.
     */
    private long pendingDuration;
    private List<Question> questions;
    /**
     * executed stays false after the constructor until setExecuted is called, as fromBundle does.
     */
    private boolean executed;

    public Campaign(int id, String name, String packageName, String icon, String requirement,
                    TextFormat requireType, int jcoin, String link, InstallSource linkType,
                    long startDuration, long endDuration, boolean pending, long pendingDuration,
                    List<Question> questions) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.requirement = requirement;
        this.requireType = requireType;
        this.jcoin = jcoin;
        this.link = link;
        this.linkType = linkType;
        this.startDuration = startDuration;
        this.endDuration = endDuration;
        this.pending = pending;
        this.pendingDuration = pendingDuration;
        this.questions = questions;
    }

    public static Campaign fromBundle(Bundle bundle) {
        List<Question> questions = new ArrayList<>();
        // A missing "questions" entry leaves the list empty, so a Campaign rebuilt from a Bundle
        // never has null questions.
        ArrayList<Bundle> questionBundles = bundle.getParcelableArrayList("questions");
        if (questionBundles != null) {
            for (Bundle questionBundle : questionBundles) {
                questions.add(Question.fromBundle(questionBundle));
            }
        }
        // Keys must match toBundle exactly; a missing int, long or boolean reads as 0 or false
        // instead of failing, while a missing enum name fails in valueOf.
        Campaign campaign = new Campaign(bundle.getInt("id"), bundle.getString("name"),
                bundle.getString("package"), bundle.getString("icon"), bundle.getString("requirement"),
                TextFormat.valueOf(bundle.getString("require_type")), bundle.getInt("jcoin"),
                bundle.getString("link"), InstallSource.valueOf(bundle.getString("link_type")),
                bundle.getLong("start_duration"), bundle.getLong("end_duration"),
                bundle.getBoolean("pending"), bundle.getLong("pending_duration"), questions);
        // executed goes through the setter because the constructor has no parameter for it.
        campaign.setExecuted(bundle.getBoolean("executed"));
        return campaign;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        bundle.putString("package", packageName);
        bundle.putString("icon", icon);
        bundle.putString("requirement", requirement);
        // The stored name is exactly what TextFormat.valueOf expects when the Bundle is read back.
        bundle.putString("require_type", requireType.name());
        bundle.putInt("jcoin", jcoin);
        bundle.putString("link", link);
        bundle.putString("link_type", linkType.name());
        bundle.putLong("start_duration", startDuration);
        bundle.putLong("end_duration", endDuration);
        bundle.putBoolean("pending", pending);
        bundle.putLong("pending_duration", pendingDuration);
        bundle.putBoolean("executed", executed);
        // A null question list is written as an empty one, so a round trip turns null into an
        // empty list.
        ArrayList<Bundle> questionBundles = new ArrayList<>();
        if (questions != null) {
            for (Question question : questions) {
                questionBundles.add(question.toBundle());
            }
        }
        // Each question is itself a Bundle, which is Parcelable, so the questions can be stored as
        // a parcelable list.
        bundle.putParcelableArrayList("questions", questionBundles);
        return bundle;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getDescription() {
        return requirement;
    }

    public TextFormat getDisplayType() {
        return requireType;
    }

    public int getReward() {
        return jcoin;
    }

    /**
     * getTargetUrl returns the link, and getType says how that link is to be used.
     */
    public String getTargetUrl() {
        return link;
    }

    public InstallSource getType() {
        return linkType;
    }

    public long getStartTime() {
        return startDuration;
    }

    /**
     * A campaign with a hold (pending_duration above 0) pays only once the hold is over.
     */
    public boolean isTimedCampaign() {
        // A value of 0 or below means no hold; 3600, for instance, makes this true.
        return pendingDuration > 0;
    }

    /**
     * True once the user has started the campaign and it is not paid yet (the server's pending).
     */
    public boolean isPending() {
        return pending;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * One quiz question with up to five answers; correct holds the text of the right answer.
     */
    public static class Question {
        private String question;
        private String answer1;
        private String answer2;
        private String answer3;
        private String answer4;
        private String answer5;
        private String correct;

        public Question(String question, String answer1, String answer2, String answer3,
                        String answer4, String answer5, String correct) {
            this.question = question;
            this.answer1 = answer1;
            this.answer2 = answer2;
            this.answer3 = answer3;
            this.answer4 = answer4;
            this.answer5 = answer5;
            this.correct = correct;
        }

        /**
         * Kept package-private; Campaign's Bundle methods call these once per question, and the
         * keys here must match toBundle below.
         */
        static Question fromBundle(Bundle bundle) {
            return new Question(bundle.getString("question"), bundle.getString("answer_1"),
                    bundle.getString("answer_2"), bundle.getString("answer_3"),
                    bundle.getString("answer_4"), bundle.getString("answer_5"),
                    bundle.getString("correct"));
        }

        Bundle toBundle() {
            Bundle bundle = new Bundle();
            // Null answers are stored as null and come back as null, so questions with fewer than
            // five answers survive a round trip unchanged.
            bundle.putString("question", question);
            bundle.putString("answer_1", answer1);
            bundle.putString("answer_2", answer2);
            bundle.putString("answer_3", answer3);
            bundle.putString("answer_4", answer4);
            bundle.putString("answer_5", answer5);
            bundle.putString("correct", correct);
            return bundle;
        }

        public String getQuestionText() {
            return question;
        }

        public String getAnswer1() {
            return answer1;
        }

        public String getAnswer2() {
            return answer2;
        }

        public String getAnswer3() {
            return answer3;
        }

        public String getAnswer4() {
            return answer4;
        }

        public String getAnswer5() {
            return answer5;
        }

        public String getCorrectAnswer() {
            return correct;
        }
    }
}
