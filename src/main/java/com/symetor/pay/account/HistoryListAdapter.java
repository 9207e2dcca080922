package com.symetor.pay.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetor.pay.model.AccountRecord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * List adapter for history rows; checkedMap keeps one checkbox state per position, and
 * selectedIds is read by the clear-history listener.
 */
final class HistoryListAdapter extends BaseAdapter {
    List items;
    HashSet selectedIds;
    Map checkedMap;
    final com.symetor.pay.account.AccountPayHistoryActivity historyActivity;

    public HistoryListAdapter(AccountPayHistoryActivity historyActivity, List records) {
        super();
        this.historyActivity = historyActivity;
        this.items = records;
        this.checkedMap = new HashMap();
        this.selectedIds = new HashSet();
        // Every position starts unchecked; getView reads this map and expects a value for each
        // position.
        int count = records.size();

        for(int index = 0; index < count; ++index) {
            this.checkedMap.put(Integer.valueOf(index), Boolean.valueOf(false));
        }

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountPayHistoryRow row;
        if(convertView == null) {
            // A new row receives the position it is built for; a reused row is bound to its new
            // position here: its text, both listeners and (below) its checked state.
            row = new AccountPayHistoryRow(historyActivity, historyActivity.context, position, items);
        } else {
            row = (AccountPayHistoryRow)convertView;
            row.label.setText(((AccountRecord) items.get(position)).getDisplayText());
            row.checkBox.setOnClickListener(new CheckBoxClickListener(row, position, items));
            row.label.setOnClickListener(new RowClickListener(row, position, items));
        }

        // Unboxing fails if checkedMap has no entry for this position, for example if items
        // grew after the constructor ran.
        row.checkBox.setChecked(((Boolean)this.checkedMap.get(Integer.valueOf(position))).booleanValue());
        return row;
    }
}
