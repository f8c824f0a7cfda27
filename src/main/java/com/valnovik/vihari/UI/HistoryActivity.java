/*
 * Shows the signed-in user's bookings in a vertical list. onCreate sets up the RecyclerView with a
 * LinearLayoutManager. If the device is online, get_rooms_from_server then requests the bookings
 * for the stored user ID. A reply with success "1" is parsed into HistoryStatus items in
 * namesList, which a new CancleAdapter then displays. Error replies, bad JSON and network failures
 * each end in a toast. The progress dialog is shown before the request and dismissed at the start
 * of both callbacks.
 */
package com.valnovik.vihari.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Adapter.CancleAdapter;
import com.valnovik.vihari.Adapter.HistoryAdapter;
import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.HistoryStatus;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    HistoryAdapter statusClass;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced with a new adapter on every successful load, not updated in place.
     */
    CancleAdapter mAdapter;
    /**
     * Filled only by the success branch and handed to the adapter; it is cleared first so a
     * repeated load does not duplicate entries.
     */
    List<HistoryStatus> namesList = new ArrayList<HistoryStatus>();
    public ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view =getSupportActionBar().getCustomView();

        TextView  title_text=(TextView)view.findViewById(R.id.title_text);
        title_text.setText("Booking Activities");
        ImageButton backb= (ImageButton)view.findViewById(R.id.backb);
        backb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        // The same layout manager is later passed to CancleAdapter along with the RecyclerView.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Offline, no request is made and the list stays empty; only a toast is shown.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()){
            get_rooms_from_server();
        } else {
            AppStatus.showToast("You are not online!!!!",getApplicationContext());
        }
    }

    private void get_rooms_from_server() {
        showLoadingDialog();
        // Bookings are requested for the user ID held by the preference manager.
        String use_id = MyApplication.getInstance().getPrefManager().getUser().getUserID();
        RestFullRequest.getInstance(getApplicationContext())
                .get_Bookings(use_id,new customerrorListener<String>() {
                    @Override
                    public void getError(VolleyError object) {
                        dismissLoadingDialog();
                        Log.d("Error Result",String.valueOf(object));
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }, new CustomListener<String>(){
                    @Override
                    public void getResult(String result) {
                        // An empty body is ignored once the loading dialog is dismissed.
                        dismissLoadingDialog();
                        if(!result.isEmpty()){
                            Log.d("R result",result.toString());
                            try {
                                final JSONObject obj = new JSONObject(result);
                                if(obj.getString("success").equals("1")){
                                    // Cleared only once success is "1", so an error reply leaves
                                    // earlier items in place.
                                    namesList.clear();
                                    JSONArray _bookings = obj.getJSONArray("bookings");
                                    // Each entry needs all eight keys. A missing one throws before
                                    // the adapter is set, leaving namesList partly filled and the
                                    // list showing its earlier adapter, if any.
                                    for (int h=0;h<_bookings.length();h++) {
                                        JSONObject bookingObj = _bookings.getJSONObject(h);
                                        HistoryStatus lm = new HistoryStatus();
                                        lm.setId(bookingObj.getString("id"));
                                        lm.setLocationName(bookingObj.getString("location"));
                                        lm.setRoomNo(bookingObj.getString("room"));
                                        lm.setFromDtae(bookingObj.getString("from"));
                                        lm.setToDate(bookingObj.getString("to"));
                                        lm.setDate(bookingObj.getString("date"));
                                        lm.setStatus(bookingObj.getString("status"));
                                        lm.setNoOfPersons(bookingObj.getString("no_of_persons"));
                                        namesList.add(lm);
                                    }
                                    // The new adapter wraps namesList together with the
                                    // RecyclerView and layout manager; an empty "bookings" array
                                    // yields an empty list.
                                    mAdapter = new  CancleAdapter(getApplicationContext(),namesList,recyclerView,layoutManager);
                                    recyclerView.setAdapter(mAdapter);

                                }else{
                                    // Any success value other than "1" shows the server's own
                                    // message.
                                    Toast.makeText(getApplicationContext(),""+ obj.getString("message"),Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // A missing "success", "bookings" or "message" key ends up here
                                // and asks the user to try again.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                });

    }

    /**
     * One dialog is created on first use and reused afterwards.
     */
    public void showLoadingDialog() {
        if (progress == null){
            progress = new ProgressDialog(this);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }

        progress.show();
    }

    /**
     * Does nothing if no dialog exists or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
