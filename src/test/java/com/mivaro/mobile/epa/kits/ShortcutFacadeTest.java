package com.mivaro.mobile.epa.kits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.kits.shortcut.ShortcutFacade;
import com.mivaro.mobile.epa.kits.utils.FileUtil;
import com.mivaro.mobile.epa.paymentcode.R;
import com.mivaro.mobile.epa.paymentcode.collectmoney.history.CollectMoneyHistoryDayActivity;
import com.mivaro.mobile.epa.paymentcode.collectmoney.history.CollectMoneyHistoryNetHelper;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryDay;
import com.mivaro.mobile.epa.paymentcode.collectmoney.refreshview.PaymentRefreshView;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.NetCallBack;
import com.mivaro.snmessenger.PayStandIn;
import com.mivaro.mobile.epa.paymentcode.coupon.PaymentCodeCouponActivity;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentAgreementDialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A home-screen shortcut (the payment code's): asked for when none of that name exists, it is pinned
 * under its module's id with its label and the intent that opens the module. Also the kits' area file,
 * and the payment code's day list of collected payments, coupon page and agreement dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutFacadeTest {

    @Test
    public void missingShortcutIsPinnedWithItsModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(activity.getPackageName(), "com.example.PayCode"));
        intent.putExtra("module", "paymentCode");

        assertFalse(ShortcutFacade.hasShortCut(activity, "Pay code", intent));
        ShortcutFacade.addShortCut(activity, "Pay code", android.R.drawable.ic_menu_add, "paymentCode", intent);

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("paymentCode", pinned.get(0).getId());
        assertEquals("Pay code", pinned.get(0).getShortLabel().toString());
        assertEquals("paymentCode", pinned.get(0).getIntent().getStringExtra("module"));
    }

    @Test
    public void areaFileIsWrittenInsideTheFilesFolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileUtil.writeStringToFile(activity, new StringBuffer("A=1"));
        assertTrue(new File(activity.getFilesDir(), "PayAera.json").exists());
    }

    @Test
    public void refreshDroppedDuringLoadMoreKeepsTheFirstPage() throws Exception {
        PayStandIn.get();
        NetKitApplication.getInstance().setContext(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            CollectMoneyHistoryDayActivity activity = Robolectric.buildActivity(CollectMoneyHistoryDayActivity.class).setup().get();
            final List<NetCallBack<CollectMoneyHistoryDay>> calls = new ArrayList<>();
            final List<Integer> pages = new ArrayList<>();
            activity.netHelper = new CollectMoneyHistoryNetHelper() {
                @Override
                public void getHistoryDay(String dateTime, int pageIndex, NetCallBack callback) {
                    calls.add(callback);
                    pages.add(pageIndex);
                }
            };
            PaymentRefreshView.RefreshListener pull = ReflectionHelpers.getField(activity.refreshView, "refreshListener");

            pull.onRefresh(true);
            calls.get(0).onSuccess(day(3, 2));
            pull.onLoadMore(false);
            pull.onRefresh(true);
            calls.get(1).onSuccess(day(3, 1));

            assertEquals(3, activity.adapter.getCount(R.layout.activity_payment_collect_history_day_item));
            assertEquals(java.util.Arrays.asList(1, 2), pages);
        } finally {
            PayStandIn.unset();
        }
    }

    private static CollectMoneyHistoryDay day(int total, int rows) throws Exception {
        JSONArray transfers = new JSONArray();
        for (int i = 0; i < rows; i++) {
            transfers.put(new JSONObject().put("amount", "100").put("payTime", "20240102120000"));
        }
        return new CollectMoneyHistoryDay(new JSONObject().put("transNum", total).put("transfers", transfers));
    }

    @Test
    public void confirmedCouponPageClosesWithTheOrder() {
        Intent start = new Intent().putExtra("amount", "500").putExtra("couponName", "Coffee").putExtra("orderId", "o1");
        PaymentCodeCouponActivity page = Robolectric.buildActivity(PaymentCodeCouponActivity.class, start).setup().get();
        page.getConfirmButton().performClick();

        assertTrue(page.isFinishing());
        assertEquals("o1", shadowOf(page).getResultIntent().getStringExtra("orderId"));
    }

    @Test
    public void agreementDialogLeftOnAStoppedScreenOpensOnTheNextOne() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        PaymentAgreementDialogUtil.INSTANCE.showByMsg(first.get().getFragmentManager(), "Agreement", "https://pay.example/a", v -> { }, v -> { }, false);
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().saveInstanceState(new Bundle()).stop();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentAgreementDialogUtil.INSTANCE.showByMsg(second.getFragmentManager(), "Agreement", "https://pay.example/a", v -> { }, v -> { }, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(second, PaymentAgreementDialogUtil.INSTANCE.getActivity());
        PaymentAgreementDialogUtil.INSTANCE.dismiss();
    }
}
