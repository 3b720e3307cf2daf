/*
 * Builds the general settings list, opens sub-screens for text size and skin, stores the audio
 * playback mode, and offers clearing chat history from a footer row. initSettingsItems fills
 * mSettingItems before the adapter is created, and OnSettingItemClick relies on that list's order
 * and size to map row positions. Clearing runs ClearAllSessionHistoryRunnable on ThreadPoolManager
 * with mHandler. InnerHandler dismisses the progress dialog opened before the runnable was queued
 * and shows a toast when message 131 arrives. showProgressDialog and dismissProgressDialog share
 * mProgressDialog, so at most one progress dialog is open at a time.
 */
package com.mivaro.snmessenger.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.ClearAllSessionHistoryRunnable;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.skin.ChangeSkinActivity;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 通用
 */

public class CommonActivity extends BaseActivity {
    public static final String TAG = CommonActivity.class.getSimpleName();

    /**
     * Ids given to SettingItem rows and matched in the click switch.
     */
    private static final int SETTING_ITEM_TEXT_SIZE = 1;
    private static final int SETTING_ITEM_CHANGE_SKIN = 2;
    private static final int SETTING_ITEM_AUDIO_MODE_EARPHONE = 3;

    private ListView mListView;
    private SettingAdapter mAdapter;
    /**
     * The order of this list is the row order; click positions index it directly.
     */
    private ArrayList<SettingItem> mSettingItems = new ArrayList<>();
    private ProgressBarDialogFragment mProgressDialog;

    private AdapterView.OnItemClickListener mOnItemClickListener = new OnSettingItemClick();

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * messages run on the main looper and may touch views.
     */
    private Handler mHandler = new InnerHandler();

    private void initSettingsItems() {
        SettingItem settingItem = new SettingItem(SETTING_ITEM_TEXT_SIZE);
        settingItem.setPrimaryTextId(R.string.font_size);
        settingItem.setHasMore(true);
        mSettingItems.add(settingItem);

        SettingItem itemChangeSkin = new SettingItem(SETTING_ITEM_CHANGE_SKIN);
        itemChangeSkin.setPrimaryTextId(R.string.personality_dress);
        itemChangeSkin.setHasMore(true);
        mSettingItems.add(itemChangeSkin);
        mSettingItems.add(new SettingItem());
        //听筒播放
        SettingItem earphone = new SettingItem(SETTING_ITEM_AUDIO_MODE_EARPHONE);
        earphone.setPrimaryTextId(R.string.hearing_mode);
        earphone.setHasToggleButton(true);
        // The toggle starts checked only when the stored mode equals "earphone"; any other stored
        // value, including null, shows it unchecked.
        earphone.setToggleChecked(TextUtils.equals(SessionTools.getSessionAudioMsgPlayMode(this), "earphone"));
        earphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 切换听筒模式
                if(isChecked) {
                    // Each change is written immediately; unchecking stores "speakerphone", so the
                    // toggle always leaves one of the two values stored.
                    SessionTools.setSessionAudioMsgPlayMode(CommonActivity.this, "earphone");
                } else {
                    SessionTools.setSessionAudioMsgPlayMode(CommonActivity.this, "speakerphone");
                }
            }
        });
        mSettingItems.add(earphone);
        mSettingItems.add(new SettingItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.currency);
        // Items must exist before the adapter is built below, since the adapter receives this
        // list.
        initSettingsItems();
        mListView = (ListView) findViewById(R.id.list_view);

        // The footer reuses the logout row layout, relabelled for clearing history; inflating with
        // a null parent means the root's layout params are not resolved against the list.
        View view = LayoutInflater.from(this).inflate(R.layout.setting_logout_footer_view, null);
        TextView clearChatRecords = (TextView) view.findViewById(R.id.logout);
        clearChatRecords.setText(R.string.clear_chat_records);
        // The footer becomes the row at position mSettingItems.size(), which the click listener
        // checks before indexing the list.
        mListView.addFooterView(view);

        mAdapter = new SettingAdapter(this, mSettingItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Bottom menu: a disabled warning row that serves as a label, two clearing options and a
     * cancel row.
     */
    private void showClearChatHistoryDialog() {
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp, getString(R.string.delete_all_messages_warning), null).setEnabled(false);
        menu.addChild(IMMenu.ChildStyle.MID, R.string.clear_roaming_local_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option goes through a confirmation dialog first and then runs the clear
                // with true; the local-only option below starts at once with false.
                showClearHistoryDialog();
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.clear_local_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before queuing, so the handler has one to dismiss
                // when the result arrives.
                showProgressDialog(R.string.clearing_and_waiting);
                ClearAllSessionHistoryRunnable runnable = new ClearAllSessionHistoryRunnable(mHandler, false);
                ThreadPoolManager.execute(runnable);
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
        menu.show();
    }

    private void showClearHistoryDialog() {
        DeleteHistoryMessageDialogFragment fragment = DeleteHistoryMessageDialogFragment.newInstance();
        fragment.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.clearing_and_waiting);
                ClearAllSessionHistoryRunnable runnable = new ClearAllSessionHistoryRunnable(mHandler, true);
                ThreadPoolManager.execute(runnable);
            }
        });
        fragment.show(getFragmentManager(), null);
    }
    public class OnSettingItemClick implements AdapterView.OnItemClickListener {
        private OnSettingItemClick() {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the footer view sits right after the last setting item
            if (position == mSettingItems.size()) {
                showClearChatHistoryDialog();
                return;
            }
            // Positions map straight onto the list because the footer is the only extra row.
            SettingItem item = mSettingItems.get(position);
            Intent intent = new Intent();
            // Only the text size and skin rows open screens; the earphone row acts through its
            // toggle, and for any other id the intent is built but never started.
            switch (item.getId()) {
                case SETTING_ITEM_TEXT_SIZE:
                    intent.setClass(CommonActivity.this, TextSizeSettingActivity.class);
                    startActivity(intent);
                    break;
                case SETTING_ITEM_CHANGE_SKIN:
                    intent.setClass(CommonActivity.this, ChangeSkinActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity began finishing are dropped, so no dialog or
            // toast is touched on a closing screen.
            if (isFinishing()) {
                return;
            }
            // history cleared
            if (msg.what == 131) {
                dismissProgressDialog();
                Toast.makeText(SnApp.getAppContext(), R.string.clear_successfully, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showProgressDialog(int progressMsgId) {
        // A second call while a dialog is showing does nothing, so the first message stays on
        // screen.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(progressMsgId);
        // Not cancelable, so the dialog stays until the handler dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog create a fresh dialog.
            mProgressDialog = null;
        }
    }
}
