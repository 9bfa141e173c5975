/*
 * Collects three security questions and their answers during registration, then creates the
 * account on the server. Questions are fetched asynchronously into a list adapter when the screen
 * is created. Tapping a question row records which slot (1 to 3) is being filled and swaps the
 * form's scroll view for the list. Picking a list item copies its id and text into that slot. The
 * complete button validates all slots, builds an Account with three ChallengeAnswer entries and,
 * on a zero error code, moves on to RegisterSecurityActivity.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.ChallengeAnswer;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.ui.helper.SecurityQuestionListAdapter;

import java.util.List;

public class RegisterQuestionsActivity extends RegisterBaseActivity {

    private static final String TAG = "RegisterQuestionsActivity";

    /**
     * Rebuilt on every press of the complete button that passes validation, so answers from an
     * earlier attempt are not carried over.
     */
    private Account _account;

    private TextView _question_1;
    private TextView _question_2;
    private TextView _question_3;
    private EditText _question_1_answer;
    private EditText _question_2_answer;
    private EditText _question_3_answer;

    private ImageView _complete;

    /**
     * Server ids of the chosen questions, written only by setQuestionDetails and sent with the
     * matching answers; each stays 0 until a list item is picked for its slot.
     */
    private int _question_1_id;
    private int _question_2_id;
    private int _question_3_id;

    private TableRow _question_one_row;
    private TableRow _question_two_row;
    private TableRow _question_three_row;
    private ListView _question_listview;
    private ScrollView _scroll_view;

    /**
     * Slot that the next list selection fills. It starts at 0, which matches no case in
     * setQuestionDetails, so a selection made before any row is tapped changes nothing.
     */
    private int questionNumber;

    /**
     * These values must match the case labels in setQuestionDetails, which switches on literal 1,
     * 2 and 3.
     */
    private static final int _question_number_one = 1;
    private static final int _question_number_two = 2;
    private static final int _question_number_three = 3;


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.secure_account);

        findChildren();
        wireEvents();

        // Fetches the question list asynchronously; the list stays empty until
        // getChallengeQuestionsResult supplies data.
        getQuestionList();
        _tracking.trackPage("/register_answers");
        Log.v(TAG, "Loaded RegisterQuestionsActivity successfully");
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    /**
     * Retrieve the component views.
     */
    protected void findChildren() {

        _question_1 = (TextView) findViewById(R.id.question_one);
        _question_2 = (TextView) findViewById(R.id.question_two);
        _question_3 = (TextView) findViewById(R.id.question_three);
        _question_1_answer = (EditText) findViewById(R.id.answer_one);
        _question_2_answer = (EditText) findViewById(R.id.answer_two);
        _question_3_answer = (EditText) findViewById(R.id.answer_three);
        _complete = (ImageView) findViewById(R.id.next);

        _question_one_row = (TableRow) findViewById(R.id.question_one_row);
        _question_two_row = (TableRow) findViewById(R.id.question_two_row);
        _question_three_row = (TableRow) findViewById(R.id.question_three_row);
        _question_listview = (ListView) findViewById(R.id.question_list);
        _scroll_view = (ScrollView) findViewById(R.id.scroll_view);

    }

    /**
     * Wire up the button click handlers.
     */
    protected void wireEvents() {
        _complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
        // Each row handler shows the list first and then records its slot; the slot is only read
        // later, when an item is clicked.
        _question_one_row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setListVisibility(View.VISIBLE);
                setQuestionNumber(_question_number_one);

            }
        });

        _question_two_row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setListVisibility(View.VISIBLE);
                setQuestionNumber(_question_number_two);
            }
        });

        _question_three_row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setListVisibility(View.VISIBLE);
                setQuestionNumber(_question_number_three);
            }
        });

        _question_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Hide the list and put the chosen question into the selected row
                setListVisibility(View.GONE);
                setQuestionDetails(view);
            }
        });
    }


    /**
     * Handle the complete button.
     */
    protected void createAccount() {
        // Validation runs before the progress dialog is shown, so invalid input only produces a
        // message and no request.
        if (validate()) {
            _progressDialog.show();

            // Build account
            _account = new Account();
            // The card identifier and credentials are inherited from RegisterBaseActivity and are
            // not set in this class.
            _account.CardIdentifier = _cardIdentifier;
            _account.Credentials = _credentials;
            _account.Device = new Device(this);
            // Answers are added in slot order 1, 2, 3, each paired with the id chosen for the same
            // slot, so swapping ids and answers between slots would mismatch them on the server.
            ChallengeAnswer challengeAnswer = new ChallengeAnswer();
            challengeAnswer.ChallengeQuestionId = _question_1_id;
            challengeAnswer.Answer = _question_1_answer.getText().toString();

            _account.ChallengeAnswers.add(challengeAnswer);

            ChallengeAnswer challengeAnswer2 = new ChallengeAnswer();
            challengeAnswer2.ChallengeQuestionId = _question_2_id;
            challengeAnswer2.Answer = _question_2_answer.getText().toString();

            _account.ChallengeAnswers.add(challengeAnswer2);

            ChallengeAnswer challengeAnswer3 = new ChallengeAnswer();
            challengeAnswer3.ChallengeQuestionId = _question_3_id;
            challengeAnswer3.Answer = _question_3_answer.getText().toString();

            _account.ChallengeAnswers.add(challengeAnswer3);

            // Create account
            _worker.createAccount(_account, new WorkResultListener<IdentityToken>() {

                @Override
                protected void workResult(WorkResult<IdentityToken> workResult) {
                    // The base listener's handling runs before this class inspects the result.
                    super.workResult(workResult);
                    handleCreateAccountResult(workResult);
                }
            });

        }
    }

    /**
     * Handle a result of creating the account.
     *
     * @param workResult Work result
     */
    protected void handleCreateAccountResult(WorkResult<IdentityToken> workResult) {
        // An error code of 0 means success. Only then is the progress dialog dismissed here; other
        // codes are handed to displayError.
        if (workResult.ErrorCode == 0) {
            _progressDialog.dismiss();
            // Proceed to security
            Intent intent = new Intent(this, RegisterSecurityActivity.class);
            populateIntent(intent);
            startActivity(intent);
            // Result code 12 is set after the next activity is started, and this activity stays on
            // the back stack.
            setResult(12);
        } else {
            displayError(workResult);
        }

    }


    /**
     * Validate input fields.
     *
     * @return True if valid, else false
     */
    private boolean validate() {
        StringBuilder message = new StringBuilder();
        // The duplicate check runs only when all three questions are filled; if any is empty, only
        // the per-field messages below are produced.
        if (_question_1.getText().length() > 0 && _question_2.getText().length() > 0 && _question_3.getText().length() > 0) {
            if (_question_1.getText().equals(_question_2.getText()) || _question_1.getText().equals(_question_3.getText()) || _question_2.getText().equals(_question_3.getText())) {
                message.append("Same questions repeated\n");
            }
        }
        // Messages accumulate rather than returning early. For example, an empty question two and
        // an empty answer three add two lines, and both are shown together in one message.
        if (_question_1.getText().length() == 0) {
            message.append("Invalid question one          \n");
        }
        if (_question_2.getText().length() == 0) {
            message.append("Invalid question two          \n");
        }
        if (_question_3.getText().length() == 0) {
            message.append("Invalid question three       \n");
        }
        if (_question_1_answer.getText().length() == 0) {
            message.append("Invalid answer one             \n");
        }
        if (_question_2_answer.getText().length() == 0) {
            message.append("Invalid answer two             \n");
        }

        if (_question_3_answer.getText().length() == 0) {
            message.append("Invalid answer three          ");
        }
        // An empty builder means no rule failed.
        if (message.length() == 0) {
            return true;
        } else {
            displayMessage(message.toString(), false);
            return false;
        }
    }


    /**
     * Get the list of security questions.
     */
    protected void getQuestionList() {
        _worker.getChallengeQuestions(new WorkResultListener<List<ChallengeQuestion>>() {
            @Override
            protected void workResult(WorkResult<List<ChallengeQuestion>> workResult) {
                super.workResult(workResult);
                getChallengeQuestionsResult(workResult);
            }
        });
    }

    /**
     * Get a result of getting the list of security questions.
     *
     * @param workResult Work result
     */
    protected void getChallengeQuestionsResult(WorkResult<List<ChallengeQuestion>> workResult) {
        // On success, the list in workResult.Data is handed straight to the adapter.
        if (workResult.ErrorCode == 0) {
            displayQuestionList(workResult.Data);
        } else {
            displayError(workResult);
        }
    }

    /**
     * Display the list of security questions.
     *
     * @param list List
     */
    protected void displayQuestionList(List<ChallengeQuestion> list) {
        // A new adapter replaces any earlier one, so each call shows only the given list.
        SecurityQuestionListAdapter adapter = new SecurityQuestionListAdapter(this, list);
        _question_listview.setAdapter(adapter);
    }


    /**
     * Set the list visibility
     *
     * @param visible List visibility
     */
    private void setListVisibility(int visible) {
        // Only View.VISIBLE shows the list; any other value hides it and brings back the scroll
        // view. The two views are never visible at the same time.
        if (visible == View.VISIBLE) {
            _question_listview.setVisibility(visible);
            _scroll_view.setVisibility(View.GONE);
        } else {
            _question_listview.setVisibility(View.GONE);
            _scroll_view.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Sets the question from the list into a textview
     *
     * @param view List View
     */
    protected void setQuestionDetails(View view) {
        // The tag is taken from the clicked row view, which SecurityQuestionListAdapter is
        // expected to have tagged with a QuestionListTag holding the question's id and text.
        SecurityQuestionListAdapter.QuestionListTag tag = (SecurityQuestionListAdapter.QuestionListTag) view.getTag();
        switch (getQuestionNumber()) {
            case 1:
                // Each case clears the text, stores the id, and then sets the new question text,
                // so the id and the visible text for a slot are always replaced together.
                _question_1.setText("");
                _question_1_id = tag._id;
                _question_1.setText(tag._challange_question);

                break;
            case 2:
                _question_2.setText("");
                _question_2_id = tag._id;
                _question_2.setText(tag._challange_question);

                break;
            case 3:
                _question_3.setText("");
                _question_3_id = tag._id;
                _question_3.setText(tag._challange_question);

                break;
        }
    }

}
