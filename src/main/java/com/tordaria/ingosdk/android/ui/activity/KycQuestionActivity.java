/*
 * Runs a timed multiple-choice identity check. Each question from the processing-status response
 * is shown with up to five answers and a one-minute countdown, and the chosen answer texts are
 * collected in order. After the last question the answers go to a validation call. A true result
 * continues by processing the transaction, while a false result, a failed call or an expired
 * countdown marks the session customer for manual verification and shows a dialog. The countdown
 * starts in onStart and restarts for every question, and onStop finishes the activity, flagging
 * the customer unless validation succeeded first.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.KycStatus;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.ProcessTransactionApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.KycQuestion;
import com.tordaria.ingosdk.android.http.json.request.ProcessTransactionRequest;
import com.tordaria.ingosdk.android.http.json.request.ValidateCustomerKycQuestionsRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.ProcessingStatusResponse2;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.IngoButton;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.ColorUtils;

import java.util.LinkedList;
import java.util.List;

public class KycQuestionActivity extends TransactionActivity {

	View root;
	ImageView logo;
	IngoTextView question;
	IngoTextView answerOne;
	IngoTextView answerTwo;
	IngoTextView answerThree;
	IngoTextView answerFour;
	IngoTextView answerFive;
	ImageView answerOneImage;
	ImageView answerTwoImage;
	ImageView answerThreeImage;
	ImageView answerFourImage;
	ImageView answerFiveImage;
	View answerOneDivider;
	View answerTwoDivider;
	View answerThreeDivider;
	View answerFourDivider;
	View answerOneLayout;
	View answerTwoLayout;
	View answerThreeLayout;
	View answerFourLayout;
	View answerFiveLayout;
	IngoTextView counter;
	IngoButton cancel;
	IngoButton next;
	
	
	/**
	 * Holds the 1-based number of the chosen answer (1 to 5) for the question on screen, or -1
	 * while nothing is chosen; it is reset for each question.
	 */
	private int selectedIndex = -1;
	private CountDownTimer timer;
	/**
	 * Holds the 0-based index into questions of the question on screen.
	 */
	private int questionNumber;
	
	/**
	 * Taken from the intent's response in onCreate. When it is null the session-invalid dialog is
	 * shown, the listeners are never wired, and onStart and onStop skip their question handling.
	 */
	private List<KycQuestion> questions;
	/**
	 * Holds the answer texts in question order, one per accepted Next press; only the first four
	 * are copied into the validation request.
	 */
	List<String> answers;
	/**
	 * Set once the answers are validated as right, so that the stop that follows moving on does
	 * not count as abandoning the questions.
	 */
	private boolean answeredRight;
	
	/**
	 * Passed as both arguments of sendCancelTransactionRequest when Cancel is pressed.
	 */
	@Override
	public String getCancellingWhere() {
		return "CANCEL_ON_KYC";
	}

	@Override
	protected void gatherViews() {
		root = findViewById(R.id.activity_kyc_question_root);
		logo = (ImageView) findViewById(R.id.activity_kyc_question_logo);
		answerOne = (IngoTextView) findViewById(R.id.activity_kyc_question_answer_one);
		answerTwo = (IngoTextView) findViewById(R.id.activity_kyc_question_answer_two);
		answerThree = (IngoTextView) findViewById(R.id.activity_kyc_question_answer_three);
		answerFour = (IngoTextView) findViewById(R.id.activity_kyc_question_answer_four);
		answerFive = (IngoTextView) findViewById(R.id.activity_kyc_question_answer_five);
		answerOneImage = (ImageView) findViewById(R.id.activity_kyc_question_answer_one_image);
		answerTwoImage = (ImageView) findViewById(R.id.activity_kyc_question_answer_two_image);
		answerThreeImage = (ImageView) findViewById(R.id.activity_kyc_question_answer_three_image);
		answerFourImage = (ImageView) findViewById(R.id.activity_kyc_question_answer_four_image);
		answerFiveImage = (ImageView) findViewById(R.id.activity_kyc_question_answer_five_image);
		answerOneDivider = findViewById(R.id.activity_kyc_question_answer_one_divider);
		answerTwoDivider = findViewById(R.id.activity_kyc_question_answer_two_divider);
		answerThreeDivider = findViewById(R.id.activity_kyc_question_answer_three_divider);
		answerFourDivider = findViewById(R.id.activity_kyc_question_answer_four_divider);
		answerOneLayout = findViewById(R.id.activity_kyc_question_answer_one_layout);
		answerTwoLayout = findViewById(R.id.activity_kyc_question_answer_two_layout);
		answerThreeLayout = findViewById(R.id.activity_kyc_question_answer_three_layout);
		answerFourLayout = findViewById(R.id.activity_kyc_question_answer_four_layout);
		answerFiveLayout = findViewById(R.id.activity_kyc_question_answer_five_layout);
		counter = (IngoTextView) findViewById(R.id.activity_kyc_question_counter);
		cancel = (IngoButton) findViewById(R.id.activity_kyc_question_cancel);
		next = (IngoButton) findViewById(R.id.activity_kyc_question_next);
		question = (IngoTextView) findViewById(R.id.activity_kyc_question_question);
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
			
		IngoBranding config = IngoBranding.getInstance();
		// The color is applied first, so it stays in place if the background image below cannot be
		// loaded; a loaded image replaces it.
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(config.getContentBackgroundColor()));
		
		try {
			// getIdentifier looks the logo up by name. An unknown name gives id 0, so getDrawable
			// throws Resources.NotFoundException, which is logged, and the logo stays as the
			// layout set it.
			Drawable logoDrawable = this.getResources().getDrawable(this.getResources().getIdentifier(config.getPartnerLogo(), "drawable", this.getApplicationContext().getPackageName()));
			logo.setImageDrawable(logoDrawable);
		} catch (Resources.NotFoundException e) { 
			logger.error("Could not find partner logo",e);
		}
		
		try {
			// The catch takes any exception, not only a missing resource, so a bad background name
			// is only logged.
			Drawable back = this.getResources().getDrawable(this.getResources().getIdentifier(config.getContentBackgroundImage(), "drawable", this.getApplicationContext().getPackageName()));
            root.setBackgroundDrawable(back);
		} catch (Exception e) { 
			logger.error("Could not find partner background",e);
		}
		
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from flagging the customer and opening a dialog
        // after the activity is gone.
        if(timer != null) {
        	timer.cancel();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.activity_kyc_title));
		answers = new LinkedList<String>();
		setContentView(R.layout.activity_kyc_question);
		
		ProcessingStatusResponse2 ptResponse = (ProcessingStatusResponse2) this.getIntent().getSerializableExtra(SdkIntentExtras.PROCESSING_STATUS_RESPONSE_2);
		if(ptResponse == null) {
			// A missing response crashes the activity, while a response without questions is
			// handled below as an invalid session.
			throw new RuntimeException("Cannot display KYC Question Activity withouth processing status response");
		}
		
		questions = ptResponse.kycQuestions;
		if ( questions == null ) {
			if ( InstanceManager.getUserSession() != null ) {
				InstanceManager.getUserSession().reset();
			}
			ShowAttentionDialog.showAttentionDialog(this, this.getClass(), this.getString(R.string.dialog_session_invalid_message), this.getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
			// Returning here skips all listener setup, so answer, Cancel and Next clicks do
			// nothing on this path.
			return;
		}
		

		// Each row reports its 1-based position, which matches the answer1 to answer5 fields read
		// by NextClickListener.
		answerOneLayout.setOnClickListener(new AnswerLayoutClickListener(1));
		answerTwoLayout.setOnClickListener(new AnswerLayoutClickListener(2));
		answerThreeLayout.setOnClickListener(new AnswerLayoutClickListener(3));
		answerFourLayout.setOnClickListener(new AnswerLayoutClickListener(4));
		answerFiveLayout.setOnClickListener(new AnswerLayoutClickListener(5));
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// timer is not null here, because onStart starts it before the activity takes
				// clicks whenever questions exist.
				timer.cancel();
				sendCancelTransactionRequest(getCancellingWhere(), getCancellingWhere());
			}
		});
	
		next.setOnClickListener(new NextClickListener());
	}

	@Override
	public void onBackPressed() {
		if(timer != null) {
			// The countdown stops before leaving. The stop that follows still flags the customer
			// unless answeredRight is already set.
			timer.cancel();
		}
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without questions the session-invalid dialog is shown instead
		if(timer == null && questions != null) {
			// The timer == null check means only the first start loads question 0.
			this.setupUiAndStartTimer(0);
		}

	}

	@Override
	public void onStop() {
		// Any stop before the answers are validated as right, including the app going to the
		// background, counts as abandoning the questions and flags the customer for manual
		// verification. The activity finishes with result code 1337.
		super.onStop();

		// No flag is set when questions is null, the invalid-session path where no question was
		// shown.
		if (!answeredRight && questions != null) {
			this.flagForManualVerification();
		}
		
		// setResult comes before finish so the caller receives RESULT_CLOSE_ALL.
		setResult(RESULT_CLOSE_ALL);
		finish();
	}

	/**
	 * Loads question questionIndex into the views, clears the previous selection and restarts the
	 * one-minute countdown. onStart calls it with 0, and NextClickListener calls it with the next
	 * index.
	 */
	public void setupUiAndStartTimer(int questionIndex) {
		selectedIndex = -1;
		questionNumber = questionIndex;
		// Valid indexes run from 0 to size-1, so an empty list makes even index 0 throw.
		if ( questionIndex <= -1 || questionIndex > questions.size()-1) {
			throw new RuntimeException("Invalid Question Index, got " + questionIndex + " but needed to be between 0 and " + questions.size());
		}
		KycQuestion question = questions.get(questionIndex);
		
		this.question.setText(question.question);

		// Clearing first removes the rows, dividers, check marks and texts left from the previous
		// question.
		hideAllAnswers();
		// A row is shown only when its answer text is non-empty, and the divider under row n only
		// when answer n+1 is non-empty. Example: with answers 1 to 3 filled and 4 and 5 empty,
		// rows 1 to 3 show, with dividers under rows 1 and 2 only.
		for ( int i = 1; i <= 5; i++ ) {
			switch ( i ) {
				case 1:
					if ( !TextUtils.isEmpty(question.answer1) ) {
						this.answerOneLayout.setVisibility(View.VISIBLE);
						this.answerOne.setText(question.answer1);
						if ( !TextUtils.isEmpty(question.answer2) ) {
							this.answerOneDivider.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 2:
					if ( !TextUtils.isEmpty(question.answer2) ) {
						this.answerTwoLayout.setVisibility(View.VISIBLE);
						this.answerTwo.setText(question.answer2);
						if ( !TextUtils.isEmpty(question.answer3) ) {
							this.answerTwoDivider.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 3:
					if ( !TextUtils.isEmpty(question.answer3) ) {
						this.answerThreeLayout.setVisibility(View.VISIBLE);
						this.answerThree.setText(question.answer3);
						if ( !TextUtils.isEmpty(question.answer4) ) {
							this.answerThreeDivider.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 4:
					if ( !TextUtils.isEmpty(question.answer4) ) {
						this.answerFourLayout.setVisibility(View.VISIBLE);
						this.answerFour.setText(question.answer4);
						if ( !TextUtils.isEmpty(question.answer5) ) {
							this.answerFourDivider.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 5:
					if ( !TextUtils.isEmpty(question.answer5) ) {
						this.answerFiveLayout.setVisibility(View.VISIBLE);
						this.answerFive.setText(question.answer5);
					}
			}
		}
		
		startTimer();
	
	}
	
	
	public void startTimer() {
		
		// Shows the full minute at once, before the countdown's own updates take over.
		counter.setText("1:00");
		
		// Cancelling the previous question's timer keeps a single countdown running, so an earlier
		// one cannot expire and fail the check midway.
		if ( this.timer != null ) {
			this.timer.cancel();
		}
		
		timer = new KycTimer();
		timer.start();
		
	}
	
	public void hideAllAnswers() {
		this.answerOneLayout.setVisibility(View.GONE);
		this.answerTwoLayout.setVisibility(View.GONE);
		this.answerThreeLayout.setVisibility(View.GONE);
		this.answerFourLayout.setVisibility(View.GONE);
		this.answerFiveLayout.setVisibility(View.GONE);
		// Check images use INVISIBLE rather than GONE, so they keep their space while unselected.
		this.answerOneImage.setVisibility(View.INVISIBLE);
		this.answerTwoImage.setVisibility(View.INVISIBLE);
		this.answerThreeImage.setVisibility(View.INVISIBLE);
		this.answerFourImage.setVisibility(View.INVISIBLE);
		this.answerFiveImage.setVisibility(View.INVISIBLE);
		this.answerOne.setText("");
		this.answerTwo.setText("");
		this.answerThree.setText("");
		this.answerFour.setText("");
		this.answerFive.setText("");
		this.answerOneDivider.setVisibility(View.GONE);
		this.answerTwoDivider.setVisibility(View.GONE);
		this.answerThreeDivider.setVisibility(View.GONE);
		this.answerFourDivider.setVisibility(View.GONE);
	}
	
	
	// One minute per question, updating the counter every second
	private class KycTimer extends CountDownTimer {

		public KycTimer() {
			// Runs 60 000 ms in total, with onTick about every 1 000 ms.
			super(60 *1000, 1000);
		}
		
		@Override
		public void onFinish() {
			counter.setText("0:00");
			// Expiry on any question ends the whole check as a failure.
			onTimeoutOrFailure();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time is cut down to whole seconds and zero-padded. For example, 45 300
			// ms gives 45 and "0:45", and 9 400 ms gives 9 and "0:09".
			int seconds = (int) (millisUntilFinished / 1000);
			String secondsString = String.valueOf(seconds);
			if ( seconds < 10 ) {
				secondsString = "0" + secondsString;
			}
			
			counter.setText("0:" + secondsString);
			
		}
		
	}
	
	public class AnswerLayoutClickListener implements View.OnClickListener {
		
		private int answer;
		
		public AnswerLayoutClickListener(int answer) {
			this.answer = answer;
		}

		@Override
		public void onClick(View view) {
			// Only records the choice and moves the check mark; nothing is submitted until Next.
			selectedIndex = answer;
			
			answerOneImage.setVisibility(answer == 1 ? View.VISIBLE : View.INVISIBLE);
			answerTwoImage.setVisibility(answer == 2 ? View.VISIBLE : View.INVISIBLE);
			answerThreeImage.setVisibility(answer == 3 ? View.VISIBLE : View.INVISIBLE);
			answerFourImage.setVisibility(answer == 4 ? View.VISIBLE : View.INVISIBLE);
			answerFiveImage.setVisibility(answer == 5 ? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	
	public void onTimeoutOrFailure() {
		// Shared by countdown expiry, a false validation result and a failed validation call.
		this.flagForManualVerification();
		this.showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header_transaction);
	}
	
	private void flagForManualVerification() {
		// Changes only the session's customer object; this method makes no network call.
		InstanceManager.getUserSession().getCustomer().kycStatus = KycStatus.MANUAL_VERIFICATION_REQUIRED;
	}
	
	private class NextClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			// With no selection the press shows only a toast, and the timer keeps running.
			if ( selectedIndex < 0)  {
				Toast.makeText(getApplicationContext(), "Please Choose An Answer", Toast.LENGTH_SHORT).show();
				return;
			} else {
				KycQuestion questionModel = questions.get(questionNumber);
				
				String answer = null;
				
				// selectedIndex picks the answer field with the same number, so the stored value
				// is the answer text, not its position.
				switch (selectedIndex) {
					case 1:
						answer = questionModel.answer1;
						break;
					case 2:
						answer = questionModel.answer2;
						break;
					case 3:
						answer = questionModel.answer3;
						break;
					case 4:
						answer = questionModel.answer4;
						break;
					case 5:
						answer = questionModel.answer5;
						break;
				}
				answers.add(answer);
				// Example with three questions: the presses at indexes 0 and 1 load the next
				// question, and the press at index 2 sends the request.
				if ( questionNumber + 1 < questions.size()) {
					setupUiAndStartTimer(questionNumber + 1);
				} else {
					
					// Stops the countdown so it cannot expire while validation is in flight.
					timer.cancel();
					ValidateCustomerKycQuestionsRequest request = new ValidateCustomerKycQuestionsRequest();
					request.customerId = InstanceManager.getUserSession().getCustomer().customerId;
					
					// Each answer is paired with the type of the question at the same index. Slots
					// beyond the answers collected stay unset, and a fifth answer or later is not
					// sent.
					if ( answers.size() >= 1 ) {
						request.question1Answer = answers.get(0);
						request.question1Type = (questions.get(0)).questionType;
					} 
					if ( answers.size() >= 2 ) {
						request.question2Answer = answers.get(1);
						request.question2Type = (questions.get(1)).questionType;
					}
					if ( answers.size() >= 3 ) {
						request.question3Answer = answers.get(2);
						request.question3Type = (questions.get(2)).questionType;
					} 
					if ( answers.size() >= 4 ) {
						request.question4Answer = answers.get(3);
						request.question4Type = (questions.get(3)).questionType;
					}
					
					executeApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(KycQuestionActivity.this) {
						@Override
						protected void onSuccess(MobileStatusResponse onSuccessObject) {
							
							BooleanResponse boolResponse = (BooleanResponse) onSuccessObject;
							if (boolResponse.value) {
								answeredRight = true;
								ProcessTransactionRequest request = new ProcessTransactionRequest();
								request.transactionId = TransactionManager.getInstance().getTransactionId();
								request.transactionType = TransactionManager.getInstance().getTransactionType();
								request.cardId = TransactionManager.getInstance().getCard().cardId;
								
								// The transaction is processed with the id, type and card held by
								// TransactionManager, and that callback handles the outcome.
								executeApiCallAsyncTask(new ProcessTransactionApiCallAsyncTaskCallback(KycQuestionActivity.this), request);
							} else {
								// A false result takes the same path as a failed call.
								onFailure(null);
							}
						}
						
						@Override
						protected void onFailure(MobileStatusResponse response) {
							onTimeoutOrFailure();
						}
					}, request);

				}
			}	
		}
	}
}
