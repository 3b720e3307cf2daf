package com.mivaro.snmessenger.friendcircle;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static com.mivaro.snmessenger.setting.Screens.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import imserver.ImServer;

/**
 * The friend circle, from the mine tab's own page: a topic posted there is held by the server and
 * listed, is liked and commented on, and deleted; a photo taken for a topic is uploaded to the
 * file store and shows in the list; an empty topic is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleJobTest {

    private ImServer server;
    private DynamicStateListActivity circle;

    @Before
    public void openFriendCircle() throws Exception {
        server = Screens.start(ALICE, "WEIBO_MOMENT");
        circle = Screens.ownPosts(ALICE, DynamicStateListActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private DynamicStateSendActivity openEditor() {
        circle.findViewById(R.id.title_search).performClick();
        Screens.tapMenu(circle.getString(R.string.publish_dynamics));
        Screens.tapMenu(circle.getString(R.string.image_and_text));
        return next(circle, DynamicStateSendActivity.class);
    }

    private static View topic(DynamicStateListActivity screen) {
        ListView list = screen.findViewById(R.id.dynamic_state_list);
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private static int topics(DynamicStateListActivity screen) {
        ListView list = screen.findViewById(R.id.dynamic_state_list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTopicIsPostedListedLikedCommentedAndDeleted() {
        DynamicStateSendActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_sample)).setText("Lunch at noon?");
        editor.findViewById(R.id.title_operate_text).performClick();
        settle();
        assertEquals(editor.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

        assertEquals(1, topics(circle));
        View row = topic(circle);
        assertEquals("Lunch at noon?", text(row, R.id.content_item));
        row.findViewById(R.id.like_ly).performClick();
        settle();
        row.findViewById(R.id.operation_ly).performClick();
        ((EditText) circle.findViewById(R.id.dynamic_state_input_message)).setText("Yes, 12:30");
        circle.findViewById(R.id.dynamic_state_send_message).performClick();
        settle();

        // the page again, from what the server holds
        DynamicStateListActivity again = Robolectric.buildActivity(DynamicStateListActivity.class, circle.getIntent())
                .setup().get();
        settle();
        row = topic(again);
        assertEquals("Lunch at noon?", text(row, R.id.content_item));
        assertEquals("1", text(row, R.id.like_count));
        assertEquals("1", text(row, R.id.operation_count));

        row.findViewById(R.id.delete_item_icon).performClick();
        Screens.tapMenu(again.getString(R.string.delete_dynamicstate));
        DynamicStateListActivity afterDelete = Robolectric.buildActivity(DynamicStateListActivity.class,
                circle.getIntent()).setup().get();
        settle();
        assertEquals(0, topics(afterDelete));
    }

    @Test
    public void aTopicWithAPhotoShowsThePictureFromTheFileStore() throws Exception {
        DynamicStateSendActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_sample)).setText("Our new office");
        editor.findViewById(R.id.img_icon).performClick();
        byte[] photo = "the office".getBytes(StandardCharsets.UTF_8);
        Screens.takePhoto(editor, photo);
        editor.findViewById(R.id.title_operate_text).performClick();
        settle();
        assertEquals(editor.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

        DynamicStateListActivity again = Robolectric.buildActivity(DynamicStateListActivity.class, circle.getIntent())
                .setup().get();
        settle();
        assertEquals("Our new office", text(topic(again), R.id.content_item));
        Screens.awaitPicture(topic(again).findViewById(R.id.picture_grid_view), photo);
    }

    @Test
    public void anEmptyTopicIsNotSent() {
        DynamicStateSendActivity editor = openEditor();
        editor.findViewById(R.id.title_operate_text).performClick();

        assertEquals(editor.getString(R.string.cannot_send_empty_dynamic), ShadowToast.getTextOfLatestToast());
    }
}
