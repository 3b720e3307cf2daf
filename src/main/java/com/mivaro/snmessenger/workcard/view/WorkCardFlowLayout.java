/*
 * Renders one group of third-level business types as a flow of chips, in one of two modes. In
 * toggle mode each chip carries a switch whose changes are reported with the group index and the
 * chip position. In select mode a tap flips the entry's selected flag, repaints the chip and
 * reports the new state. Each call to setCardTypes rebuilds every chip from the given list.
 */
package com.mivaro.snmessenger.workcard.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.imengine.model.ext.BusinessTypeLevel3;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.FlowLayout;

import java.util.List;

public class WorkCardFlowLayout extends FrameLayout {
    private Context mContext;
    private FlowLayout mFlowView;
    private int groupIndex;
    private OnFlowLayoutToggleChange onFlowLayoutToggleChange;
    private OnFlowLayoutItemClick onFlowLayoutItemClick;
    /**
     * Names longer than this are cut to 10 characters, since the length filter is installed before
     * setText.
     */
    private static final int MAX_TEXT_LENGTH = 10;

    public WorkCardFlowLayout(Context context) {
        this(context, null);
    }

    public WorkCardFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkCardFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        View mRootView = LayoutInflater.from(context).inflate(R.layout.workcard_flow_layout, this, true);
        mFlowView = (FlowLayout) mRootView.findViewById(R.id.workcard_flow);
    }

    /**
     * The index is stored and also captured by each chip's listener, so callbacks report the index
     * given in the most recent call.
     */
    public void setCardTypes(List<BusinessTypeLevel3> typeLevel3s, int index,boolean isToggle) {
        this.groupIndex = index;
        // Old chips are always removed first, so a null list leaves the group empty. Null entries
        // are skipped but still use up their position number.
        mFlowView.removeAllViews();
        if(typeLevel3s == null){
            return;
        }
        for (int i = 0; i < typeLevel3s.size(); i++) {
            BusinessTypeLevel3 level3 = typeLevel3s.get(i);
            if (level3 != null) {
                View itemView = LayoutInflater.from(mContext).inflate(isToggle?R.layout.workcard_flow_content_layout1:R.layout.workcard_flow_content_layout2, null);
                TextView textView = (TextView) itemView.findViewById(R.id.item_name);
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
                textView.setText(level3.getName());
                if(isToggle){
                    ToggleButton toggleButton = (ToggleButton) itemView.findViewById(R.id.tb_switch);
                    if (level3.isOpen()) {
                        // The checked state is set before the listener is attached, so restoring
                        // it does not fire a callback.
                        toggleButton.setChecked(true);
                    }else {
                        toggleButton.setChecked(false);
                    }
                    // A final copy of the loop counter, so the listener reports this chip's own
                    // position.
                    final int getPosition = i;
                    toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The switch's state is only reported here; the entry's open flag is
                            // not changed in this class.
                            if (onFlowLayoutToggleChange != null)
                                onFlowLayoutToggleChange.onFlowLayoutToggleChange(isChecked, index, getPosition);
                        }
                    });
                }else {
                    // Only selected entries get the highlight background at bind time; the others
                    // keep the layout's default look.
                    if(level3.isSelect()){
                        if(level3.isSelect()){
                            textView.setBackgroundResource(R.drawable.rectangle_transparent_6_bg);
                        }else {
                            textView.setBackground(null);
                        }
                    }
                    final int getPosition = i;
                    // The tap is ignored while no item listener is set. With one set, tapping an
                    // unselected chip at position 2 in group 1 selects the entry, highlights the
                    // chip and reports (true, 1, 2).
                    itemView.setOnClickListener(view -> {
                        if (onFlowLayoutItemClick != null){
                            level3.setSelect(!level3.isSelect());
                            if(level3.isSelect()){
                                textView.setBackgroundResource(R.drawable.rectangle_transparent_6_bg);
                            }else {
                                textView.setBackground(null);
                            }
                            onFlowLayoutItemClick.onFlowLayoutItemClick(level3.isSelect(),index, getPosition);
                        }
                    });
                }
                mFlowView.addView(itemView);
            }
        }
    }

    public void setFlowLayoutItemClick(OnFlowLayoutItemClick listener) {
        this.onFlowLayoutItemClick = listener;
    }

    public void setFlowLayoutToggleChange(OnFlowLayoutToggleChange listener) {
        this.onFlowLayoutToggleChange = listener;
    }

    public interface OnFlowLayoutItemClick{
        void onFlowLayoutItemClick(boolean isSelect,int typeIndex, int index);
    }

    public interface OnFlowLayoutToggleChange{
        void onFlowLayoutToggleChange(boolean on, int typeIndex, int index);
    }
}
