package com.renmevik.buraqvoip.calllog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.calllog.CallLogListener;
import com.renmevik.buraqvoip.calllog.adapter.CallLogAdapter;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;

import java.util.ArrayList;

/**
 * The call log tab: every logged call from the database, newest first. The list is read again
 * whenever the page is resumed or becomes the visible page, so a call that just ended shows.
 */
public class CallLogListFragment extends Fragment implements CallLogListener {
    RecyclerView callLogList;
    CallLogAdapter mAdapter;
    DBHandlerCallLog dbHandler;
    /**
     * The adapter keeps this same list, so a reload refills it in place.
     */
    ArrayList<StoreCallLog> callLogs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calllog, container, false);
        dbHandler = new DBHandlerCallLog(getActivity());

        callLogList = (RecyclerView) view.findViewById(R.id.callLogList);
        callLogList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CallLogAdapter(getActivity(), this, callLogs);
        callLogList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCallLogs();
    }

    /**
     * The pager calls this with true when this page becomes the one shown. Before the view
     * exists there is nothing to refresh; onResume loads the list then.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible && mAdapter != null) {
            updateCallLogs();
        }
    }

    /**
     * Removes the entry from the database and from the list shown.
     */
    @Override
    public void deleteSingleCallLog(Object object) {
        StoreCallLog callLog = (StoreCallLog) object;
        dbHandler.deleteSingleData(callLog);
        callLogs.remove(callLog);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every entry again from the database, newest first.
     */
    @Override
    public void updateCallLogs() {
        callLogs.clear();
        callLogs.addAll(dbHandler.getAllCallLogs());
        mAdapter.notifyDataSetChanged();
    }
}
