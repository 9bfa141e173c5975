/*
 * A LinearLayout that shows one account source (a card, a goal or a contact) through a
 * CardIdTextView child and a balance TextView. Child views are bound only in onAttachedToWindow,
 * so setters called before that only record the item in _instanceData. setChildValues pushes the
 * held item into the children once they exist. Each setter clears the other kinds first, so at
 * most one item is held. That item is saved in a Bundle with the parent state and replayed through
 * the same setters on restore.
 */
package com.solrotra.android.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Goal;

public class AccountPickerView extends LinearLayout {

    @InjectView(R.id.card_item_display)
    CardIdTextView _cardTextView;

    @InjectView(R.id.card_item_balance)
    TextView _cardBalance;

    /**
     * Outlives view binding and is the only state parceled by onSaveInstanceState.
     */
    InstanceData _instanceData = new InstanceData();

    public AccountPickerView(Context context) {
        super(context);
    }

    public AccountPickerView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AccountPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding must come first, because setChildValues does nothing while _cardTextView is
        // null; this call applies anything set before attachment.
        initialize();
        setChildValues();
    }

    private void initialize() {
        // In the layout editor nothing is injected, so both fields stay null and the null checks
        // in showDefault and setChildValues skip all work.
        if(!isInEditMode()) {
            ButterKnife.inject(this, this);
        }
    }

    /**
     * Resets the displayed card and hides the balance but leaves _instanceData untouched, so a
     * later reattach or save still uses the held item.
     */
    public void showDefault() {
        // Only _cardTextView is checked, because inject sets both fields together or throws.
        if(_cardTextView != null) {
            _cardTextView.showDefault();
            _cardBalance.setVisibility(View.GONE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putParcelable("instanceData", _instanceData);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Setting the loader lets the Bundle find the InstanceData class when it unparcels the
            // entry below.
            bundle.setClassLoader(getClass().getClassLoader());
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            // Each setter clears the others, so if several were non-null the last applied wins, in
            // the order card, goal, contact.
            InstanceData parcelData = bundle.getParcelable("instanceData");
            if(parcelData.card != null) setCard(parcelData.card);
            if(parcelData.goal != null) setGoal(parcelData.goal);
            if(parcelData.contact != null) setContact(parcelData.contact);
        }
    }

    /**
     * Safe before attachment: only _instanceData changes until the children are bound.
     */
    public void setCard(Card card) {
        _instanceData.clear();
        _instanceData.card = card;
        setChildValues();
    }

    public void setGoal(Goal goal) {
        _instanceData.clear();
        _instanceData.goal = goal;
        setChildValues();
    }

    public void setContact(Contact contact) {
        _instanceData.clear();
        _instanceData.contact = contact;
        setChildValues();
    }

    /**
     * Checks card, then goal, then contact. With none held nothing changes, so the children keep
     * what they showed. A contact has no balance, so its balance view is hidden.
     */
    private void setChildValues() {
        if(_cardTextView != null) {
            if(_instanceData.card != null) {
                _cardTextView.setCard(_instanceData.card);
                _cardBalance.setText(_instanceData.card.getAvailableBalanceDisplay());
                _cardBalance.setVisibility(View.VISIBLE);
            } else if(_instanceData.goal != null) {
                _cardTextView.setGoal(_instanceData.goal);
                _cardBalance.setText(_instanceData.goal.getAvailableBalanceDisplay());
                _cardBalance.setVisibility(View.VISIBLE);
            } else if(_instanceData.contact != null) {
                _cardTextView.setContact(_instanceData.contact);
                _cardBalance.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three fields are written and read as Serializable in the same order, so writeToParcel
     * and CREATOR must stay matched.
     */
    private static class InstanceData implements Parcelable {

        public Card card;
        public Goal goal;
        public Contact contact;

        public InstanceData() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeSerializable(card);
            parcel.writeSerializable(goal);
            parcel.writeSerializable(contact);
        }

        public static final Parcelable.Creator<InstanceData> CREATOR = new Parcelable.Creator<InstanceData>() {
            public InstanceData createFromParcel(Parcel parcel) {
                InstanceData parcelData = new InstanceData();
                parcelData.card = (Card) parcel.readSerializable();
                parcelData.goal = (Goal) parcel.readSerializable();
                parcelData.contact = (Contact) parcel.readSerializable();
                return parcelData;
            }

            public InstanceData[] newArray(int size) {
                return new InstanceData[size];
            }
        };

        public void clear() {
            card = null;
            goal = null;
            contact = null;
        }
    }

}
