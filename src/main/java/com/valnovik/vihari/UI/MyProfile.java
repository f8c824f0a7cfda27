/*
 * Shows the signed-in user's stored profile and lets the user edit it, send the changes to the
 * server, and change their password. onCreate fills read-only text views from the user held by the
 * app's preference manager. The pencil button swaps those views for edit texts, and count records
 * that edit mode is open. Submit validates the fields, calls edit_profile, and switches back to
 * the text views; the cancel button and onBackPressed also read count. edit_profile and change_pwd
 * both show the shared ProgressDialog before the request and parse a JSON reply with a "success"
 * flag and a "message".
 */
package com.valnovik.vihari.UI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.User;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.rahul.media.main.MediaFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field except count, mediaFactory and progress is set in onCreate or by a click handler, so
 * no handler may run before onCreate has finished wiring the views.
 */
public class MyProfile extends AppCompatActivity {
    /**
     * The two edit icons are shown one at a time: the pencil opens edit mode and the cancel icon
     * closes it.
     */
    ImageView edit_image_button,edit_image_cancle_button,imageView_aadhar_singnup;
    Button button_sudmit_my_profile,button_change_password_my_profile;
    CircleImageView profile_image_signup;
    /**
     * The image files last picked for the profile picture (cameracode "1") and the ID picture
     * (cameracode "2"); only onActivityResult assigns them.
     */
    File one_uploadImage,two_uploadImage;
    /**
     * Each edit text pairs with the text view of the same field; they are hidden until edit mode
     * opens.
     */
    EditText edittext_basic_pay_given_profile,edittext_aadhar_no_given_profile,edittext_email_given_profile
            ,edittext_designation_given_profile,edittext_phone_no_profile,edittext_name_my_profile;
    TextView textview_name_my_profile,textview_phone_no_given_profile,textview_designation_given_profile,
            textview_email_given_profile,textview_aadhar_no_given_profile,textview_basic_pay_given_profile;
    /**
     * The profile values are copied from the stored user in onCreate. cameracode holds "1" or "2"
     * and tells onActivityResult which image view should get a picked image.
     */
    String name,designation,mobile_no,email_id,working_loc,aadhar_no,basic_pay,scale_pay,cameracode;
    /**
     * Edit-mode counter: 0 while viewing and 1 while editing. The pencil click raises it, and a
     * valid submit, the cancel icon and the back dialog's "No" lower it. Trace: 0, pencil gives 1,
     * valid submit gives 0.
     */
    int count=0;
    /**
     * Set only by selectImageIdProof; onActivityResult reads it to turn the picker's result into
     * file paths.
     */
    private MediaFactory mediaFactory;
    TextView tv_pic_disc,tv_id_disc;
    /**
     * Created lazily by showLoadingDialog and reused for every request from this screen.
     */
    private ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // The toolbar shows only a custom view, so its own title and home button are replaced by
        // the title_text and backb views of custom_tabbar_back.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view = getSupportActionBar().getCustomView();

        TextView textView=(TextView) view.findViewById(R.id.title_text);
        textView.setText("My Profile");
        // Calls finish() directly, so this button does not go through onBackPressed and shows no
        // unsaved-changes prompt while count is 1.
        final ImageButton imageButton=(ImageButton) view.findViewById(R.id.backb);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        /************************************************************************************************
         * to find the edittext
         */
        edittext_basic_pay_given_profile=(EditText)findViewById(R.id.edittext_basic_pay_given_profile);
        edittext_aadhar_no_given_profile=(EditText)findViewById(R.id.edittext_aadhar_no_given_profile);
        edittext_email_given_profile=(EditText)findViewById(R.id.edittext_email_given_profile);
        edittext_designation_given_profile=(EditText)findViewById(R.id.edittext_designation_given_profile);
        edittext_phone_no_profile=(EditText)findViewById(R.id.edittext_phone_no_profile);
        edittext_name_my_profile=(EditText)findViewById(R.id.edittext_name_my_profile);
        /************************************************************************************************
         * to find the text
         */
        textview_name_my_profile=(TextView)findViewById(R.id.textview_name_my_profile);
        textview_phone_no_given_profile=(TextView)findViewById(R.id.textview_phone_no_given_profile);
        textview_designation_given_profile=(TextView)findViewById(R.id.textview_designation_given_profile);
        textview_email_given_profile=(TextView)findViewById(R.id.textview_email_given_profile);
        textview_aadhar_no_given_profile=(TextView)findViewById(R.id.textview_aadhar_no_given_profile);
        textview_basic_pay_given_profile=(TextView)findViewById(R.id.textview_basic_pay_given_profile);
        edit_image_button=(ImageView)findViewById(R.id.edit_image_button);
        edit_image_cancle_button=(ImageView)findViewById(R.id.edit_image_cancle_button);
        profile_image_signup=(CircleImageView)findViewById(R.id.circleImageView);
        imageView_aadhar_singnup=(ImageView)findViewById(R.id.imageView_aadhar_singnup);
        profile_image_signup.setClickable(false);
        imageView_aadhar_singnup.setClickable(false);
        // The screen starts in view mode: no cancel icon, and the submit button is hidden below.
        edit_image_cancle_button.setVisibility(View.GONE);

