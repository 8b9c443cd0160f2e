/*
 * Builds an AlertDialog with a year picker over mStartYear..mEndYear and a month picker over
 * 1..12. It reads the setters' values when the dialog is created, so they must be set before the
 * dialog is shown. Only the confirm button reports, passing the year as digits and the month
 * zero-padded.
 */
package com.dalvolin.search.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year and month picker. Type 0 (start) offers the first year and January, type 1 (end) the last
 * year and December. The month reaches the listener as two digits.
 */
public class SearchYearDialog extends DialogFragment {

    public interface DialogListener {
        void onSelect(String year, String month);
    }

    private DialogListener mListener;
    private int mStartYear = 1990;
    /**
     * Taken when the dialog object is created, so it is the current calendar year unless
     * setEndYear overrides it.
     */
    private int mEndYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mType = 0;

    public SearchYearDialog(DialogListener listener) {
        mListener = listener;
    }

    /** The system recreates a showing dialog with this constructor, without the listener. */
    public SearchYearDialog() {
    }

    public void setStartYear(int startYear) {
        mStartYear = startYear;
    }

    public void setEndYear(int endYear) {
        mEndYear = endYear;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For example, type 1 with years 1990..current starts the year picker on the current year
        // and the month picker on 12.
        final NumberPicker year = picker(mStartYear, mEndYear, mType == 0 ? mStartYear : mEndYear);
        final NumberPicker month = picker(1, 12, mType == 0 ? 1 : 12);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(year);
        layout.addView(month);
        return new AlertDialog.Builder(getActivity())
                .setTitle(mType == 0 ? "시작 연식" : "종료 연식")
                .setView(layout)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Months 1..9 become "01".."09". After recreation mListener is null, and
                        // the tap only closes the dialog.
                        if (mListener != null) mListener.onSelect(String.valueOf(year.getValue()), String.format("%02d", month.getValue()));
                    }
                })
                .create();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The range is set before the value because NumberPicker clamps the value into its current
        // range.
        picker.setValue(value);
        return picker;
    }
}
