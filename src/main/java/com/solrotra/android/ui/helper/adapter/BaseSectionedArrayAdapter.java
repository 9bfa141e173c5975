/*
 * Flattens a data list into header rows and item rows for a list view. buildSections runs once, in
 * the constructor: it walks the data in order and inserts a header row each time getHeaderString
 * changes, so only adjacent items share a section. Each row records the data index it came from,
 * and getView maps the row back to its item and passes it to getHeaderView or getItemView
 * according to the row type.
 */
package com.solrotra.android.ui.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionedArrayAdapter<T> extends BaseAdapter {
    private final List<T> _data;
    private ArrayList<PositionHolder> _listItems;

    public BaseSectionedArrayAdapter(Context context, List<T> data) {
        _data = data;
        buildSections();
    }

    /**
     * Example: headers A, A, B give header(0), item(0), item(1), header(2), item(2), so getCount
     * is 5. Empty data gives no rows. headerText starts as null, so the first item always opens a
     * section. Rows are computed only here and reflect the data as it was at construction.
     */
    private void buildSections() {
        ArrayList<PositionHolder> listItems = new ArrayList<PositionHolder>();
        String headerText = null;
        for (int counter = 0; counter < _data.size(); counter++) {
            T item = _data.get(counter);
            String itemHeaderText = getHeaderString(item);
            if (!itemHeaderText.equals(headerText)) {
                listItems.add(new PositionHolder(counter, true));
                headerText = itemHeaderText;
            }
            listItems.add(new PositionHolder(counter, false));
        }
        _listItems = listItems;
    }

    @Override
    public int getCount() {
        return _listItems.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The two values match the count of 2 from getViewTypeCount, which lets the list recycle
        // header views and item views separately.
        return (_listItems.get(position)._isHeader ? ViewTypes.HEADER: ViewTypes.ITEM);
    }

    @Override
    public PositionHolder getItem(int position) {
        return _listItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A header row carries the index of the first item in its section, so both branches
        // receive a real data item.
        int dataOffset = getItem(position)._dataPosition;
        T item = _data.get(dataOffset);

        return (getItemViewType(position) == ViewTypes.HEADER)
                ? getHeaderView(item, convertView, viewGroup)
                : getItemView(item, convertView, viewGroup);
    }

    protected abstract String getHeaderString(T data);
    protected abstract View getHeaderView(T item, View convertView, ViewGroup viewGroup);
    protected abstract View getItemView(T item, View convertView, ViewGroup viewGroup);

    /**
     * Works for any row, including header rows, which map to the first item of their section.
     */
    public T getDataItem(int position) {
        PositionHolder positionHolder = getItem(position);
        return _data.get(positionHolder._dataPosition);
    }

    private static class ViewTypes {

        public static final int HEADER = 0;
        public static final int ITEM = 1;
    }

    private static class PositionHolder {
        int _dataPosition;
        boolean _isHeader;

        public PositionHolder(int dataPosition, boolean isHeader) {
            _dataPosition = dataPosition;
            _isHeader = isHeader;
        }
    }
}