        button_sudmit_my_profile=(Button)findViewById(R.id.button_sudmit_my_profile);
        button_change_password_my_profile=(Button)findViewById(R.id.button_change_password_my_profile);

        button_sudmit_my_profile.setVisibility(View.GONE);

        tv_pic_disc=(TextView)findViewById(R.id.tv_pic_disc);
        tv_id_disc=(TextView)findViewById(R.id.tv_id_disc);
        /************************************************************************************************
         * set text
         */
        if(MyApplication.getInstance().getPrefManager().getUser()!=null) {
            name = MyApplication.getInstance().getPrefManager().getUser().getName();
            designation = MyApplication.getInstance().getPrefManager().getUser().getDesignation();
            mobile_no = MyApplication.getInstance().getPrefManager().getUser().getMobileNo();
            email_id = MyApplication.getInstance().getPrefManager().getUser().getEmail();
            working_loc = MyApplication.getInstance().getPrefManager().getUser().getName();
            aadhar_no = MyApplication.getInstance().getPrefManager().getUser().getAadharNo();
            basic_pay = MyApplication.getInstance().getPrefManager().getUser().getRatePay();
            textview_name_my_profile.setText(name);
            textview_phone_no_given_profile.setText(mobile_no);
            textview_designation_given_profile.setText(designation);
            textview_email_given_profile.setText(email_id);
            textview_aadhar_no_given_profile.setText(aadhar_no);
            textview_basic_pay_given_profile.setText(basic_pay);

            // Glide loads the stored picture reference for each image asynchronously, and the
            // result appears when it is ready.
            Glide.with(getApplicationContext())
                    .load(MyApplication.getInstance().getPrefManager().getUser().getProfilePic())
                    .into(profile_image_signup);
            Glide.with(getApplicationContext())
                    .load(MyApplication.getInstance().getPrefManager().getUser().getAadharpic())
                    .into(imageView_aadhar_singnup);
        }

