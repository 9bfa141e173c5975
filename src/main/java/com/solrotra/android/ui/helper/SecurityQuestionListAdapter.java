/*
 * Lists ChallengeQuestion items as rows of question text. Each row carries a QuestionListTag
 * holding the question's id and text, so code that receives a row view can read them back through
 * getTag.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.entity.ChallengeQuestion;

import java.util.List;

public class SecurityQuestionListAdapter extends ArrayAdapter<ChallengeQuestion> {

    public static final String TAG = "SecurityQuestionListAdapter";
    private LayoutInflater _LayoutInflater;

    public SecurityQuestionListAdapter(Context context, List<ChallengeQuestion> data) {
        super(context, R.layout.security_question_list_item, data);
    }

    /**
     * The inflater is created on first use from the adapter's context and kept for every later
     * row.
     */
    protected LayoutInflater getInflater() {
        if (_LayoutInflater == null) {
            _LayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return _LayoutInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a new row and builds a new tag.
        View currentView = getInflater().inflate(R.layout.security_question_list_item, parent, false);
        QuestionListTag workingTag = new QuestionListTag(currentView);
        QuestionListTag tag = workingTag;
        ChallengeQuestion challengeQuestion = this.getItem(position);
        tag._id = challengeQuestion.ChallengeQuestionId;
        tag._challange_question = challengeQuestion.Question;
        tag.question.setText(challengeQuestion.Question);
        return currentView;
    }
    public class QuestionListTag {
        TextView question;
        public int _id;
        public String _challange_question;
        public QuestionListTag(View view) {
            // The row layout must contain a view with id question. Otherwise findViewById returns
            // null and the setText call in getView fails.
            question = (TextView)view.findViewById(R.id.question);
            view.setTag(this);
        }
    }
}
