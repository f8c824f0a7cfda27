/*
 * Robolectric tests of MyProfile for a new, verified and signed-in employee. The employee's
 * details are the fixed ones that TestService.register sends. The tests cover the shown values and
 * both loaded pictures, and the edit-and-submit path with what it leaves on the service and in the
 * log. They also cover the order of the edit form's checks, back and cancel while editing, and a
 * password change that signs the user out. Service-side results are read back through
 * TestService.call.
 */
package com.valnovik.vihari;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.UI.LoginActivity;
import com.valnovik.vihari.UI.MyProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.valnovik.vihari.TestService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * userId is the id returned by signUp, which the getprofile call needs. empid is what logs in.
     */
    private String empid, userId;
    private MyProfile profile;

    @Before
    public void setUp() throws Exception {
        empid = newEmployeeId();
        userId = signUp(empid, "pw");
        signIn(empid, "pw");
        profile = Robolectric.buildActivity(MyProfile.class).setup().get();
    }

    @Test
    public void profileShowsTheStoredUserAndBothPictures() throws Exception {
        assertEquals("Asha Rao", text(R.id.textview_name_my_profile));
        assertEquals("9876543210", text(R.id.textview_phone_no_given_profile));
        assertEquals("123456789012", text(R.id.textview_aadhar_no_given_profile));
        final ImageView picture = (ImageView) profile.findViewById(R.id.circleImageView);
        final ImageView aadhar = (ImageView) profile.findViewById(R.id.imageView_aadhar_singnup);
        // The pictures load asynchronously, so the wait keeps idling until both image views hold a
        // loaded picture.
        await(() -> loaded(picture) && loaded(aadhar));
    }

    /** Glide has put a loaded picture in place of the layout's placeholder shape. */
    private static boolean loaded(ImageView view) {
        return view.getDrawable() != null && !(view.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void editAndSubmitUpdatesTheProfileAndReloads() throws Exception {
        click(profile, R.id.edit_image_button);
        type(profile, R.id.edittext_name_my_profile, "Asha R. Menon");
        type(profile, R.id.edittext_aadhar_no_given_profile, "555566667777");
        click(profile, R.id.button_sudmit_my_profile);
        // Submitting ends with the screen finishing and starting MyProfile again, which acts as
        // the reload.
        await(() -> profile.isFinishing());
        assertEquals(MyProfile.class.getName(), nextScreen(profile));
        assertEquals("Asha R. Menon", MyApplication.getInstance().getPrefManager().getUser().getName());
        // The new Aadhar number is read back from the service, proving the update was sent and not
        // only stored locally.
        assertEquals("555566667777", call("app.php", "flag=getprofile&user_id=" + userId)
                .getJSONArray("profile").getJSONObject(0).getString("aadhar_no"));
        // The profile's values stay out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the failure message, so a failure shows what leaked.
            assertFalse(item.msg, item.msg.contains("555566667777"));
        }
    }

    @Test
    public void editChecksRunInTheirOrderAndCancelOrBackLeaveEditing() throws Exception {
        // Each step fixes the field that failed before and breaks the next one. Each error can
        // therefore come only from the next check in the order name, mobile, email, Aadhar, basic
        // pay. Email is the one check that reports through a toast, not a field error.
        click(profile, R.id.edit_image_button);
        type(profile, R.id.edittext_name_my_profile, "");
        click(profile, R.id.button_sudmit_my_profile);
        assertEquals("Enter Name", errorOf(profile, R.id.edittext_name_my_profile));

        type(profile, R.id.edittext_name_my_profile, "Asha");
        type(profile, R.id.edittext_phone_no_profile, "98765");
        click(profile, R.id.button_sudmit_my_profile);
        assertEquals("Enter Valid Mobile No.", errorOf(profile, R.id.edittext_phone_no_profile));

        type(profile, R.id.edittext_phone_no_profile, "9876543210");
        type(profile, R.id.edittext_email_given_profile, "asha@");
        click(profile, R.id.button_sudmit_my_profile);
        assertEquals("Enter Valid Email ID", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.edittext_email_given_profile, "asha@example.com");
        type(profile, R.id.edittext_aadhar_no_given_profile, "12");
        click(profile, R.id.button_sudmit_my_profile);
        assertEquals("Enter Valid Aadhar No.", errorOf(profile, R.id.edittext_aadhar_no_given_profile));

        type(profile, R.id.edittext_aadhar_no_given_profile, "123456789012");
        type(profile, R.id.edittext_basic_pay_given_profile, "");
        click(profile, R.id.button_sudmit_my_profile);
        assertEquals("Enter Basic Pay", errorOf(profile, R.id.edittext_basic_pay_given_profile));

        // Back while editing must keep the screen and show a dialog. The dialog is dismissed so
        // the test can continue.
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Cancel leaves editing: the display views return with the stored name, not the values
        // typed above.
        click(profile, R.id.edit_image_cancle_button);
        assertTrue(shown(profile.findViewById(R.id.textview_name_my_profile)));
        assertFalse(shown(profile.findViewById(R.id.edittext_name_my_profile)));
        assertEquals("Asha Rao", text(R.id.textview_name_my_profile));
        // Outside editing, back finishes the screen.
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void passwordChangeEndsOnTheLoginScreen() throws Exception {
        click(profile, R.id.button_change_password_my_profile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password_alert)).setText("pw");
        ((EditText) dialog.findViewById(R.id.new_password_alert)).setText("newpw");
        ((EditText) dialog.findViewById(R.id.repeat_new_password_alert)).setText("newpw");
        dialog.findViewById(R.id.button_submit_alert_change_password).performClick();
        // A cleared stored user marks a finished change. The login start is recorded on the
        // application, so the application's shadow is read.
        await(() -> MyApplication.getInstance().getPrefManager().getUser() == null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
        // Logging in with newpw at the service proves the password really changed.
        assertEquals("1", call("app.php", "flag=login&empid=" + empid + "&password=newpw").getString("success"));
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
