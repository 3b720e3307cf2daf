package com.mivaro.snmessenger.company;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imserver.ImServer;
import imserver.OrgApi;

/** The contacts' company search finds the companies that the server holds by a part of their name. */
@RunWith(RobolectricTestRunner.class)
public class SearchCompanyTest {

    private ImServer server;

    @Before
    public void start() throws Exception {
        server = Acme.start();
        OrgApi.of(server).addUnit("beta", "Beta Logistics", null, "beta");
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void aCompanyIsFoundByPartOfItsName() {
        SearchCompanyActivity search = (SearchCompanyActivity) Acme.tap(Acme.contactsTab(), R.id.search_company);
        EditText input = search.findViewById(R.id.search_edit);
        input.setText("logis");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        ListView result = search.findViewById(R.id.result_list);
        ViewFinder.await("the company found", () -> result.getAdapter().getCount() == 1);
        assertEquals("beta", ((SopCompanyInfo) result.getAdapter().getItem(0)).getCompanyCode());
        assertEquals("Beta Logistics", ((SopCompanyInfo) result.getAdapter().getItem(0)).getCompanyName());
    }
}
