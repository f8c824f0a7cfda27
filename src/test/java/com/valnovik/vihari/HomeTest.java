/*
 * Robolectric tests of the home screen. Before each test, setUp registers, verifies and signs in a
 * new employee, then opens MainActivity. The tests then drive the location spinner, the room tabs
 * in the ViewPager, a calendar page and the toolbar menu. The static helpers openHome,
 * calendarPage, pager and monthOf are visible to other test classes for reuse. Replies reach the
 * screen only while TestService.await idles the main looper, so every check that depends on the
 * service waits first.
 */
package com.valnovik.vihari;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.Fragments.Calendar_Fragment;
import com.valnovik.vihari.Fragments.CheckAvailableFragment;
import com.valnovik.vihari.Model.RoomsModel;
import com.valnovik.vihari.UI.HistoryActivity;
import com.valnovik.vihari.UI.LoginActivity;
import com.valnovik.vihari.UI.MainActivity;
import com.valnovik.vihari.UI.MyProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.valnovik.vihari.TestService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Built again by setUp before each test, so each test starts on a freshly opened home screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = openHome();
    }

    /** Signs a new employee in and opens the home screen. */
    public static MainActivity openHome() throws Exception {
        // A new id on each call keeps this sign-up apart from employees registered earlier,
        // because the service keeps running across tests in the same JVM.
        String empid = newEmployeeId();
        signUp(empid, "pw");
        signIn(empid, "pw");
        // signIn leaves the login screen's start of the next activity recorded on the application.
        // Clearing it means later started-activity checks see only what the home screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The calendar page of the given tab, once its month has loaded. */
    public static Calendar_Fragment calendarPage(MainActivity main, int tab) throws Exception {
        // A one-element array lets the lambda record the match, because locals captured by a
        // lambda must be effectively final.
        final Calendar_Fragment[] page = new Calendar_Fragment[1];
        await(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // A fragment matches only when it is a calendar whose someTitle argument equals
                // the tab, its view exists and its month label is filled. If several match, the
                // last one in the list is kept.
                if (fragment instanceof Calendar_Fragment && fragment.getArguments().getInt("someTitle") == tab
                        && fragment.getView() != null && monthOf(fragment.getView()).length() > 0) {
                    page[0] = (Calendar_Fragment) fragment;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * The pager is looked up on every call because it may not exist yet or may be replaced when
     * the rooms fragment is made again. findViewById can return null, so callers check for it.
     */
    static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.viewpagerlist_top);
    }

    public static String monthOf(View page) {
        return ((TextView) page.findViewById(R.id.textview_month_calender_view)).getText().toString();
    }

    @Test
    public void homeShowsTheLocationsAndTheChosenLocationsRoomsAsTabs() throws Exception {
        // Waits until both locations have arrived. The location stored as chosen must then be "1".
        await(() -> ((Spinner) main.findViewById(R.id.spinner_location)).getCount() == 2);
        await(() -> pager(main) != null && pager(main).getAdapter() != null);
        assertEquals("1", MyApplication.getInstance().getPrefManager().get_Location_ID());
        ViewPager pager = pager(main);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Room 101", pager.getAdapter().getPageTitle(0));
        assertEquals("Room 102", pager.getAdapter().getPageTitle(1));

        ((Spinner) main.findViewById(R.id.spinner_location)).setSelection(1);
        // Choosing the second location must store id "2" and rebuild the tabs with a single room.
        // The wait covers the stored id and the new adapter together, because they may not change
        // at the same moment.
        await(() -> "2".equals(MyApplication.getInstance().getPrefManager().get_Location_ID())
                && pager(main).getAdapter() != null && pager(main).getAdapter().getCount() == 1);
        assertEquals("Room 201", pager(main).getAdapter().getPageTitle(0));
    }

    @Test
    public void roomTabsAreNotRepeatedWhenTheirViewIsMadeAgain() throws Exception {
        await(() -> pager(main) != null && pager(main).getAdapter() != null);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment rooms = fragments.findFragmentById(R.id.frame_container);
        // Detaching and attaching with commitNow destroys and remakes the fragment's view at once,
        // so its view setup runs a second time.
        fragments.beginTransaction().detach(rooms).commitNow();
        fragments.beginTransaction().attach(rooms).commitNow();
        await(() -> pager(main).getAdapter() != null);
        assertEquals(2, pager(main).getAdapter().getCount());
        // TypeToken keeps the generic list type that Gson needs to parse the stored JSON. Two
        // entries show the remade view did not append the rooms again.
        Type type = new TypeToken<ArrayList<RoomsModel>>() { }.getType();
        assertEquals(2, new Gson().<List<RoomsModel>>fromJson(MyApplication.getInstance().getPrefManager().getRoomList(), type).size());
    }

    @Test
    public void aRoomsPageLeftBeforeItsRequestFailsIsQuiet() throws Exception {
        await(() -> pager(main) != null && pager(main).getAdapter() != null);
        // offline stops the service first, so requests made inside the step fail.
        offline(() -> {
            FragmentManager fragments = main.getSupportFragmentManager();
            fragments.beginTransaction().replace(R.id.frame_container, new CheckAvailableFragment()).commitNow();
            // The second replacement removes the first CheckAvailableFragment before its failing
            // request has answered.
            fragments.beginTransaction().replace(R.id.frame_container, new CheckAvailableFragment()).commitNow();
            // The wait ends once no shown dialog is still showing. The leftover page must then
            // have produced only the retry toast.
            await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        });
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarShowsTheMonthAndStepsForwardAndBack() throws Exception {
        final View page = calendarPage(main, 0).getView();
        YearMonth now = YearMonth.now();
        assertEquals(name(now), monthOf(page));
        assertEquals(String.valueOf(now.getYear()), ((TextView) page.findViewById(R.id.textview_year_calender_view)).getText());
        // The grid holds one cell per day of the current month, for example 30 cells for April.
        assertEquals(now.lengthOfMonth(), ((GridView) page.findViewById(R.id.grid_view)).getAdapter().getCount());

        page.findViewById(R.id.image_button_forward).performClick();
        await(() -> monthOf(page).equals(name(now.plusMonths(1))));
        assertEquals(String.valueOf(now.plusMonths(1).getYear()), ((TextView) page.findViewById(R.id.textview_year_calender_view)).getText());

        page.findViewById(R.id.image_button_backward).performClick();
        await(() -> monthOf(page).equals(name(now)));
        // After stepping back to the current month, the backward button is hidden, so the calendar
        // never goes before the present month.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.image_button_backward).getVisibility());
    }

    @Test
    public void menuOpensHistoryAndProfileAndLogsOut() {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction runs a menu item's handler without opening the menu.
        // getNextStartedActivity removes each start from the queue, so the next assertion sees the
        // following one.
        menu.performIdentifierAction(R.id.action_history, 0);
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.action_profile, 0);
        assertEquals(MyProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.action_logout, 0);
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
        // The login start after logout is read from the application's shadow, not from the
        // activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    static String name(YearMonth month) {
        // Gives the full English month name, for example "March" for the third month, which is the
        // form the calendar label must show.
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
}
