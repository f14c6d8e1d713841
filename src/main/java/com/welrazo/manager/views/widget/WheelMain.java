/*
 * Builds a year-month-day picker inside a given view and reads the selection back as a date
 * string. initDateTimePicker must run before getTime, because it creates the three wheels. Each
 * wheel stores its value as an item index: the year is 1990 plus the index, and the month and day
 * are the index plus 1. When the year or month changes, the day wheel is rebuilt with that month's
 * real length, so the chosen day always exists. NumberAdapter supplies every wheel's rows as a
 * number followed by a label.
 */
package com.welrazo.manager.views.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.views.widget.adapters.AbstractWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker: puts three wheels (year, month, day) into the given container (timePicker1 of
 * dialog_time) and reads the chosen date back as "yyyy-MM-dd".
 */
public class WheelMain {

    /**
     * Bounds of the year wheel, 111 items in all; a year is kept as its distance from START_YEAR,
     * so 2017 is item 27.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private Context context;
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;

    public WheelMain(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Builds the wheels and selects today. The day wheel follows the chosen year and month.
     */
    public void initDateTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // Today's year is clamped into the wheel's range, e.g. 2150 becomes 2100, so the index set
        // below is valid.
        int year = Math.max(START_YEAR, Math.min(calendar.get(Calendar.YEAR), END_YEAR));
        // Calendar months are 0-based, which matches the month wheel's index directly (March is
        // 2).
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The view must be a ViewGroup for this cast; removing its children first keeps a second
        // call from adding a second set of wheels.
        ViewGroup container = (ViewGroup) view;
        container.removeAllViews();
        wv_year = addWheel(container, new NumberAdapter(context, START_YEAR, END_YEAR, "年"));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month = addWheel(container, new NumberAdapter(context, 1, 12, "月"));
        wv_month.setCurrentItem(month);
        // Created last because getDaysOfMonth reads the current items of the year and month
        // wheels, which are set just above.
        wv_day = addWheel(container, new NumberAdapter(context, 1, getDaysOfMonth(), "日"));
        wv_day.setCurrentItem(day - 1);

        // Keeps the old day unless the new month is shorter, e.g. day index 30 (31 March) becomes
        // 27 when February 2017 is chosen.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current = wv_day.getCurrentItem();
                int days = getDaysOfMonth();
                wv_day.setViewAdapter(new NumberAdapter(context, 1, days, "日"));
                wv_day.setCurrentItem(Math.min(current, days - 1));
            }
        };
        // Added after the initial selections, so setting today's date above does not trigger a
        // rebuild.
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    private WheelView addWheel(ViewGroup container, NumberAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(adapter);
        // Width 0 with weight 1 gives each wheel an equal share of the container's width when the
        // container is a LinearLayout.
        container.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private int getDaysOfMonth() {
        // The month index goes straight into the 0-based calendar month; e.g. year index 10 and
        // month index 1 is February 2000, whose maximum day is 29.
        Calendar calendar = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The chosen date, e.g. "2017-03-08".
     */
    public String getTime() {
        int year = START_YEAR + wv_year.getCurrentItem();
        int month = wv_month.getCurrentItem() + 1;
        int day = wv_day.getCurrentItem() + 1;
        return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    /**
     * Numbers from min to max, each followed by a label, in list_item rows.
     */
    private static class NumberAdapter extends AbstractWheelAdapter {

        private LayoutInflater inflater;
        private int min;
        private int max;
        private String label;

        NumberAdapter(Context context, int min, int max, String label) {
            inflater = LayoutInflater.from(context);
            this.min = min;
            this.max = max;
            this.label = label;
        }

        @Override
        public int getItemsCount() {
            // Inclusive range, e.g. 1 to 12 gives 12 items, with index 0 showing min.
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A view handed back by the wheel is reused with only its text replaced.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.listItemName);
            name.setText((min + index) + label);
            return convertView;
        }
    }
}
