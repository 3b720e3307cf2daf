package com.mivaro.epa.sminip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;
import com.mivaro.mobile.mp.snview.slistview.SRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wallet opens a mini-program through SNFMPProxy.loadSMP: the mini-program named before the
 * address's parameters opens on the page its "path" parameter names. A page's list shows each view
 * it is given as one row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniProgramEntryTest {

    @Test
    public void addressWithPathOpensTheLoaderOnThatPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SNFMPProxy.getInstance().loadSMP(host, "wallet01?path=pages%2Fbill");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PreLoadReactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pages/bill", next.getStringExtra("path"));
        assertEquals("wallet01", next.getStringExtra("appId"));
    }

    @Test
    public void listKeepsOneRowPerGivenViewAcrossLayouts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SRecyclerView list = new SRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        TextView first = new TextView(host);
        list.addView(first, 0);
        list.addView(new TextView(host), 1);
        host.setContentView(list);
        for (int pass = 0; pass < 2; pass++) {
            list.requestLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        assertSame(list, ((View) first.getParent()).getParent());
    }
}
