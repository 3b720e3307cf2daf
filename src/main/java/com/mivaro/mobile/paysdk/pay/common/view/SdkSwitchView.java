/*
 * Image switch that swaps between on and off drawables on each tap and reports the new state to an
 * optional listener. initSdkSwitchStatus sets both the image and switchOn from the saved
 * "sdkSwitch" preference, which defaults to off. This class only reads that preference and never
 * writes it.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

public class SdkSwitchView extends ImageView {
	public boolean switchOn = false;
	public SwitchOffInterface switchOffInterface;

	public SdkSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is chosen from the old state before switchOn flips. Example: an off
				// switch shows the on image, becomes true, and the listener receives true.
				if (switchOn) {
					setImageResource(R.drawable.paysdk_switchoff);
				} else {
					setImageResource(R.drawable.paysdk_siwtchon);
				}
				switchOn = !switchOn;
				if (switchOffInterface != null) {
					switchOffInterface.onSwitchOffChanged(switchOn);
				}
			}
		});
	}
	
		public SdkSwitchView(Context context) {
			super(context);
		}


    /**
     * 按保存的开关状态初始化，true表示打开，false表示关闭
     */
    public void initSdkSwitchStatus(){
		// Sets the state silently; the listener is not notified.
		boolean switchStatus = SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", false);
        if(switchStatus){
            setImageResource(R.drawable.paysdk_siwtchon);
        }else {
            setImageResource(R.drawable.paysdk_switchoff);
		}
            switchOn = switchStatus;
	}

	public void setSwitchOffInterface(SwitchOffInterface switchOffInterface) {
		this.switchOffInterface = switchOffInterface;
	}

	public interface SwitchOffInterface {
		void onSwitchOffChanged(boolean switchOffChanged);
	}
}
