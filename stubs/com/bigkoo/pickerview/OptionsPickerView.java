// Stand-in for the old Android-PickerView library (com.bigkoo.pickerview; not served by any registry): the members that pay-epa calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column options picker: a dialog with a title and a single-choice list. Choosing a row
 * reports its index as the first option.
 */
public class OptionsPickerView<T> {

    /** Told which options were chosen, or that the picker was closed without a choice. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);

        void onOptionsDismiss();
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final ListView listView;
    private final List<T> items = new ArrayList<>();
    private OnOptionsSelectListener selectListener;
    private OnDismissListener dismissListener;
    private int selected = -1;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(titleView);
        root.addView(listView);
        dialog.setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                if (selectListener != null) {
                    selectListener.onOptionsSelect(position, 0, 0);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (selectListener != null) {
                    selectListener.onOptionsDismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPicker(List<T> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        listView.setAdapter(new ArrayAdapter<T>(dialog.getContext(),
                android.R.layout.simple_list_item_single_choice, items));
    }

    /** The list does not wrap round in this stand-in. */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option1) {
        selected = option1;
        if (option1 >= 0 && option1 < items.size()) {
            listView.setItemChecked(option1, true);
            listView.setSelection(option1);
        }
    }

    public int getSelectedOption() {
        return selected;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setDismis() {
        dialog.dismiss();
    }
}
