/*
 * Lets a new user pick three challenge questions from a list sent by the server and answer them,
 * then sends an account creation request and moves on to the passcode step. Tapping one of the
 * three question rows stores that slot in questionNumber and swaps the form for the list. Tapping
 * a list item swaps back and copies that item's id and text into the stored slot. The Complete
 * button validates the questions and answers, builds an Account from the inherited card identifier
 * and credentials plus the three answers, and hands it to the worker. Results arrive through
 * @Subscribe methods: the question list fills the list view, and an IdentityToken starts
 * RegisterSecurityActivity.
 */
package com.solrotra.android.unauthenticated.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.ChallengeQuestionListResult;
import com.solrotra.android.entity.Account;
import com.solrotra.android.entity.ChallengeAnswer;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.ui.helper.SecurityQuestionListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RegisterQuestionsActivity extends RegisterBaseActivity {

	private static final String TAG = "RegisterQuestionsActivity";

	/**
	 * Slot numbers stored in questionNumber and used as the case labels in setQuestionDetails, so
	 * any other value makes a list selection do nothing.
	 */
	private final static int _question_number_one = 1;
	private final static int _question_number_two = 2;
	private final static int _question_number_three = 3;

	private TextView _question_1;
	private TextView _question_2;
	private TextView _question_3;
	private EditText _question_1_answer;
	private EditText _question_2_answer;
	private EditText _question_3_answer;

	/**
	 * Server ids of the chosen questions, sent as ChallengeQuestionId; each stays 0 until a
	 * question is picked for its slot, and validate blocks submission while any question text is
	 * empty.
	 */
	private int _question_1_id;
	private int _question_2_id;
	private int _question_3_id;

	private Account _account;

	private View _complete;

	private TableRow _question_one_row;
	private TableRow _question_two_row;
	private TableRow _question_three_row;

	/**
	 * Which slot (1, 2 or 3) the next list selection fills; it is 0 until a row is tapped.
	 */
	private int questionNumber;

	private ListView _question_listview;

	private ScrollView _scroll_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findChildren must run after the layout is set because it looks views up in it, and
		// before wireEvents, which attaches listeners to those views.
		setContentView(R.layout.secure_account);
		findChildren();
		wireEvents();
		// The request is asynchronous; the list arrives later through getChallengeQuestionsResult.
		getQuestionList();
		setTitle("Secure Account");
	}

	@Override
	protected void trackPageView(AnalyticsUtility tracker) {
		tracker.trackPage("registrationChallengeAnswers");
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	protected void findChildren() {
		this._question_1 = (TextView) findViewById(R.id.question_one);
		this._question_2 = (TextView) findViewById(R.id.question_two);
		this._question_3 = (TextView) findViewById(R.id.question_three);

		this._question_1_answer = (EditText) findViewById(R.id.answer_one);
		this._question_2_answer = (EditText) findViewById(R.id.answer_two);
		this._question_3_answer = (EditText) findViewById(R.id.answer_three);

		this._complete = findViewById(R.id.next);
		this._question_one_row = (TableRow) findViewById(R.id.question_one_row);
		this._question_two_row = (TableRow) findViewById(R.id.question_two_row);
		this._question_three_row = (TableRow) findViewById(R.id.question_three_row);

		this._question_listview = (ListView) findViewById(R.id.question_list);
		this._scroll_view = (ScrollView) findViewById(R.id.scroll_view);
	}

	protected void wireEvents() {

		this._complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createAccount();
			}
		});

		// Each row shows the list and records its own slot, so the later item click knows which
		// question to replace.
		this._question_one_row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListVisibility(View.VISIBLE);
				setQuestionNumber(_question_number_one);
			}
		});

		this._question_two_row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListVisibility(View.VISIBLE);
				setQuestionNumber(_question_number_two);
			}
		});

		this._question_three_row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListVisibility(View.VISIBLE);
				setQuestionNumber(_question_number_three);
			}
		});

		this._question_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Hiding the list returns the user to the form, where the picked question
						// now shows in the recorded slot.
						setListVisibility(View.GONE);
						setQuestionDetails(view);

					}

				});
	}

	/**
	 * Does nothing when validate fails, because validate has already shown the errors; otherwise
	 * the answers are added in slot order one, two, three.
	 */
	protected void createAccount() {
		if (this.validate()) {
			this._account = new Account();
			this._account.CardIdentifier = this._cardIdentifier;

			this._account.Credentials = this._credentials;
			this._account.Device = new Device(this);

			ChallengeAnswer answer_1 = new ChallengeAnswer();
			answer_1.ChallengeQuestionId = this._question_1_id;
			answer_1.Answer = this._question_1_answer.getText().toString();

			this._account.ChallengeAnswers.add(answer_1);

			ChallengeAnswer answer_2 = new ChallengeAnswer();
			answer_2.ChallengeQuestionId = this._question_2_id;
			answer_2.Answer = this._question_2_answer.getText().toString();

			this._account.ChallengeAnswers.add(answer_2);

			ChallengeAnswer answer_3 = new ChallengeAnswer();
			answer_3.ChallengeQuestionId = this._question_3_id;
			answer_3.Answer = this._question_3_answer.getText().toString();

			this._account.ChallengeAnswers.add(answer_3);

			// The reply comes back as an IdentityToken to handleCreateAccountResult.
			this.getWorker().createAccount(this._account, null);
		}
	}

	@Subscribe
	public void handleCreateAccountResult(IdentityToken result) {
		// Opens the passcode step and sets DATA_CHANGED as this activity's result; this activity
		// is not finished here.
		Intent intent = new Intent(this, RegisterSecurityActivity.class);
		populateIntent(intent);
		this.startActivity(intent);
		this.setResult(ResultCode.DATA_CHANGED);
	}

	/**
	 * Collects every problem into one message instead of stopping at the first, with entries
	 * separated by <br/>. Example: questions one and two identical and answer three blank gives
	 * "Same questions repeated" followed by "Invalid answer three". Returns true only when nothing
	 * was appended.
	 */
	private boolean validate() {
		StringBuilder builder = new StringBuilder();

		// Repeats are checked only when all three are filled, so empty slots are reported as
		// invalid rather than as repeats.
		if (this._question_1.getText().length() > 0
				&& this._question_2.getText().length() > 0
				&& this._question_3.getText().length() > 0) {
			if (_question_1.getText().equals(_question_2.getText())
					|| _question_1.getText().equals(_question_3.getText())
					|| _question_2.getText().equals(_question_3.getText())
					) {
				builder.append("Same questions repeated<br/>");
			}
		}
		if (this._question_1.getText().length() == 0) {
			builder.append("Invalid question one          <br/>");
		}
		if (this._question_2.getText().length() == 0) {
			builder.append("Invalid question two          <br/>");
		}
		if (this._question_3.getText().length() == 0) {
			builder.append("Invalid question three       <br/>");
		}
		if (this._question_1_answer.getText().length() == 0) {
			builder.append("Invalid answer one             <br/>");
		}
		if (this._question_2_answer.getText().length() == 0) {
			builder.append("Invalid answer two             <br/>");
		}
		if (this._question_3_answer.getText().length() == 0) {
			builder.append("Invalid answer three          ");
		}

		if (builder.length() == 0) {
			return true;
		} else {
			this.displayMessage(builder.toString());
			return false;
		}

	}

	protected void getQuestionList() {
		this.getWorker().getChallengeQuestions(null);

	}

	@Subscribe
	public void getChallengeQuestionsResult(ChallengeQuestionListResult results) {
		// The result is passed where a List<ChallengeQuestion> is expected, so the result object
		// is itself that list.
		this.displayQuestionList(results);

	}

	protected void displayQuestionList(List<ChallengeQuestion> list) {
		// Setting a new adapter replaces any list shown before.
		SecurityQuestionListAdapter adapter = new SecurityQuestionListAdapter(
				this, list);
		this._question_listview.setAdapter(adapter);

	}

	/**
	 * Any value other than View.VISIBLE, such as View.GONE, shows the form and hides the list, so
	 * exactly one of the two is visible.
	 */
	private void setListVisibility(int visibility) {

		// Show the question list and hide the form, or the other way round
		if (visibility == View.VISIBLE) {
			this._question_listview.setVisibility(visibility);
			this._scroll_view.setVisibility(View.GONE);
		} else {
			this._question_listview.setVisibility(View.GONE);
			this._scroll_view.setVisibility(View.VISIBLE);
		}

	}

	protected void setQuestionDetails(View view) {
		// The clicked row's tag is cast to QuestionListTag, and its _id and _challange_question go
		// into the slot chosen by the last row tap. The same question may be picked for two slots
		// here; validate catches that on submit.
		SecurityQuestionListAdapter.QuestionListTag tag = (SecurityQuestionListAdapter.QuestionListTag) view.getTag();

		switch (this.getQuestionNumber()) {
		case _question_number_one:

			this._question_1.setText("");

			this._question_1_id = tag._id;
			this._question_1.setText(tag._challange_question);
			break;
		case _question_number_two:
			this._question_2.setText("");

			this._question_2_id = tag._id;
			this._question_2.setText(tag._challange_question);
			break;
		case _question_number_three:
			this._question_3.setText("");

			this._question_3_id = tag._id;
			this._question_3.setText(tag._challange_question);
			break;
		}
	}

}
