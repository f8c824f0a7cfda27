/*
 * Robolectric tests of HistoryActivity against the service. Each test signs up and in as a new
 * employee, books one room directly at the service and opens the history list once it shows that
 * booking. The tests check the row's text and that a cancel updates both the row and the stored
 * booking. They also check that a cancel failing offline leaves the button ready for another try.
 */
package com.valnovik.vihari;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnovik.vihari.UI.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valnovik.vihari.TestService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Set by historyOfOneBooking so that a test can later query this user's bookings at the
     * service.
     */
    private String userId;

    /** Books a room for a new employee at the service and opens the history list, once it shows the booking. */
    private RecyclerView historyOfOneBooking() throws Exception {
        String empid = newEmployeeId();
        // A fresh employee has no earlier bookings, so the list below can expect exactly one row.
        userId = signUp(empid, "pw");
        signIn(empid, "pw");
        assertEquals("1", call("booking_request.php", "roomtype=Room+102&loc_id=1&user_id=" + userId
                + "&from_date=2031-03-02&to_date=2031-03-03&persons=%7B%22persons_list%22%3A%5B%7B%22age%22%3A%2230%22%2C%22name%22%3A%22Asha%22%7D%5D%7D")
                .getString("success"));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.id_recycler_view);
        // Waits until the adapter is attached and exactly that one row is laid out.
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        return list;
    }

    private static View row(RecyclerView list) {
        // The view is looked up again on each call because rebinding can replace the row's view;
        // the lookup is null while position 0 is not laid out.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String status(RecyclerView list) {
        return ((TextView) row(list).findViewById(R.id.b_status)).getText().toString();
    }

    @Test
    public void historyListsTheBookingsAndCancelTurnsARowToCancelled() throws Exception {
        RecyclerView list = historyOfOneBooking();
        final View row = list.getChildAt(0);
        assertEquals("Secunderabad", ((TextView) row.findViewById(R.id.b_loaton)).getText().toString());
        assertEquals("Room No : Room 102", ((TextView) row.findViewById(R.id.b_room_no)).getText().toString());
        assertEquals("From 2031-03-02", ((TextView) row.findViewById(R.id.b_frm_date)).getText().toString());
        assertEquals("No.of Persons : 1", ((TextView) row.findViewById(R.id.b_noof_persons)).getText().toString());
        // A new booking is stored as "confirmed", and the row shows that value as stored.
        assertEquals("confirmed", ((TextView) row.findViewById(R.id.b_status)).getText().toString());

        row.findViewById(R.id.cncl_btn).performClick();
        // After a successful cancel the row shows "Cancelled" and the cancel button is gone, while
        // the service stores "cancelled".
        await(() -> ((TextView) row.findViewById(R.id.b_status)).getText().toString().equals("Cancelled"));
        assertEquals(View.GONE, row.findViewById(R.id.cncl_btn).getVisibility());
        assertEquals("cancelled", call("get_bookings.php", "user_id=" + userId)
                .getJSONArray("bookings").getJSONObject(0).getString("status"));
    }

    @Test
    public void aFailedCancelCanBeTriedAgainAndADoneOneStaysCancelled() throws Exception {
        final RecyclerView list = historyOfOneBooking();
        // With the network off, the cancel fails and toasts "Try again".
        offline(() -> {
            row(list).findViewById(R.id.cncl_btn).performClick();
            await(() -> "Try again".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure the button returns and the progress bar is hidden, so the user can tap
        // cancel again.
        await(() -> shown(row(list).findViewById(R.id.cncl_btn)));
        assertFalse(shown(row(list).findViewById(R.id.downloadProgressBar)));

        row(list).findViewById(R.id.cncl_btn).performClick();
        await(() -> status(list).equals("Cancelled"));
        // Rebinding row 0 replaces the "Cancelled" set after the tap with "cancelled" from the
        // row's data, and the button must stay hidden.
        list.getAdapter().notifyItemChanged(0);
        await(() -> status(list).equals("cancelled"));
        assertFalse(shown(row(list).findViewById(R.id.cncl_btn)));
    }
}
