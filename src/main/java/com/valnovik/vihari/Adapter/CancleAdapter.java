/*
 * Lists a user's bookings and lets a confirmed one be cancelled from its row. A tap checks the
 * network, swaps the row's cancel button for a progress bar and passes the row position, user id
 * and booking id to startDownload, which calls RestFullRequest.Cancel_Bookings on a new thread. On
 * a reply with success "1", the booking's status in namesList becomes "cancelled" and updateStatus
 * rewrites the row if it is laid out. Errors and refusals call notifyItemChanged so that
 * onBindViewHolder rebuilds the row from namesList.
 */
package com.valnovik.vihari.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.HistoryStatus;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking rows with a cancel button. Cancelling sends a request from a background thread and, on
 * success, marks the booking cancelled in namesList and rewrites the row's views to Cancelled.
 */
public class CancleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    List<HistoryStatus> namesList;
    /**
     * Used by updateStatus to find the laid-out row for a position; its layout manager must be a
     * LinearLayoutManager.
     */
    private RecyclerView recyclerview = null;
    RecyclerView.LayoutManager layoutManager;
    private Handler handler = new Handler();


    /**
     * namesList is kept by reference, not copied, so the status change made after a successful
     * cancel shows in the caller's list too.
     */
    public CancleAdapter(Context applicationContext, List<HistoryStatus> namesList, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        this.mContext = applicationContext;
        this.namesList = namesList;
        this.recyclerview = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the position itself (see getItemViewType), but every type uses the same
        // names_list_row layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.names_list_row, parent, false);
        return new BookingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final BookingViewHolder holders_cancel = (BookingViewHolder) holder;
        // getStatus must not be null. It is matched against exact lowercase strings, and only
        // "confirmed" shows the cancel button.
        final HistoryStatus lm = namesList.get(position);
        holders_cancel.b_loaton.setText(lm.getLocationName());
        holders_cancel.b_frm_date.setText("From " + lm.getFromDtae());
        holders_cancel.b_to_date.setText("To " + lm.getToDate());
        holders_cancel.b_room_no.setText("Room No : " + lm.getRoomNo());
        holders_cancel.b_date.setText(lm.getDate());
        holders_cancel.b_noof_persons.setText("No.of Persons : " + lm.getNoOfPersons());
        // Each bind hides the progress bar, so a rebind after a failed or refused cancel clears
        // the spinner and, for a booking still confirmed, shows the button again.
        holders_cancel.progressBar_loading.setVisibility(View.GONE);
        if (lm.getStatus().equals("confirmed")) {
            holders_cancel.cncl_btn.setVisibility(View.VISIBLE);
            holders_cancel.b_status.setTextColor(Color.parseColor("#8dFE14"));
            holders_cancel.b_status.setText(lm.getStatus());
        } else if (lm.getStatus().equals("cancelled")) {
            holders_cancel.cncl_btn.setVisibility(View.GONE);
            holders_cancel.b_status.setTextColor(Color.parseColor("#FE1414"));
            holders_cancel.b_status.setText(lm.getStatus());
        } else {
            holders_cancel.cncl_btn.setVisibility(View.GONE);
            holders_cancel.b_status.setText(lm.getStatus());
            holders_cancel.b_status.setTextColor(Color.parseColor("#FE1414"));
        }
        // The listener is set on every bind and captures this bind's position and lm, so the
        // request is made for the booking shown at that time.
        holders_cancel.cncl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user id is read at tap time, so getUser() must return a user here.
                final String user_id = MyApplication.getInstance().getPrefManager().getUser().getUserID();
                final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = cm.getActiveNetworkInfo();
                // Without a connected network a toast is shown and the button stays in place.
                if (info != null && info.isConnected()) {
                    holders_cancel.cncl_btn.setVisibility(View.GONE);
                    holders_cancel.progressBar_loading.setVisibility(View.VISIBLE);
                    // Hiding the button first stops a second tap from sending the same cancel
                    // again while this one is pending.
                    startDownload(position, user_id, lm.getId());
                } else Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }
    private void startDownload(final int position, final String user_id, final String id) {
        Runnable runnable = new Runnable() {
            int Status = 0;
            @Override
            public void run() {

                Log.d("test Result",id + " test "+ user_id);
                RestFullRequest.getInstance(mContext)
                        .Cancel_Bookings(user_id, id, new customerrorListener<String>() {
                            @Override
                            public void getError(VolleyError object) {
                                Log.d("Error Result", String.valueOf(object));
                                Toast.makeText(mContext, "Try again", Toast.LENGTH_LONG).show();
                                // Binding the row again brings its button back for another try
                                notifyItemChanged(position);
                            }
                        }, new CustomListener<String>() {
                            @Override
                            public void getResult(String result) {
                                // An empty reply is ignored. success is compared as the string
                                // "1". A refused cancel, or a reply without "success" or
                                // "message", binds the row again so that it can be tried again.
                                if (!result.isEmpty()) {
                                    // For example {"success":"1","message":"m"} marks the row
                                    // cancelled and toasts m, while {"success":"0","message":"m"}
                                    // toasts m and rebinds the row with its button back. An empty
                                    // reply does neither, so the row keeps its progress bar until
                                    // something binds it again.
                                    Log.d("R result", result.toString());
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        // JSONObject.getString also returns "1" for a numeric 1,
                                        // so both forms count as success; any other value, such as
                                        // "0" or "true", is a refusal.
                                        if (obj.getString("success").equals("1")) {
                                            // namesList is updated too, so a later rebind of this
                                            // row shows it cancelled.
                                            namesList.get(position).setStatus("cancelled");
                                            // Runs after the list change, so both the live row and
                                            // any later bind show the cancel. If the row is off
                                            // screen, only the list change takes effect.
                                            updateStatus(position);
                                            Toast.makeText(mContext, ""+obj.getString("message"), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(mContext, ""+obj.getString("message"), Toast.LENGTH_LONG).show();
                                            notifyItemChanged(position);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(mContext, "Try again", Toast.LENGTH_LONG).show();
                                        notifyItemChanged(position);
                                    }
                                }
                            }
                        });

            }

        };
        // Each tap starts its own thread, so several rows can have requests pending at once, each
        // tracked only by its own position.
        new Thread(runnable).start();
    }

    // Marks the row at the given position as cancelled, if it is currently laid out
    private void updateStatus(int location) {
        // Throws ClassCastException if the RecyclerView uses a layout manager that is not a
        // LinearLayoutManager.
        LinearLayoutManager linearLayoutManageer = (LinearLayoutManager) recyclerview.getLayoutManager();
        View v = recyclerview.getLayoutManager().findViewByPosition(location);
        int visibleItemCount = linearLayoutManageer.getChildCount();
        int totalItemCount = linearLayoutManageer.getItemCount();
        int firstVisibleItem = linearLayoutManageer.findFirstVisibleItemPosition();
        // findViewByPosition returns null for a row that is scrolled off screen. Nothing is drawn
        // then, and the row shows "cancelled" from namesList when it is next bound.
        if (firstVisibleItem < 0 || v == null) {
            Log.d("exit", "View Null  :" + totalItemCount + "visibleItemCount :" + visibleItemCount + "firstVisibleItem : " + firstVisibleItem);
            return;
        } else {
            int top = v.getTop();
            final Button btnViewd = (Button) v.findViewById(R.id.cncl_btn);
            btnViewd.setVisibility(View.GONE);
            final ProgressBar progress = (ProgressBar) v.findViewById(R.id.downloadProgressBar);
            progress.setVisibility(View.GONE);
            final TextView b_status = (TextView) v.findViewById(R.id.b_status);
            // The text written here is capitalised "Cancelled", while a later bind shows the
            // stored lowercase "cancelled".
            b_status.setText("Cancelled");
            b_status.setTextColor(Color.parseColor("#FE1414"));
        }
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView keeps a separate
     * recycle pool per position and a holder is only rebound to a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return namesList.size();
    }


    /**
     * The progress bar is downloadProgressBar, the same id that updateStatus looks up on the
     * laid-out row.
     */
    public class BookingViewHolder extends RecyclerView.ViewHolder {
        public TextView b_loaton, b_frm_date, b_to_date, b_room_no, b_date, b_noof_persons, b_status;
        public Button cncl_btn;
        public ProgressBar progressBar_loading;
        public BookingViewHolder(View v) {
            super(v);
            progressBar_loading =(ProgressBar) v.findViewById(R.id.downloadProgressBar);
            b_loaton = (TextView) itemView.findViewById(R.id.b_loaton);
            b_frm_date = (TextView) itemView.findViewById(R.id.b_frm_date);
            b_to_date = (TextView) itemView.findViewById(R.id.b_to_date);
            b_noof_persons = (TextView) itemView.findViewById(R.id.b_noof_persons);
            b_room_no = (TextView) itemView.findViewById(R.id.b_room_no);
            b_date = (TextView) itemView.findViewById(R.id.b_date);
            b_status = (TextView) itemView.findViewById(R.id.b_status);
            cncl_btn = (Button) itemView.findViewById(R.id.cncl_btn);
        }
    }

}
