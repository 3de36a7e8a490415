// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, com.contrarywind), which no registry here
// serves. Holds only the members this project calls.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for year, month, day, hour, minute and second (those the type shows; the hidden ones keep the
 * start value), kept within the range: the month, day, ... wheels offer only what the range allows for
 * the higher wheels' choice, and the day wheel only the days of the chosen month. returnData hands the
 * time on the wheels to the listener.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar mStart;
    private final Calendar mEnd;
    private boolean mUpdating = false;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        initViews(6);
        mStart = pickerOptions.startDate != null ? pickerOptions.startDate : defaultBound(1900, Calendar.JANUARY, 1, 0, 0, 0);
        mEnd = pickerOptions.endDate != null ? pickerOptions.endDate : defaultBound(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        for (int i = 0; i < mWheels.size(); i++) {
            WheelView wheel = mWheels.get(i);
            wheel.setVisibility(pickerOptions.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (mUpdating) {
                    return;
                }
                fillWheels();
                if (mPickerOptions.timeSelectChangeListener != null) {
                    mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
                }
            });
        }
        setTime(date);
    }

    private static Calendar defaultBound(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    /** Puts the wheels on this time, brought into the range. */
    private void setTime(Calendar date) {
        Calendar time = date;
        if (time.before(mStart)) {
            time = mStart;
        } else if (time.after(mEnd)) {
            time = mEnd;
        }
        mUpdating = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int value = time.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            fillWheels();
            mWheels.get(i).setValue(value);
        }
        mUpdating = false;
        fillWheels();
    }

    /** Gives each wheel the values the range allows for the wheels before it. */
    private void fillWheels() {
        boolean updating = mUpdating;
        mUpdating = true;
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min;
            int max;
            if (field == Calendar.DAY_OF_MONTH) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(mWheels.get(0).getValue(), mWheels.get(1).getValue() - 1, 1);
                min = 1;
                max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                Calendar any = Calendar.getInstance();
                min = field == Calendar.YEAR ? mStart.get(Calendar.YEAR) : any.getActualMinimum(field) + offset;
                max = field == Calendar.YEAR ? mEnd.get(Calendar.YEAR) : any.getActualMaximum(field) + offset;
            }
            if (atStart) {
                min = Math.max(min, mStart.get(field) + offset);
            }
            if (atEnd) {
                max = Math.min(max, mEnd.get(field) + offset);
            }
            List<String> values = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                values.add((field == Calendar.YEAR ? String.valueOf(v) : String.format("%02d", v)) + mPickerOptions.labels[i]);
            }
            setWheelValues(mWheels.get(i), min, values, mPickerOptions.cyclic);
            int chosen = mWheels.get(i).getValue();
            atStart = atStart && chosen == mStart.get(field) + offset;
            atEnd = atEnd && chosen == mEnd.get(field) + offset;
        }
        mUpdating = updating;
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            calendar.set(FIELDS[i], mWheels.get(i).getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
        return calendar.getTime();
    }

    @Override
    public void returnData() {
        fillWheels();
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), getClickView());
        }
    }
}
