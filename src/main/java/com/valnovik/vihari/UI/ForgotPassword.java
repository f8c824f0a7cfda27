/*
 * Takes an employee ID, checks that it is non-empty and that the device is online, then sends it
 * through RestFullRequest.user_forgot_pwd. A loading dialog stays up until the error or the result
 * callback dismisses it. The reply's message is toasted, and the screen closes only when success
 * is "1". A network error or malformed JSON toasts "Try again" and leaves the form open for
 * another attempt.
 */
package com.valnovik.vihari.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.vihari.Common.AppStatus;
import com.valnovik.vihari.InterFace.CustomListener;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.R;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a new password for the entered employee ID and shows its message.
 */
public class ForgotPassword extends AppCompatActivity {

    EditText edittext_empid_forgot;
    Button button_submit_forgot;
    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Setting only DISPLAY_SHOW_CUSTOM hides the default title and home button, so the custom
        // bar layout must supply the title text and the back button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view = getSupportActionBar().getCustomView();

        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText("Forgot Password");
        ImageButton backb = (ImageButton) view.findViewById(R.id.backb);
        backb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen and sends nothing, returning to whatever screen
                // opened it.
                finish();
            }
        });

        edittext_empid_forgot = (EditText) findViewById(R.id.edittext_empid_forgot);
        button_submit_forgot = (Button) findViewById(R.id.button_submit_forgot);
        button_submit_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so an ID made only of spaces counts as empty and gets the field
                // error.
                String emp_id = edittext_empid_forgot.getText().toString().trim();
                if (emp_id.length() == 0) {
                    edittext_empid_forgot.setError("Enter Employee ID");
                } else if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    forgot_password(emp_id);
                } else {
                    AppStatus.showToast("You are not online!!!!", getApplicationContext());
                }
            }
        });
    }

    private void forgot_password(String emp_id) {
        // Both callbacks dismiss this dialog before anything else, so it does not stay up after a
        // reply or an error.
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext())
                .user_forgot_pwd(emp_id, new customerrorListener<String>() {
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
                        // An empty body only closes the dialog: no toast, and the screen stays
                        // open.
                        if (!result.isEmpty()) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // The message is read before success, so a reply without "message"
                                // throws and reaches the catch's "Try again" toast.
                                Toast.makeText(getApplicationContext(), "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                                // org.json's getString also turns a numeric 1 into "1", so either
                                // form closes the screen.
                                if (obj.getString("success").equals("1")) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    public void showLoadingDialog() {
        // The dialog is built once with the shared loading strings; later calls only show it
        // again.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }

    public void dismissLoadingDialog() {
        // The isShowing guard makes extra dismiss calls harmless, for example when the dialog was
        // never shown.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
