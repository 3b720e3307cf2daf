/*
 * Shows a single-column chooser in a popup window. The constructor stores the list, the start
 * index and the listener, then inflates the picker layout and passes it to initView. initView
 * wires the wheel, the two buttons and the popup window settings. While the wheel turns, its
 * change listener keeps selectedValue in step with items. Submit hands that value to the listener
 * in a map under the key "data" and closes the popup, while cancel only closes it.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mivaro.mobile.epa.mpc.R;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.AbstractWheelTextAdapter;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.OnDataUpdateListener;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.OnWheelChangedListener;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.WheelView;

import java.util.HashMap;
import java.util.List;

/**
 * 普通单列选择器
 */
public class NormalPicker extends PopupWindow implements View.OnClickListener {


    public Context context;
    public Button submitButton, cancelButton;
    public TextView titleView;
    /**
     * 所有item
     */
    public List<String> items;
    /**
     * 当前item
     */
    public int currentIndex;
    public WheelView wheelView;
    /**
     * Text of the wheel's current row. It is seeded from currentIndex in initView and replaced on
     * every wheel change, so submit reads it without querying the wheel.
     */
    public String selectedValue;

    /**
     * 保存数据的监听器
     */
    public OnDataUpdateListener listener;
    public View contentView;
    public ViewFlipper flipper;

    /**
     * items must be non-empty and currentIndex must be a valid position in it, because initView
     * reads items.get(currentIndex) at once. listener is invoked directly on submit, so it must be
     * non-null whenever submit can be pressed.
     */
    public NormalPicker(Context context, List<String> items,
                        int currentIndex, OnDataUpdateListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.currentIndex = currentIndex;
        this.listener = listener;
        //加载布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the view is later placed inside the ViewFlipper, which
        // supplies its layout params.
        contentView = inflater.inflate(
                R.layout.picker_rxd_normal, null);

        initView(contentView);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param items        数据
     * @param listener
     */
    public NormalPicker(Context context, List<String> items,
                        OnDataUpdateListener listener) {
        // Starts the wheel on the first item, index 0.
        this(context, items, 0, listener);
    }

    public final void initView(View contentView) {
        submitButton = (Button) contentView.findViewById(R.id.submit);
        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        wheelView = (WheelView) contentView.findViewById(R.id.data_picker);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The adapter reads the same list object as this popup, so the rows shown and the values
        // picked come from one source.
        WheelTextItemAdapter adapter = new WheelTextItemAdapter(items);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentIndex);
        // Set directly because the change listener below is added after setCurrentItem, so it
        // never reports the start position.
        selectedValue = items.get(currentIndex);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is used as an index into items. For example, turning from row 0 to row
                // 2 of ["a","b","c"] sets selectedValue to "c".
                selectedValue = items.get(newValue);
            }
        });
        // The content view is wrapped in a ViewFlipper sized to its content, and the flipper, not
        // the raw layout, becomes the popup's content.
        flipper = new ViewFlipper(context);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        flipper.addView(contentView);
        //设置不自动翻页
        flipper.setFlipInterval(6000000);
        this.setContentView(flipper);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup window receives key input such as the back key.
        this.setFocusable(true);
        // 设置可被点击外部隐藏
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.update();
    }

    /**
     * Shows each string as a text row at size 14. As an inner class it passes the outer context to
     * its base class.
     */
    public class WheelTextItemAdapter extends AbstractWheelTextAdapter {
        public List<String> items;

        public WheelTextItemAdapter(List<String> items) {
            super(context);
            this.items = items;
            setTextSize(14);
        }

        @Override
        public CharSequence getItemText(int i) {
            return items.get(i);
        }

        /**
         * Returns 0 for a null list, so the wheel shows no rows instead of failing.
         */
        @Override
        public int getItemsCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }
    }

    /**
     * Dispatches by view id, since this one listener is set on both buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // The chosen text travels in a fresh map under the key "data". dismiss comes after, so
            // the popup closes only once the listener has run.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("data", selectedValue);
            listener.updateValue(map);
            dismiss();

        } else if (id == R.id.cancel) {
            dismiss();

        }
    }


    /**
     * 设置标题
     *
     * @param t
     */
    public void setTitle(String t) {
        titleView.setText(t);
    }

}
