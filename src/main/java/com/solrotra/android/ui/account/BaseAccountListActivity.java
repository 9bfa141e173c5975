/*
 * Subclasses decide how accounts load and what a selection does; this class only connects the
 * lifecycle and list clicks to those two hooks.
 */
package com.solrotra.android.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseListActivity;
import com.solrotra.android.ui.helper.CardListAdapter;

/**
 * A list of the user's accounts, loaded again on every resume. A row's CardListTag names the
 * account that onAccountSelected receives.
 */
public abstract class BaseAccountListActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card_list layout must contain a ListView with the id android.R.id.list, or the base
        // class's click wiring finds nothing.
        setContentView(R.layout.card_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means changes made on other screens show up when the user comes
        // back.
        initiateAccountLoad();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Each row view's tag must be a CardListTag, or this cast throws.
        CardListAdapter.CardListTag tag = (CardListAdapter.CardListTag) v.getTag();
        onAccountSelected(tag.CardId);
    }

    protected abstract void initiateAccountLoad();

    protected abstract void onAccountSelected(long accountId);
}