        /************************************************************************************************
         * onClick  the button
         */
        profile_image_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameracode="1";

            }
        });
        imageView_aadhar_singnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameracode="2";

            }
        });
         // Opens edit mode. The edit texts are seeded from the text views, not from the fields
         // read in onCreate, so they start from whatever is on screen, including values shown by
         // an earlier submit.
         edit_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pencil is hidden at the end of this handler, so it cannot be clicked twice
                // in a row and count goes from 0 to 1 here.
                count++;
                final String name=textview_name_my_profile.getText().toString();
                final String phone_no=textview_phone_no_given_profile.getText().toString();
                final String designation=textview_designation_given_profile.getText().toString();
                final String email=textview_email_given_profile.getText().toString();
                final String aadhar_no=textview_aadhar_no_given_profile.getText().toString();
                final String basic_pay=textview_basic_pay_given_profile.getText().toString();

                textview_name_my_profile.setVisibility(View.GONE);
                textview_phone_no_given_profile.setVisibility(View.GONE);
                textview_designation_given_profile.setVisibility(View.GONE);
                textview_email_given_profile.setVisibility(View.GONE);
                textview_aadhar_no_given_profile.setVisibility(View.GONE);
                textview_basic_pay_given_profile.setVisibility(View.GONE);

                edittext_name_my_profile.setText(name);
                edittext_phone_no_profile.setText(phone_no);
                edittext_designation_given_profile.setText(designation);
                edittext_email_given_profile.setText(email);
                edittext_aadhar_no_given_profile.setText(aadhar_no);
                edittext_basic_pay_given_profile.setText(basic_pay);

                edittext_basic_pay_given_profile.setVisibility(View.VISIBLE);
                edittext_aadhar_no_given_profile.setVisibility(View.VISIBLE);
                edittext_email_given_profile.setVisibility(View.VISIBLE);
                edittext_designation_given_profile.setVisibility(View.VISIBLE);
                edittext_phone_no_profile.setVisibility(View.VISIBLE);
                edittext_name_my_profile.setVisibility(View.VISIBLE);

                // These two hint labels are visible only in edit mode.
                tv_pic_disc.setVisibility(View.VISIBLE);
                tv_id_disc.setVisibility(View.VISIBLE);

                edit_image_button.setVisibility(View.GONE);
                edit_image_cancle_button.setVisibility(View.VISIBLE);

                button_sudmit_my_profile.setVisibility(View.VISIBLE);
            }
        });
        /****************************************************************************************
         * validate the fields and submit the changes
         */

         button_sudmit_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edittext_name_my_profile.getText().toString().length()==0) {
                    edittext_name_my_profile.setError("Enter Name");
                }
                else
                if(edittext_phone_no_profile.getText().toString().length()==0) {
                    edittext_phone_no_profile.setError("Enter Phone No.");
                }
                else
                if(edittext_phone_no_profile.getText().toString().length()==10) {
                    if(edittext_designation_given_profile.getText().toString().length()==0) {
                        edittext_designation_given_profile.setError("Enter Designation");
                    }
                    else
                    if(edittext_email_given_profile.getText().toString().length()==0) {
                        edittext_email_given_profile.setError("Enter Email");
                    }
                    else
                    if(isValidEmail(edittext_email_given_profile.getText().toString())) {
                        if(edittext_aadhar_no_given_profile.getText().toString().length()==0) {
                            edittext_aadhar_no_given_profile.setError("Enter Aadhar No.");
                        }
                        else
                        if(edittext_aadhar_no_given_profile.getText().toString().length()==12) {
                            if(edittext_basic_pay_given_profile.getText().toString().length()==0) {
                                edittext_basic_pay_given_profile.setError("Enter Basic Pay");
                            }
                            else {
                                // Leaves edit mode before the online check, so count returns to 0
                                // whether or not a request is sent.
                                count--;
                                /**************************************************************************
                                 * TO STORE THE VALUE
                                 */
                                final String name_new=edittext_name_my_profile.getText().toString();
                                final String phone_no_new=edittext_phone_no_profile.getText().toString();
                                final String designation_new=edittext_designation_given_profile.getText().toString();
                                final String email_new=edittext_email_given_profile.getText().toString();
                                final String aadhar_no_new=edittext_aadhar_no_given_profile.getText().toString();
                                final String basic_pay_new=edittext_basic_pay_given_profile.getText().toString();
                                /**************************************************************************
                                 * here get the value and send it for updating
                                 */
                            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                edit_profile(name_new,phone_no_new,designation_new,email_new,aadhar_no_new,basic_pay_new);
                            } else {
                                AppStatus.showToast("You are not online!!!!",getApplicationContext());
                            }
                                // The view-mode swap runs right after edit_profile starts its
                                // asynchronous request, so it does not wait for the server's
                                // reply.
                                edittext_basic_pay_given_profile.setVisibility(View.GONE);
                                edittext_aadhar_no_given_profile.setVisibility(View.GONE);
                                edittext_email_given_profile.setVisibility(View.GONE);
                                edittext_designation_given_profile.setVisibility(View.GONE);
                                edittext_phone_no_profile.setVisibility(View.GONE);
                                edittext_name_my_profile.setVisibility(View.GONE);

                                tv_pic_disc.setVisibility(View.GONE);
                                tv_id_disc.setVisibility(View.GONE);

                                textview_name_my_profile.setVisibility(View.VISIBLE);
                                textview_phone_no_given_profile.setVisibility(View.VISIBLE);
                                textview_designation_given_profile.setVisibility(View.VISIBLE);
                                textview_email_given_profile.setVisibility(View.VISIBLE);
                                textview_aadhar_no_given_profile.setVisibility(View.VISIBLE);
                                textview_basic_pay_given_profile.setVisibility(View.VISIBLE);

                                // The text views show the new values at once. After a successful
                                // reply, edit_profile restarts the activity, which reloads them
                                // from the stored user.
                                textview_name_my_profile.setText(name_new);
                                textview_phone_no_given_profile.setText(phone_no_new);
                                textview_designation_given_profile.setText(designation_new);
                                textview_email_given_profile.setText(email_new);
                                textview_aadhar_no_given_profile.setText(aadhar_no_new);
                                textview_basic_pay_given_profile.setText(basic_pay_new);

                                button_sudmit_my_profile.setVisibility(View.GONE);
                                edit_image_cancle_button.setVisibility(View.GONE);
                                edit_image_button.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            edittext_aadhar_no_given_profile.setError("Enter Valid Aadhar No.");
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Enter Valid Email ID", Toast.LENGTH_SHORT).show();
                        edittext_email_given_profile.setError("Enter Valid Email ID");
                    }
                }
                else {
                    edittext_phone_no_profile.setError("Enter Valid Mobile No.");
                }
           }
         });
         /****************************************************************************************
          * cancel editing and show the saved values again
          */
         edit_image_cancle_button.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(count==1) {
                     count--;
                     edittext_basic_pay_given_profile.setVisibility(View.GONE);
                     edittext_aadhar_no_given_profile.setVisibility(View.GONE);
                     edittext_email_given_profile.setVisibility(View.GONE);
                     edittext_designation_given_profile.setVisibility(View.GONE);
                     edittext_phone_no_profile.setVisibility(View.GONE);
                     edittext_name_my_profile.setVisibility(View.GONE);

                     tv_pic_disc.setVisibility(View.GONE);
                     tv_id_disc.setVisibility(View.GONE);

                     textview_name_my_profile.setVisibility(View.VISIBLE);
                     textview_phone_no_given_profile.setVisibility(View.VISIBLE);
                     textview_designation_given_profile.setVisibility(View.VISIBLE);
                     textview_email_given_profile.setVisibility(View.VISIBLE);
                     textview_aadhar_no_given_profile.setVisibility(View.VISIBLE);
                     textview_basic_pay_given_profile.setVisibility(View.VISIBLE);
                     edit_image_cancle_button.setVisibility(View.GONE);
                     edit_image_button.setVisibility(View.VISIBLE);
                     button_sudmit_my_profile.setVisibility(View.GONE);
                 }
             }
         });
        /******************************************************************************************************************************
         * onClick  the button
         */
        button_change_password_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Alert_Dialog_Change_Password();
                } else {
                    AppStatus.showToast("You are not online!!!!",getApplicationContext());
                }
            }
        });
    }

    /**
     * *******************************************************
     *           to update profile                         *
     * *******************************************************
     */
    private void edit_profile(String name,String mobile,String designation,String email,String aadhar_no,String rate_pay) {
        // The loading dialog is dismissed at the start of both the error and the result callback.
        showLoadingDialog();
        // getUser() must return a user here. The id is read when submit is pressed, not when the
        // screen opened.
        final String user_id=  MyApplication.getInstance().getPrefManager().getUser().getUserID();

        // The request takes the error listener first and the result listener second, and the
        // matching one is called when the reply arrives.
        RestFullRequest.getInstance(getApplicationContext())
                .Profile_update(user_id,name,mobile,designation,email,aadhar_no,rate_pay,
                        new customerrorListener<String>() {
                            @Override
                            public void getError(VolleyError object) {
                                dismissLoadingDialog();
                                // VolleyError's string form is logged for debugging, and the user
                                // sees only "Try again".
                                Log.d("Error Result", String.valueOf(object));
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }
                        }, new CustomListener<String>() {


                            @Override
                            public void getResult(String result) {
                                // Only a non-empty body is parsed. A malformed reply asks the
                                // user to try again.
                                dismissLoadingDialog();
                                if (!result.isEmpty()) {
                                    // The reply holds the profile, so only its length is logged
                                    Log.d("R result", String.valueOf(result.length()));
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        // The flag is compared as the string "1". If "success" or
                                        // "message" is missing, getString throws JSONException,
                                        // which the catch below turns into "Try again".
                                        if (obj.getString("success").equals("1")) {

                                            Toast.makeText(getApplicationContext(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                                            // "profile" is an array. Each entry is built into a
                                            // User and passed to storeUser in array order.
                                            JSONArray _user = obj.getJSONArray("profile");
                                            for (int h = 0; h < _user.length(); h++) {
                                                JSONObject userObj = _user.getJSONObject(h);
                                                User user = new User();
                                                user.setUserID(userObj.getString("id"));
                                                user.setEmpID(userObj.getString("empid"));
                                                user.setName(userObj.getString("name"));
                                                user.setEmail(userObj.getString("email"));
                                                user.setMobileNo(userObj.getString("mobile"));
                                                user.setAadharNo(userObj.getString("aadhar_no"));
                                                user.setDesignation(userObj.getString("designation"));
                                                user.setRatePay(userObj.getString("rate_pay"));
                                                // Every key read here must be in each entry, because
                                                // a missing key throws and ends the loop at that
                                                // entry.
                                                user.setDrawingAuthorityNo(userObj.getString("drawingauthority_no"));
                                                user.setProfilePic(userObj.getString("profile_pic"));
                                                user.setAadharpic(userObj.getString("aadhar_card"));
                                                MyApplication.getInstance().getPrefManager().storeUser(user);
                                            }
                                            // Restarts the same screen with its original intent so
                                            // onCreate reads the newly stored user.
                                            // overridePendingTransition(0, 0) before and after
                                            // finish, together with FLAG_ACTIVITY_NO_ANIMATION,
                                            // keeps the restart from animating.
                                            Intent intent = getIntent();
                                            overridePendingTransition(0, 0);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            finish();
                                            overridePendingTransition(0, 0);
                                            startActivity(intent);

                                        }
                                        else {
                                            // The progress dialog was already dismissed at the top
                                            // of getResult, and the isShowing check makes this
                                            // second call do nothing.
                                            dismissLoadingDialog();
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
/**
 * *****************************************************************************************************************************************
 *                         pick an image from the camera or the gallery
 *****************************************************************************************************************************************
 */
private void selectImageIdProof() {
    final CharSequence[] options={"Take Photo","Choose from Gallery","Cancel"};
    AlertDialog.Builder builder=new AlertDialog.Builder(this);
    builder.setTitle("Add Photo!");
    builder.setItems(options, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int item) {
            // Options are matched by their label text, so changing a label in options means
            // changing the matching comparison too.
            if(options[item].equals("Take Photo")){
                MediaFactory.MediaBuilder mediaBuilder = new MediaFactory.MediaBuilder(MyProfile.this)
                        .fromCamera()
                        .doCropping();
                // The factory returned by start() must be kept, because onActivityResult calls it
                // to get the picked paths.
                mediaFactory = MediaFactory.create().start(mediaBuilder);

            }  else if (options[item].equals("Choose from Gallery")) {
                MediaFactory.MediaBuilder mediaBuilder = new MediaFactory.MediaBuilder(MyProfile.this)
                        .fromGallery()
                        .doCropping();
                mediaFactory = MediaFactory.create().start(mediaBuilder);

            }
            else if(options[item].equals("Cancel")){
                dialog.dismiss();
            }

        }
    });
    builder.show();

}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored, so the current
        // images and files stay as they are.
        if (resultCode == RESULT_OK )
        {
            switch(requestCode)
            {
                // Only request code 222 is handled, and its result is passed to mediaFactory. Any
                // other code falls through the switch unchanged.
                case 222:
                    // Returns the picked file paths. Each path is loaded into the image chosen by
                    // cameracode, so with more than one path the last one stays shown and stored.
                    ArrayList<String> all_path = mediaFactory.onActivityResult(requestCode, resultCode, data);
                    for (String path : all_path) {
                        File imageFile = new File(path);
                        Uri uri = Uri.fromFile(imageFile);
                        // cameracode is set only by the image click listeners, so a picture is
                        // routed only after one of the images has been tapped.
                        if(cameracode.equals("1")) {
                            one_uploadImage=imageFile;
                            Glide.with(getApplicationContext())
                                    .load(uri)
                                    .into(profile_image_signup);
                            Log.d("one_uploadImage55",one_uploadImage.toString());
                        }
                        if(cameracode.equals("2")) {
                            two_uploadImage=imageFile;
                            Glide.with(getApplicationContext())
                                    .load(uri)
                                    .into(imageView_aadhar_singnup);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Shows a custom-layout dialog with old, new and repeat password fields. Cancel and the X both
     * just close it. Submit checks the fields in order and calls change_pwd only when new and
     * repeat match exactly.
     */
    private void Alert_Dialog_Change_Password() {

        AlertDialog.Builder dialogBuilder_password = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with no parent because the dialog attaches it through setView.
        View dialogView = inflater.inflate(R.layout.alert_changing_password, null);
        dialogBuilder_password.setView(dialogView);

        final EditText old_password_alert = (EditText) dialogView.findViewById(R.id.old_password_alert);
        final EditText new_password_alert = (EditText) dialogView.findViewById(R.id.new_password_alert);
        final EditText repeat_new_password_alert = (EditText) dialogView.findViewById(R.id.repeat_new_password_alert);

        Button button_cancel_alert_change_password = (Button) dialogView.findViewById(R.id.button_cancel_alert_change_password);
        Button button_submit_alert_change_password = (Button) dialogView.findViewById(R.id.button_submit_alert_change_password);
        TextView textview_x_alatr_change_password = (TextView) dialogView.findViewById(R.id.textview_x_alatr_change_password);

        final AlertDialog alertDialog = dialogBuilder_password.create();
        // The transparent window background lets the layout's own background be the only visible
        // frame of the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog is shown before the listeners are attached. That is allowed because the views
        // already exist from the inflate call and clicks are handled later on the main thread.
        alertDialog.show();

        button_cancel_alert_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        textview_x_alatr_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        button_submit_alert_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty field is reported in turn, stopping at the first one, so only one
                // error shows per click.
                if(old_password_alert.getText().toString().length()==0) {
                    old_password_alert.setError("Enter Password");
                }
                else
                if(new_password_alert.getText().toString().length()==0) {
                    new_password_alert.setError("Enter New Password");
                }
                else
                if(repeat_new_password_alert.getText().toString().length()==0) {
                    repeat_new_password_alert.setError("Repeat New Password");
                }
                else {

                    // The comparison is an exact, case-sensitive String.equals. Trace: "abc1"
                    // against "ABC1" fails, so a toast is shown and both new-password fields get
                    // an error.
                    if(new_password_alert.getText().toString().equals(repeat_new_password_alert.getText().toString())){
                        String old_pwd=old_password_alert.getText().toString();
                        String new_pwd=new_password_alert.getText().toString();
                        change_pwd(old_pwd,new_pwd);
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"New Password & Repeat Password Doesn't match ",Toast.LENGTH_SHORT).show();
                        new_password_alert.setError("Enter New Password");
                        repeat_new_password_alert.setError("Repeat New Password");
                    }
                }
            }
        });
    }

    /**
     * Same request pattern as edit_profile: show the dialog, send with the stored user id, and
     * dismiss the dialog in either callback. A reply with success "1" shows its message and calls
     * MyApplication's logout.
     */
    private void change_pwd(String old_pwd, String new_pwd) {
        showLoadingDialog();
        final String user_id=  MyApplication.getInstance().getPrefManager().getUser().getUserID();
        RestFullRequest.getInstance(getApplicationContext())
                .change_update(user_id,old_pwd,new_pwd,
                        new customerrorListener<String>() {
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
                                if (!result.isEmpty()) {
                                    // Unlike edit_profile, the whole reply body is logged here.
                                    Log.d("R result", result.toString());
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        // A failed flag shows the server's message and leaves the
                                        // password dialog as it is. JSON that cannot be parsed
                                        // shows "Try again".
                                        if (obj.getString("success").equals("1")) {

                                            Toast.makeText(getApplicationContext(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();

                                            MyApplication.getInstance().logout();

                                        }
                                        else {
                                            dismissLoadingDialog();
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
    public void onBackPressed() {
        if(count==1) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Alart Box");
            dialog.setMessage("Are you sure you dont want to change anything");
            // This button only shows a hint toast. The alert closes on any button press, and the
            // screen stays in edit mode with count still 1.
            dialog.setPositiveButton("Save Changes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Toast.makeText(getApplicationContext(), "If u want to save changes than click on submit button", Toast.LENGTH_SHORT).show();

                }
            });
            // Leaves without saving. count is lowered after finish(), which has no effect on the
            // activity that is closing.
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    count--;
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
        else
        {
            finish();
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        return target == null ? false : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * The first call builds the dialog with the loading strings, and later calls show the same
     * instance again.
     */
    public void showLoadingDialog() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }
    /**
     * Does nothing if no dialog was created or it is already hidden, so it can be called more than
     * once for the same request.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
