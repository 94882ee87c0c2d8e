// Replacement for Android-PickerView's OptionsPickerView (not served; own code written from its callers): a dialog
// with a wheel of the given options; OK hands the picked index to the caller's listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    private final Context context;
    private ArrayList<T> options1Items;
    private String title;
    private boolean cyclic;
    private int option1;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    /** Only the first list is shown: no caller passes a second or third. */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only cyclic1 is kept, so the one wheel loops or stops as the first flag says; the library
     * sets looping for each of its three wheels on its own.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic = cyclic1;
    }

    /**
     * option2 and option3 are dropped, and the listener later gets 0 for both, where the library
     * reports the indexes picked on its second and third wheels.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker wheel = new NumberPicker(context);
        String[] labels = new String[options1Items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options1Items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(option1, labels.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        option1 = wheel.getValue();
                        if (listener != null) {
                            listener.onOptionsSelect(option1, 0, 0);
                        }
                    }
                })
                .show();
    }
}
