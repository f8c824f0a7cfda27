/*
 * Signs a user in with a mobile number and password and stores the profile that comes back. The
 * login button reads both fields and, when online, submit_to_the_server sends them. On a reply
 * with success "1", each entry of the "profile" array becomes a User stored through the preference
 * manager. MainActivity then opens and this screen finishes. The sign-up and forgot-password texts
 * open RegistrationActivity and ForgotPassword, and the progress dialog wraps the request and is
 * dismissed in both callbacks.
 */
package com.valnovik.vihari.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText edittect_mobile_no_login, edittext_pwd_login;
    TextInputLayout textlayoutinput;
    Button button_login_login_screen;
    TextView textView_signUp_loginscreen, textView_FORGOT_loginscreen;
    /**
     * Created on the first login attempt and reused for later ones.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view = getSupportActionBar().getCustomView();

        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("Login");
        ImageButton backb = (ImageButton) view.findViewById(R.id.backb);
        backb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textView_signUp_loginscreen = (TextView) findViewById(R.id.tv_sign_up);
        textView_FORGOT_loginscreen = (TextView) findViewById(R.id.forgot_id);
        // Only "Sign up now" is styled as underlined blue text, but the click listener is on the
        // whole TextView.
        String styledText = "Not a member? <u><font color='blue'>Sign up now</font></u>.";
        textView_signUp_loginscreen.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
        button_login_login_screen = (Button) findViewById(R.id.btn_enter);
        edittect_mobile_no_login = (EditText) findViewById(R.id.id_user_name);
        edittext_pwd_login = (EditText) findViewById(R.id.id_password);

        // Registration is started on top without finishing this screen, so Back returns here.
        textView_signUp_loginscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), RegistrationActivity.class);
                startActivity(in);
            }
        });

        button_login_login_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are sent exactly as typed, empty or not; no format check runs before
                // the request.
                String user_pfno = edittect_mobile_no_login.getText().toString();
                String user_pwd = edittext_pwd_login.getText().toString();
                // Offline, a toast is shown and nothing is sent.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    submit_to_the_server(user_pfno, user_pwd);
                } else {
                    AppStatus.showToast("You are not online!!!!", getApplicationContext());
                }

            }
        });

        textView_FORGOT_loginscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with sign-up, this screen stays underneath ForgotPassword.
                Intent in = new Intent(getApplicationContext(), ForgotPassword.class);
                startActivity(in);
            }
        });
    }

    /**
     * Arguments go to userLogin in the order login value, password, error listener, then result
     * listener.
     */
    private void submit_to_the_server(String user_pfno, String user_pwd) {
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext())
                .userLogin(user_pfno, user_pwd, new customerrorListener<String>() {
                    @Override
                    public void getError(VolleyError object) {
                        dismissLoadingDialog();
                        Log.d("Error Result", String.valueOf(object));
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                    }
                }, new CustomListener<String>() {
                    @Override
                    public void getResult(String result) {
                        // An empty body is ignored once the loading dialog is dismissed.
                        dismissLoadingDialog();
                        if (!result.isEmpty()) {
                            try {
                                final JSONObject obj = new JSONObject(result);
                                if (obj.getString("success").equals("1")) {
                                    // If "profile" is an empty array no user is stored, yet the
                                    // code below still shows the message and opens MainActivity.
                                    JSONArray _user = obj.getJSONArray("profile");
                                    for (int h = 0; h < _user.length(); h++) {
                                        JSONObject userObj = _user.getJSONObject(h);
                                        // A new User is built for each entry, and storeUser is
                                        // called once per entry in array order.
                                        User user = new User();
                                        // Every listed key is required. A missing one throws
                                        // before storeUser for that entry, and the catch below
                                        // skips the navigation and asks the user to try again.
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

                                    // Read after storing: if "message" is missing, the
                                    // JSONException lands in the catch after the user was already
                                    // stored, and no navigation happens.
                                    Toast.makeText(getApplicationContext(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(in);
                                    // Finishing removes the login screen from the back stack, so
                                    // Back from MainActivity does not return here.
                                    finish();
                                } else {
                                    // The dialog was already dismissed at the top of getResult, so
                                    // this call does nothing.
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
     * The whole string must match Android's Patterns.PHONE; a number with extra text around it
     * returns false.
     */
    public boolean isValidPhoneNumber(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    /**
     * One dialog is created on first use and reused afterwards.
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
     * Does nothing if no dialog exists or it is already hidden, so the extra call in the error
     * branch is harmless.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
