/*
 * Shows a TimePicker in the preference dialog, seeds it from the stored time and writes the picked
 * time back only when the dialog is confirmed.
 */
package com.alvania.simplifylife.pro;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Lets the user pick a time of day and stores it as milliseconds since the epoch, the long that
 * NotificationServiceBroadcastReciever reads. Only the time of day matters.
 */
public class TimePreference extends DialogPreference {
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        Calendar calendar = Calendar.getInstance();
        // With nothing stored yet the current time is the default, so the picker opens at now.
        calendar.setTimeInMillis(getPersistedLong(calendar.getTimeInMillis()));
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A cancelled dialog leaves the stored value as it was.
        if (positiveResult) {
            // Starts from the current day, so the stored long carries today's date. Example:
            // picking 7:45 stores today at 07:45:00.000 local time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
            calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            persistLong(calendar.getTimeInMillis());
        }
    }
}
