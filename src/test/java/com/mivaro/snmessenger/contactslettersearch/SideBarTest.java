package com.mivaro.snmessenger.contactslettersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.sync.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ContactsApi;
import imserver.ImServer;
import imserver.OrgApi;

/**
 * The letter index beside the contacts tab's list (whose first row is the list's header), and the
 * one beside the member picker's contacts: a letter touched where the screen lays it out shows the
 * first person of that letter, and the top entry goes to the top of the list.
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
        // more saved colleagues than a phone's screen shows at once, so that a letter scrolls the list
        String[] names = {"Erin", "Frank", "Grace", "Heidi", "Ivan", "Judy", "Mike", "Nina"};
        for (int i = 0; i < names.length; i++) {
            ImServer.Account colleague = new ImServer.Account(String.valueOf(10011 + i), "acme", "E" + (1011 + i),
                    "138000000" + (11 + i), names[i], "secret");
            server.addAccount(colleague);
            OrgApi.of(server).addStaff(colleague.uid, "web");
            ContactsApi.of(server).save(Acme.ALICE.uid, colleague.uid);
        }
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    /**
     * Touches the entry of the index (28 entries, the top one first) where the screen lays the bar
     * out, and lets the screen lay out again.
     */
    private static void touch(SideBar bar, int entry) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] + bar.getWidth() / 2f, at[1] + (entry + 0.5f) * bar.getHeight() / 28, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLetterShowsItsFirstPersonAndTheTopEntryTheTop() {
        Activity contacts = Acme.contactsTab();
        ListView list = contacts.findViewById(R.id.contacts_listView);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Carol") && Acme.rows(list).toString().contains("Dave"));
        // the screen's own index, beside its list (the list's header holds views of the same ids)
        ViewGroup screen = (ViewGroup) list.getParent().getParent();
        SideBar bar = null;
        for (int i = 0; bar == null; i++) {
            bar = screen.getChildAt(i) instanceof SideBar ? (SideBar) screen.getChildAt(i) : null;
        }

        touch(bar, 3);
        // (the first person of a letter has the letter above the row)
        assertTrue(Acme.rows(list).get(list.getFirstVisiblePosition()).contains("Carol"));
        touch(bar, 0);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void theMemberPickersLetterShowsItsFirstContact() {
        Activity rooms = Acme.contactsTab();
        // the groups entry is in the header of the contacts list, there once the list is laid out
        ViewFinder.shown(rooms, R.id.contacts_listView);
        ViewFinder.tap(rooms, R.id.discussion_group);
        rooms = SignIn.next(rooms);
        ViewFinder.tap(rooms, R.id.operation_icon1);
        Acme.tapMenu(R.string.initiate_chat);
        FragmentActivity picker = (FragmentActivity) SignIn.next(rooms);
        // the contacts page lists the contacts that the login's data sync stored, once, as it opens
        ViewFinder.await("the login's data sync", () -> !LoginUtils.isSyncThreadRunning());
        ViewFinder.tap(picker, R.id.select_contacts);
        ViewFinder.await(() -> !picker.getSupportFragmentManager().getFragments().isEmpty());
        View page = picker.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = page.findViewById(R.id.list);
        ViewFinder.await(() -> Acme.rows(list).toString().contains("Nina"));

        touch(page.findViewById(R.id.sideBar), 3);
        assertTrue(Acme.rows(list).get(list.getFirstVisiblePosition()).contains("Carol"));
        touch(page.findViewById(R.id.sideBar), 0);
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
