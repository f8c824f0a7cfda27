/*
 * Robolectric tests of signing in and of the forgot-password screen, run against the
 * BookingService that TestService runs. setUp registers and verifies a new employee with the
 * password secret1, so every test works with an id the service knows. The reset password is never
 * read from the app. It is taken from the service's console output, then proven by logging in with
 * it directly over HTTP.
 */
package com.valnovik.vihari;

import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.UI.ForgotPassword;
import com.valnovik.vihari.UI.LoginActivity;
import com.valnovik.vihari.UI.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valnovik.vihari.TestService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private String empid;

    @Before
    public void setUp() throws Exception {
        empid = newEmployeeId();
        signUp(empid, "secret1");
    }

    @Test
    public void loginStoresTheProfileAndOpensHome() throws Exception {
        // signIn returns only after the login screen has finished.
        LoginActivity login = signIn(empid, "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertEquals(empid, MyApplication.getInstance().getPrefManager().getUser().getEmpID());
    }

    @Test
    public void forgotPasswordOpensFromLoginAndGetsANewPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the started intent is checked here. Robolectric does not launch it, so
        // ForgotPassword is built on its own below.
        click(login, R.id.forgot_id);
        assertEquals(ForgotPassword.class.getName(), nextScreen(login));

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.edittext_empid_forgot, empid);
        click(forgot, R.id.button_submit_forgot);
        // The request is asynchronous, and the screen finishing marks success.
        await(() -> forgot.isFinishing());
        assertEquals("A new password has been sent to your mobile number", ShadowToast.getTextOfLatestToast());
        // The service prints the new password on a console line. The capture group takes it from
        // the first matching line.
        String password = printed("New password for " + empid + " .*: (\\w+)").get(0);
        assertEquals("1", call("app.php", "flag=login&empid=" + empid + "&password=" + password).getString("success"));
    }

    @Test
    public void forgotPasswordRefusesAnEmptyOrUnknownEmployeeId() throws Exception {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // An empty id is refused on the field before any request, so no wait is needed.
        click(forgot, R.id.button_submit_forgot);
        assertEquals("Enter Employee ID", errorOf(forgot, R.id.edittext_empid_forgot));

        type(forgot, R.id.edittext_empid_forgot, "NOBODY");
        click(forgot, R.id.button_submit_forgot);
        // An unknown id does reach the service, so the toast appears only after await delivers the
        // reply.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Employee ID not found", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheServiceMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.id_user_name, empid);
        type(login, R.id.id_password, "wrong");
        click(login, R.id.btn_enter);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid employee ID or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login must leave no stored user.
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
    }
}
