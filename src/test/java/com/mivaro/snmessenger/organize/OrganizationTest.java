package com.mivaro.snmessenger.organize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import imserver.ImServer;

/**
 * The organisation tree from the contacts tab: it opens at the signed-in user's unit, opens a
 * sub-unit, leads to a person's card, and its search finds people by name and work number.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    private ImServer server;
    private OrganizationActivity tree;

    @Before
    public void openTheTree() throws Exception {
        server = Acme.start();
        // Alice is her company's admin, who manages it
        imserver.OrgApi.of(server).addAdmin("acme", Acme.ALICE.uid);
        tree = (OrganizationActivity) Acme.tap(Acme.contactsTab(), R.id.organization_structure_tree);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void opensAtTheUsersUnitAndGoesDownToAPersonsCard() {
        ListView list = tree.findViewById(R.id.org_and_emp_list);
        Gallery path = tree.findViewById(R.id.gallery);
        ViewFinder.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Acme", "R&D"), Acme.rows(path));
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(Acme.indexOf(list, "Web"), Acme.indexOf(list, "Alice"),
                Acme.indexOf(list, "Bob")));
        assertTrue(Acme.rows(list).get(2).contains("Manager"));

        Screens.tapRow(list, 0);
        ViewFinder.await(() -> Acme.rows(path).size() == 3);
        assertEquals(Arrays.asList("Acme", "R&D", "Web"), Acme.rows(path));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Acme.rows(list).get(0).startsWith("Carol"));

        Screens.tapRow(list, 1);
        Activity card = SignIn.next(tree);
        assertTrue(card instanceof StrangerInfoActivity);
        assertEquals(Acme.DAVE.uid, card.getIntent().getStringExtra(EventUtils.EXTRA_FRIEND_JID));
    }

    /** The unit shown, opened from the company management, once it lists its three rows. */
    private OrganizationActivity managedUnit() {
        ListView shown = tree.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> shown.getAdapter().getCount() == 3);
        Activity management = Screens.open(tree, R.id.company_manage);
        OrganizationActivity managed = (OrganizationActivity) Screens.open(management, R.id.manage_layout);
        ListView list = managed.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> list.getAdapter().getCount() == 3);
        return managed;
    }

    @Test
    public void aMemberIsAddedToAUnitFromTheCompanyManagement() {
        OrganizationActivity managed = managedUnit();
        ListView list = managed.findViewById(R.id.org_and_emp_list);
        Activity form = Screens.open(managed, R.id.add_member);
        ((EditText) form.findViewById(R.id.name)).setText("Eve");
        ((EditText) form.findViewById(R.id.phone_number)).setText("13800000005");
        ((EditText) form.findViewById(R.id.employee_code)).setText("eve");
        ViewFinder.tap(form, R.id.title_operate_text);
        ViewFinder.await("the member added", form::isFinishing);
        // the unit shows her, as the server now holds her there
        ViewFinder.await("the member listed", () -> Acme.rows(list).stream().anyMatch(row -> row.startsWith("Eve")));
        assertEquals("rd", imserver.OrgApi.of(server).staff("eve@acme").unitId);
    }

    @Test
    public void aUnitIsRenamedInItsDepartmentSettings() {
        OrganizationActivity managed = managedUnit();
        ListView list = managed.findViewById(R.id.org_and_emp_list);
        Activity settings = Screens.open(managed, R.id.org_setting);
        ((EditText) settings.findViewById(R.id.org_name)).setText("Research");
        ViewFinder.tap(settings, R.id.title_operate_text);
        ViewFinder.await("the unit renamed", settings::isFinishing);
        // one level up, the company's tree shows the new name
        ViewFinder.await("the new name listed", () -> Acme.rows(list).contains("Research"));
        assertEquals("Research", imserver.OrgApi.of(server).unit("rd").name);
    }

    @Test
    public void aUnitMadeInTheParentPickerGoesInTheUnitThatItShows() {
        OrganizationActivity managed = managedUnit();
        ListView shown = managed.findViewById(R.id.org_and_emp_list);
        Activity form = Screens.open(managed, R.id.add_child_org);
        Activity picker = Screens.open(form, R.id.parent_org_layout);
        androidx.fragment.app.FragmentManager pages = ((androidx.fragment.app.FragmentActivity) picker).getSupportFragmentManager();
        ViewFinder.await(() -> !pages.getFragments().isEmpty());
        android.view.View page = pages.getFragments().get(0).getView();
        // the picker opens at R&D, the unit that the form was opened from
        ViewFinder.await(() -> Acme.rows(page.findViewById(R.id.org_and_emp_list)).toString().contains("Web"));
        ViewFinder.tap(page.findViewById(R.id.create_org_layout));
        ViewFinder.await(() -> pages.getFragments().size() > 1);
        android.view.View dialog = pages.getFragments().get(pages.getFragments().size() - 1).getView();
        ViewFinder.first(dialog, EditText.class).setText("QA");
        ViewFinder.tap(dialog.findViewById(R.id.positive_button));
        // the new unit is in R&D, so the tree that shows R&D lists it
        ViewFinder.await("the unit listed", () -> Acme.rows(shown).contains("QA"));
    }

    @Test
    public void theCompanyManagementShowsTheCompanysNameWhichItsRenameFieldOpensWith() {
        ListView shown = tree.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> shown.getAdapter().getCount() == 3);
        ViewFinder.await("Alice's admin auths", () -> com.mivaro.imengine.AdminAuthsManager.getAdminType() == 2);
        Activity management = Screens.open(tree, R.id.company_manage);
        assertEquals("Acme", ((android.widget.TextView) ViewFinder.shown(management, R.id.company_name)).getText().toString());
        Activity rename = Screens.open(management, R.id.company_name_layout);
        assertEquals("Acme", ((EditText) ViewFinder.shown(rename, R.id.modify_name)).getText().toString());
    }

    /** The company's admins, opened from the company management, once the list shows the number of them. */
    private Activity admins(Activity management, int count) {
        Activity admins = Screens.open(management, R.id.set_administrator_layout);
        ListView list = admins.findViewById(R.id.admin_list);
        ViewFinder.await("the admins listed", () -> list.getAdapter().getCount() == count);
        return admins;
    }

    @Test
    public void anAdminIsAddedAndRemovedInTheCompanysAdmins() {
        ListView shown = tree.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> shown.getAdapter().getCount() == 3);
        // the management screen offers the admins to a main admin once the login's sync has told her auths
        ViewFinder.await("Alice's admin auths", () -> com.mivaro.imengine.AdminAuthsManager.getAdminType() == 2);
        Activity management = Screens.open(tree, R.id.company_manage);
        Activity admins = admins(management, 1);
        Activity picker = Screens.open(admins, R.id.add_admin);
        // the admin picker opens on its organisation page, over the picker's own entries
        ViewFinder.await(() -> picker.findViewById(R.id.org_and_emp_list) != null);
        ListView page = picker.findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> page.getAdapter().getCount() > 1);
        Acme.pick(page, "Bob");
        Acme.confirm(picker);
        ListView list = admins.findViewById(R.id.admin_list);
        ViewFinder.await("Bob listed", () -> Acme.rows(list).stream().anyMatch(row -> row.contains("Bob")));

        // opened again, the list that the server answers has him; his row's bin removes him
        ViewFinder.tap(admins, R.id.back);
        Activity again = admins(management, 2);
        ListView listed = again.findViewById(R.id.admin_list);
        ViewFinder.tap(Acme.row(listed, "Bob").findViewById(R.id.icon));
        com.mivaro.snmessenger.meetingcall.MeetingScreens.tapDialog(again, R.id.positive_button);
        ViewFinder.await("Bob gone", () -> Acme.rows(listed).stream().noneMatch(row -> row.contains("Bob")));
        ViewFinder.tap(again, R.id.back);
        admins(management, 1);
    }

    private ExpandableListAdapter search(String text, ExpandableListAdapter before) {
        EditText edit = tree.findViewById(R.id.search_widget).findViewById(R.id.search_edit);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ExpandableListView result = tree.findViewById(R.id.data_list);
        ViewFinder.await(() -> result.getExpandableListAdapter() != before);
        return result.getExpandableListAdapter();
    }

    private String firstFound(ExpandableListAdapter found) {
        assertEquals(1, found.getChildrenCount(0));
        return Acme.texts(found.getChildView(0, 0, true, null, tree.findViewById(R.id.data_list)));
    }

    @Test
    public void searchFindsPeopleByNameAndWorkNumber() {
        ExpandableListAdapter byName = search("carol", null);
        assertTrue(firstFound(byName).contains("Carol"));

        assertTrue(firstFound(search(Acme.DAVE.username, byName)).contains("Dave"));
    }

    @Test
    public void aSearchKeyOfUnderFourBytesIsRefused() {
        EditText edit = tree.findViewById(R.id.search_widget).findViewById(R.id.search_edit);
        edit.setText("bob");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.searchkey_min_length_prompt),
                ShadowToast.getTextOfLatestToast());
    }
}
