/*
 * Collects a list of guests (name and age) for a room booking and sends it along with the date
 * range and room text passed in by the launching screen. onCreate reads the two dates and the room
 * text from the intent extras, or from the saved state after recreation. It then wires three
 * handlers. The add button appends a row to the on-screen container and a matching model to
 * arrayList_person. Each row's remove button takes both away again. The booking button turns
 * arrayList_person into JSON for Check_In_Server. Only the list is sent, so rows and list must
 * stay in step, and the one progress dialog spans each request.
 */
package com.valnovik.vihari.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.Persons_listModel;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends AppCompatActivity {

    LinearLayout container;
    Button booking_btn,buttonAdd;
    RadioGroup radioGroup;
    EditText edittext_name_input,edittext_age_input;
    /**
     * Set only from extras or saved state; when the intent has no extras it keeps its default null
     * and is sent that way.
     */
    String roomtext;
    String to_date_intent,frm_date_intent;
    /**
     * Rebuilt on every booking tap and holds a single "persons_list" array.
     */
    JSONObject jResult;
    private ProgressDialog progress;
    /**
     * Number of rows now in the container: raised on add, lowered on remove, and used both as a
     * new row's serial and for the four-row limit.
     */
    int count = 0;
    /**
     * Recomputed as number + count on every add and every remove, then compared against 4 to hide
     * or show the input row.
     */
    Integer no_of_layouts;
    /**
     * Set on each add from the add button's index in container, plus one.
     */
    int number;
    /**
     * The models actually sent, one per visible row, kept in the order added (oldest first), while
     * the container shows newest first.
     */
    ArrayList<Persons_listModel> arrayList_person = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_persons);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On first launch the values come from the intent; after recreation they come from what
        // onSaveInstanceState stored, and the intent is not read again.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras both dates become null and roomtext keeps its default null.
            if(extras == null) {
                to_date_intent= null;
                frm_date_intent = null;
            } else {
                to_date_intent= extras.getString("to_date");
                frm_date_intent = extras.getString("frm_date");
                roomtext = extras.getString("roomtext");
            }
        } else {
            to_date_intent= (String) savedInstanceState.getSerializable("to_date");
            frm_date_intent = (String) savedInstanceState.getSerializable("frm_date");
            roomtext = (String) savedInstanceState.getSerializable("roomtext");
        }

        // Replaces the title with a custom bar whose back button only finishes this activity.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view =getSupportActionBar().getCustomView();

        TextView  title_text=(TextView)view.findViewById(R.id.title_text);
        title_text.setText("Room Booking");
        ImageButton backb= (ImageButton)view.findViewById(R.id.backb);
        backb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup = (RadioGroup)findViewById(R.id.radio);
        edittext_name_input = (EditText)findViewById(R.id.edittext_name_input);
        edittext_age_input = (EditText)findViewById(R.id.edittext_age_input);
        buttonAdd = (Button)findViewById(R.id.add);
        booking_btn = (Button)findViewById(R.id.booking_btn);

        container = (LinearLayout) findViewById(R.id.container);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an empty field is rejected, and name is checked before age, so at most one
                // error is set per tap.
                if(edittext_name_input.getText().toString().length() == 0 ) {
                    edittext_name_input.setError("Enter Name");
                }else if(edittext_age_input.getText().toString().length() == 0 ){
                    edittext_age_input.setError("Enter Age");
                }else {
                    // Raised before the row is built, so the first row shows serial 1.
                    count ++ ;
                    LayoutInflater layoutInflater = (LayoutInflater) BookingActivity.this
                            .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View addView = layoutInflater.inflate(R.layout.field, null);
                    final TextView textview_name = (TextView) addView.findViewById(R.id.textview_name);
                    final TextView textview_age = (TextView) addView.findViewById(R.id.textview_age);
                    final TextView v_sno = (TextView)addView.findViewById(R.id.v_sno);
                    // Looked up from the activity's own layout, not from the new row, so every
                    // row's remove listener shares this one view.
                    final RelativeLayout relative_layout_add_persons = (RelativeLayout) findViewById(R.id.relative_layout_add_persons);
                    // The model is filled from the fields before they are cleared below, so the
                    // row and the model hold the same text.
                    Persons_listModel p_list = new Persons_listModel();
                    p_list.setName(edittext_name_input.getText().toString());
                    p_list.setAge(edittext_age_input.getText().toString());
                    arrayList_person.add(p_list);
                    textview_name.setText(edittext_name_input.getText().toString());
                    textview_age.setText(edittext_age_input.getText().toString());
                    v_sno.setText(""+count);
                    edittext_name_input.setText("");
                    edittext_age_input.setText("");

                    final ImageButton buttonRemove = (ImageButton) addView.findViewById(R.id.remove);
                    buttonRemove.setColorFilter(Color.RED);

                    // Index 0 puts the newest row on top, so the container and arrayList_person
                    // run in opposite orders.
                    container.addView(addView, 0);

                    // The add button is not a direct child of container, so indexOfChild returns
                    // -1 and number is 0. With count 4, no_of_layouts is 4, which hides the input
                    // row below.
                    number = container.indexOfChild(arg0) + 1;

                    no_of_layouts = number + count; //as Integer
                    // Each listener captures its own row's views through the final locals, so
                    // removing a row reads only that row's name and age.
                    buttonRemove.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // Computed before count is lowered: removing when four rows exist
                            // gives 0 + 4 = 4, which passes the >= 4 check below and shows the
                            // input row again.
                            no_of_layouts = number + count;
                            // The name and age are read from this row's own text views at removal
                            // time and are used as the key for the model list.
                            String name =textview_name.getText().toString().trim();
                            String age = textview_age.getText().toString().trim();

                            ((LinearLayout) addView.getParent()).removeView(addView);

                            // Matched by content, not position: if two rows share a name and age,
                            // the earlier-added model is removed, which leaves the list holding
                            // the same values either way.
                            for(int i=0; i<arrayList_person.size();i++) {

                                Persons_listModel persona_list = arrayList_person.get(i);

                                // The first model whose trimmed name and age match is removed.
                                if(persona_list.getName().trim().equals(name) && persona_list.getAge().trim().equals(age)){
                                    arrayList_person.remove(i);
                                    break;
                                    //break as soon as u get desired record not required more traversal.

                                }
                            }



                            // Only a removal from four rows reaches this branch; with fewer rows
                            // the input row was never hidden.
                            if (no_of_layouts >= 4) {
                                relative_layout_add_persons.setVisibility(View.VISIBLE);
                            }
                            // The rows left are numbered again, newest on top, so the next added
                            // row takes the number after them.
                            count--;
                            // With three rows left, the top one shows 3 and the bottom one shows
                            // 1.
                            for (int i = 0; i < container.getChildCount(); i++) {
                                ((TextView) container.getChildAt(i).findViewById(R.id.v_sno)).setText("" + (container.getChildCount() - i));
                            }
                        }
                    });


                    // Hide the input row once the limit of persons is reached

                    if (no_of_layouts == 4) {
                        // Exact equality: the fourth add gives 0 + 4 = 4 and hides the row.
                        relative_layout_add_persons.setVisibility(View.GONE);
                    }

                }
            }

        }); // Button Add ends here


        booking_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh object on each tap, so a second tap after a failed request does not add
                // to the earlier array.
                jResult = new JSONObject();
                JSONArray jArray = new JSONArray();

                // Each pass puts the same growing array under "persons_list" again; for two
                // persons the result is one object whose "persons_list" array holds two objects,
                // each with age and name.
                for(int i=0; i<arrayList_person.size();i++){
                    JSONObject jGroup = new JSONObject();
                    Persons_listModel list = arrayList_person.get(i);
                    try {
                        jGroup.put("age",list.getAge());
                        jGroup.put("name",list.getName());
                        jArray.put(jGroup);
                        jResult.put("persons_list", jArray);

                    } catch (JSONException e) {
                        // A failed put only loses this person; the loop goes on with the next one.
                        e.printStackTrace();
                    }
                }

                // Checked after the loop, so an empty list sends nothing and only asks for
                // persons.
                if(arrayList_person.size()==0){
                    Toast.makeText(getApplicationContext(), "Please Add Persons List", Toast.LENGTH_SHORT).show();
                }else {
                    String personslist = jResult.toString();
                    // Connectivity is checked at tap time; offline, a toast is shown and no
                    // request is made.
                    if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                        Check_In_Server(frm_date_intent, to_date_intent,roomtext,personslist);
                    } else {
                        AppStatus.showToast("You are not online!!!!", getApplicationContext());
                    }

                }

            }
        });



    }// onCreate ends here

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate, so the launch values survive recreation.
        outState.putSerializable("to_date", to_date_intent);
        outState.putSerializable("frm_date", frm_date_intent);
        outState.putSerializable("roomtext", roomtext);
    }

    /**
     * Returns true if test parses as a JSON object, or failing that as a JSON array, and false
     * only when both parses fail; for example "[1]" fails as an object, then passes as an array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex2) {
                return false;
            }
        }
        return true;
    }

    /**
     * The parameters shadow the fields of the same names. The location and user IDs are read from
     * the app's preference manager at call time.
     */
    private void Check_In_Server(String frm_date_intent, String to_date_intent, String roomtext, String personslist) {
        String loc_id = MyApplication.getInstance().getPrefManager().get_Location_ID();
        String use_id = MyApplication.getInstance().getPrefManager().getUser().getUserID();

        // Shown before the request and dismissed first thing in each callback.
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext())
                .Confirm_Booking(frm_date_intent,to_date_intent,loc_id,use_id,personslist,roomtext,new customerrorListener<String>() {
                    @Override
                    public void getError(VolleyError object) {
                        dismissLoadingDialog();
                        Log.d("Error Result",String.valueOf(object));
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }, new CustomListener<String>(){
                    @Override
                    public void getResult(String result) {
                        // An empty body falls through once the dialog is dismissed.
                        dismissLoadingDialog();
                        if(!result.isEmpty()){
                            Log.d("R result",result.toString());
                            try {
                                final JSONObject obj = new JSONObject(result);
                                // A missing "success" or "message" key throws JSONException, which
                                // asks the user to try again.
                                if(obj.getString("success").equals("1")){
                                    Toast.makeText(getApplicationContext(), ""+obj.getString("message"), Toast.LENGTH_LONG).show();
                                    // On success MainActivity opens and this screen finishes, so
                                    // Back does not return to the booking form.
                                    Intent in = new Intent(getApplicationContext(),MainActivity.class);
                                    startActivity(in);
                                    finish();
                                }else{
                                    // The dialog was already dismissed at the top of getResult, so
                                    // isShowing is false and this call does nothing.
                                    dismissLoadingDialog();
                                    Toast.makeText(getApplicationContext(), ""+obj.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }

    /**
     * One dialog is created on first use and reused for every later request.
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
     * Does nothing if no dialog exists yet or it is already hidden, so a callback may call it more
     * than once.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}// Activity ends here
