/*
 * Collects an employee's registration details and two images, sends them to the server in one
 * multipart POST, and then checks a one-time code before opening the main screen. Tapping either
 * image sets cameracode and opens a picker, and onActivityResult uses that code to decide which
 * File field receives the picked image. The submit handler checks the fields in a fixed order and
 * then calls Upload_user_info, which copies the trimmed text into string fields that UploadTask
 * reads on a background thread. On success the server's user id is stored, the form layout is
 * hidden and the OTP layout is shown. The code and that stored id then go to OTP_Verification,
 * which stores the returned profile and moves to MainActivity, while one shared loading dialog is
 * shown and dismissed around each request.
 */
package com.valnovik.vihari.UI;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.Common.EndPoints;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.Model.User;
import com.valnovik.vihari.MultiPartEntity.AndroidMultiPartEntity;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.rahul.media.main.MediaFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the whole sign-up on one screen with two layouts, the form and the OTP entry, and swaps
 * them once the upload succeeds.
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Form inputs are read by the submit handler for checking and by Upload_user_info for sending;
     * edittext_otp belongs to the OTP layout.
     */
    EditText employee_id_singnup, name_signup, mobile_no_signup, email_id_signup, aadhar_no_singnup, basic_pay_singnup,
            pay_drawing_singnup, designation_signup, edittext_otp,confirm_pwd,password;
    Button sudmit_otp_otpscreen, sudmit_signup_screen;
    CircleImageView profile_image_signup;
    TextView textView_take_a_pic_signup, textView_galary2_signup, terms_and_conditions_signup,resend_btn;
    ImageView imageView_aadhar_singnup;
    /**
     * UploadTask.onPostExecute toggles these two layouts; nothing else in this class changes their
     * visibility.
     */
    RelativeLayout relative_layout_otp_screen, relative_layout_regristration_screen;
    String[] country = {"Designation", "India", "USA", "China", "Japan", "Other"};
    CheckBox checkbox_signup;
    /**
     * one_uploadImage is the profile image (cameracode "1") and two_uploadImage the Aadhar image
     * (cameracode "2"); each stays null until a pick returns, and submit refuses to go on while
     * either is null.
     */
    File one_uploadImage, two_uploadImage;
    /**
     * cameracode names the image the next pick fills; the other strings are set by
     * Upload_user_info just before UploadTask starts, so the background upload sends the values as
     * they were at submit time.
     */
    String cameracode, emp_id, name_, mobile_no_, email_id_, aadhar_no_,
            basic_pay_, pay_drawing_, designation_,password_string;
    /**
     * Set to the entity length only after every part is added, and used as the divisor for upload
     * progress.
     */
    long totalSize = 0;
    static final int REQUEST_IMAGE_CAPTURE = 1, REQUEST_IMAGE_CAPTURE1 = 2;
    /**
     * The picker started in selectImageIdProof; onActivityResult asks this same instance for the
     * picked paths, so it is carried over a configuration change.
     */
    private MediaFactory mediaFactory;
    /**
     * Created on first use in showLoadingDialog and reused by every later request.
     */
    private ProgressDialog progress;
    public static final int MULTIPLE_PERMISSIONS = 5;
    /**
     * checkPermissions requests whichever of these are not yet granted, all at once, under
     * MULTIPLE_PERMISSIONS.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen made again while the camera or gallery is open takes the pick's target and
        // picker over from the one before it
        if (savedInstanceState != null) {
            cameracode = savedInstanceState.getString("cameracode");
            // This stays null when no picker was started before the screen was rebuilt.
            mediaFactory = (MediaFactory) getLastCustomNonConfigurationInstance();
        }
        setContentView(R.layout.activity_registration);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom toolbar view supplies its own title text and a back button that closes the
        // screen.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view = getSupportActionBar().getCustomView();
        TextView title_txt = (TextView) view.findViewById(R.id.title_text);
        title_txt.setText("Registration");
        ImageButton ibtn_back = (ImageButton) view.findViewById(R.id.backb);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asks for any missing camera or storage permission; setup goes on without waiting for the
        // user's answer.
        checkPermissions();

        relative_layout_regristration_screen = (RelativeLayout) findViewById(R.id.relative_layout_regristration_screen);
        relative_layout_otp_screen = (RelativeLayout) findViewById(R.id.relative_layout_otp_screen);

        //Profile picture

        profile_image_signup = (CircleImageView) findViewById(R.id.profile_image_signup);

        //Button

        sudmit_signup_screen = (Button) findViewById(R.id.sudmit_signup_screen);
        sudmit_otp_otpscreen = (Button) findViewById(R.id.sudmit_otp_otpscreen);

        //textview

        textView_take_a_pic_signup = (TextView) findViewById(R.id.textView_take_a_pic_signup);
        textView_galary2_signup = (TextView) findViewById(R.id.textView_galary2_signup);
        terms_and_conditions_signup = (TextView) findViewById(R.id.terms_and_conditions_signup);

        imageView_aadhar_singnup = (ImageView) findViewById(R.id.imageView_aadhar_singnup);

        //EditText

        employee_id_singnup = (EditText) findViewById(R.id.employee_id_singnup);
        name_signup = (EditText) findViewById(R.id.name_signup);
        confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
        password = (EditText) findViewById(R.id.password);
        resend_btn = (TextView)findViewById(R.id.resend_btn);
        mobile_no_signup = (EditText) findViewById(R.id.mobile_no_signup);
        email_id_signup = (EditText) findViewById(R.id.email_id_signup);
        aadhar_no_singnup = (EditText) findViewById(R.id.aadhar_no_singnup);
        basic_pay_singnup = (EditText) findViewById(R.id.basic_pay_singnup);
        pay_drawing_singnup = (EditText) findViewById(R.id.pay_drawing_singnup);
        edittext_otp = (EditText) findViewById(R.id.edittext_otp);
        designation_signup = (EditText) findViewById(R.id.employee_designation);

        //checkbox

        checkbox_signup = (CheckBox) findViewById(R.id.checkbox_signup);

        // Tapping the profile image marks the coming pick for one_uploadImage.
        profile_image_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameracode = "1";
                selectImageIdProof();
            }
        });
        // Tapping the Aadhar image marks the coming pick for two_uploadImage.
        imageView_aadhar_singnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameracode = "2";
                selectImageIdProof();
            }
        });
        // Resending needs the user id stored after a successful upload, so it is only useful once
        // the OTP layout is showing.
        resend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                String user_id = MyApplication.getInstance().getPrefManager().get_userid();

                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    resend_OTP(user_id);

                } else {
                    AppStatus.showToast("You are not online!!!!", getApplicationContext());
                }
            }

        });

        // Checks run in a fixed order, and only the first failure is reported. For example, a
        // nine-digit mobile number skips every email and Aadhar check and reaches the final else,
        // which sets an error on the field without a toast.
        sudmit_signup_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (one_uploadImage == null) {
                    Toast.makeText(getApplicationContext(), "Upload Profile Pic", Toast.LENGTH_SHORT).show();

                } else if (employee_id_singnup.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Employee ID", Toast.LENGTH_SHORT).show();
                    employee_id_singnup.setError("Enter Employee ID");

                } else if (name_signup.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                    name_signup.setError("Enter Name");

                } else if (mobile_no_signup.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    mobile_no_signup.setError("Enter Valid Mobile No.");

                } else if (mobile_no_signup.getText().toString().length() == 10) {

                    if (email_id_signup.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), "Enter Email ID", Toast.LENGTH_SHORT).show();
                        email_id_signup.setError("Enter Email ID");

                    } else if (!isValidEmail(email_id_signup.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Enter Valid Email ID", Toast.LENGTH_SHORT).show();
                        email_id_signup.setError("Enter Valid Email ID");

                    } else if (designation_signup.getText().toString().length() == 0) {

                        Toast.makeText(getApplicationContext(), "Enter Designation", Toast.LENGTH_SHORT).show();

                    } else if (aadhar_no_singnup.getText().toString().length() == 0) {
                        aadhar_no_singnup.setError("Enter Valid Aadhar No.");

                    } else if (aadhar_no_singnup.getText().toString().length() == 12) {

                        // The terms box is checked before basic pay and pay drawing, so an
                        // unticked box is reported first even when those fields are empty.
                        if (!checkbox_signup.isChecked()) {
                            Toast.makeText(getApplicationContext(), "Accept Terms and Conditions", Toast.LENGTH_SHORT).show();
                        } else if (basic_pay_singnup.getText().toString().length() == 0) {
                            Toast.makeText(getApplicationContext(), "Enter Basic Pay", Toast.LENGTH_SHORT).show();
                            basic_pay_singnup.setError("Enter Basic Pay");

                        } else if (pay_drawing_singnup.getText().toString().length() == 0) {
                            Toast.makeText(getApplicationContext(), "Enter Pay Drawing Authority Unit NO", Toast.LENGTH_SHORT).show();
                            pay_drawing_singnup.setError("Enter Pay Drawing Authority Unit NO");

                        } else if (two_uploadImage == null) {
                            Toast.makeText(getApplicationContext(), "Upload Aadhar Pic", Toast.LENGTH_SHORT).show();
                        } else if (password.getText().toString().isEmpty()
                                || password.getText().toString() == null) {

                            password.setError("Please Enter Password");
                            Toast.makeText(getApplicationContext(), "Please Enter Password",
                                    Toast.LENGTH_LONG).show();

                        } else if (confirm_pwd.getText().toString().isEmpty()
                                || confirm_pwd.getText().toString() == null) {

                            confirm_pwd.setError("Please Enter Confirm Password");

                            Toast.makeText(getApplicationContext(), "Please Enter Confirm Password",
                                    Toast.LENGTH_LONG).show();

                        } else if(!password.getText().toString()
                                .equals(confirm_pwd.getText().toString())){

                            Toast.makeText(getApplicationContext(), "Password Mismatch",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Being online is checked here and again inside Upload_user_info.
                            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                                Upload_user_info();

                            } else {
                                AppStatus.showToast("You are not online!!!!", getApplicationContext());
                            }
                        }

                    } else {

                        aadhar_no_singnup.setError("Enter Valid Aadhar No.");
                    }

                } else {
                    mobile_no_signup.setError("Enter Valid Mobile No.");
                }

            }
        });

        // The empty check uses the raw text, so a code made only of spaces passes it and is sent
        // as an empty string after trim.
        sudmit_otp_otpscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edittext_otp.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Valid OTP", Toast.LENGTH_SHORT).show();
                    edittext_otp.setError("Enter OTP");

                } else {
                    String otp_value = edittext_otp.getText().toString().trim();
                    String user_id = MyApplication.getInstance().getPrefManager().get_userid();

                    if (AppStatus.getInstance(getApplicationContext()).isOnline()) {


                        OTP_Verification(user_id, otp_value);

                    } else {
                        AppStatus.showToast("You are not online!!!!", getApplicationContext());
                    }
                }
            }
        });
        //on  click terms and conditions

        terms_and_conditions_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fixed text dialog; its only button just closes it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(RegistrationActivity.this);
                dialog.setTitle("Terms and Conditions");

                dialog.setMessage("However he shall have to carry and show one of following identity card of any of the passengers in original while travelling.\n" +
                        "The following photo identity cards are considered valid.\n" +
                        "\t \n" +
                        "  \t\n" +
                        "\n" +
                        "Passport.\n" +
                        "Voter photo identity card issued by Election Commission of India.\n" +
                        "Driving Licence issued by RTO\n" +
                        "Pan Card issued by Income Tax Department.\n" +
                        "Photo Identity card having serial number issued by Central / State Government.\n" +
                        "Student Identity Card with photograph issued by recognized School/College for their students.\n" +
                        "Nationalized Bank Passbook with photographs.\n" +
                        "Credit Cards issued by Banks with laminated photograph.\n" +
                        "Unique Identification Card \"Aadhaar\u201d.\n" +
                        "Photo identity cards having serial number issued by public sector Undertakings of State/Central Government, District Administrations, Municipal bodies and Panchayat Administrations. ");

                dialog.setNegativeButton("Ok ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });

    }

    /**
     * Shows the loading dialog and asks the server to send the code again for the stored user id.
     * A network error closes the dialog and asks the user to retry, and any JSON reply shows the
     * server's message whether or not it succeeded.
     */
    private void resend_OTP(String user_id) {
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext()).Resend_OTP_Verification(user_id,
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

                        // An empty response is skipped once the loading dialog is dismissed.
                        dismissLoadingDialog();
                        if (!result.isEmpty()) {

                            Log.d("R result", result.toString());

                            try {

                                JSONObject obj = new JSONObject(result);

                                // org.json's getString turns a numeric 1 into "1", so a success
                                // value sent as a number or as text both match.
                                if (obj.getString("success").equals("1")) {

                                    Toast.makeText(getApplicationContext(), obj.getString("message") + "", Toast.LENGTH_LONG).show();

                                } else {
                                    dismissLoadingDialog();
                                    Toast.makeText(getApplicationContext(), obj.getString("message") + "", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException et) {

                                et.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });

    }

    /**
     * Copies trimmed text from each field into the member strings that UploadTask sends. It is
     * reached only from the submit handler after every check has passed, so both image files are
     * set by then.
     */
    private void Upload_user_info() {

        emp_id = employee_id_singnup.getText().toString().trim();
        name_ = name_signup.getText().toString().trim();
        mobile_no_ = mobile_no_signup.getText().toString().trim();
        email_id_ = email_id_signup.getText().toString().trim();
        aadhar_no_ = aadhar_no_singnup.getText().toString().trim();
        basic_pay_ = basic_pay_singnup.getText().toString().trim();
        pay_drawing_ = pay_drawing_singnup.getText().toString().trim();
        designation_ = designation_signup.getText().toString().trim();
        password_string = password.getText().toString().trim();

        Log.d("two_uploadImage",two_uploadImage.toString());
        Log.d("one_uploadImage",one_uploadImage.toString());

        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            showLoadingDialog();
            // A new task is built for each upload because an AsyncTask instance can run only once;
            // the dialog shown above is dismissed when the task ends.
            new UploadTask().execute();
        } else {
            AppStatus.showToast("You are not online!!!!", getApplicationContext());
        }

    }

    /**
     * Offers camera, gallery or cancel, and both sources crop before returning. Starting either
     * one replaces mediaFactory, so only the latest picker's result can be read in
     * onActivityResult.
     */
    private void selectImageIdProof() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so the labels in options must stay in
                // step with these comparisons.
                if (options[item].equals("Take Photo")) {

                    MediaFactory.MediaBuilder mediaBuilder = new MediaFactory.MediaBuilder(RegistrationActivity.this)
                            .fromCamera().doCropping();
                    mediaFactory = MediaFactory.create().start(mediaBuilder);


                } else if (options[item].equals("Choose from Gallery")) {

                    MediaFactory.MediaBuilder mediaBuilder = new MediaFactory.MediaBuilder(RegistrationActivity.this)
                            .fromGallery().doCropping();
                    mediaFactory = MediaFactory.create().start(mediaBuilder);


                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Saves cameracode so a rebuilt screen still knows which image the pending pick is for;
     * onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameracode", cameracode);
    }

    /**
     * Whatever is returned here comes back through getLastCustomNonConfigurationInstance in
     * onCreate.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mediaFactory;
    }

    /**
     * Gathers each listed permission not yet granted and requests them in one call. It returns
     * true only when nothing was missing, and false as soon as a request has been made.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves both image fields and their previews as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 222 is handled; results with any other code are ignored.
                case 222:

                    // Each returned path overwrites the target field, so the last path wins; with
                    // two paths and cameracode "1", one_uploadImage ends up as the second file.
                    ArrayList<String> all_path = mediaFactory.onActivityResult(requestCode, resultCode, data);

                    for (String path : all_path) {

                        File imageFile = new File(path);
                        Uri uri = Uri.fromFile(imageFile);

                        // The image goes to a field and preview chosen only by cameracode, which
                        // was set by the tap that opened the picker.
                        if (cameracode.equals("1")) {
                            one_uploadImage = imageFile;

                            Glide.with(getApplicationContext()).load(uri).into(profile_image_signup);

                            Log.d("one_uploadImage55",one_uploadImage.toString());
                        }
                        if (cameracode.equals("2")) {

                            two_uploadImage = imageFile;

                            Glide.with(getApplicationContext()).load(uri).into(imageView_aadhar_singnup);

                        }
                    }

                    break;
            }
        }
    }

    /**
     * doInBackground runs the upload off the main thread, and onPostExecute handles the reply on
     * the main thread.
     */
    class UploadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }
        private String uploadFile() {
            // Holds the body on HTTP 200, an "Error occurred!" text with the status for any other
            // code, or the exception text on failure. Only the first can parse as JSON in
            // onPostExecute.
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(EndPoints.BASE_URL);
            try {

                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Converts bytes sent into a percentage; for example, 512000 of
                                // 2048000 bytes gives 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // These part names and the "register" flag are what the server at BASE_URL
                // receives; renaming one changes the request.
                entity.addPart("flag", new StringBody("register"));
                entity.addPart("empid", new StringBody(emp_id));
                entity.addPart("name", new StringBody(name_));
                entity.addPart("password",new StringBody(password_string));
                entity.addPart("mobile", new StringBody(mobile_no_));
                entity.addPart("email", new StringBody(email_id_));
                entity.addPart("aadhar_no", new StringBody(aadhar_no_));
                entity.addPart("rate_pay", new StringBody(basic_pay_));
                entity.addPart("drawingauthority_no", new StringBody(pay_drawing_));
                entity.addPart("designation", new StringBody(designation_));
                // FileBody streams the picked files, which must still exist on disk when the
                // request runs.
                entity.addPart("profile_pic", new FileBody(one_uploadImage));
                entity.addPart("aadhar_card", new FileBody(two_uploadImage));

                // Measured after all parts are added so the length covers both files and every
                // text field.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
// Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
// Server response
                    responseString = EntityUtils.toString(r_entity);
                    dismissLoadingDialog();
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    dismissLoadingDialog();
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // The client is shut down on every path, whether the request worked, failed, or
                // threw.
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before parsing, so it never stays up after the task ends.
            dismissLoadingDialog();
            try
            {
                JSONObject obj = new JSONObject(result);
                String success = obj.getString("success");
                Log.d("obj====>",obj.toString());
             // On success the returned user_id is stored for the resend and OTP calls, and the OTP
             // layout replaces the form; any other value only shows the server's message.
             if (success.equals("1")){
                 MyApplication.getInstance().getPrefManager().storeUser_ID(obj.getString("user_id"));
                 relative_layout_otp_screen.setVisibility(View.VISIBLE);
                 relative_layout_regristration_screen.setVisibility(View.GONE);
                 Toast.makeText(getApplicationContext(), obj.getString("message") + "", Toast.LENGTH_LONG).show();
             } else {
                 Toast.makeText(getApplicationContext(), obj.getString("message") + "", Toast.LENGTH_LONG).show();
             }

            }catch (JSONException e){
                // Non-JSON replies such as the HTTP error text land here, and the toast shows the
                // parser's message.
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();

            }
           super.onPostExecute(result);

        }
    }

    /**
     * Builds the dialog once and reuses it, so every request shares one dialog.
     */
    public void showLoadingDialog() {

        if (progress == null) {
            progress = new ProgressDialog(RegistrationActivity.this);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();

    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so it may be called several
     * times for one request.
     */
    public void dismissLoadingDialog() {

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

    }

    /**
     * Sends the stored user id and the entered code with the "register" purpose. On success it
     * saves the returned profile and opens the main screen; otherwise the user stays on the OTP
     * layout and sees a message.
     */
    private void OTP_Verification(String user_id, String otp_value) {
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext()).OTP_Verification(user_id, otp_value, "register",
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

                        // As in resend_OTP, an empty response is skipped once the loading dialog
                        // is dismissed.
                        dismissLoadingDialog();
                        if (!result.isEmpty()) {

                            Log.d("R result", result.toString());

                            try {

                                JSONObject obj = new JSONObject(result);

                                // A missing "profile" array, or a missing key inside it, throws a
                                // JSONException. The user stays on the OTP screen and is asked to
                                // try again.
                                if (obj.getString("success").equals("1")) {

                                    Toast.makeText(getApplicationContext(), obj.getString("message") + "", Toast.LENGTH_LONG).show();

                                    JSONArray _user = obj.getJSONArray("profile");

                                    // Builds a User from each entry in the "profile" array and
                                    // calls storeUser once for each, in array order.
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
                                        user.setDrawingAuthorityNo(userObj.getString("drawingauthority_no"));
                                        user.setProfilePic(userObj.getString("profile_pic"));
                                        user.setAadharpic(userObj.getString("aadhar_card"));

                                        MyApplication.getInstance().getPrefManager().storeUser(user);
                                    }

                                    // finish() takes this screen off the back stack, so Back from
                                    // the main screen does not return to registration.
                                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(in);
                                    finish();
                                } else {
                                    dismissLoadingDialog();
                                    Toast.makeText(getApplicationContext(), obj.getString("message") + "", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException et) {

                                et.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }


    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
