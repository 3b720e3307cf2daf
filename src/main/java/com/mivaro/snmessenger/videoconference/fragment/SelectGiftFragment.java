/*
 * Shows a full-screen dialog in which the user picks how many flowers to give in a live room. The
 * host activity must be a LiveRoomMainActivity: both attach callbacks cast it to get the room
 * controller, and initView asks it for the remaining reward count. That count caps what can be
 * typed, and the give button passes the typed amount to the controller before closing the dialog.
 * Tapping the transparent area around the panel also closes it.
 */
package com.mivaro.snmessenger.videoconference.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.widget.BaseDialogFragment;

/**
 *
 * 功能说明: 选礼物
 */
@SuppressLint("ValidFragment")
public class SelectGiftFragment extends BaseDialogFragment
{

    private EditText mGiftSumEditText;

    private TextView mGiftSum;

    private Button mGiveButton;

    /**
     * Taken from the host activity when the fragment attaches; the give button calls giveReward on
     * it.
     */
    private LiveRoomMainActivity.VRoomController mVRoomController;

    //礼物类型：鲜花
    public static final int GIFT_TYPE_FLOWER = 1;

    public static SelectGiftFragment newInstance()
    {
        return new SelectGiftFragment();
    }

    private Activity mActivity;

    //剩余可赠送数量，输入数量不可超过此值
    private int mCount;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mActivity = activity;
        // Both onAttach overloads set the same two fields, so whichever one the platform calls,
        // the activity and controller are ready before onCreateView runs.
        mVRoomController = ((LiveRoomMainActivity)mActivity).getVRoomController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No frame, and the dialog theme from resources.
        setStyle(STYLE_NO_FRAME, R.style.LiveRoomMessageDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.select_gift, container, false);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        mGiftSumEditText = (EditText)view.findViewById(R.id.edit_num);
        mGiftSumEditText.setSelection(mGiftSumEditText.getText().length());
        mGiveButton = (Button)view.findViewById(R.id.give_btn);
        mGiftSum = (TextView)view.findViewById(R.id.gift_sum);

        int count = ((LiveRoomMainActivity)mActivity).getRemainingRewards();
        mCount = count;
        // With nothing left to give, the field shows 0 and the button gets the greyed background.
        // The button stays clickable; the zero check in its click handler is what stops a gift.
        if (count <= 0)
        {
            mGiftSum.setText("0");
            mGiftSumEditText.setText("0");
            mGiveButton.setBackground(mActivity.getResources().getDrawable(R.drawable.give_gift_btn_unclick_bg));
        }
        else
        {
            mGiftSum.setText(String.valueOf(count));
        }

        mGiftSumEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String giftSum = mGiftSumEditText.getText().toString();
                if (TextUtils.isEmpty(giftSum))
                {
                    return;
                }
                // Worked case with mCount 5: typing 12 rewrites the field to "5". That setText
                // fires this watcher again, and 5 is not above 5, so the second pass changes
                // nothing.
                int giftSumInt = Integer.parseInt(giftSum);
                if (giftSumInt > mCount)
                {
                    giftSum = String.valueOf(mCount);
                    mGiftSumEditText.setText(giftSum);
                    // Moves the caret to the end of the rewritten number.
                    mGiftSumEditText.setSelection(mGiftSumEditText.getText().length());
                }
                // When nothing is left, the greyed background is applied again after each edit.
                if (mCount == 0)
                {
                    mGiveButton.setBackground(mActivity.getResources().getDrawable(R.drawable.give_gift_btn_unclick_bg));
                }
            }
        });

        mGiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String giveSumStr = mGiftSumEditText.getText().toString();
                // An empty or zero amount does nothing and leaves the dialog open.
                if (TextUtils.isEmpty(giveSumStr) || Integer.valueOf(giveSumStr) == 0)
                {
                    return;
                }
                int giftSum = Integer.valueOf(giveSumStr);
                // Same value as GIFT_TYPE_FLOWER.
                int giftType = 1;
                mVRoomController.giveReward(giftType, giftSum);
                dismiss();
            }
        });

        // This layout fills the area outside the panel, so a tap there closes the dialog.
        view.findViewById(R.id.transparent_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Pans the window so the keyboard does not cover the amount field. The full-screen size
        // lets the transparent layout cover the whole screen.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.mActivity = getActivity();
        mVRoomController = ((LiveRoomMainActivity)mActivity).getVRoomController();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Only the activity reference is cleared; mVRoomController keeps its last value.
        this.mActivity = null;
    }

}
