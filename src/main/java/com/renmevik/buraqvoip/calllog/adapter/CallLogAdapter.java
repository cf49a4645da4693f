/*
 * Feeds the call-log list: each row shows one StoreCallLog's name, number, time, call type with
 * duration and photo. A row tap opens CalllogDetailsActivity with that entry as the
 * "calllogDetailKey" extra. A long press asks before deleting the entry from both the database and
 * the list. The details button places a SIP call to the entry's number. The list passed to the
 * constructor is kept by reference, so deletions here also change the caller's list.
 */
package com.renmevik.buraqvoip.calllog.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.calllog.CallLogListener;
import com.renmevik.buraqvoip.calllog.CalllogDetailsActivity;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    CallLogListener listener;
    ArrayList<StoreCallLog> callLogs;
    Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name)TextView nameView;
        @Bind(R.id.number)TextView numberView;
        @Bind(R.id.time)TextView timeView;
        @Bind(R.id.callType)TextView callTypeView;
        @Bind(R.id.image)ImageView photoView;
        @Bind(R.id.details)ImageView detailsButton;
        @Bind(R.id.linearLayout)RelativeLayout rowLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

    }

    public CallLogAdapter(Activity activity,CallLogListener listener, ArrayList<StoreCallLog> callLogs){
        this.listener=listener;
        this.callLogs = callLogs;
        this.activity=activity;
    }

    /**
     * On Yes the entry is deleted from the database first, then removed from the in-memory list,
     * and notifyDataSetChanged rebinds every row so the click listeners pick up the shifted
     * positions. ArrayList.remove drops the first element equal to callLog.
     */
    void confirmDelete(final StoreCallLog callLog){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete");
        builder.setMessage("Do you really want to delete "+callLog.getName()+"?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DBHandlerCallLog handler = new DBHandlerCallLog(activity);
                handler.deleteSingleData(callLog);
                callLogs.remove(callLog);
                notifyDataSetChanged();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final StoreCallLog log = callLogs.get(position);

        viewHolder.nameView.setText(log.getName());
        viewHolder.numberView.setText(log.getNumber());
        // Splits on runs of spaces and shows the second and third tokens, so "a 10:30 PM" displays
        // "10:30 PM"; a datetime with fewer than three tokens throws
        // ArrayIndexOutOfBoundsException.
        String[] dt =  log.getDatetime().split(" +");
        viewHolder.timeView.setText(dt[1]+" "+dt[2]);
        viewHolder.callTypeView.setText(log.getCallType()+" "+log.getDuration());
        // Rows without an image URI get the empty-image drawable, which also replaces any photo
        // left in a recycled holder.
        if (!TextUtils.isEmpty(log.getImageUri())) {
            Picasso.with(viewHolder.photoView.getContext())
                    .load(log.getImageUri())
                    .into(viewHolder.photoView);
        } else {
            viewHolder.photoView.setImageResource(R.drawable.ic_empty_image);
        }

        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CalllogDetailsActivity.class);
                // Reads the entry at the position captured when this row was bound; StoreCallLog
                // travels as a Serializable extra that the details activity casts back.
                intent.putExtra("calllogDetailKey", callLogs.get(position));
                view.getContext().startActivity(intent);
            }
        });

        viewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                confirmDelete(log);
                // Returning true consumes the long press, so the row click does not also fire.
                return true;
            }
        });

        viewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZemSettings settings = new ZemSettings(view.getContext());

                String sipAddress = "sip:"+log.getNumber()+"@"+settings.get_SipIp();
                SipProfile.getInstance().makeCall(sipAddress, activity);

                // After the call is started the number is recorded as last dialed, then save
                // writes the settings.
                settings.setLastDialedNumber(log.getNumber());
                settings.save();
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calls, viewGroup, false);
        return new ViewHolder(view);
    }
}
