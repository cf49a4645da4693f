/*
 * Lists the entries of one number's call history: each row shows the entry's full datetime, its
 * call type and duration, and an icon picked from the call type. This class only reads the list it
 * is given and never changes it.
 */
package com.renmevik.buraqvoip.calllog.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;

import java.util.ArrayList;

public class CallLogDetailsAdapter extends RecyclerView.Adapter<CallLogDetailsAdapter.ViewHolder> {

    ArrayList<StoreCallLog> callLogs;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.time)TextView timeView;
        @Bind(R.id.callType)TextView callTypeView;
        @Bind(R.id.image)ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

    }

    public CallLogDetailsAdapter(ArrayList<StoreCallLog> callLogs){
        this.callLogs = callLogs;
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final StoreCallLog log = callLogs.get(position);

        String datetime = log.getDatetime();
        // Every bind writes the datetime to the log at error level under the tag "date".
        Log.e("date", datetime);
        viewHolder.timeView.setText(datetime);

        // A call type "Outgoing" with duration "00:42" shows "Outgoing, 00:42".
        viewHolder.callTypeView.setText(log.getCallType()+", "+log.getDuration());

        // Matching ignores case, so "OUTGOING" also picks the outgoing icon, while incoming and
        // missed entries match only when the type includes the word "call".
        if (log.getCallType().equalsIgnoreCase("Outgoing")){
            viewHolder.iconView.setImageResource(R.mipmap.ic_outgoing);
        }
        else if (log.getCallType().equalsIgnoreCase("Incoming call")){
            viewHolder.iconView.setImageResource(R.mipmap.ic_incoming);
        }
        else if (log.getCallType().equalsIgnoreCase("Missed call")){
            viewHolder.iconView.setImageResource(R.mipmap.ic_missed);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows inflate item_calls_details without attaching; RecyclerView adds them itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calls_details, viewGroup, false);
        return new ViewHolder(view);
    }
}
