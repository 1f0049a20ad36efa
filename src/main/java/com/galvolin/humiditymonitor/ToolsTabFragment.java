/*
 * Builds a two-line list from the parallel title and subtitle arrays in MyLibVar. It passes the
 * tapped row's position to the host activity through OnHeadlineSelectedListener.
 */
package com.galvolin.humiditymonitor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TOOLS tab: lists the tools with their subtitles. A tap hands the position to the activity,
 * which shows that tool's article.
 */
public class ToolsTabFragment extends ListFragment {
    OnHeadlineSelectedListener mCallback;

    public interface OnHeadlineSelectedListener {
        void onArticleSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mCallback = (OnHeadlineSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Map<String, String>> rows = new ArrayList<>();
        // tools1b must be at least as long as tools1a, or indexing it throws; extra tools1b
        // entries are never shown.
        for (int i = 0; i < MyLibVar.tools1a.length; i++) {
            Map<String, String> row = new HashMap<>();
            row.put("title", MyLibVar.tools1a[i]);
            row.put("subtitle", MyLibVar.tools1b[i]);
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "subtitle"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is the row index, which equals the array index used to build the rows.
        mCallback.onArticleSelected(position);
    }
}
