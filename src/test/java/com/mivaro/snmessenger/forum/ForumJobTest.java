package com.mivaro.snmessenger.forum;

import static com.mivaro.snmessenger.login.SignIn.type;
import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import imserver.ImServer;
import imserver.ForumApi;

/**
 * The forum (the BBS function), from the mine tab's own page and its classification to the
 * square: a post with a title, text and a photo goes to a board, shows on the square with its
 * picture from the file store, is liked, commented on and deleted; a post's place opens the map; a
 * post without a title, text or board is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobTest {

    private ImServer server;
    private ForumListActivity square;

    @Before
    public void openSquare() throws Exception {
        server = Screens.start(ALICE, "BBS");
        ForumApi.of(server).addBoard(7, "Sports", "Games and teams");
        ForumListActivity own = Screens.ownPosts(ALICE, ForumListActivity.class);
        ViewFinder.tap(own, R.id.classify_layout);
        ForumClassifyActivity classify = next(own, ForumClassifyActivity.class);
        ViewFinder.tap(ViewFinder.find(classify, classify.getResources().getStringArray(R.array.topic_classify)[0]));
        square = next(classify, ForumListActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private ForumSendActivity openEditor() {
        ViewFinder.tap(square, R.id.publish_forum);
        Screens.tapMenu(square.getString(R.string.image_and_text));
        return next(square, ForumSendActivity.class);
    }

    /** Taps send; the toast that it ends with (after the server's answer, if it sends). */
    private static String publish(ForumSendActivity editor) {
        int shown = ShadowToast.shownToastCount();
        ViewFinder.tap(editor, R.id.title_operate_text);
        ViewFinder.await("the send's toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the board in the editor's board picker. */
    private static void pickBoard(ForumSendActivity editor, String name) {
        ViewFinder.tap(editor, R.id.send_board_layout);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        ForumClassifyActivity picker = Robolectric.buildActivity(ForumClassifyActivity.class, started.intent).setup().get();
        ViewFinder.await("the board " + name, () -> ViewFinder.find(picker, name) != null);
        assertEquals(View.GONE, ((View) ViewFinder.find(picker, name).getParent()).findViewById(R.id.recommend).getVisibility());
        ViewFinder.tap((View) ViewFinder.find(picker, name).getParent());
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The square again, once it lists the number of posts that the server holds. */
    private ForumListActivity squareAgain(int listed) {
        ForumListActivity again = Robolectric.buildActivity(ForumListActivity.class, square.getIntent()).setup().get();
        ViewFinder.await(listed + " posts listed", () -> posts(again) == listed);
        return again;
    }

    private static int posts(ForumListActivity screen) {
        ListView list = screen.findViewById(R.id.dynamic_state_list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The first post's row as the screen shows it. */
    private static ForumListAdapter.ViewHolder post(ForumListActivity screen) {
        ListView list = screen.findViewById(R.id.dynamic_state_list);
        return (ForumListAdapter.ViewHolder) Acme.rowAt(list, list.getHeaderViewsCount()).getTag();
    }

    @Test
    public void aPostWithAPhotoIsListedLikedCommentedAndDeleted() throws Exception {
        ForumSendActivity editor = openEditor();
        type(editor, R.id.edit_title, "Match on Friday");
        type(editor, R.id.edit_content, "Who plays?");
        pickBoard(editor, "Sports");
        GridView photos = editor.findViewById(R.id.picture_gridView);
        Acme.tapAt(photos, photos.getCount() - 1);
        byte[] photo = "the pitch".getBytes(StandardCharsets.UTF_8);
        Screens.takePhoto(editor, photo);
        assertEquals(editor.getString(R.string.send_success), publish(editor));

        // the square, again from what the server holds: the post on its board, with its picture
        ForumListActivity again = squareAgain(1);
        ForumListAdapter.ViewHolder post = post(again);
        assertEquals("Match on Friday", post.mForumName.getText().toString());
        assertEquals("Sports", post.mForumBoard.getText().toString());
        Screens.awaitPicture(post.mGalleryItem, photo);

        ViewFinder.tap(post.mPraiseIconLayout);
        ViewFinder.await("the like", () -> "1".equals(post(again).mPraiseCount.getText().toString()));
        ViewFinder.tap(post(again).mCommentIconLayout);
        type(again, R.id.dynamic_state_input_message, "Me!");
        ViewFinder.tap(again, R.id.dynamic_state_send_message);
        ViewFinder.await("the comment", () -> "1".equals(post(again).mCommentCount.getText().toString()));
        ForumListActivity third = squareAgain(1);
        post = post(third);
        assertEquals("1", post.mPraiseCount.getText().toString());
        assertEquals("1", post.mCommentCount.getText().toString());
        assertNotNull(ViewFinder.find(post.mCommentsList, "Me!")); // a plain comment, no reply

        ViewFinder.tap(post.mArrowDown);
        Screens.tapMenu(third.getString(R.string.delete));
        ViewFinder.await("the delete's question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(ShadowDialog.getLatestDialog(), R.id.positive_button);
        ViewFinder.await("the post's removal", () -> posts(third) == 0);
        assertEquals(0, posts(squareAgain(0)));
    }

    @Test
    public void aPostsPlaceOpensTheMap() {
        ForumSendActivity editor = openEditor();
        type(editor, R.id.edit_title, "Match on Friday");
        type(editor, R.id.edit_content, "Who plays?");
        pickBoard(editor, "Sports");
        ViewFinder.tap(editor, R.id.show_location);
        DynamicStateBean place = new DynamicStateBean();
        place.setProvince("Ile-de-France");
        place.setCity("Paris");
        place.setDistrict("Parc des Princes");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(EventUtils.EXTRA_DYNAMIC_LOCATION, place));
        assertEquals(editor.getString(R.string.send_success), publish(editor));

        ForumListActivity again = squareAgain(1);
        ViewFinder.tap(post(again).mLocation);
        assertEquals(LocationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostNeedsATitleTextAndABoard() {
        ForumSendActivity editor = openEditor();
        assertEquals(editor.getString(R.string.title_can_not_be_empty), publish(editor));
        type(editor, R.id.edit_title, "Match on Friday");
        assertEquals(editor.getString(R.string.content_be_empty), publish(editor));
        type(editor, R.id.edit_content, "Who plays?");
        assertEquals(editor.getString(R.string.select_release_section), publish(editor));
        assertEquals(0, posts(squareAgain(0)));
    }

    @Test
    public void aTopicsNextPageIsAddedOnceWhenTheListReachesItsBottom() throws Exception {
        ForumApi.of(server).addTopic(3, 31, "Quay safety", "Working on the quay");
        for (int i = 1; i <= 21; i++) {
            com.mivaro.snmessenger.session.ChatJobTest.post("/center/blog/createBlogStatus.do", "content=Post+" + i
                    + "&topicId=31", ImServer.SESSION_COOKIE + "=" + server.issueSession(ALICE.uid));
        }
        ForumListActivity topic = Robolectric.buildActivity(ForumListActivity.class, new Intent(square, ForumListActivity.class)
                .putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, 31L)).setup().get();
        ViewFinder.await("the first page", () -> posts(topic) == 20);

        // scrolled to the bottom: the next page, of one post, is added and the footer hidden
        ListView list = topic.findViewById(R.id.dynamic_state_list);
        list.setSelection(list.getCount() - 1);
        Screens.settle();
        ((android.widget.AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ViewFinder.await("the next page", () -> posts(topic) > 20);
        assertEquals(21, posts(topic));
        assertEquals(View.GONE, list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility());
    }

    @Test
    public void boardsTheServerRefusesAreToldAsAFailure() {
        // the server no longer knows the session
        CookieManagerWrapper.cookieManager.getCookieStore().removeAll();
        int shown = ShadowToast.shownToastCount();
        ViewFinder.tap(square, R.id.classify_layout);
        ForumClassifyActivity classify = next(square, ForumClassifyActivity.class);
        ViewFinder.await("the refusal", () -> ShadowToast.shownToastCount() > shown);
        assertEquals(classify.getString(R.string.load_fail_and_retry), ShadowToast.getTextOfLatestToast());
    }
}
