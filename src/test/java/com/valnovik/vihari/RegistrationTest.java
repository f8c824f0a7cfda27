/*
 * Robolectric tests of RegistrationActivity: the sign-up form, picking its two pictures from the
 * gallery, uploading, and the OTP screen that follows. setUp starts the service before the
 * activity is built. The OTP tests register over HTTP rather than through the form, store the
 * returned user id in the preferences before using the OTP screen, and take the code the service
 * printed. formChecksRunInTheirOrder walks through the form's checks one failure at a time.
 */
package com.valnovik.vihari;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.UI.MainActivity;
import com.valnovik.vihari.UI.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valnovik.vihari.TestService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the service before the screen is built, so uploads made from the screen have a
        // server to reach.
        start();
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    /** Picks a picture for the tapped image through the photo dialog's gallery choice. */
    private void pickPicture(int imageId) throws Exception {
        // The photo dialog's item at position 1 is the gallery choice. It must start a GET_CONTENT
        // request for a result with code 222, and the picked PNG is fed back as that result with
        // RESULT_OK.
        click(activity, imageId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(222, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
    }

    private void fillForm(String empid) throws Exception {
        // Every field gets a valid value, and both pictures are picked in form order. The caller
        // chooses only the employee id, and "" gives an empty one.
        pickPicture(R.id.profile_image_signup);
        type(activity, R.id.employee_id_singnup, empid);
        type(activity, R.id.name_signup, "Ravi Kumar");
        type(activity, R.id.mobile_no_signup, "9123456780");
        type(activity, R.id.email_id_signup, "ravi@example.com");
        type(activity, R.id.employee_designation, "Engineer");
        type(activity, R.id.aadhar_no_singnup, "987654321098");
        ((CheckBox) activity.findViewById(R.id.checkbox_signup)).setChecked(true);
        type(activity, R.id.basic_pay_singnup, "52000");
        type(activity, R.id.pay_drawing_singnup, "DA9");
        pickPicture(R.id.imageView_aadhar_singnup);
        type(activity, R.id.password, "pass123");
        type(activity, R.id.confirm_pwd, "pass123");
    }

    @Test
    public void uploadRegistersAndShowsTheOtpScreen() throws Exception {
        fillForm(newEmployeeId());
        // Glide has shown the picked picture in place of the placeholder
        final ImageView preview = (ImageView) activity.findViewById(R.id.profile_image_signup);
        // getCurrent looks through a container drawable to the one shown, so the wait ends once
        // Glide's bitmap is displayed.
        await(() -> preview.getDrawable() != null && preview.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        click(activity, R.id.sudmit_signup_screen);
        // The upload is asynchronous. The OTP layout becoming visible, while the form is hidden,
        // marks success.
        await(() -> shown(activity.findViewById(R.id.relative_layout_otp_screen)));
        assertFalse(shown(activity.findViewById(R.id.relative_layout_regristration_screen)));
        String userId = MyApplication.getInstance().getPrefManager().get_userid();
        // Exactly one OTP line for the new user shows the upload registered once and produced one
        // code.
        assertEquals(1, printed("OTP for user " + userId + " .*: (\\d+)").size());
    }

    @Test
    public void aPickedPictureReachesAScreenMadeAgainWhileThePickerWasOpen() throws Exception {
        // The activity is recreated after the gallery choice but before the result arrives. The
        // result is then delivered to the new instance, whose Aadhar preview must still load.
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        click(controller.get(), R.id.imageView_aadhar_singnup);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        activity = controller.recreate().get();
        shadowOf(activity).callOnActivityResult(222, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        final ImageView preview = (ImageView) activity.findViewById(R.id.imageView_aadhar_singnup);
        await(() -> preview.getDrawable() != null && preview.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void rightOtpStoresTheProfileAndOpensHome() throws Exception {
        // register leaves the user unverified. The stored id readies the OTP screen, and otpOf
        // reads the last code printed for that user.
        String userId = register(newEmployeeId(), "pass123");
        MyApplication.getInstance().getPrefManager().storeUser_ID(userId);
        type(activity, R.id.edittext_otp, otpOf(userId));
        click(activity, R.id.sudmit_otp_otpscreen);
        await(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
        assertEquals(userId, MyApplication.getInstance().getPrefManager().getUser().getUserID());
    }

    @Test
    public void otpIsRefusedWhenEmptyOrWrong() throws Exception {
        String userId = register(newEmployeeId(), "pass123");
        MyApplication.getInstance().getPrefManager().storeUser_ID(userId);
        // An empty OTP is refused locally with both a toast and a field error, before any request.
        click(activity, R.id.sudmit_otp_otpscreen);
        assertEquals("Enter Valid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter OTP", errorOf(activity, R.id.edittext_otp));

        type(activity, R.id.edittext_otp, "wrong");
        click(activity, R.id.sudmit_otp_otpscreen);
        // A wrong code goes to the service, so the toast is awaited. No user may be stored
        // afterwards.
        await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
    }

    @Test
    public void resendSendsANewOtp() throws Exception {
        String userId = register(newEmployeeId(), "pass123");
        MyApplication.getInstance().getPrefManager().storeUser_ID(userId);
        // Resending makes the service print a second OTP line for the same user, hence two
        // matches.
        click(activity, R.id.resend_btn);
        await(() -> "OTP sent again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, printed("OTP for user " + userId + " .*: (\\d+)").size());
    }

    @Test
    public void formChecksRunInTheirOrder() throws Exception {
        // With nothing filled in, the picture check is the first to fail.
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Upload Profile Pic", ShadowToast.getTextOfLatestToast());

        fillForm("");
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Enter Employee ID", ShadowToast.getTextOfLatestToast());

        // E1 fixes the id, and the five-digit mobile number then fails.
        type(activity, R.id.employee_id_singnup, "E1");
        type(activity, R.id.mobile_no_signup, "12345");
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Enter Valid Mobile No.", errorOf(activity, R.id.mobile_no_signup));

        type(activity, R.id.mobile_no_signup, "9123456780");
        type(activity, R.id.email_id_signup, "not-an-email");
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Enter Valid Email ID", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.email_id_signup, "ravi@example.com");
        type(activity, R.id.aadhar_no_singnup, "1234");
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Enter Valid Aadhar No.", errorOf(activity, R.id.aadhar_no_singnup));

        type(activity, R.id.aadhar_no_singnup, "987654321098");
        ((CheckBox) activity.findViewById(R.id.checkbox_signup)).setChecked(false);
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Accept Terms and Conditions", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.checkbox_signup)).setChecked(true);
        // A mismatched confirmation is the last check. The form must still be showing afterwards.
        type(activity, R.id.confirm_pwd, "other");
        click(activity, R.id.sudmit_signup_screen);
        assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity.findViewById(R.id.relative_layout_regristration_screen)));
    }
}
