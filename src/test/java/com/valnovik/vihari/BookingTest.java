/*
 * Robolectric tests that drive booking through the UI and through the service reached by
 * TestService's call helper. They check that calendar days can be picked on the home screen,
 * persons entered in BookingActivity, and the booking then seen in history and in the home
 * calendar. The rules covered include one to three days, a second tap removing a day, refusal of
 * overlapping days, name before age, and a person input that hides at four entries. Also covered
 * are extras that survive a recreated screen and two RestFullRequest calls that answer their
 * listeners.
 */
package com.valnovik.vihari;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valnovik.vihari.Common.MyApplication;
import com.valnovik.vihari.InterFace.customerrorListener;
import com.valnovik.vihari.RestFull.RestFullRequest;
import com.valnovik.vihari.UI.BookingActivity;
import com.valnovik.vihari.UI.HistoryActivity;
import com.valnovik.vihari.UI.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

import static com.valnovik.vihari.TestService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * YearMonth.toString gives the year and month as yyyy-MM, and %02d pads the day, so day 7
     * appends "-07" within the current month.
     */
    private static String date(int day) {
        return YearMonth.now() + String.format("-%02d", day);
    }

    /**
     * Adapter position is day minus one, so day 20 is position 19. The adapter is asked for a view
     * with no recycled view passed in.
     */
    private static TextView cell(GridView grid, int day) {
        return (TextView) grid.getAdapter().getView(day - 1, null, grid);
    }

    @Test
    public void pickedDaysAreBookedForTwoPersonsThenListedAndShownRed() throws Exception {
        MainActivity main = HomeTest.openHome();
        View page = HomeTest.calendarPage(main, 0).getView();
        GridView grid = (GridView) page.findViewById(R.id.grid_view);
        // Positions 20 and 19 are days 21 and 20, tapped out of order. The intent still carries
        // date(20) as frm_date and date(21) as to_date, so the order of taps does not matter.
        grid.performItemClick(null, 20, 20);
        grid.performItemClick(null, 19, 19);
        // A picked cell gets a ColorDrawable background; a deselected one has none, as the next
        // test checks.
        assertTrue(cell(grid, 20).getBackground() instanceof ColorDrawable);
        page.findViewById(R.id.proced_btn).performClick();
        await(() -> nextScreen(main) != null);
        Intent booking = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(date(20), booking.getStringExtra("frm_date"));
        assertEquals(date(21), booking.getStringExtra("to_date"));
        assertEquals("Room 101", booking.getStringExtra("roomtext"));

        // Built with the captured intent, so BookingActivity sees the same dates and room extras.
        BookingActivity persons = Robolectric.buildActivity(BookingActivity.class, booking).setup().get();
        addPerson(persons, "Asha", "34");
        addPerson(persons, "Ravi", "36");
        click(persons, R.id.booking_btn);
        await(() -> persons.isFinishing());
        // A finished booking closes this screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), nextScreen(persons));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.id_recycler_view);
        // The check needs exactly one row, so this user must have no other bookings.
        await(() -> list.getChildCount() == 1);
        assertEquals("From " + date(20), ((TextView) list.getChildAt(0).findViewById(R.id.b_frm_date)).getText().toString());
        assertEquals("No.of Persons : 2", ((TextView) list.getChildAt(0).findViewById(R.id.b_noof_persons)).getText().toString());

        // A freshly opened home screen must mark both booked days.
        GridView later = (GridView) HomeTest.calendarPage(HomeTest.openHome(), 0).getView().findViewById(R.id.grid_view);
        assertEquals(Color.parseColor("#FF3030"), cell(later, 20).getCurrentTextColor());
        assertEquals(Color.parseColor("#FF3030"), cell(later, 21).getCurrentTextColor());
        // Day 22 lies outside the booking, so it keeps the other color, which shows that the
        // marking stops at to_date.
        assertEquals(Color.parseColor("#0F8E43"), cell(later, 22).getCurrentTextColor());
    }

    @Test
    public void aFourthDayOrNoDayIsRefusedAndASecondTapDropsADay() throws Exception {
        MainActivity main = HomeTest.openHome();
        View page = HomeTest.calendarPage(main, 0).getView();
        GridView grid = (GridView) page.findViewById(R.id.grid_view);
        // Proceeding with no day picked is refused before any request is made.
        page.findViewById(R.id.proced_btn).performClick();
        assertEquals("Please Select at least one day", ShadowToast.getTextOfLatestToast());

        // Positions 0 to 3 pick days 1 to 4, one day over the limit of three.
        for (int position = 0; position < 4; position++) {
            grid.performItemClick(null, position, position);
        }
        page.findViewById(R.id.proced_btn).performClick();
        assertEquals("Please Select Only 3 Days", ShadowToast.getTextOfLatestToast());

        // A second tap on position 3 drops day 4, leaving days 1 to 3, so to_date becomes date(3).
        grid.performItemClick(null, 3, 3);
        assertNull(cell(grid, 4).getBackground());
        page.findViewById(R.id.proced_btn).performClick();
        await(() -> nextScreen(main) != null);
        assertEquals(date(3), shadowOf(main).getNextStartedActivity().getStringExtra("to_date"));
    }

    @Test
    public void daysOverlappingABookingAreRefused() throws Exception {
        MainActivity main = HomeTest.openHome();
        String userId = MyApplication.getInstance().getPrefManager().getUser().getUserID();
        // Books days 10 to 11 directly at the service, with persons sent as URL-encoded JSON, so
        // the UI pick below collides with an existing booking.
        assertEquals("1", call("booking_request.php", "roomtype=Room+101&loc_id=1&user_id=" + userId + "&from_date="
                + date(10) + "&to_date=" + date(11) + "&persons=%7B%22persons_list%22%3A%5B%5D%7D").getString("success"));
        View page = HomeTest.calendarPage(main, 0).getView();
        GridView grid = (GridView) page.findViewById(R.id.grid_view);
        // Positions 10 and 11 are days 11 and 12, which overlap the booked day 11.
        grid.performItemClick(null, 10, 10);
        grid.performItemClick(null, 11, 11);
        page.findViewById(R.id.proced_btn).performClick();
        await(() -> "Room is not available on the chosen days".equals(ShadowToast.getTextOfLatestToast()));
        // A refused pick must not open the persons screen.
        assertNull(nextScreen(main));
    }

    @Test
    public void personsNeedNameThenAgeInputHidesAtFourAndReturnsAfterARemoval() throws Exception {
        // Built without an intent, so the validation checks below run with no dates or room
        // extras.
        BookingActivity persons = Robolectric.buildActivity(BookingActivity.class).setup().get();
        click(persons, R.id.booking_btn);
        assertEquals("Please Add Persons List", ShadowToast.getTextOfLatestToast());

        // The name is checked before the age; the age error appears only once a name is typed.
        click(persons, R.id.add);
        assertEquals("Enter Name", errorOf(persons, R.id.edittext_name_input));
        type(persons, R.id.edittext_name_input, "Asha");
        click(persons, R.id.add);
        assertEquals("Enter Age", errorOf(persons, R.id.edittext_age_input));

        View input = persons.findViewById(R.id.relative_layout_add_persons);
        // The input shows before each of four additions and is hidden after the fourth, so four is
        // the person limit.
        for (int i = 1; i <= 4; i++) {
            assertTrue(shown(input));
            addPerson(persons, "Person " + i, "3" + i);
        }
        assertFalse(shown(input));
        View container = persons.findViewById(R.id.container);
        assertEquals(4, ((android.view.ViewGroup) container).getChildCount());
        ((android.view.ViewGroup) container).getChildAt(0).findViewById(R.id.remove).performClick();
        assertTrue(shown(input));
        assertEquals(3, ((android.view.ViewGroup) container).getChildCount());
    }

    @Test
    public void theDaysAndRoomOutliveARecreatedScreen() throws Exception {
        String empid = newEmployeeId();
        String userId = signUp(empid, "pw");
        signIn(empid, "pw");
        // No home screen is opened here, so the location id is stored by hand for the booking to
        // use.
        MyApplication.getInstance().getPrefManager().storeLocation_ID("1");
        Intent booking = new Intent(MyApplication.getInstance(), BookingActivity.class)
                .putExtra("frm_date", "2032-05-04").putExtra("to_date", "2032-05-05").putExtra("roomtext", "Room 101");
        // recreate() rebuilds the activity before any person is added, so the booking below proves
        // the dates and room are still known afterwards.
        BookingActivity persons = Robolectric.buildActivity(BookingActivity.class, booking).setup().recreate().get();
        addPerson(persons, "Asha", "34");
        click(persons, R.id.booking_btn);
        await(() -> persons.isFinishing());
        // The user is new, so the first booking returned is the one just made.
        JSONObject booked = call("get_bookings.php", "user_id=" + userId).getJSONArray("bookings").getJSONObject(0);
        assertEquals("2032-05-04", booked.getString("from"));
        assertEquals("Room 101", booked.getString("room"));
    }

    @Test
    public void paymentUpdateAndUserInfoReachTheServiceAndAnswerTheListener() throws Exception {
        String userId = signUp(newEmployeeId(), "pw");
        final String[] replies = new String[2];
        // The failure listener fills both slots, so an error also ends the wait and then fails the
        // JSON checks instead of hanging.
        customerrorListener<String> failed = error -> replies[0] = replies[1] = "error " + error;
        RestFullRequest request = RestFullRequest.getInstance(MyApplication.getInstance());
        // The lambdas cannot assign locals, so each reply is written into its own slot of the
        // array.
        request.userPaymentUpdate(userId, "TX42", "1500", "2026-12-01", "success", failed, result -> replies[0] = result);
        request.Get_User_Info(userId, failed, result -> replies[1] = result);
        await(() -> replies[0] != null && replies[1] != null);
        assertEquals("Payment recorded", new JSONObject(replies[0]).getString("message"));
        assertEquals(userId, new JSONObject(replies[1]).getJSONArray("profile").getJSONObject(0).getString("id"));
    }

    /**
     * Types a name and an age, then taps add, as a user adding one person would.
     */
    private static void addPerson(BookingActivity persons, String name, String age) {
        type(persons, R.id.edittext_name_input, name);
        type(persons, R.id.edittext_age_input, age);
        click(persons, R.id.add);
    }
}
