/*
 * Checks that Calendar_Fragment's month arrows carry the year across the boundary: forward from
 * December moves to January of the next year, and back from January returns to December of the
 * year before.
 */
package com.valnovik.vihari.Fragments;

import android.view.View;
import android.widget.TextView;

import com.valnovik.vihari.HomeTest;
import com.valnovik.vihari.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valnovik.vihari.TestService.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarYearWrapTest {

    @Test
    public void forwardFromDecemberAndBackFromJanuaryWrapTheYear() throws Exception {
        Calendar_Fragment page = HomeTest.calendarPage(HomeTest.openHome(), 0);
        final View view = page.getView();
        // The month counter and the year text are set directly, so the wrap starts from a fixed
        // year instead of the current date.
        page.count = 12;
        page.textview_year_calender_view.setText("2029");

        view.findViewById(R.id.image_button_forward).performClick();
        await(() -> HomeTest.monthOf(view).equals("January"));
        assertEquals("2030", ((TextView) view.findViewById(R.id.textview_year_calender_view)).getText().toString());

        // Going back from the wrapped January must restore the year that was set, not just the
        // month.
        view.findViewById(R.id.image_button_backward).performClick();
        await(() -> HomeTest.monthOf(view).equals("December"));
        assertEquals("2029", ((TextView) view.findViewById(R.id.textview_year_calender_view)).getText().toString());
    }
}
