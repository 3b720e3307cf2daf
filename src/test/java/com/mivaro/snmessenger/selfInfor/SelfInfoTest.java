package com.mivaro.snmessenger.selfInfor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.selfInfor.createqrcode.MyQRCodeActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImServer;
import imserver.OrgApi;

/**
 * The user's own info, from the mine tab: it shows the user's card, and a signature edited there is
 * stored on the server and shown again when the screen opens anew; the portrait is restored to the
 * default one; a sex chosen on its screen is stored on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoTest {

    private ImServer server;

    @Before
    public void signIn() throws Exception {
        server = Acme.start();
        OrgApi.of(server).staff(Acme.ALICE.uid).set("sign", "Coffee first");
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSignatureEditedThereIsStoredAndShownAgain() {
        HomeActivity home = SignIn.company(Acme.ALICE);
        Activity mine = SignIn.tab(home, HomeTabView.TAB_MINE);
        SelfInfoActivity self = (SelfInfoActivity) Screens.open(mine, R.id.self_info_item);
        assertEquals("Alice", text(self, R.id.user_name));
        assertEquals("Coffee first", text(self, R.id.signature_view));

        Activity edit = Screens.open(self, R.id.signature_layout);
        ((EditText) edit.findViewById(R.id.counted_edit_sample).findViewById(R.id.edit_sample)).setText("Tea now");
        ViewFinder.tap(edit, R.id.title_operate_text);
        // the host hands the editor's result back to the screen that asked for it
        shadowOf(self).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ViewFinder.await(() -> "Tea now".equals(OrgApi.of(server).staff(Acme.ALICE.uid).card.get("sign")));
        ViewFinder.await(() -> "Tea now".equals(text(self, R.id.signature_view)));

        self.finish();
        assertEquals("Tea now", text(Screens.open(mine, R.id.self_info_item), R.id.signature_view));
    }

    @Test
    public void thePortraitIsRestoredToTheDefault() {
        OrgApi.of(server).staff(Acme.ALICE.uid).set("photoName", "portrait1");
        Activity mine = SignIn.tab(SignIn.company(Acme.ALICE), HomeTabView.TAB_MINE);
        SelfInfoActivity self = (SelfInfoActivity) Screens.open(mine, R.id.self_info_item);
        ViewFinder.tap(self, R.id.portrait_layout);
        Screens.tapMenu(self.getString(R.string.restore_default_avatar));
        ViewFinder.await("the question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        ViewFinder.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.positive_button);
        assertEquals(self.getString(R.string.modify_successfully), SignIn.nextToast());
        assertEquals("", OrgApi.of(server).staff(Acme.ALICE.uid).card.get("photoName"));
    }

    @Test
    public void thePersonalPhoneIsCopiedOnALongPress() {
        OrgApi.of(server).staff(Acme.ALICE.uid).set("otherPhone", "13800001111");
        Activity mine = SignIn.tab(SignIn.company(Acme.ALICE), HomeTabView.TAB_MINE);
        SelfInfoActivity self = (SelfInfoActivity) Screens.open(mine, R.id.self_info_item);
        assertEquals("13800001111", text(self, R.id.personal_phone));
        self.findViewById(R.id.personal_phone_layout).performLongClick();
        Screens.tapMenu(self.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) self.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800001111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSexChosenOnItsScreenIsStoredOnTheServer() {
        SignIn.company(Acme.ALICE);
        // the session cookie of the sign-in, in the store that the screen's request sends cookies from
        org.apache.http.impl.cookie.BasicClientCookie session = new org.apache.http.impl.cookie.BasicClientCookie(
                ImServer.SESSION_COOKIE, server.issueSession(Acme.ALICE.uid));
        session.setDomain("127.0.0.1");
        session.setPath("/");
        new com.mivaro.imengine.PersistentCookieStore(org.robolectric.RuntimeEnvironment.getApplication()).addCookie(session);
        SexActivity sex = org.robolectric.Robolectric.buildActivity(SexActivity.class,
                new Intent().putExtra("com.mivaro.snmessenger.intent.extra.SEX", 1)).setup().get();
        ViewFinder.tap(sex, R.id.layout_female);
        ViewFinder.tap(sex, R.id.confirmselect);
        ViewFinder.await("the screen closed", sex::isFinishing);
        assertEquals("2", OrgApi.of(server).staff(Acme.ALICE.uid).card.get("sex"));
    }

    @Test
    public void myQrCodeCardIsForwardedAndShared() {
        Activity mine = SignIn.tab(SignIn.company(Acme.ALICE), HomeTabView.TAB_MINE);
        MyQRCodeActivity qr = (MyQRCodeActivity) Screens.open(mine, R.id.title_search);
        // both take a picture of the card first
        ViewFinder.tap(qr, R.id.forward);
        assertEquals(ForwardMessageActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
        ViewFinder.tap(qr, R.id.share);
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
