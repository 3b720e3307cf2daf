package com.mivaro.snmessenger.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;
import imserver.OrgApi;

/**
 * The company that the contacts and calendar tests sign in to, held by the stand-in: Acme, whose
 * unit R&D holds Alice and Bob and the sub-unit Web, which holds Carol and Dave; and the steps a
 * user takes on the contacts screens and the member picker.
 */
public final class Acme {

    public static final ImServer.Account ALICE = new ImServer.Account("10001", "acme", "E1001", "13800000001", "Alice", "secret");
    public static final ImServer.Account BOB = new ImServer.Account("10002", "acme", "E1002", "13800000002", "Bob", "secret");
    public static final ImServer.Account CAROL = new ImServer.Account("10003", "acme", "E1003", "13800000003", "Carol", "secret");
    public static final ImServer.Account DAVE = new ImServer.Account("10004", "acme", "E1004", "13800000004", "Dave", "secret");

    private Acme() {
    }

    /** Starts the stand-in holding the company's tree and people. */
    public static ImServer start() throws Exception {
        ImServer server = SignIn.start(ALICE, BOB, CAROL, DAVE);
        OrgApi org = OrgApi.of(server);
        org.addUnit("acme", "Acme", null, "acme");
        org.addUnit("rd", "R&D", "acme", "acme");
        org.addUnit("web", "Web", "rd", "acme");
        org.addStaff(ALICE.uid, "rd").card.put("duty", "Engineer");
        org.addStaff(BOB.uid, "rd").card.put("duty", "Manager");
        org.addStaff(CAROL.uid, "web").card.put("duty", "Designer");
        org.addStaff(DAVE.uid, "web").card.put("duty", "Tester");
        return server;
    }

    /** Alice signs in from the login screen and taps the contacts tab. */
    public static Activity contactsTab() {
        return SignIn.tab(SignIn.company(ALICE), HomeTabView.TAB_CONTACT_LIST);
    }

    /** Taps a view as the screen's window shows it and returns the screen that it opens. */
    public static Activity tap(Activity screen, int id) {
        ViewFinder.tap(screen, id);
        return SignIn.next(screen);
    }

    /** The member picker's organisation page, as its list shows it. */
    public static ListView organisation(Activity picker) {
        ViewFinder.tap(picker, R.id.select_organization_contacts);
        ViewFinder.await(() -> !((FragmentActivity) picker).getSupportFragmentManager().getFragments().isEmpty());
        ListView list = ((FragmentActivity) picker).getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.org_and_emp_list);
        ViewFinder.await(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** Picks the row of a person in the picker's organisation page (the list's header is row 0). */
    public static void pick(ListView list, String name) {
        tapRow(list, name);
    }

    /** Opens a unit in the picker's organisation page. */
    public static void open(ListView list, String unit) {
        tapRow(list, unit);
        ViewFinder.await(() -> rows(list).stream().noneMatch(row -> row.contains(unit)));
    }

    /** Confirms the people chosen in the member picker. */
    public static void confirm(Activity picker) {
        ViewFinder.tap(picker.findViewById(R.id.select_bar).findViewById(R.id.confirm));
    }

    /** The row of a list that shows the text, scrolled to where the screen's window shows it. */
    public static View row(android.widget.AdapterView<?> list, String text) {
        return rowAt(list, indexOf(list, text));
    }

    /** The row of a list at the position, scrolled to where the screen's window shows it. */
    public static View rowAt(android.widget.AdapterView<?> list, int position) {
        list.setSelection(position);
        ViewFinder.shown(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row of a list that shows the text, as {@link #tapAt} does. */
    public static void tapRow(android.widget.AdapterView<?> list, String text) {
        tapAt(list, indexOf(list, text));
    }

    /**
     * Taps the row of a list at the position as the screen's window shows it: the row itself
     * where it takes the tap, else the list's item.
     */
    public static void tapAt(android.widget.AdapterView<?> list, int position) {
        View row = rowAt(list, position);
        if (row.hasOnClickListeners()) {
            ViewFinder.tap(row);
        } else {
            ViewFinder.shown(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** The texts that each row of a list shows. */
    public static java.util.List<String> rows(android.widget.AdapterView<?> list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** The position of the first row of a list whose texts hold the given text. */
    public static int indexOf(android.widget.AdapterView<?> list, String text) {
        java.util.List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** The texts a view and its children show, one after another. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Taps the row of the latest pop-up menu that shows the text. */
    public static void tapMenu(int text) {
        // (the menu is laid out by its window's first frame)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String label = RuntimeEnvironment.getApplication().getString(text);
        ListView list = ViewFinder.first(menu, ListView.class);
        if (list != null) {
            tapRow(list, label);
            return;
        }
        View row = ViewFinder.find(menu, label);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        ViewFinder.tap(row);
    }
}
