/*
 * Lets the user pick an optional date range on a calendar and type a keyword, then returns both to
 * the complaint history list as an activity result. The calendar sits in an overlay frame. Tapping
 * the date row shows it, and it is hidden by tapping the overlay, by the back key, by the title
 * back button, or half a second after a range is chosen. Dates are formatted yyyy-MM-dd and stay
 * empty strings while no range is selected; the keyword is trimmed before it is returned.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.taltetec.eframe.utils.DateUtils;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;

import java.util.Calendar;
import java.util.List;

public class SearchComplaintHistoryActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_search_history)
    private TextView mTvSearchHistory;

    @ViewInject(R.id.et_keyword)
    private EditText mEtKeyword;

    @ViewInject(R.id.rl_date)
    private RelativeLayout dateRl;

    @ViewInject(R.id.fl_calendar)
    private FrameLayout calendarFl;

    @ViewInject(R.id.mcv_calendar)
    private MaterialCalendarView calendarMcv;

    @ViewInject(R.id.tv_date)
    private TextView mTvDate;

    /**
     * Stay empty until a range of at least two days is picked; they are then sent as KEY_STARTTIME
     * and KEY_ENDTIME.
     */
    private String startDateStr = "";
    private String endDateStr = "";

    @Override
    protected int loadLayout() {
        return R.layout.activity_search_complaint_history;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void initViews() {
        ViewInjectUtils.inject(this);

    }

    @Override
    protected void initViewsListener() {
        mTvSearchHistory.setOnClickListener(this);
        dateRl.setOnClickListener(this);
        calendarFl.setOnClickListener(this);
        calendarMcv.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                // A single-day selection clears the shown text and any earlier start and end dates,
                // so no date filter is sent on search.
                if (dates.size() < 2) {
                    mTvDate.setText("");
                    startDateStr = endDateStr = "";
                } else {
                    // The first and last entries of the selected days become the start and end of
                    // the filter.
                    CalendarDay startDay = dates.get(0);
                    CalendarDay endDay = dates.get(dates.size() - 1);
                    startDateStr = getDateStr(startDay);
                    endDateStr = getDateStr(endDay);
                    mTvDate.setText(String.format(getString(R.string.select_date_style),
                            startDateStr, endDateStr));
                    // The overlay is hidden half a second after the range is set, while the chosen
                    // text is already shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            calendarFl.setVisibility(View.GONE);
                        }
                    }, 500);
                }

            }
        });
    }

    private String getDateStr(CalendarDay day) {
        // A null day gives an empty string, the same value used for "no date filter".
        return day == null ? "" : DateUtils.getDate("yyyy-MM-dd", day.getDate() );
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.info_search_complain_title);
        // In range mode, today is marked as selected, but startDateStr and endDateStr stay empty
        // until the range listener fires.
        calendarMcv.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        Calendar calendar = Calendar.getInstance();
        calendarMcv.setSelectedDate(calendar.getTime());
    }

    @Override
    protected void destroyTasks() {

    }

    @Override
    protected boolean onBaseLeftViewClick() {
        // The overlay is hidden before the base class handles the title back button.
        calendarFl.setVisibility(View.GONE);
        return super.onBaseLeftViewClick();
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open calendar; only a second press leaves the screen, and
        // no result is set.
        if (calendarFl.isShown()) calendarFl.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_date:
                calendarFl.setVisibility(View.VISIBLE);
                break;
            case R.id.fl_calendar:
                calendarFl.setVisibility(View.GONE);
                break;
            case R.id.tv_search_history:
                // All three values are always sent, even when empty, and the history list replaces
                // its filters with them.
                Intent intent = new Intent();
                intent.putExtra(ComplaintHistoryActivity.KEY_STARTTIME, startDateStr);
                intent.putExtra(ComplaintHistoryActivity.KEY_ENDTIME, endDateStr);
                intent.putExtra(ComplaintHistoryActivity.KEY_KEYWORDS, mEtKeyword.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
