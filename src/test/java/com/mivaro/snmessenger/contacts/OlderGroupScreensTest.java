package com.mivaro.snmessenger.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.meetingInfo.GroupMemberList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older group list and member list, which the meeting info screen opens, hold the views they
 * take from their layouts, beside the current ones (RoomListActivity, RoomMemberListActivity) that
 * take the same ids as other classes.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderGroupScreensTest {

    @Before
    public void signedIn() {
        LoginAccountManager.saveAccountUid(Acme.ALICE.uid);
        assertTrue(SnApp.openDatabase());
    }

    @Test
    public void openAsTheMeetingInfoScreenOpensThem() {
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        assertTrue(groups.findViewById(R.id.group_list) instanceof GroupListView);

        Intent members = new Intent(RuntimeEnvironment.getApplication(), GroupMemberList.class)
                .putExtra("com.mivaro.IM.extra.ROOM_ID", "room1")
                .putExtra("com.mivaro.snmessenger.intent.extra.MEETING_INFO_TYPE", "manage_member")
                .putExtra("com.mivaro.snmessenger.intent.extra.MODE", 1002);
        ActivityController<GroupMemberList> controller = Robolectric.buildActivity(GroupMemberList.class, members).setup();
        GroupMemberList list = controller.get();
        assertTrue(list.findViewById(R.id.selected_bar) instanceof SelectedBar);
        assertFalse(list.isFinishing());
        // closed, so its event handler leaves the process's event bus (a later test posts on it)
        controller.pause().stop().destroy();
    }

    @Test
    public void theOlderGroupListsRefreshEndsAndClosesItsWaitDialog() {
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ViewFinder.tap(groups, R.id.title_icon2);
        // the menu's last entry (the pop-up's window lays it out on its first frame)
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(groups.getString(R.string.refresh_group_list),
                ((TextView) menu.findViewById(R.id.textview4)).getText().toString());
        ViewFinder.tap(menu.findViewById(R.id.icon_and_text4));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        ViewFinder.await("the refresh's end", () -> !wait.isShowing());
    }

    @Test
    public void theAddMemberPickerOpensForARoomWhoseMembersAreNotStored() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), ContactsListActivity.class)
                .putExtra("com.mivaro.IM.extra.ROOM_ID", "room1")
                .putExtra("com.mivaro.snmessenger.intent.extra.MODE", 1)
                .putExtra("extra_from_meetinginfo", true);
        ContactsListActivity picker = Robolectric.buildActivity(ContactsListActivity.class, add).setup().get();
        assertFalse(picker.isFinishing());
    }
}
