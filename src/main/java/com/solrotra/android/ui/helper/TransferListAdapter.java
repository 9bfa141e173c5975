/*
 * Renders a date-sectioned list of transfers for one card. The base class groups adjacent
 * transfers whose formatted deposit date matches under one header; this subclass supplies that
 * date text and inflates the header and item rows. Each row caches its view lookups in a ViewTag
 * or HeaderViewTag stored as the view's tag, so recycled rows skip the lookup. Colours are
 * resolved once in the constructor and reused for every row.
 */
package com.solrotra.android.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.entity.CardDisplayInfo;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.ui.helper.adapter.BaseSectionedArrayAdapter;
import com.solrotra.android.widgets.CardIdTextView;

import java.util.List;

import javax.inject.Inject;

public class TransferListAdapter extends BaseSectionedArrayAdapter<Transfer> {

    @Inject
    Worker _worker;
    private final long _cardId;
    private final LayoutInflater _inflater;
    private Context _context;
    private final int color_pending;
    private final int color_canceled;
    private int color_black;
    private final int green;

    /**
     * _cardId is the card whose history is shown; item rows compare it with each transfer to pick
     * the other party.
     */
    public TransferListAdapter(Context context, long cardId, List<Transfer> children) {
        super(context, children);
        _cardId = cardId;
        // Injection happens after super(), so _worker is still null while the base constructor
        // builds the sections.
        SolrotraApplication.inject(context, this);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _context = context;
        color_pending = context.getResources().getColor(R.color.yellow);
        color_canceled = context.getResources().getColor(R.color.red);
        color_black = context.getResources().getColor(R.color.black);
        green = context.getResources().getColor(R.color.secondary_green);
    }

    /**
     * Also called from the base constructor, before this class's fields are assigned, so it may
     * depend only on the transfer passed in. The result must be non-null, because the base class
     * compares it with equals.
     */
    @Override
    protected String getHeaderString(Transfer data) {
        return FormatHelper.formatMediumDate(data.DepositDate);
    }


    @Override
    protected View getItemView(Transfer currentTransfer, View convertView, ViewGroup viewGroup) {
        ViewTag viewTag;
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.transfer_list_item, viewGroup, false);
        }
        // Reuses the tag stored on a recycled view, or binds a new one the first time the view is
        // used.
        viewTag = ViewTag.getViewTag(convertView);
        viewTag.transferStatus.setText(currentTransfer.getStatusDisplay());
        CardDisplayInfo cardDisplayInfo;
        // For an outgoing transfer (FromCardId equals this card) the row shows the recipient;
        // otherwise it shows the sender. For example, card 7 viewing a transfer from 7 to 12 shows
        // card 12's display info and stores 12 in viewTag.cardId.
        if (currentTransfer.FromCardId == _cardId) {
            viewTag.cardId = currentTransfer.ToCardId;
            cardDisplayInfo = currentTransfer.ToCardDisplayInfo;
        } else {
            viewTag.cardId = currentTransfer.FromCardId;
            cardDisplayInfo = currentTransfer.FromCardDisplayInfo;
        }
        String amount = currentTransfer.getAmountDisplay();
        // Pending takes precedence over canceled. Every other state resets the colour to black, so
        // a recycled row never keeps the colour of the transfer it showed before.
        if (currentTransfer.isPending()) {
            viewTag.transferStatus.setTextColor(color_pending);
        } else if (currentTransfer.isCanceled()) {
            viewTag.transferStatus.setTextColor(color_canceled);
        } else {
            viewTag.transferStatus.setTextColor(color_black);
        }

        // Deposits get a leading plus sign and a green amount. The else branch resets the colour
        // for the same recycling reason.
        if (currentTransfer.IsDeposit) {
            amount = "+" + amount;
            viewTag.transferAmount.setTextColor(green);
        } else {
            viewTag.transferAmount.setTextColor(color_black);
        }
        viewTag.transferAmount.setText(amount);
        viewTag.cardIdTextView.setCardDisplayInfo(cardDisplayInfo);

        return convertView;
    }

    @Override
    protected View getHeaderView(Transfer item, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.transfer_group_list, viewGroup, false);
        }
        // The base adapter reports headers as their own view type, so the list passes only header
        // views back here and the cast inside getViewTag holds.
        HeaderViewTag viewTag = HeaderViewTag.getViewTag(convertView);
        viewTag.transferDate.setText(getHeaderString(item));
        return convertView;
    }

    /**
     * Holds the bound date view of a header row and is kept as that row's view tag.
     */
    public static class HeaderViewTag {
        @InjectView(R.id.transfer_date)
        TextView transferDate;

        public static HeaderViewTag getViewTag(View view) {
            HeaderViewTag result = (HeaderViewTag) view.getTag();
            if (result == null) {
                result = new HeaderViewTag(view);
                view.setTag(result);
            }
            return result;
        }

        private HeaderViewTag(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * cardId records which card the row currently shows as the other party and is overwritten on
     * every bind.
     */
    public static class ViewTag {
        @InjectView(R.id.transfer_other_party)
        CardIdTextView cardIdTextView;
        @InjectView(R.id.transfer_status)
        TextView transferStatus;
        @InjectView(R.id.transfer_amount)
        TextView transferAmount;
        long cardId;

        /**
         * The view's tag must be either null or a ViewTag; any other tag object would fail the
         * cast.
         */
        public static ViewTag getViewTag(View view) {
            ViewTag result = (ViewTag) view.getTag();
            if (result == null) {
                result = new ViewTag(view);
                view.setTag(result);
            }
            return result;
        }

        private ViewTag(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
