package com.mivaro.snmessenger.contactslettersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ContactsApi;
import imserver.ImServer;

/**
 * The letter index beside the contacts tab's list (whose first row is the list's header): a letter
 * shows the first person of that letter, and the top entry goes to the top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private ImServer server;

    @Before
    public void signIn() throws Exception {
        server = Acme.start();
        for (ImServer.Account saved : new ImServer.Account[]{Acme.BOB, Acme.CAROL, Acme.DAVE}) {
            ContactsApi.of(server).save(Acme.ALICE.uid, saved.uid);
        }
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /** Touches the entry of the index (28 entries, the top one first) and lays the list out one row high. */
    private static void touch(SideBar bar, ListView list, int entry) {
        bar.layout(0, 0, 20, 280);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, entry * 10 + 5, 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1);
    }

    @Test
    public void aLetterShowsItsFirstPersonAndTheTopEntryTheTop() {
        Activity contacts = Acme.contactsTab();
        ListView list = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol") && Acme.rows(list).toString().contains("Dave"));
        // the screen's own index, beside its list (the list's header holds views of the same ids)
        ViewGroup screen = (ViewGroup) list.getParent();
        SideBar bar = null;
        for (int i = 0; bar == null; i++) {
            bar = screen.getChildAt(i) instanceof SideBar ? (SideBar) screen.getChildAt(i) : null;
        }

        touch(bar, list, 3);
        assertTrue(Acme.rows(list).get(list.getFirstVisiblePosition()).startsWith("Carol"));
        touch(bar, list, 0);
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
