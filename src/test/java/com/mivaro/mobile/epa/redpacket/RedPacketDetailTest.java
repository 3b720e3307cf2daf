package com.mivaro.mobile.epa.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.ebuyredpacket.base.EbuyRedPacketBaseActivity;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedRouteUtils;
import com.mivaro.mobile.epa.mpc.bill.billdetail.MpcBillDetailActivity;
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListActivity;
import com.mivaro.mobile.epa.mpc.bill.billlist.MpcBillListBusAdapter;
import com.mivaro.mobile.epa.mpc.bill.io.MpcIOStatusActivity;
import com.mivaro.mobile.epa.mpc.citylist.MpcCityListActivity;
import com.mivaro.mobile.epa.mpc.model.TripOrderModel;
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillInfoModel;
import com.mivaro.mobile.epa.mpc.bill.model.MpcBillListItemModel;
import com.mivaro.mobile.epa.redpacket.activity.PublishSingleRedPacketsActivity;
import com.mivaro.mobile.epa.redpacket.activity.RootActivity;
import com.mivaro.mobile.epa.redpacket.fragment.SingleRedPacketsPublishFragment;
import com.mivaro.mobile.epa.redpacket.model.GroupRedPacketsDetailListBean;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.SendRedPacketsBean;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.TimerTextView;
import com.mivaro.mobile.epa.redpacket.view.adapter.RedpacketsDetailListAdapter;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * A group red packet's detail as the detail screen shows it (receivers, the best-luck mark), the
 * red packet pages' routes, a sent packet passed between screens, and toasts from worker threads;
 * the withdrawal pages' base screen; also the ride code's start helpers (a null context starts nothing)
 * and a bus bill row of its bill list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedPacketDetailTest {

    @Test
    public void detailListMarksOnlyTheBestReceiver() throws Exception {
        JSONObject answer = new JSONObject()
                .put("responseCode", "0000")
                .put("bestUserNo", "u2")
                .put("groupHbSubTaskList", new JSONArray()
                        .put(new JSONObject().put("userNo", "u1").put("userName", "Ann").put("getAmount", "1.20").put("payedTime", "10:01"))
                        .put(new JSONObject().put("userNo", "u2").put("userName", "Bo").put("getAmount", "3.50").put("payedTime", "10:02")));
        GroupRedPacketsDetailListBean detail = new GroupRedPacketsDetailListBean();
        detail.analyzerJson(answer);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        RedpacketsDetailListAdapter adapter = new RedpacketsDetailListAdapter(activity, detail.bestUserNo);
        adapter.addAll(detail.groupHbSubTaskList);
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals(2, adapter.getCount());
        assertEquals("Ann", ((TextView) first.findViewById(R.id.redpacket_item_name)).getText().toString());
        assertEquals("1.20元", ((TextView) first.findViewById(R.id.redpacket_item_amount)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.lucky).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.lucky).getVisibility());
    }

    @Test
    public void webRouteOpensTheRedPacketWebPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        EbuyRedRouteUtils.gotoH5PageRouter(activity, "https://ghongbao.shop.example/eppsghbwp/hb/index.htm");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5BaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://ghongbao.shop.example/eppsghbwp/hb/index.htm", started.getStringExtra(H5BaseActivity.LOAD_URL));
    }

    @Test
    public void routeThatNoPageHandlesOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        EbuyRedRouteUtils.pageJump(activity, "nosuchscheme://redpacket/detail");
        EbuyRedRouteUtils.pageJump(activity, "");
        MpcBillDetailActivity.Companion.actionStart(null, "00", "o1");
        MpcBillDetailActivity.Companion.actionStartForResult(null, "00", "o1", 1);
        MpcBillListActivity.Companion.actionStart(null, "00", "1", "", "");
        MpcBillListActivity.Companion.actionStartForResult(null, "00", "1", 1, "", "");
        MpcIOStatusActivity.Companion.start(null, new TripOrderModel(new JSONObject()));
        MpcCityListActivity.Companion.actionStart(null, "", "", "", 1, "", "");
        MpcCityListActivity.Companion.actionStart(null, "", "", "", 1, "", "", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void busBillRowShowsItsTitleAmountAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MpcBillInfoModel.OrderListItem order = new MpcBillInfoModel.OrderListItem();
        order.setTitle("Bus 5");
        order.setAmount("2.00");
        order.setDisplayTime("08:15");
        order.setOrderStatus("01");
        MpcBillListItemModel group = new MpcBillListItemModel();
        group.getOrderList().add(order);
        MpcBillListBusAdapter adapter = new MpcBillListBusAdapter(activity);
        adapter.setData(Collections.singletonList(group));

        View row = adapter.getItemView(0, 0, null, new FrameLayout(activity));

        assertEquals("Bus 5", ((TextView) row.findViewById(com.mivaro.mobile.epa.mpc.R.id.mBillItemTitleText)).getText().toString());
        assertEquals("2.00", ((TextView) row.findViewById(com.mivaro.mobile.epa.mpc.R.id.mBillItemAmountText)).getText().toString());
        assertEquals("08:15", ((TextView) row.findViewById(com.mivaro.mobile.epa.mpc.R.id.mBillItemTimeText)).getText().toString());
    }

    @Test
    public void paymentConfirmedByTheTenthStatusQueryFinishesAsPaid() throws Exception {
        Intent start = new Intent().putExtra("groupSize", 2).putExtra("groupId", "g1");
        PublishSingleRedPacketsActivity activity = Robolectric.buildActivity(PublishSingleRedPacketsActivity.class, start).setup().get();
        SingleRedPacketsPublishFragment publish = activity.publishFragment;
        publish.sendBean = new SendRedPacketsBean();
        publish.sendBean.taskOrderNo = "t1";
        // The cashier reported success, and the tenth and last status query has been sent.
        publish.returnCode = 0;
        publish.queryCount = 10;

        publish.payResultListener.onResponse(new EPABean(new JSONObject().put("responseCode", "0000").put("hbStatus", 1)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultIntent().getIntExtra("REDPACKETS_RETURN_CODE", 0));
    }

    @Test
    public void countdownWithHoursLeftDoesNotWarnYet() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        long now = 1_800_000_000_000L;
        MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime = now;
        // 2 h 3 min 30 s left, warning wanted under 5 minutes
        long end = now + (2 * 60 + 3) * 60_000L + 30_000L;
        final boolean[] warned = {false};
        TimerTextView timer = new TimerTextView(activity);
        timer.setTimes(new long[]{2, 3, 30}, end, 5, new TimerTextView.OnTimeListener() {
            @Override
            public void onTimeCallBack(boolean finished) {
                warned[0] = true;
            }
        });
        timer.beginRun();
        timer.stopRun();
        assertFalse(warned[0]);
    }

    @Test
    public void encryptedAnswerWithEmptyContentGivesNoData() throws Exception {
        com.mivaro.mobile.epa.redpacket.webview.model.EPABean bean = new com.mivaro.mobile.epa.redpacket.webview.model.EPABean(new JSONObject().put("encryptFalg", "1").put("responseContent", ""));
        assertNull(bean.getJSONObjectData());
        assertNull(bean.getResponseCode());
    }

    @Test
    public void rootStartOpensTheFragmentInItsContainer() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        Bundle args = new Bundle();
        args.putString("groupId", "g1");
        RootActivity.start(caller, Fragment.class, args, 7);

        Intent started = shadowOf(caller).getNextStartedActivity();
        FragmentActivity root = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        Fragment shown = root.getSupportFragmentManager().findFragmentById(R.id.layout_frament);
        assertEquals("g1", shown.getArguments().getString("groupId"));
    }

    @Test
    public void sentPacketKeepsItsFieldsThroughAParcel() {
        SendRedPacketsBean sent = new SendRedPacketsBean();
        sent.userNo = "u1";
        sent.remark = "恭喜发财";
        sent.taskOrderNo = "t1";
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SendRedPacketsBean read = SendRedPacketsBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("u1", read.userNo);
        assertEquals("恭喜发财", read.remark);
        assertEquals("t1", read.taskOrderNo);
    }

    @Test
    public void toastFromAThreadWithoutLooperReturnsAndShows() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(activity, "已领取");
            }
        });
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);

        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
    }

    /** A withdrawal page that sets its header up in the base screen's initViews hook. */
    public static class TitledWithdrawPage extends EbuyRedPacketBaseActivity {
        @Override
        public void initViews() {
            setHeadTitle("提现");
        }
    }

    @Test
    public void initViewsHookFindsTheBaseScreenHeader() {
        TitledWithdrawPage page = Robolectric.buildActivity(TitledWithdrawPage.class).setup().get();
        TextView title = page.findViewById(com.mivaro.mobile.epa.ebuyredpacket.R.id.title);
        assertEquals("提现", title.getText().toString());
    }
}
