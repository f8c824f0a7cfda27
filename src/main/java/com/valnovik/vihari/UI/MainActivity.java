/*
 * Loads the locations from the server once on create, fills two parallel lists and a spinner from
 * them, and reacts to spinner choices. Spinner position n is location_list entry n. That entry's
 * id is stored in preferences before a new CheckAvailableFragment replaces the frame.
 * shown_location_id keeps a repeated report of the same location from rebuilding the fragment. The
 * options menu opens history or profile, or logs out through MyApplication.
 */
package com.valnovik.vihari.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.Config;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.Fragments.CheckAvailableFragment;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.LocationModel;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. Without a stored user it sends the user to LoginActivity. Otherwise the chosen
 * location is stored and its rooms are shown by CheckAvailableFragment.
 */
public class MainActivity extends AppCompatActivity {

    Spinner spinner_location;
    /**
     * Parallel to location_names: index n in both lists is the same location. The adapter shows
     * the names, and a selection looks up the id here.
     */
    List<LocationModel> location_list = new ArrayList<>();
    List<String> location_names = new ArrayList<>();
    /**
     * Id of the location whose fragment is in the frame. It is null until the first selection, so
     * the first pick always goes through.
     */
    String shown_location_id;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView. The return after finish stops onCreate from wiring views
        // that were never inflated.
        if (MyApplication.getInstance().getPrefManager().getUser() == null) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        spinner_location = (Spinner) findViewById(R.id.spinner_location);
        spinner_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A selection can be reported twice; the location shown stays as it is
                String location_id = location_list.get(position).getId();
                // Selecting the same id again leaves the current fragment and its state untouched.
                if (location_id.equals(shown_location_id)) {
                    return;
                }
                shown_location_id = location_id;
                // Stored before the transaction, so the id is already in preferences when the new
                // fragment is created.
                MyApplication.getInstance().getPrefManager().storeLocation_ID(location_id);
                // replace keeps a single CheckAvailableFragment in frame_container. No back stack
                // entry is added, so Back leaves the activity instead of returning to an earlier
                // location.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new CheckAvailableFragment())
                        .commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // When offline at start, only a toast appears; the spinner stays empty and nothing retries
        // the load later.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            get_locations_from_server();
        } else {
            AppStatus.showToast("You are not online!!!!", getApplicationContext());
        }
    }

    private void get_locations_from_server() {
        // Both callbacks dismiss this dialog first, whatever the outcome.
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext())
                .get_locations(new customerrorListener<String>() {
                    @Override
                    public void getError(VolleyError object) {
                        dismissLoadingDialog();
                        Log.d("Error Result", String.valueOf(object));
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }, new CustomListener<String>() {
                    @Override
                    public void getResult(String result) {
                        dismissLoadingDialog();
                        // An empty body is ignored apart from closing the dialog.
                        if (!result.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // Any success value other than "1" toasts the server's message and
                                // leaves the spinner as it was.
                                if (obj.getString("success").equals("1")) {
                                    JSONArray _location = obj.getJSONArray(Config.LOCATION);
                                    // Both lists are cleared together before refilling, which
                                    // keeps their indexes aligned if the load runs again.
                                    location_list.clear();
                                    location_names.clear();
                                    for (int h = 0; h < _location.length(); h++) {
                                        JSONObject locationObj = _location.getJSONObject(h);
                                        LocationModel lm = new LocationModel();
                                        lm.setId(locationObj.getString("id"));
                                        lm.setName(locationObj.getString("name"));
                                        location_list.add(lm);
                                        location_names.add(lm.getName());
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.this,
                                            android.R.layout.simple_spinner_item, location_names);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // With at least one name, the spinner selects the first
                                    // location and reports it through onItemSelected, which loads
                                    // its fragment. An empty location array leaves nothing
                                    // selected.
                                    spinner_location.setAdapter(adapter);
                                } else {
                                    Toast.makeText(getApplicationContext(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any unmatched item falls through to the superclass handler.
        switch (item.getItemId()) {
            case R.id.action_history:
                startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(getApplicationContext(), MyProfile.class));
                return true;
            case R.id.action_logout:
                // Clears the stored user and restarts at login with the old task removed.
                MyApplication.getInstance().logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoadingDialog() {
        // The dialog is built once and reused by every later load.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }

    public void dismissLoadingDialog() {
        // Safe to call when the dialog was never shown or has already been dismissed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
