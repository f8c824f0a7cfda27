/*
 * Robolectric tests of the launcher's routing and of each screen's layout, run without the
 * service. storeUser puts a User with only an id and a name straight into the preferences, so
 * screens open as they would for a signed-in user without a network sign-in.
 */
package com.valnovik.vihari;

import android.app.Activity;
import android.content.Intent;

import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.Model.User;
import com.valnovik.vihari.UI.BookingActivity;
import com.valnovik.vihari.UI.ForgotPassword;
import com.valnovik.vihari.UI.HistoryActivity;
import com.valnovik.vihari.UI.LoginActivity;
import com.valnovik.vihari.UI.MainActivity;
import com.valnovik.vihari.UI.MyProfile;
import com.valnovik.vihari.UI.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static void storeUser() {
        User user = new User();
        user.setUserID("1");
        user.setName("Asha");
        MyApplication.getInstance().getPrefManager().storeUser(user);
    }

    @Test
    public void launcherSendsAUserWithNoProfileToLogin() {
        // No user is stored here, so the launcher must start the login screen and finish itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherShowsTheHomeScreenToASignedInUser() {
        storeUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.spinner_location));
    }

    @Test
    public void eachScreenOpensWithItsLayout() {
        storeUser();
        assertOpens(LoginActivity.class, R.id.btn_enter);
        assertOpens(RegistrationActivity.class, R.id.sudmit_signup_screen);
        assertOpens(ForgotPassword.class, R.id.button_submit_forgot);
        assertOpens(MyProfile.class, R.id.button_change_password_my_profile);
        assertOpens(HistoryActivity.class, R.id.id_recycler_view);
        assertOpens(BookingActivity.class, R.id.booking_btn);
    }

    /**
     * Builds and sets up the screen with no extras, then requires one view id from its layout. The
     * screen's simple name labels the failure.
     */
    private static void assertOpens(Class<? extends Activity> screen, int viewId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertNotNull(screen.getSimpleName(), activity.findViewById(viewId));
    }
}
