/*
 * Drives a money-transfer form: the user picks a source and a target (card, goal or contact), an
 * amount, a note, a date and, when needed, a CVV, then confirms and submits. Selections are kept
 * as ids in InstanceData, which is saved with the instance state, while TargetItem holds the
 * loaded Card, Goal or Contact objects. retrieveSourceAndTargetItems asks the worker to load any
 * object whose id no longer matches, and the @Subscribe handlers take the loaded objects, update
 * the pickers, validate the pair and request the fee. Picker activities return new ids through
 * onActivityResult. Submitting builds a CreateTransferRequest, validates it, asks for confirmation
 * and, on the result, returns to the card list.
 */
package com.solrotra.android.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.communication.result.CreateTransferResult;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Confirmation;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.CreateTransferRequest;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.entity.TransferFee;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Calendars;
import com.solrotra.android.util.Log;
import com.solrotra.android.widgets.AccountPickerView;
import com.solrotra.android.widgets.AmountEntryEditText;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class SendMoneyActivity extends BaseActivity
{
   private static final String TAG = "SendMoneyActivity";

   @InjectView(R.id.sendmoney_from)
   AccountPickerView _from;
   @InjectView(R.id.sendmoney_to) AccountPickerView _to;
   @InjectView(R.id.amount) AmountEntryEditText _amount;
   @InjectView(R.id.note) EditText _notes;
   @InjectView(R.id.date) TextView _send_date;
   @InjectView(R.id.card_pin_cvv) TableRow _pin_layout;
   @InjectView(R.id.pin_image_line) ImageView _pin_image_line;
   @InjectView(R.id.pin_cvv) EditText _pin_cvv;
   @InjectView(R.id.txt_fee) TextView _fee;

   /**
    * Captured once when the activity is built; initializeDateValues and the past-date reset in
    * updateDateDisplay both read "today" from it, so it does not move forward while the activity
    * lives.
    */
   protected Calendar _calendar = Calendar.getInstance();
   protected static final int DATE_DIALOG_ID = 0;
   private DatePickerDialog _datePicker;
   /**
    * While true, validateFromAndTo skips every check, including the same-card check and CVV
    * visibility; it is set only after the contacts-not-allowed error and cleared when either
    * picker returns a selection.
    */
   private boolean _suppressError;
   private StringBuilder amountBuilder;

   /**
    * Loaded objects for each side; they are not saved with the instance state and are rebuilt from
    * the ids in _instanceData.
    */
   private TargetItem _sourceItem = new TargetItem();
   private TargetItem _targetItem = new TargetItem();
   /**
    * Holds the selected ids and the chosen date; this is what onSaveInstanceState serializes and
    * what every handler matches results against.
    */
   private InstanceData _instanceData = new InstanceData();

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.send_money);
      ButterKnife.inject(this);

      // Runs before any state restore, so on recreation a saved target from onRestoreInstanceState
      // replaces the one taken from the intent.
      findTargetCardId();
      findChildren();
      wireEvents();
      setTitle(R.string.send_money);

      // Only on first creation: after recreation onRestoreInstanceState supplies the date and ids
      // and reloads the items, so the initial card and contact fetch is not repeated.
      if (savedInstanceState == null)
      {
         initializeDateValues();
         initialFormSetup();
      }
   }

   @Override
   protected void trackPageView(AnalyticsUtility analyticsUtility)
   {
      analyticsUtility.trackPage("sendMoney");
   }

   private void initialFormSetup()
   {
      // The card list result reaches handleInitialCardCheck, which may preselect the source.
      getWorker().getCards(null);
      getWorker().getContacts(null);

      retrieveSourceAndTargetItems();
   }

   @Subscribe
   public void handleInitialCardCheck(CardListResult cardListResult)
   {
      // Only a single card is picked automatically; with zero or several cards the source stays
      // empty until the user chooses. The source id is set first, so the direct call to
      // handleCardResult always matches the source branch.
      if (cardListResult.size() == 1)
      {
         Card card = cardListResult.get(0);
         _instanceData._sourceItem = new InstanceData.InstanceItem(card);
         handleCardResult(card);
      }
   }

   private void findTargetCardId()
   {
      Intent intent = getIntent();

      if (intent != null)
      {
         // -1 is the "no extra" default, so an id of -1 cannot be told apart from an absent extra.
         long id = intent.getLongExtra(Data.TARGET_CARD_ID, -1);

         // a target passed in by id is treated as a contact
         if (id != -1)
         {  _instanceData._targetItem = new InstanceData.InstanceItem(id, 10); }
      }
   }

   private void retrieveSourceAndTargetItems()
   {
      // An id above 0 means a selection exists; new InstanceItem objects start at 0.
      if (_instanceData._sourceItem.CardId > 0)
      { retrieveItemIfNotCorrect(_sourceItem, _instanceData._sourceItem); }
      if (_instanceData._targetItem.CardId > 0)
      { retrieveItemIfNotCorrect(_targetItem, _instanceData._targetItem); }
      else
      {
         // With no target the CVV row is hidden, since whether a CVV is needed depends on the
         // target.
         setCvvVisibility(false);
      }
      // Always called; while either object is still loading it only resets the label, and each
      // result handler calls it again once an object arrives.
      updateTransferFee();
   }

   private void updateTransferFee()
   {
      // The fee request needs both loaded objects. It sends both account type ids and whether the
      // target counts as the same SSN: true for a card or goal, and the contact's flag otherwise.
      if (_sourceItem.hasValue() && _targetItem.hasValue())
      {
         getWorker().getTransferFee(
               _sourceItem.getAccountTypeId(),
               _targetItem.getAccountTypeId(),
               _targetItem.hasSameSsn());
      }
      else
      {
         _fee.setText(R.string.fee);
      }
   }

   private void retrieveItemIfNotCorrect(TargetItem item, InstanceData.InstanceItem instanceItem)
   {
      // Fetches only when the object is missing or belongs to another id, so repeated calls from
      // onResume do not reload unchanged selections; an item type matching none of the cases
      // fetches nothing.
      switch (instanceItem.ItemType)
      {
         // goal
         case CreateTransferRequest.CardIdItemType.Goal:
            if (item._goal == null || item._goal.cardId != instanceItem.CardId)
            {  getWorker().getGoal(instanceItem.CardId); }
            break;
         // card
         case CreateTransferRequest.CardIdItemType.Card:
            if (item._card == null || item._card.CardId != instanceItem.CardId)
            {  getWorker().getCard(instanceItem.CardId, null); }
            break;
         // contact
         case CreateTransferRequest.CardIdItemType.Contact:
            if (item._contact == null || item._contact.CardId != instanceItem.CardId)
            {  getWorker().getContactByCardId(instanceItem.CardId, null); }
            break;
      }
   }
   @Subscribe
   public void handleTransferFee(TransferFee transferFee)
   {
      // A null fee shows a bare "Fee: " label, unlike the R.string.fee placeholder shown when
      // nothing is selected.
      if (transferFee != null)
      {
         _fee.setText("Fee: " + transferFee.getTransferFeeDisplay());
      }
      else
      {
         _fee.setText("Fee: ");
         Log.v(TAG, "Transfer Fee not found");
      }
   }

   @Subscribe
   public void handleCardResult(Card card)
   {
      // The source id is checked first, so if both ids are equal the card fills only the source,
      // and validateFromAndTo then reports the same-card error. A card matching neither side
      // changes nothing but still reruns validation and the fee request.
      if (_instanceData._sourceItem.CardId == card.CardId)
      {
         _sourceItem.set(card);
         // An inactive source card drops both its id and its object, and _from is not updated.
         if (!card.isActive())
         {
            _instanceData._sourceItem = new InstanceData.InstanceItem();
            _sourceItem.clear();
            displayMessage("Invalid From Card because card status is inactive");
         }
         else
         {
            _from.setCard(_sourceItem._card);
         }
      }
      else if (_instanceData._targetItem.CardId == card.CardId)
      {
         _targetItem.set(card);
         _to.setCard(_targetItem._card);
      }
      validateFromAndTo();
      updateTransferFee();
   }

   @Subscribe
   public void handleGoalResult(Goal goal)
   {
      // Goals are accepted for either side.
      if (_instanceData._sourceItem.CardId == goal.cardId)
      {
         _sourceItem.set(goal);
         _from.setGoal(_sourceItem._goal);
      }
      else if (_instanceData._targetItem.CardId == goal.cardId)
      {
         _targetItem.set(goal);
         _to.setGoal(_targetItem._goal);
      }
      validateFromAndTo();
      updateTransferFee();
   }

   @Subscribe
   public void handleTargetContactResult(Contact contact)
   {
      // Contacts only ever fill the target.
      if (_instanceData._targetItem.CardId == contact.CardId)
      {
         _targetItem.set(contact);
         _to.setContact(_targetItem._contact);
      }
      validateFromAndTo();
      updateTransferFee();
   }

   private void validateFromAndTo()
   {
      // Checks run only when both ids are set, in this order: contact restriction, same id, then
      // CVV. Example: a source goal without TransferMoneyToOthers and a contact target show the
      // message, the target is cleared, errors are suppressed and the To picker shows its default.
      if (!_suppressError && _instanceData._sourceItem.isValid() && _instanceData._targetItem.isValid())
      {
         _sourceItem.canTransferToOthers();
         if (_sourceItem.hasValue() && !_sourceItem.canTransferToOthers() && _instanceData._targetItem.ItemType == CreateTransferRequest.CardIdItemType.Contact)
         {
            String error = String.format("Your %s account can only transfer money to other accounts you own.  Please select a different source account or choose one of your own accounts to transfer to.", _sourceItem.getAccountName());
            displayMessage(error);
            _instanceData._targetItem = new InstanceData.InstanceItem();
            _targetItem.clear();
            _suppressError = true;
            _to.showDefault();
            // With the target now empty, this hides the CVV row and resets the fee label.
            retrieveSourceAndTargetItems();
         }
         else if (_instanceData._sourceItem.CardId == _instanceData._targetItem.CardId)
         {
            displayMessage("Your 'To' card must be different than your 'From' card.");
            _instanceData._targetItem = new InstanceData.InstanceItem();
            _targetItem.clear();
            // Unlike the contact error, this does not set _suppressError, so a later result can
            // validate again.
            retrieveSourceAndTargetItems();
         }
         else
         {
            // The CVV row is shown only when the pair passes both checks and the target needs one.
            setCvvVisibility(targetRequiresCVVToTransfer());
         }
      }
   }

   private boolean targetRequiresCVVToTransfer()
   {  return _targetItem.hasValue() && !_targetItem.hasSameSsn(); }

   private void setCvvVisibility(boolean showCvv)
   {
      if (showCvv)
      {
         _pin_layout.setVisibility(View.VISIBLE);
         _pin_image_line.setVisibility(View.VISIBLE);
         // Focus moves to the CVV field so the user fills it in next.
         _pin_cvv.requestFocus();
      }
      else
      {
         _pin_layout.setVisibility(View.GONE);
         _pin_image_line.setVisibility(View.GONE);
      }
   }

   @OnClick(R.id.question_button)
   public void showCvvHelp()
   {
      Intent cardCvvIntent = new Intent(SendMoneyActivity.this, HelpImageActivity.class);
      startActivity(cardCvvIntent);
   }

   private CreateTransferRequest constructTransfer()
   {
      CreateTransferRequest createTransferRequest = new CreateTransferRequest();

      Date selectedDate;
      // "Now" means the current moment; any other label is the date text shown by
      // updateDateDisplay, parsed back into a Date.
      if (_send_date.getText().toString().equals("Now"))
      {  selectedDate = new Date(); }
      else
      {  selectedDate = new Date(_send_date.getText().toString()); }

      createTransferRequest.FromCardId = _instanceData._sourceItem.CardId;
      createTransferRequest.ToCardId = _instanceData._targetItem.CardId;
      createTransferRequest.Amount = _amount.getAmount();
      createTransferRequest.DepositDate = selectedDate;
      createTransferRequest.Note = _notes.getText().toString();
      createTransferRequest.Confirmation = new Confirmation();
      // The CVV is copied only when required; otherwise the Confirmation stays empty.
      if (targetRequiresCVVToTransfer())
      {  createTransferRequest.Confirmation.Value = _pin_cvv.getText().toString(); }

      return createTransferRequest;
   }

   protected void sendMoney()
   {
      CreateTransferRequest transfer = constructTransfer();
      createTransfer(transfer);
   }

   private void createTransfer(CreateTransferRequest createTransferRequest)
   {  getWorker().createTransfer(createTransferRequest, null); }

   @Subscribe
   public void handleCreateTransferResult(CreateTransferResult createTransferResult)
   {
      // The result's content is not read: any result reports DATA_CHANGED, opens the card list
      // with CLEAR_TOP so activities above an existing card list are closed, and finishes this
      // screen.
      alertMessage("Transfer Created");
      setResult(ResultCode.DATA_CHANGED);
      Intent intent = new Intent(this, CardListActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("AFTER_TRANSFER_CARD_LIST", true);
      startActivity(intent);
      finish();
   }

   @OnClick(R.id.send_from)
   protected void selectFrom()
   {
      Intent selectFromIntent = new Intent(this, CardContactPickerActivity.class);
      // The source picker offers goals but no contacts, which matches contacts only ever filling
      // the target.
      selectFromIntent.putExtra("ALLOW_GOALS", true);
      selectFromIntent.putExtra("ALLOW_CONTACTS", false);
      selectFromIntent.putExtra("PICKER_DESCRIPTION", "Send Money From");
      startActivityForResult(selectFromIntent, RequestCode.SELECT_CARD);
   }

   @OnClick(R.id.send_to)
   public void selectTo()
   {
      Intent selectToIntent = new Intent(this, CardContactPickerActivity.class);

      boolean canTransferMoneyToOthers = true;
      // Contacts are offered only if the loaded source supports TransferMoneyToOthers; with no
      // loaded source, contacts are allowed and nothing is excluded. A loaded source's id is
      // excluded so it cannot also be chosen as the target.
      if (_sourceItem._card != null)
      {
         canTransferMoneyToOthers = _sourceItem._card.cardSupportsFeature(Card.AccountFeatures.TransferMoneyToOthers);
         selectToIntent.putExtra("EXCLUDE_CARD", _instanceData._sourceItem.CardId);
      }
      else if (_sourceItem._goal != null)
      {
         canTransferMoneyToOthers = _sourceItem._goal.cardSupportsFeature(Card.AccountFeatures.TransferMoneyToOthers);
         selectToIntent.putExtra("EXCLUDE_CARD", _instanceData._sourceItem.CardId);
      }

      selectToIntent.putExtra("ALLOW_CONTACTS", canTransferMoneyToOthers);
      selectToIntent.putExtra("PICKER_DESCRIPTION", "Send Money To");
      startActivityForResult(selectToIntent, RequestCode.SELECT_CONTACT);
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // onResume follows onCreate, onRestoreInstanceState and onActivityResult; because
      // retrieveItemIfNotCorrect skips ids that are already loaded, the repeat call here fetches
      // nothing twice.
      retrieveSourceAndTargetItems();
      updateDateDisplay();
   }

   private void updateDateDisplay()
   {
      Calendar today = Calendar.getInstance();
      // Both calendars are zeroed so only the day counts: an earlier day shows "Invalid date" and
      // the label "Now", the same day shows R.string.now, and a later day shows a short date. The
      // past-date case changes only the label and dialog; _instanceData keeps the old day.
      Calendars.zeroTime(today);

      Calendar selectedDate = Calendar.getInstance();
      // Calendar months are zero-based, like DatePicker's monthOfYear, so stored values pass
      // through unchanged.
      selectedDate.set(_instanceData._year, _instanceData._month, _instanceData._day);
      Calendars.zeroTime(selectedDate);
      boolean isBefore = selectedDate.before(today);

      if (isBefore)
      {
         displayMessage("Invalid date");
         _send_date.setText("Now");
         if (_datePicker != null)
         {
            // _datePicker exists only after the dialog has been opened once; before that the reset
            // is only logged.
            _datePicker.updateDate(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), _calendar.get(Calendar.DAY_OF_MONTH));
         }
         else
         {
            Log.e(TAG, "Date dialog is not present");
         }

      }
      else if (selectedDate.equals(today))
      {  _send_date.setText(R.string.now); }
      else
      {
         String dateFormat = FormatHelper.formatShortDate(selectedDate.getTime());
         _send_date.setText(dateFormat);
      }
   }

   @OnClick(R.id.date)
   public void showDateDialog()
   {  showDialog(DATE_DIALOG_ID); }

   @Override
   protected Dialog onCreateDialog(int id)
   {
      Dialog dialog = null;
      switch (id)
      {
         case DATE_DIALOG_ID:
            // Activity keeps managed dialogs, so this runs on the first showDialog only; later
            // openings reuse the dialog with the last date shown in it.
            _datePicker = new DatePickerDialog(this, mDateSetListener, _instanceData._year, _instanceData._month, _instanceData._day);
            dialog = _datePicker;
            break;
      }
      return dialog;
   }

   private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
   {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
      {
         _instanceData._year = year;
         _instanceData._month = monthOfYear;
         _instanceData._day = dayOfMonth;
         updateDateDisplay();
      }
   };

   private InstanceData.InstanceItem getInstanceItemFromBundle(Bundle bundle)
   {
      // Missing extras give id 0, which fails every id > 0 check, so nothing is loaded for that
      // side.
      long cardId = bundle.getLong("CARD_ID", 0);
      int itemType = bundle.getInt("SELECTED_ITEM_TYPE", 0);
      return new InstanceData.InstanceItem(cardId, itemType);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      // 6 = source picker, 7 = target picker; 16 = an item was selected
      switch (requestCode)
      {
         case RequestCode.SELECT_CARD:
            if (resultCode == ResultCode.SELECTION_MADE)
            {
               // Clearing the old object before swapping the id makes retrieveItemIfNotCorrect see
               // it as missing and fetch the new one; lifting suppression lets the new pair be
               // validated.
               _suppressError = false;
               _sourceItem.clear();
               _instanceData._sourceItem = getInstanceItemFromBundle(data.getExtras());
               retrieveSourceAndTargetItems();
            }
            break;
         case RequestCode.SELECT_CONTACT:
            if (resultCode == ResultCode.SELECTION_MADE)
            {
               _suppressError = false;
               _targetItem.clear();
               _instanceData._targetItem = getInstanceItemFromBundle(data.getExtras());
               retrieveSourceAndTargetItems();
            }
            break;
      }
   }

   private void initializeDateValues()
   {
      _instanceData._year = _calendar.get(Calendar.YEAR);
      _instanceData._month = _calendar.get(Calendar.MONTH);
      _instanceData._day = _calendar.get(Calendar.DAY_OF_MONTH);
      updateDateDisplay();
   }

   private void clearValues()
   {
      // The date returns to _calendar's day, not to the current clock.
      initializeDateValues();

      _from.showDefault();
      _to.showDefault();
      _amount.setAmount(0);
      _notes.setText("");
      _pin_cvv.setText("");

      _sourceItem.clear();
      _targetItem.clear();
      _instanceData._sourceItem = new InstanceData.InstanceItem();
      _instanceData._targetItem = new InstanceData.InstanceItem();

      // Cards and contacts are fetched again, so a lone card is picked as source again.
      initialFormSetup();
   }

   @OnClick(R.id.send_money)
   public void confirmSendMoney()
   {
      CreateTransferRequest transfer = constructTransfer();

      // The analytics event is recorded on every tap, before validation, so failed attempts are
      // counted too.
      if (targetRequiresCVVToTransfer())
      {  getAnanlyticsUtility().trackEvent("user", "createTransferToOther", "sendMoney", 1L); }
      else
      {  getAnanlyticsUtility().trackEvent("user", "createTransferToSelf", "sendMoney", 1L); }

      // Validator is an inner class of the request; the flag makes it check the confirmation value
      // only when a CVV is required.
      CreateTransferRequest.Validator validator = transfer.new Validator(targetRequiresCVVToTransfer());
      if (validator.isValid())
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(SendMoneyActivity.this);
         builder.setTitle("Confirmation");
         // The target name comes from the loaded object, or "" if none is loaded.
         builder.setMessage("Are you sure you want to send " + transfer.getAmountDisplay() + " to " + _targetItem.getAccountName() + "?");
         builder.setCancelable(true);
         builder.setIcon(R.drawable.error_dialog_img);
         DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               switch (which)
               {
                  // Yes button clicked
                  case DialogInterface.BUTTON_POSITIVE:
                     // sendMoney builds a new request from the form as it is at the moment of
                     // agreement, not the transfer built above.
                     sendMoney();
                     break;
                  // No button clicked
                  case DialogInterface.BUTTON_NEGATIVE:
                     dialog.dismiss();
                     break;
               }
            }
         };
         builder.setPositiveButton(R.string.agreement_agree, buttonListener);
         builder.setNegativeButton(R.string.agreement_reject, buttonListener);
         AlertDialog alert = builder.create();
         alert.show();
      }
      else
      {
         displayMessage(validator.buildMessage("Please correct the following errors:"));
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // Only ids and date are saved; the objects are fetched again after restore.
      outState.putSerializable(InstanceData.INSTANCE_DATA_FIELD, _instanceData);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      super.onRestoreInstanceState(savedInstanceState);
      _instanceData = (InstanceData) savedInstanceState.getSerializable(InstanceData.INSTANCE_DATA_FIELD);
      // The restored ids replace any set in onCreate, and the matching objects are fetched again.
      retrieveSourceAndTargetItems();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getSupportMenuInflater().inflate(R.menu.cancel_item_menu, menu);
      super.onCreateOptionsMenu(menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.menu_cancel:
            // Cancel resets the form in place instead of leaving the screen.
            clearValues();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Holds at most one of card, goal or contact, since every set clears the other two first.
    */
   private class TargetItem
   {
      private Card _card;
      private Goal _goal;
      private Contact _contact;

      public void set(Card card)
      {
         clear();
         _card = card;
      }

      public void set(Goal goal)
      {
         clear();
         _goal = goal;
      }

      public void set(Contact contact)
      {
         clear();
         _contact = contact;
      }

      public void clear()
      {
         _card = null;
         _goal = null;
         _contact = null;
      }

      /**
       * Contacts and empty items return false.
       */
      public boolean canTransferToOthers()
      {
         if (_card != null)
         {  return _card.cardSupportsFeature(Card.AccountFeatures.TransferMoneyToOthers); }
         else if (_goal != null)
         {  return _goal.cardSupportsFeature(Card.AccountFeatures.TransferMoneyToOthers); }
         return false;
      }

      public String getAccountName()
      {
         if (_card != null)
         {  return _card.getDisplayText(); }
         else if (_goal != null)
         {  return _goal.standardAccountName; }
         else if (_contact != null)
         {  return _contact.Nickname; }
         return "";
      }

      public boolean hasValue()
      { return (_card != null || _goal != null || _contact != null); }

      public int getAccountTypeId()
      {
         if (_card != null)
         {  return _card.AccountTypeId; }
         else if (_goal != null)
         {  return _goal.AccountTypeId; }
         else if (_contact != null)
         {  return _contact.AccountTypeId; }
         return 0;
      }

      public boolean hasSameSsn()
      {
         // Cards and goals always count as same SSN; a contact uses its own flag, and an empty
         // item gives false.
         boolean returnValue = false;
         if (_card != null || _goal != null)
         {  returnValue = true; }
         else if (_contact != null)
         {  returnValue = _contact.HasSameSsn; }
         return returnValue;
      }
   }

   /** Values that need to be stored in onSaveInstanceState(); */
   public static class InstanceData implements Serializable
   {
      /**
       * A selection as id plus type; isValid needs an id above 0 and a known type.
       */
      public static class InstanceItem implements Serializable
      {
         public long CardId = 0;
         public int ItemType = CreateTransferRequest.CardIdItemType.Unknown;
         public InstanceItem() { }
         public InstanceItem(long cardId, int itemType)
         {
            CardId = cardId;
            ItemType = itemType;
         }
         public InstanceItem(Card card)
         {
            CardId = card.CardId;
            ItemType = CreateTransferRequest.CardIdItemType.Card;
         }
         public InstanceItem(Contact contact)
         {
            CardId = contact.CardId;
            ItemType = CreateTransferRequest.CardIdItemType.Contact;
         }
         public InstanceItem(Goal goal)
         {
            CardId = goal.cardId;
            ItemType = CreateTransferRequest.CardIdItemType.Goal;
         }
         public boolean isValid()
         {  return (CardId > 0 && ItemType != CreateTransferRequest.CardIdItemType.Unknown); }
      }

      public static final String INSTANCE_DATA_FIELD = "INSTANCE_DATA_FIELD";

      /**
       * Stored in Calendar's convention, so the month is zero-based.
       */
      private int _year;
      private int _month;
      private int _day;
      private InstanceItem _sourceItem = new InstanceItem();
      private InstanceItem _targetItem = new InstanceItem();
   }

   /**
    * Intent extra keys; this activity reads only TARGET_CARD_ID.
    */
   public static class Data
   {
      public static final String SOURCE_CARD_ID = "SOURCE_CARD_ID";
      public static final String TARGET_CARD_ID = "TARGET_CARD_ID";
   }
}
