/*
 * Lists a user's booking history in names_list_row rows, one per HistoryStatus in namesList,
 * filling in location, dates, room, booking date, person count and status. The cancel button only
 * appears for confirmed bookings, and tapping it shows a toast with the booking id; no request is
 * sent from here.
 */
package com.valnovik.vihari.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.Model.HistoryStatus;
import com.valnovik.vihari.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * namesList is held by reference, so the caller must call the adapter's notify methods after
     * changing it.
     */
    Context mContext;
    List<HistoryStatus> namesList;
    public ProgressDialog progress;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView b_loaton,b_frm_date,b_to_date,b_room_no,b_date,b_noof_persons,b_status;
        public Button cncl_btn;

     /**
      * Looks up the row's views once per holder; the ids must exist in names_list_row, or the
      * fields stay null and binding throws.
      */
     public MyViewHolder(View view) {
         super(view);
         b_loaton = (TextView) itemView.findViewById(R.id.b_loaton);
         b_frm_date = (TextView) itemView.findViewById(R.id.b_frm_date);
         b_to_date = (TextView) itemView.findViewById(R.id.b_to_date);
         b_noof_persons = (TextView) itemView.findViewById(R.id.b_noof_persons);
         b_room_no = (TextView) itemView.findViewById(R.id.b_room_no);
         b_date = (TextView) itemView.findViewById(R.id.b_date);
         b_status = (TextView) itemView.findViewById(R.id.b_status);
         cncl_btn = (Button)itemView.findViewById(R.id.cncl_btn);
     }
 }
    public HistoryAdapter(Context applicationContext, List<HistoryStatus> namesList) {
        this.namesList = namesList;
        this.mContext= applicationContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.names_list_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The From, To, Room No and No.of Persons labels are prefixed here; a null getter value
        // shows as "null" through string concatenation.
        final HistoryStatus lm = namesList.get(position);
        holder.b_loaton.setText(lm.getLocationName());
        holder.b_frm_date.setText("From "+lm.getFromDtae());
        holder.b_to_date.setText("To "+lm.getToDate());
        holder.b_room_no.setText("Room No : "+lm.getRoomNo());
        holder.b_date.setText(lm.getDate());
        holder.b_noof_persons.setText("No.of Persons : "+lm.getNoOfPersons());
        // Only "confirmed" shows the cancel button. Every other status, including "cancelled",
        // hides it and is shown in red.
        if(lm.getStatus().equals("confirmed")){
            // getStatus must not be null, and the match is case-sensitive, so "Confirmed" hides
            // the button.
            holder.cncl_btn.setVisibility(View.VISIBLE);
            holder.b_status.setTextColor(Color.parseColor("#8dFE14"));
            holder.b_status.setText(lm.getStatus());
        }else{
            holder.cncl_btn.setVisibility(View.GONE);
            holder.b_status.setText(lm.getStatus());
            holder.b_status.setTextColor(Color.parseColor("#FE1414"));
        }
        // The listener is replaced on every bind because holders are recycled; each one captures
        // the lm bound at that time.
        holder.cncl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location id is fetched and its result dropped; the toast shows the id of the
                // booking in this row.
                MyApplication.getInstance().getPrefManager().get_Location_ID();
                Toast.makeText(mContext, "Cancle Clicked : "+lm.getId(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return namesList.size();
    }
}
