/*
 * Shows a DatePickerHelper over a bare activity. Its listener appends each submitted date to
 * picked. Each check reads a wheel's limits or presses btnSubmit, which hands the selected date to
 * the listener. Expected dates are built as yyyy-MM-dd from today's Calendar, so they move with
 * the clock.
 */
package com.sydatro.mask.basic.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;

import com.sydatro.mask.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The date limits of the app's pickers, as DatePickerHelper sets them on the wheels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
     * picked list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> picked = new ArrayList<>();

    private DatePickerHelper helper() {
        DatePickerHelper helper = new DatePickerHelper();
        helper.setListener(picked::add);
        return helper;
    }

    private void submit(DatePickerHelper helper) {
        helper.pickerView.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void birthdaysRunFrom1920ToEighteenYearsAgoToday() {
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String eighteenYearsAgo = String.format("%d-%02d-%02d", adult.get(Calendar.YEAR),
                adult.get(Calendar.MONTH) + 1, adult.get(Calendar.DATE));
        // There are four starting values: one inside the range is kept as it is, and one before
        // 1920 ends on 1920-01-01. The empty string and the last day of the latest allowed year
        // both end on the date eighteen years ago.
        for (String start : new String[]{"1990-06-15", "1900-01-01", "", (adult.get(Calendar.YEAR)) + "-12-31"}) {
            DatePickerHelper helper = helper();
            helper.show(activity, TimePickerView.Type.YEAR_MONTH_DAY, start);
            NumberPicker year = (NumberPicker) helper.pickerView.findViewById(R.id.year);
            assertEquals(1920, year.getMinValue());
            assertEquals(adult.get(Calendar.YEAR), year.getMaxValue());
            submit(helper);
        }
        assertEquals("[1990-06-15, 1920-01-01, " + eighteenYearsAgo + ", " + eighteenYearsAgo + "]", picked.toString());
    }

    @Test
    public void signUpDatesOfferNoDateThisYearOrNextYearUpToThisMonth() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so m is the 1-based month used in the strings.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
        DatePickerHelper helper = helper();
        helper.show(activity);
        submit(helper);
        // Asks for the last day of next year, which is past the end of the allowed range. The
        // wheel is expected to stop at the last day of month m in year y+1.
        helper.pickerView.wheelLayout.setPicker(y + 1, 11, 31, 0, 0);
        Calendar end = Calendar.getInstance();
        end.clear();
        // clear() drops today's other fields, so getActualMaximum gives the day count of that
        // month alone.
        end.set(y + 1, m - 1, 1);
        String lastDay = String.format("%d-%02d-%02d", y + 1, m, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(lastDay, helper.pickerView.wheelLayout.getTime());
        helper.pickerView.wheelLayout.setPicker(y - 1, 0, 1, 0, 0);
        // Last January of last year lies before the range, so getTime gives an empty string rather
        // than a date.
        assertEquals("", helper.pickerView.wheelLayout.getTime());
        // setPicker does not reach the listener, so the only pick is the one submitted at the
        // start: today.
        assertEquals(String.format("[%d-%02d-%02d]", y, m, now.get(Calendar.DATE)), picked.toString());
    }
}
