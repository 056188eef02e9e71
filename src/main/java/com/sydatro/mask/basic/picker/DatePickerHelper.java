/*
 * Creates TimePickerView dialogs for two cases and forwards the selected date string to an
 * OnDateSelectListener. The first is a custom year/month picker limited to this year and next. The
 * second is a birth-date style picker ending 18 years before today. Both use the calendar captured
 * when the helper was created. parseDate converts a yyyy-MM-dd string into the starting date.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerHelper {

    public TimePickerView pickerView;
    /**
     * Captured when the helper is created, so "now" for every show call is the creation time, not
     * the call time.
     */
    public Calendar calendar = Calendar.getInstance();
    private OnDateSelectListener listener;

    public interface OnDateSelectListener {
        void onSelect(String date);
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        pickerView = new TimePickerView(context, TimePickerView.Type.CUSTOMIZE);
        List<String> yearList = new ArrayList<>();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to get the calendar month number.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;

        // The year wheel holds a leading fixed entry, then the current year and the next year.
        yearList.add("");
        yearList.add(String.valueOf(currentYear));
        yearList.add(String.valueOf(currentYear + 1));
        pickerView.setOptions(yearList, currentYear, currentYear+1, currentMonth,currentMonth);
        pickerView.setDate(new Date());
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
         pickerView.setOnTimeSelectListener( (String date) -> {
            if (listener != null) {
                listener.onSelect(date);
            }
        });
        pickerView.show();

    }

    public void show(Context context, TimePickerView.Type type, String startDate) {
        pickerView = new TimePickerView(context, type);
        // Range from 1920 to the current year minus 18, ending at the current month (1-based) and
        // day of that year. With a current year Y, the end year is Y-18.
        pickerView.setTime(1920, calendar.get(Calendar.YEAR)-18, calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));
        // An empty or unparsable startDate makes parseDate return null, and setDate then starts at
        // the current time.
        pickerView.setDate(parseDate(startDate));
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener((String date) -> {
            if (listener != null) {
                listener.onSelect(date);
            }
        });
        pickerView.show();
    }

    public void show() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

    public void release() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    public Date parseDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate = null;
        try {
            if (TextUtils.isEmpty(date)) {
                // An empty string cannot match the pattern, so parse throws, and the method
                // returns null.
                parsedDate = dateFormat.parse("");
            } else {
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // over into a later date instead of failing.
                parsedDate = dateFormat.parse(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }
}
