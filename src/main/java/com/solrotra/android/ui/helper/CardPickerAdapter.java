/*
 * Shows cards in a picker, where each row is a CardTextView inflated from card_picker_item and
 * filled from the Card passed to setCard. The caller supplies the Worker, and the inflater is
 * fetched lazily on first use.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solrotra.android.R;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.Card;
import com.solrotra.android.widgets.CardTextView;

import java.util.List;

public class CardPickerAdapter extends ArrayAdapter<Card> {

    public static final String TAG = "CardPickerAdapter";

    private Worker _worker;

    /**
     * Null until getInflater first runs; getView reaches it only through that method.
     */
    private LayoutInflater _LayoutInflater;

    public CardPickerAdapter(Context context, List<Card> objects, Worker worker) {
        super(context, R.layout.card_list_item, objects);

        _worker = worker;

        Log.i(TAG, "CardListAdapter ctor");
    }

    /**
     * The inflater comes from getContext, which is the context given to the constructor.
     */
    protected LayoutInflater getInflater() {

        if (_LayoutInflater == null) {
            _LayoutInflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        return _LayoutInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast expects every recycled row to be a CardTextView. That holds only while
        // card_picker_item's root view is a CardTextView.
        CardTextView currentView = (CardTextView)convertView;

        if (currentView == null)
        {
            Log.v(TAG, "Creating new card view for position: " + position);
            currentView = (CardTextView)getInflater().inflate(R.layout.card_picker_item, parent, false);
        }

        Card currentCard = this.getItem(position);
        _worker.getPlastic(currentCard.PlasticId);

        currentView.setCard(currentCard);

        return currentView;
    }
}
