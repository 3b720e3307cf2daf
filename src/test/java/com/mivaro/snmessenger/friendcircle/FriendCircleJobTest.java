package com.mivaro.snmessenger.friendcircle;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.friendcircle.ui.DynamicStateNotificationListActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendGalleryActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.DynamicStatePicShowActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.MeetingScreens;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.setting.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import imserver.ImServer;

/**
 * The friend circle, from the mine tab's own page: a topic posted there is held by the server and
 * listed, is liked and commented on (a reply names whom it answers), and deleted; a photo taken for a topic is uploaded to the
 * file store, shows in the list and opens; a photo chosen for a topic is deleted from its preview (and stays deleted after Back); a place
 * chosen for a topic is shown by its parts; an empty topic is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleJobTest {

    private ImServer server;
    private DynamicStateListActivity circle;

    @Before
    public void openFriendCircle() throws Exception {
        server = Screens.start(ALICE, "WEIBO_MOMENT");
        circle = Screens.ownPosts(ALICE, DynamicStateListActivity.class);
        // the page's first load is answered before a test posts: that answer replaces the list
        ViewFinder.await("the page's first load", () -> !loading(circle));
    }

    private static boolean loading(DynamicStateListActivity screen) {
        try {
            java.lang.reflect.Field head = DynamicStateListActivity.class.getDeclaredField("mHeadRefreshRunnable");
            head.setAccessible(true);
            return ((BusinessRunnable) head.get(screen)).isExisting();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private DynamicStateSendActivity openEditor() {
        ViewFinder.tap(circle, R.id.title_search);
        Screens.tapMenu(circle.getString(R.string.publish_dynamics));
        Screens.tapMenu(circle.getString(R.string.image_and_text));
        return next(circle, DynamicStateSendActivity.class);
    }

    /** The first topic's row as the screen shows it. */
    private static View topic(DynamicStateListActivity screen) {
        ListView list = screen.findViewById(R.id.dynamic_state_list);
        return Acme.rowAt(list, list.getHeaderViewsCount());
    }

    private static int topics(DynamicStateListActivity screen) {
        ListView list = screen.findViewById(R.id.dynamic_state_list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Posts a topic of the text from the editor; the toast it ends with. */
    private String post(String text) {
        DynamicStateSendActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_sample)).setText(text);
        return send(editor);
    }

    /** Taps send in the editor; the toast that it ends with, after the server's answer. */
    private static String send(DynamicStateSendActivity editor) {
        int shown = ShadowToast.shownToastCount();
        ViewFinder.tap(editor, R.id.title_operate_text);
        ViewFinder.await("the send's toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page again, from what the server holds, once it lists that many topics. */
    private DynamicStateListActivity again(int listed) {
        DynamicStateListActivity again = Robolectric.buildActivity(DynamicStateListActivity.class, circle.getIntent())
                .setup().get();
        // the stored topics show first: the server's, which replace them when they come, are in before the test acts
        ViewFinder.await("the page's loads", SignIn::businessTasksRun);
        Screens.settle();
        ViewFinder.await(listed + " topics listed", () -> topics(again) == listed);
        return again;
    }

    @Test
    public void aTopicIsPostedListedLikedCommentedAndDeleted() {
        assertEquals(circle.getString(R.string.send_success), post("Lunch at noon?"));

        ViewFinder.await("the topic listed", () -> topics(circle) == 1);
        View row = topic(circle);
        assertEquals("Lunch at noon?", text(row, R.id.content_item));
        ViewFinder.tap(row.findViewById(R.id.like_ly));
        ViewFinder.await("the like", () -> "1".equals(text(topic(circle), R.id.like_count)));
        ViewFinder.tap(topic(circle).findViewById(R.id.operation_ly));
        ((EditText) circle.findViewById(R.id.dynamic_state_input_message)).setText("Yes, 12:30");
        ViewFinder.tap(circle, R.id.dynamic_state_send_message);
        ViewFinder.await("the comment", () -> "1".equals(text(topic(circle), R.id.operation_count)));

        // the page again, from what the server holds
        DynamicStateListActivity again = again(1);
        row = topic(again);
        assertEquals("Lunch at noon?", text(row, R.id.content_item));
        assertEquals("1", text(row, R.id.like_count));
        assertEquals("1", text(row, R.id.operation_count));
        assertNotNull(ViewFinder.find(row, "Alice：Yes, 12:30"));

        ViewFinder.tap(row.findViewById(R.id.delete_item_icon));
        Screens.tapMenu(again.getString(R.string.delete_dynamicstate));
        ViewFinder.await("the topic's removal", () -> topics(again) == 0);
        assertEquals(0, topics(again(0)));
    }

    /** Bob's device comments on the topic through the server. */
    private void bobComments(long topic, String text) throws Exception {
        asBob("/center/blog/addComment.do", "statusId=" + topic + "&replyCMTId=0&comment=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** A request of Bob's device to the server. */
    private void asBob(String path, String form) throws Exception {
        server.addAccount(SignIn.BOB);
        ChatJobTest.post(path, form, ImServer.SESSION_COOKIE + "=" + server.issueSession(SignIn.BOB.uid));
    }

    @Test
    public void aLikeAndACommentOnOnesTopicAreNotified() throws Exception {
        post("Lunch at noon?");
        ViewFinder.await("the topic listed", () -> topics(circle) == 1);
        ListView list = circle.findViewById(R.id.dynamic_state_list);
        long topic = ((DynamicStateBx) list.getAdapter().getItem(list.getHeaderViewsCount())).getDynamicStateBean().getStateId();
        asBob("/center/status/addPraise.do", "statusId=" + topic);
        bobComments(topic, "Count me in");

        ViewFinder.tap(circle, R.id.title_search);
        Screens.tapMenu(circle.getString(R.string.message_list));
        DynamicStateNotificationListActivity notices = next(circle, DynamicStateNotificationListActivity.class);
        ListView rows = notices.findViewById(R.id.dynamic_state_notification_list);
        // newest first: Bob's comment, then his like
        ViewFinder.await("two notices", () -> rows.getAdapter().getCount() == 2);
        View comment = rows.getAdapter().getView(0, null, rows);
        assertNotNull(ViewFinder.find(comment, "Bob"));
        assertNotNull(ViewFinder.find(comment, "Count me in"));
        assertNotNull(ViewFinder.find(rows.getAdapter().getView(1, null, rows), "Bob"));
    }

    @Test
    public void aReplyToAnothersCommentShowsWhomItAnswers() throws Exception {
        post("Lunch at noon?");
        ViewFinder.await("the topic listed", () -> topics(circle) == 1);
        ListView list = circle.findViewById(R.id.dynamic_state_list);
        bobComments(((DynamicStateBx) list.getAdapter().getItem(list.getHeaderViewsCount()))
                .getDynamicStateBean().getStateId(), "Count me in");

        DynamicStateListActivity again = again(1);
        ViewFinder.tap(ViewFinder.find(topic(again), "Bob：Count me in"));
        ((EditText) again.findViewById(R.id.dynamic_state_input_message)).setText("Great");
        ViewFinder.tap(again, R.id.dynamic_state_send_message);
        ViewFinder.await("the reply", () -> "2".equals(text(topic(again), R.id.operation_count)));

        View row = topic(again(1));
        assertNotNull(ViewFinder.find(row, "Bob：Count me in"));
        assertNotNull(ViewFinder.find(row, "Alice" + circle.getString(R.string.reply) + "Bob：Great"));
    }

    @Test
    public void aTopicWithAPhotoShowsThePictureFromTheFileStore() throws Exception {
        DynamicStateSendActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_sample)).setText("Our new office");
        ViewFinder.tap(editor, R.id.img_icon);
        byte[] photo = "the office".getBytes(StandardCharsets.UTF_8);
        Screens.takePhoto(editor, photo);
        assertEquals(editor.getString(R.string.send_success), send(editor));

        DynamicStateListActivity again = again(1);
        assertEquals("Our new office", text(topic(again), R.id.content_item));
        Screens.awaitPicture(topic(again).findViewById(R.id.picture_grid_view), photo);

        // the picture opens: its page loads it from the file store (offering to save it then) and shows it
        Screens.tapRow(topic(again).findViewById(R.id.picture_grid_view), 0);
        DynamicStatePicShowActivity picture = next(again, DynamicStatePicShowActivity.class);
        ViewFinder.await("the picture loaded", () -> picture.findViewById(R.id.save_to_phone).getVisibility() == View.VISIBLE);
        ImageView page = ViewFinder.first(picture.findViewById(R.id.hackyview), ImageView.class);
        ViewFinder.shown(page);
        assertNotNull(page.getDrawable());
        // the marks of other load states do not show
        for (int mark : new int[] {R.string.overdue, R.string.redownload, R.string.cancel_download}) {
            assertNull(picture.getString(mark), ViewFinder.find(picture, picture.getString(mark)));
        }
    }

    @Test
    public void aPhotoChosenForATopicIsDeletedFromItsPreview() throws Exception {
        DynamicStateSendActivity editor = openEditor();
        ViewFinder.tap(editor, R.id.img_icon);
        Screens.takePhoto(editor, "the office".getBytes(StandardCharsets.UTF_8));
        android.widget.GridView pictures = editor.findViewById(R.id.gridView);
        Screens.tapRow(pictures, 0);
        Activity preview = next(editor, DynamicStateSendGalleryActivity.class);
        // the preview shows the picture's name
        assertEquals(com.mivaro.snmessenger.util.PicUtil.sCameraFileSource.getName(),
                ((TextView) ViewFinder.shown(preview, R.id.media_name)).getText().toString());

        ViewFinder.tap(preview, R.id.picture_delete);
        MeetingScreens.tapDialog(preview, R.id.positive_button);
        assertTrue(preview.isFinishing());
        shadowOf(editor).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // only the add cell is left
        assertEquals(1, pictures.getAdapter().getCount());
    }

    @Test
    public void aPhotoDeletedInItsPreviewIsGoneFromTheTopicAfterBack() throws Exception {
        DynamicStateSendActivity editor = openEditor();
        ViewFinder.tap(editor, R.id.img_icon);
        Screens.takePhoto(editor, "the office".getBytes(StandardCharsets.UTF_8));
        ViewFinder.tap(editor, R.id.img_icon);
        Screens.takePhoto(editor, "the desk".getBytes(StandardCharsets.UTF_8));
        android.widget.GridView pictures = editor.findViewById(R.id.gridView);
        Screens.tapRow(pictures, 0);
        Activity preview = next(editor, DynamicStateSendGalleryActivity.class);
        // the preview offers its delete, and not the album preview's selection, edit and send
        for (int control : new int[] {R.id.selectionLayout, R.id.originalLayout, R.id.edit_picture, R.id.icon_send}) {
            assertFalse(preview.findViewById(control).isShown());
        }

        ViewFinder.tap(preview, R.id.picture_delete);
        MeetingScreens.tapDialog(preview, R.id.positive_button);
        ViewFinder.tap(preview, R.id.icon_back);
        ViewFinder.await("the preview closed", preview::isFinishing);
        shadowOf(editor).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // one picture and the add cell
        assertEquals(2, pictures.getAdapter().getCount());
    }

    @Test
    public void aPlaceWithoutAProvinceIsShownByItsCityAndName() {
        DynamicStateSendActivity editor = openEditor();
        ViewFinder.tap(editor, R.id.show_location);
        DynamicStateBean place = new DynamicStateBean();
        place.setCity("Paris");
        place.setDistrict("Louvre");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(EventUtils.EXTRA_DYNAMIC_LOCATION, place));

        assertEquals("ParisLouvre", ((TextView) ViewFinder.shown(editor, R.id.location_info)).getText().toString());
    }

    @Test
    public void anEmptyTopicIsNotSent() {
        DynamicStateSendActivity editor = openEditor();
        ViewFinder.tap(editor, R.id.title_operate_text);

        assertEquals(editor.getString(R.string.cannot_send_empty_dynamic), ShadowToast.getTextOfLatestToast());
    }
}
