/*
 * Lets the user pick one card, goal or contact, then either returns the choice to the caller as an
 * activity result or forwards it in a follow-up intent. Intent extras decide which of the three
 * sections are shown, an optional title, a card id to leave out, and the follow-up intent. Each
 * onResume clears the lists and asks the worker for fresh data; the answers arrive through
 * @Subscribe handlers that fill the matching section and recompute whether the "no contacts" label
 * shows. Tapping any row calls selectItem, which delivers the card id with a type code and
 * finishes the activity.
 */
package com.solrotra.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.communication.result.ContactListResult;
import com.solrotra.android.communication.result.GoalListResult;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Goal;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.solrotra.android.widgets.AccountPickerView;
import com.solrotra.android.widgets.CardIdTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CardContactPickerActivity extends BaseActivity {
    private static final String TAG = CardContactPickerActivity.class.getSimpleName();

    /**
     * Keys for the intent extras read in onCreate and configurePicker, plus SELECTED_ITEM_TYPE,
     * which is written into the returned result.
     */
    public static class Extra {
        public static final String PICKER_DESCRIPTION = "PICKER_DESCRIPTION";
        public static final String ALLOW_CARDS = "ALLOW_CARDS";
        public static final String ALLOW_CONTACTS = "ALLOW_CONTACTS";
        public static final String ALLOW_GOALS = "ALLOW_GOALS";
        public static final String EXCLUDE_CARD = "EXCLUDE_CARD";
        public static final String FOLLOWUP_INTENT = "FOLLOWUP_INTENT";
        public static final String SELECTED_ITEM_TYPE = "SELECTED_ITEM_TYPE";
    }

    @InjectView(R.id.label_no_contacts)
    View _label_no_contacts;

    @InjectView(R.id.cards_layout)
    LinearLayout _card_layout;

    @InjectView(R.id.goals_layout)
    LinearLayout _goal_layout;

    @InjectView(R.id.contacts_layout)
    LinearLayout _contact_layout;

    @InjectView(R.id.card_table_layout)
    LinearLayout _card_table_layout;

    @InjectView(R.id.goal_table_layout)
    LinearLayout _goal_table_layout;

    @InjectView(R.id.contact_table_layout)
    LinearLayout _contact_table_layout;

    /**
     * These start as true but configurePicker overwrites them from the extras during onCreate,
     * before any other code reads them.
     */
    private boolean _allowContacts = true;
    private boolean _allowCards = true;
    private boolean _allowGoals = true;

    /**
     * Holds -1 when the extra is absent; card and goal rows whose card id equals it are skipped,
     * while contacts are never filtered by it.
     */
    private long _excludeCardId;
    /**
     * When non-null, a selection launches this intent instead of setting a result for the caller.
     */
    private Intent _followupIntent;

    private String _title;

    private LayoutInflater _inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_contact_picker);
        // Binding has to come before configurePicker, which sets visibility on the injected
        // section layouts.
        ButterKnife.inject(this);

        findChildren();
        wireEvents();
        configurePicker();

        // A follow-up found in the saved state takes precedence; the launch extras are only the
        // fallback.
        _followupIntent = getFollowupFromBundle(savedInstanceState);
        _followupIntent = _followupIntent != null ? _followupIntent : getFollowupFromBundle(getIntent().getExtras());

        _excludeCardId = getIntent().getLongExtra(Extra.EXCLUDE_CARD, -1);

        _title = getIntent().getStringExtra(Extra.PICKER_DESCRIPTION);

        // Title precedence: an explicit description, else the contact prompt when contacts are
        // allowed, else a fixed account prompt when cards are allowed; with only goals allowed the
        // default title stays.
        if (!Strings.isNullOrEmpty(_title)) {
            setTitle(_title);
        } else if (_allowContacts) {
            setTitle(R.string.select_contact);
        } else if (_allowCards) {
            setTitle("Select Account");
        }

        // The display methods that use this inflater run only in response to results requested
        // from onResume, which the lifecycle calls after onCreate, so it is set in time.
        _inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("selectCardOrContact");
    }

    /**
     * Reads the three allow flags from the launch extras and hides the disabled sections.
     * ALLOW_GOALS defaults to the card flag, so extras of just ALLOW_CARDS=false give cards false,
     * goals false, contacts true.
     */
    private void configurePicker() {
        Bundle extraData = getIntent().getExtras();

        _allowCards = extraData.getBoolean(Extra.ALLOW_CARDS, true);
        _allowGoals = extraData.getBoolean(Extra.ALLOW_GOALS, _allowCards);
        _allowContacts = extraData.getBoolean(Extra.ALLOW_CONTACTS, true);


        _card_layout.setVisibility(_allowCards ? View.VISIBLE : View.GONE);
        _goal_layout.setVisibility(_allowGoals ? View.VISIBLE : View.GONE);
        _contact_layout.setVisibility(_allowContacts ? View.VISIBLE : View.GONE);
    }

    private Intent getFollowupFromBundle(Bundle bundle) {
        Intent result = null;
        if (bundle != null && bundle.containsKey(Extra.FOLLOWUP_INTENT)) {
            result = bundle.getParcelable(Extra.FOLLOWUP_INTENT);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContacts();
    }

    /**
     * All three row containers are emptied before re-requesting, so rows do not pile up across
     * resumes; only the allowed lists are requested.
     */
    private void refreshContacts() {
        _card_table_layout.removeAllViews();
        _goal_table_layout.removeAllViews();
        _contact_table_layout.removeAllViews();
        if (_allowContacts) {
            getWorker().getContacts(null);
        }

        if (_allowGoals) {
            getWorker().getGoals(null);
        }

        if (_allowCards) {
            getWorker().getCards(null);
        }
    }


    /**
     * Renders card rows into layout and toggles containingLayout. An empty list hides the section
     * at once; otherwise rows are added, skipping the excluded card, with a separator before every
     * kept row but the first. show records whether any row survived, so a list whose only card is
     * the excluded one still ends hidden. Example: cards 5, 7, 9 with 7 excluded give row 5,
     * separator, row 9.
     */
    protected void displayCardList(View containingLayout, LinearLayout layout, List<Card> data)
    {
        if (data.size() == 0) {
            containingLayout.setVisibility(View.GONE);
        } else {
            containingLayout.setVisibility(View.VISIBLE);
            boolean first = true;
            boolean show = false;

            for (final Card entry : data) {
                if (entry.CardId == _excludeCardId) {
                    continue;
                }

                // Keyed on first rather than the loop index, so skipping the excluded entry never
                // leaves a leading separator.
                if (!first) {
                    ImageView imageView;

                    imageView = new ImageView(this);
                    imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    imageView.setImageResource(R.drawable.separator_line);

                    layout.addView(imageView);
                }

                final Long cardId = entry.CardId;

                // Inflated without a parent, so the item only gets LinearLayout params once added
                // to layout, which the cast below depends on.
                AccountPickerView item = (AccountPickerView) _inflater.inflate(R.layout.account_picker_item, null);
                item.setCard(entry);

                item.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Type code 1 marks a card selection.
                                selectItem(cardId, 1);
                            }
                        });

                layout.addView(item);
                LayoutParams params = ((LayoutParams) item.getLayoutParams());

                // The 10 dp margin is converted to pixels for the device density and applied to
                // the params after the item is added.
                int margin = (int) FormatHelper.convertDpToPixel(10f, this);
                params.setMargins(margin, margin, margin, margin);

                first = false;
                show = true;
            }

            if (show) {
                containingLayout.setVisibility(View.VISIBLE);
            } else {
                containingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as the card list, matched on the goal's cardId against the excluded id, with type
     * code 2 on click.
     */
    protected void displayGoalList(View containingLayout, LinearLayout layout, List<Goal> data)
    {
        if (data.size() == 0) {
            containingLayout.setVisibility(View.GONE);
        } else {
            containingLayout.setVisibility(View.VISIBLE);
            boolean first = true;
            boolean show = false;

            for (final Goal entry : data) {
                if (entry.cardId == _excludeCardId) {
                    continue;
                }

                if (!first) {
                    ImageView imageView;

                    imageView = new ImageView(this);
                    imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    imageView.setImageResource(R.drawable.separator_line);

                    layout.addView(imageView);
                }

                final Long cardId = entry.cardId;

                AccountPickerView item = (AccountPickerView) _inflater.inflate(R.layout.account_picker_item, null);
                item.setGoal(entry);

                item.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                selectItem(cardId, 2);
                            }
                        });

                layout.addView(item);
                LayoutParams params = ((LayoutParams) item.getLayoutParams());

                int margin = (int) FormatHelper.convertDpToPixel(10f, this);
                params.setMargins(margin, margin, margin, margin);

                first = false;
                show = true;
            }

            if (show) {
                containingLayout.setVisibility(View.VISIBLE);
            } else {
                containingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Contacts are neither excluded nor tracked by a show flag: any non-empty list keeps the
     * section visible, and taps report type code 10.
     */
    protected void displayContactList(View containingLayout, LinearLayout layout, List<Contact> data)
    {
        if (data.size() == 0) {
            containingLayout.setVisibility(View.GONE);
        } else {
            containingLayout.setVisibility(View.VISIBLE);
            boolean first = true;

            for (final Contact entry : data) {
                if (!first) {
                    ImageView imageView;

                    imageView = new ImageView(this);
                    imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    imageView.setImageResource(R.drawable.separator_line);

                    layout.addView(imageView);
                }

                final Long cardId = entry.CardId;

                CardIdTextView item = (CardIdTextView) _inflater.inflate(R.layout.contact_picker_item, null);
                item.setContact(entry);

                item.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                selectItem(cardId, 10);
                            }
                        });

                layout.addView(item);
                LayoutParams params = ((LayoutParams) item.getLayoutParams());

                int margin = (int) FormatHelper.convertDpToPixel(10f, this);
                params.setMargins(margin, margin, margin, margin);

                first = false;
            }
        }
    }

    /**
     * Without a follow-up, the card id and type code go back to the caller under CARD_ID and
     * SELECTED_ITEM_TYPE with SELECTION_MADE; with one, only CARD_ID is added and the follow-up is
     * started. Either way the picker finishes, so it does not stay on the back stack after a pick.
     */
    private void selectItem(Long cardId, int itemType) {
        if (_followupIntent == null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("CARD_ID", cardId);
            resultIntent.putExtra(Extra.SELECTED_ITEM_TYPE, itemType);
            setResult(ResultCode.SELECTION_MADE, resultIntent);
        } else {
            _followupIntent.putExtra("CARD_ID", cardId);
            startActivity(_followupIntent);
        }

        Log.v(TAG, "Selected CardId:" + cardId);
        finish();
    }

    /**
     * Receives the worker's contact answer through the event bus, fills the contact section, then
     * updates the empty label.
     */
    @Subscribe
    public void handleGetContactsResult(ContactListResult contactListResult){
        displayContacts(contactListResult);
        checkVisibility();
    }

    /**
     * The empty label appears only when both the card and the contact sections are hidden; the
     * goal section's visibility is not part of the check.
     */
    private void checkVisibility() {
        if (_card_layout.getVisibility() == View.GONE && _contact_layout.getVisibility() == View.GONE) {
            _label_no_contacts.setVisibility(View.VISIBLE);
        } else {
            _label_no_contacts.setVisibility(View.GONE);
        }
    }

    /**
     * Only entries whose IsOwnedByUser is false reach the contact section. The progress dialog is
     * dismissed here and not in the card or goal handlers, so it closes when the contact answer
     * arrives.
     */
    private void displayContacts(List<Contact> data)
    {
        List<Contact> cards = new ArrayList<Contact>();
        List<Contact> contacts = new ArrayList<Contact>();

        for (Contact c : data) {
            if (c.IsOwnedByUser) {
                cards.add(c);
            } else {
                contacts.add(c);
            }
        }

        displayContactList(_contact_layout, _contact_table_layout, contacts);

        dismissProgressDialog();
    }

    /**
     * The result object itself is passed where a List of Card is expected, so CardListResult has
     * to be such a list.
     */
    @Subscribe
    public void handleGetCardsResult(CardListResult cardListResult) {
        displayCardList(_card_layout, _card_table_layout, cardListResult);
        checkVisibility();
    }

    @Subscribe
    public void handleGetGoalsResult(GoalListResult goalListResult) {
        displayGoalList(_goal_layout, _goal_table_layout, goalListResult);
        checkVisibility();
    }
}
