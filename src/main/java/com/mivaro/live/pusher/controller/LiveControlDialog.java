/*
 * A side-panel dialog that lists stream controls in a grid and turns cell clicks into actions.
 * Setup starts from the given list, or from default camera-switch and mute entries when none is
 * given. Entries added before the adapter exists are queued and merged in when the dialog builds
 * its data; later ones go straight to the adapter. On a click the entry's on flag is flipped, the
 * listener gets first claim on the item, and if it does not consume the click the dialog applies
 * camera and mute changes to the optional pusher and refreshes the cell.
 */
package com.mivaro.live.pusher.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selterel.coreviews.recyclerview.adapter.BaseRcvQuickAdapter;
import com.selterel.utils.android.ScreenUtil;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.camera_pusher.ICameraPusher;
import com.mivaro.live.pusher.constant.PusherConstant;

import java.util.ArrayList;
import java.util.List;

public class LiveControlDialog extends SideDialog {
    /**
     * Null until initDialogData fills it, either from initDialog or with the two default entries.
     */
    public List<ControlSets> controlSets = null;
    /**
     * Holds items added through addControlData before the adapter exists; initDialogData empties
     * it into controlSets.
     */
    public List<ControlSets> pendingControlSets = null;
    public LiveControlListener listener;

    public View contentView;
    public RecyclerView recyclerView;
    public LiveControlAdapter adapter;

    public ICameraPusher pusher;
    /**
     * Recomputed in initDialogData from the current configuration; it picks both the panel shape
     * and the grid column count.
     */
    public boolean portrait = true;

    public static LiveControlDialog initDialog(List<ControlSets> controlSets, LiveControlListener listener) {
        // The two-argument form leaves the pusher null, so camera and mute clicks take effect only
        // through the listener.
        return initDialog(controlSets, listener, null);
    }

    public static LiveControlDialog initDialog(List<ControlSets> controlSets, LiveControlListener listener, ICameraPusher pusher) {
        LiveControlDialog dialog = new LiveControlDialog();
        dialog.controlSets = controlSets;
        dialog.listener = listener;
        dialog.pusher = pusher;
        return dialog;
    }

    @Override
    public int getLayout() {
        return R.layout.pusher_dialog_controller;
    }

    @Override
    public void initView(View rootView) {
        // Fullscreen system UI is set on the dialog's own decor view so that opening the panel
        // does not bring back the status bar.
        if (getDialog() != null && getDialog().getWindow() != null) {
            View decorView = getDialog().getWindow().getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOption);
        }
        super.initView(rootView);
        contentView = rootView.findViewById(R.id.rootView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initDialogData(Bundle savedInstanceState) {
        super.initDialogData(savedInstanceState);
        // Portrait gives a 200 dp tall bottom sheet with the bottom background; landscape gives a
        // 200 dp wide right panel with the right-side background.
        portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (portrait) {
            params.height = ScreenUtil.getInstance().dip2px(200);
            contentView.setLayoutParams(params);
            contentView.setPadding(ScreenUtil.getInstance().dip2px(8), ScreenUtil.getInstance().dip2px(12), ScreenUtil.getInstance().dip2px(8), 0);
            contentView.setBackgroundResource(R.drawable.dialog_bottom_dark_bg);
        } else {
            params.width = ScreenUtil.getInstance().dip2px(200);
            contentView.setLayoutParams(params);
            contentView.setPadding(ScreenUtil.getInstance().dip2px(12), ScreenUtil.getInstance().dip2px(8), 0, ScreenUtil.getInstance().dip2px(8));
            contentView.setBackgroundResource(R.drawable.dialog_right_dark_bg);
        }

        // With no list supplied, defaults are built with ids 110 (camera) and 111 (mute), taking
        // the first two entries of the name and icon tables.
        if (controlSets == null) {
            controlSets = new ArrayList<>();
            ControlSets mControlSet = new ControlSets();
            mControlSet.id = 110;
            mControlSet.name = PusherConstant.Control.NAMES[0];
            mControlSet.onIcon = PusherConstant.Control.ONICONS[0];
            mControlSet.offIcon = PusherConstant.Control.OFFICONS[0];
            controlSets.add(mControlSet);

            mControlSet = new ControlSets();
            mControlSet.id = 111;
            mControlSet.name = PusherConstant.Control.NAMES[1];
            mControlSet.onIcon = PusherConstant.Control.ONICONS[1];
            mControlSet.offIcon = PusherConstant.Control.OFFICONS[1];
            controlSets.add(mControlSet);
        }

        // Queued items are appended after the defaults, so an item queued before showing (such as
        // the watermark entry) ends up third; clearing the queue prevents adding them twice.
        if (pendingControlSets != null && pendingControlSets.size() > 0) {
            controlSets.addAll(pendingControlSets);
            pendingControlSets.clear();
        }
        initRecyclerView();
    }

    public LiveControlDialog addControlData(ControlSets item) {
        // Once the grid exists, items go directly to the adapter and the queue is no longer used.
        if (adapter != null) {
            adapter.addLight(item);
        } else {
            if (pendingControlSets == null) {
                pendingControlSets = new ArrayList<>();
            }
            pendingControlSets.add(item);
        }
        return this;
    }

    public final void initRecyclerView() {
        // Four columns in portrait and two in landscape, laid out vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), portrait ? 4 : 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new LiveControlAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRcvQuickAdapter.OnItemClickListener2<ControlSets>() {
            @Override
            public void onItemClick(int position, ControlSets item) {
                // The flag is flipped before the listener runs, so the listener sees the new state
                // and may flip it back when it rejects the change.
                item.on = !item.on;
                boolean consume = false;
                if (listener != null) {
                    consume = listener.doLiveControl(item);
                }
                // A consumed click skips the built-in actions and the cell refresh below.
                if (consume) {
                    return;
                }
                switch (item.id) {
                    case 110:
                        if (pusher != null) {
                            pusher.switchCamera();
                        }
                        break;
                    case 111:
                        if (pusher != null) {
                            pusher.mute(item.on);
                        }
                        break;
                }

                if (adapter != null) {
                    // Rebinds the cell so its text and icon match the updated item.
                    adapter.set(position, item);
                }

            }
        });
        adapter.addAll(controlSets);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Clears the list, listener and pusher references.
     */
    public void destory() {
        controlSets = null;
        listener = null;
        pusher = null;
    }
}
