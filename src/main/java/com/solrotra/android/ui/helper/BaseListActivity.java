package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list form of BaseActivity: the content layout holds a ListView with the id android:id/list,
 * whose rows are handed to onListItemClick.
 */
public abstract class BaseListActivity extends BaseActivity {

    private ListView _listView;

    @Override
    protected void onContentComplete() {
        super.onContentComplete();
        _listView = (ListView) findViewById(android.R.id.list);
        if (_listView != null) {
            _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick((ListView) parent, view, position, id);
                }
            });
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        _listView.setAdapter(adapter);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
