/*
 * A PickerBaseView dialog holding a TimeWheelLayout with a submit button. On submit it passes the
 * wheel's time string to OnTimeSelectListener and dismisses itself. The constructor inflates the
 * layout and, unless the type is CUSTOMIZE, fills the wheels with the current date and time.
 * CUSTOMIZE callers must first configure the wheels through setOptions or setTime, then call
 * setDate, as DatePickerHelper does. setDate may cap the month and day for one specific year
 * before handing values to the wheels.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.picker.view.PickerBaseView;
import com.sydatro.mask.basic.picker.view.TimeWheelLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends PickerBaseView implements View.OnClickListener {
    private TextView titleView;
    private View submitButton;
    private OnTimeSelectListener listener;
    TimeWheelLayout wheelLayout;

    public interface OnTimeSelectListener {
        void onTimeSelect(String time);
    }

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, CUSTOMIZE
    }

    public TimePickerView(Context context, Type type) {
        super(context);

        // The layout is inflated into contentContainer, supplied by PickerBaseView.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);

        submitButton = findViewById(R.id.btnSubmit);
        // The tag is the value that onClick matches to recognise the submit button.
        submitButton.setTag("submit");
        submitButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        wheelLayout = new TimeWheelLayout(findViewById(R.id.timepicker), type);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // This month is 0-based, as setPicker receives it here and in setDate.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        // CUSTOMIZE leaves the wheels empty until the caller sets items and a date.
        if (type != Type.CUSTOMIZE) {
            wheelLayout.setPicker(year, month, day, hours, minutes);
        }
    }


    /**
     * Sets the selectable range's start year and end year, month and day. DatePickerHelper passes
     * a 1-based month here.
     */
    public void setTime(int startYear, int endYear, int endMonth, int endDay) {
        wheelLayout.setStartYear(startYear);
        wheelLayout.setEndYear(endYear);
        wheelLayout.setEndMonth(endMonth);
        wheelLayout.setEndDay(endDay);

    }

    /**
     * The month argument is not passed to the wheels; only endMonth is.
     */
    public void setOptions(List<String> items, int startYear, int endYear, int month, int endMonth) {
        wheelLayout.setYearItems(items);
        wheelLayout.setStartYear(startYear);
        wheelLayout.setEndYear(endYear);
        wheelLayout.setEndMonth(endMonth);
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();

        // 获取当前时间
        Calendar currentCal = Calendar.getInstance();
        // The cap applies only when the chosen date's year is exactly 12 years before the current
        // year.
        int startYear = currentCal.get(Calendar.YEAR) - 12;
        int maxMonth = currentCal.get(Calendar.MONTH) + 1; // 当前月份
        int maxDay = currentCal.get(Calendar.DAY_OF_MONTH); // 当前日期

        // A null date, such as a failed parse in DatePickerHelper, starts the wheels at the
        // current time.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 年份为当前年份减 12 时，月份和日期不超过上限
        if (year == startYear) {
            month = month > maxMonth ? maxMonth : month;
            day = day > maxDay ? maxDay : day;
        }

        wheelLayout.setPicker(year, month, day, hour, minute);
    }

    public void setCyclic(boolean cyclic) {
        wheelLayout.setCyclic(cyclic);
    }
    @Override
    public void onClick(View v) {
        // The cast assumes a String tag; only the submit button is registered with this listener
        // here.
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            if (listener != null) {
                listener.onTimeSelect(wheelLayout.getTime());
            }
            // The dialog is dismissed after submit whether or not a listener is set.
            dismiss();
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
