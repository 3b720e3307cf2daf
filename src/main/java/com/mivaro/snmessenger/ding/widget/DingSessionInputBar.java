package com.mivaro.snmessenger.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.BaseInputBar;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.InputBarButton;

import java.util.ArrayList;
import java.util.List;

public class DingSessionInputBar extends BaseInputBar {

    private static final String TAG = DingSessionInputBar.class.getSimpleName();

    public interface InputBarCallBack {
        void getPic(int request);
    }


    public DingSessionInputBar(Context context) {
        this(context, null);
    }


    public DingSessionInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a menu of camera, album and cancel. The cancel entry has no listener.
     */
    @Override
    public void onPictureButtonClick() {
        IMMenu imMenu = new IMMenu(mContext);
        // The host context must implement IRequestPermission and InputBarCallBack, or these casts
        // throw ClassCastException. The camera capture starts only once CAMERA is granted.
        imMenu.addChild(IMMenu.ChildStyle.UP, R.string.photograph, new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((IRequestPermission) mContext).requestPermissionsIfNecessary(new String[]{
                        android.Manifest.permission.CAMERA
                }, new PermissionResultAction() {
                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }

                    @Override
                    public void onGranted() {
                        ((InputBarCallBack) mContext).getPic(1009);
                    }
                });
            }
        });
        imMenu.addChild(IMMenu.ChildStyle.DOWN, R.string.select_from_phone_album, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity, since the selection result is delivered back to
                // it.
                PicUtil.startImageSelectActivityForResult(false, 0, (Activity) mContext);
            }
        });
        imMenu.addChild(IMMenu.ChildStyle.ALONE, this.getResources().getColor(R.color.snim_red_warning_color),
                R.string.cancel,
                null);
        imMenu.show();
    }

    /**
     * 按钮不超过八个时去掉第二页，并按每行四个重新排列按钮
     */
    public void changeLayout() {
        // Only the picture button is listed, so size is 1 and the second page is always removed.
        List<InputBarButton> buttonList = new ArrayList<>();
        buttonList.add(mPicture);

        // Page one holds eight buttons, two rows of four. With eight or fewer, page two is dropped
        // and the page dots are rebuilt.
        if (buttonList.size() <= 8) {
            mList.remove(mSecondView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        // All rows are cleared first because the buttons are re-added below. Adding a view that
        // still has a parent throws.
        mPage1Row1.removeAllViews();
        mPage1Row2.removeAllViews();
        mPage2Row1.removeAllViews();
        mPage2Row2.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        int size = buttonList.size();
        LinearLayout temp = null;
        for (int i = 0; i < size; ++i) {
            InputBarButton button = buttonList.get(i);
            button.setLayoutParams(layoutParams);
            // Index to row: 0 to 3 go to page one row one, 4 to 7 to row two, 8 to 11 to page two
            // row one, and 12 and up to page two row two.
            if (i < 4) {
                temp = mPage1Row1;
            } else if (i < 8) {
                temp = mPage1Row2;
            } else if (i < 12) {
                temp = mPage2Row1;
            } else {
                temp = mPage2Row2;
            }
            temp.addView(button);
        }
        // Pad the last row with invisible buttons so its buttons keep the width of a full row; 1
        // button gets 3 spacers. temp is the last row filled. With no buttons lastSize is 0 and
        // temp is never used.
        int lastSize = size % 4;
        if (lastSize > 0) {
            int lastCount = 4 - lastSize;
            for (int i = 0; i < lastCount; ++i) {
                InputBarButton button = new InputBarButton(mContext);
                button.setLayoutParams(layoutParams);
                button.setVisibility(View.INVISIBLE);
                temp.addView(button);
            }
        }
    }

}
