/*
 * Drives up to five NumberPicker wheels for a date and time, and keeps the month and day ranges
 * valid for the selected year and month. The type decides which wheels are visible and how getTime
 * formats the result. applyLimits is the one place these ranges are set. It runs after every limit
 * change and whenever the year or month wheel turns. NumberPicker pulls a current value into a
 * narrowed range, so day 31 becomes 30 on moving to April. With custom year items, the year wheel
 * holds indices into that list, not years.
 */
package com.sydatro.mask.basic.picker.view;

import android.view.View;
import android.widget.NumberPicker;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.picker.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The year/month/day/hour/minute wheels of a TimePickerView. Years run from the start to the end
 * year; in the end year months stop at the end month, and in that month days stop at the end day.
 * Custom year items, when set, are shown on the year wheel instead of the numbers.
 */
public class TimeWheelLayout {
    private final NumberPicker year, month, day, hour, minute;
    private final TimePickerView.Type type;
    private int startYear = 1900, endYear = 2100, endMonth = 12, endDay = 31;
    private List<String> yearItems;

    public TimeWheelLayout(View view, TimePickerView.Type type) {
        this.type = type;
        year = view.findViewById(R.id.year);
        month = view.findViewById(R.id.month);
        day = view.findViewById(R.id.day);
        hour = view.findViewById(R.id.hour);
        minute = view.findViewById(R.id.min);
        // The date wheels show for every type except HOURS_MINS. The year is also hidden for
        // MONTH_DAY_HOUR_MIN, and the day for YEAR_MONTH.
        boolean date = type != TimePickerView.Type.HOURS_MINS;
        boolean time = type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MINS
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        year.setVisibility(date && type != TimePickerView.Type.MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE);
        month.setVisibility(date ? View.VISIBLE : View.GONE);
        day.setVisibility(date && type != TimePickerView.Type.YEAR_MONTH ? View.VISIBLE : View.GONE);
        hour.setVisibility(time ? View.VISIBLE : View.GONE);
        minute.setVisibility(time ? View.VISIBLE : View.GONE);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        NumberPicker.OnValueChangeListener relimit = (picker, oldVal, newVal) -> applyLimits();
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);
        applyLimits();
    }

    /** month is 0-based, as Calendar gives it. */
    public void setPicker(int y, int m, int d, int h, int min) {
        // setValue fires no change listener, so limits are reapplied after each date wheel is set.
        // This lets the month range follow the new year and the day range follow the new month.
        applyLimits();
        set(year, yearItems == null ? y : Math.max(0, yearItems.indexOf(String.valueOf(y))));
        applyLimits();
        set(month, m + 1);
        applyLimits();
        set(day, d);
        set(hour, h);
        set(minute, min);
    }

    /** Clamps to the wheel's range (a cyclic wheel would otherwise wrap the value round). */
    private static void set(NumberPicker wheel, int value) {
        // Example: setting 40 on a day wheel limited to 1..30 stores 30.
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), value)));
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        applyLimits();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        applyLimits();
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
        applyLimits();
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
        applyLimits();
    }

    public void setYearItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not affect the wheel.
        yearItems = new ArrayList<>(items);
        PickerBaseView.setItems(year, yearItems);
        applyLimits();
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : new NumberPicker[]{year, month, day, hour, minute}) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    private int selectedYear() {
        if (yearItems == null) {
            return year.getValue();
        }
        try {
            return Integer.parseInt(yearItems.get(year.getValue()));
        } catch (NumberFormatException e) {
            // A non-numeric custom item reports -1, which never equals endYear, so no end limits
            // apply to it.
            return -1;
        }
    }

    private void applyLimits() {
        if (yearItems == null) {
            // Without year items the wheel holds the years themselves. With items, setItems
            // already gave it the range 0 to size-1.
            year.setMinValue(startYear);
            year.setMaxValue(endYear);
        }
        int y = selectedYear();
        month.setMinValue(1);
        month.setMaxValue(y == endYear ? endMonth : 12);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are 0-based, hence the minus one. A non-numeric year uses 2000, which is
        // a leap year, so February allows 29 days.
        calendar.set(y < 0 ? 2000 : y, month.getValue() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setMinValue(1);
        // Example: an end of 2024, month 6, day 15 gives months 1 to 6 in 2024, days 1 to 15 in
        // June, and all 31 days in May.
        day.setMaxValue(y == endYear && month.getValue() == endMonth ? Math.min(endDay, days) : days);
    }

    /** yyyy-MM-dd (with HH:mm when the hours show); a non-numeric custom year item gives its own text. */
    public String getTime() {
        int y = selectedYear();
        if (yearItems != null && y < 0) {
            // A non-numeric custom year item is returned as its own text in place of a date.
            return yearItems.get(year.getValue());
        }
        String date = String.format("%d-%02d-%02d", y, month.getValue(), day.getValue());
        String time = String.format("%02d:%02d", hour.getValue(), minute.getValue());
        switch (type) {
            case ALL:
                return date + " " + time;
            case HOURS_MINS:
                return time;
            case MONTH_DAY_HOUR_MIN:
                // substring(5) drops a four-digit year and its dash: 2024-03-07 at 09:05 gives
                // "03-07 09:05". For YEAR_MONTH, dropping from the last dash gives "2024-03".
                return date.substring(5) + " " + time;
            case YEAR_MONTH:
                return date.substring(0, date.lastIndexOf('-'));
            default:
                return date;
        }
    }
}
