package com.mivaro.calendar.activity;

import static com.mivaro.calendar.CalendarScreens.next;
import static com.mivaro.calendar.CalendarScreens.text;
import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.contacts.Acme.ALICE;
import static com.mivaro.snmessenger.contacts.Acme.BOB;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.mivaro.calendar.CalendarScreens;
import com.mivaro.calendar.customview.VerticalTimeView;
import com.mivaro.calendar.library.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.meetingcall.MeetingScreens;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.meetingInfo.CalendarMemberShowActivity;
import com.mivaro.snmessenger.session.ChatJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import imserver.ImServer;

/**
 * A new schedule from the calendar: its title, type, members, reminder, meeting room and attached
 * pictures are kept by the server, and it shows in the calendar and in its details; one of an
 * online meeting type books a meeting, and one of the live type a live room, that the meeting list
 * leads back from; the members' busy times show while it is being made; a time the code or the
 * server refuses is not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateScheduleActivityTest {

    private CalendarScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new CalendarScreens();
        screens.api.addType(0, "个人日程", 1);
        screens.api.addType(1, "会议", 100);
    }

    @After
    public void tearDown() throws Exception {
        screens.close();
    }

    /** The create screen, opened from the calendar, with its title typed and the meeting type chosen. */
    private CreateScheduleActivity newMeeting(CalendarMainActivity calendar, String title) {
        return newSchedule(calendar, title, "会议");
    }

    /** The create screen, opened from the calendar, with its title typed and the type chosen. */
    private CreateScheduleActivity newSchedule(CalendarMainActivity calendar, String title, String type) {
        ViewFinder.tap(calendar, R.id.create_calendar);
        CreateScheduleActivity create = next(calendar, CreateScheduleActivity.class);
        await(() -> create.getFragmentManager().getFragments().isEmpty());
        ((EditText) create.findViewById(R.id.edit_subject)).setText(title);
        // the screen asks for its calendars and its types at once and the first answer closes its
        // progress dialog: until the types have come, a tap on the type only says to come back
        await(() -> {
            ViewFinder.tap(create, R.id.table_type_layout);
            Dialog picker = ShadowDialog.getLatestDialog();
            return picker != null && picker.isShowing() && !CalendarScreens.views(picker.getWindow().getDecorView(), NumberPicker.class).isEmpty();
        });
        CalendarScreens.pickOption(type);
        // and until its calendars have come it has none to create the schedule in
        await(() -> !text(create, R.id.calendar_name_text).isEmpty());
        return create;
    }

    private static void addMember(CreateScheduleActivity create, ImServer.Account member) {
        ViewFinder.tap(create, R.id.joined_members_layout);
        CalendarMemberShowActivity members = next(create, CalendarMemberShowActivity.class);
        ListView list = members.findViewById(R.id.member_list_view);
        await(() -> list.getAdapter().getCount() == 1);
        ViewFinder.tap(members, R.id.bottom_opt);
        CalendarScreens.chooseMembers(members, member.name);
        await(() -> list.getAdapter().getCount() == 2);
        ViewFinder.tap(members, R.id.back);
        await(() -> text(create, R.id.joined_members_text).equals(create.getString(R.string.joined_members_count_format, 2)));
    }

    @Test
    public void aMeetingWithAMemberAReminderAndARoomShowsInTheCalendarAndItsDetails() throws Exception {
        screens.api.addRoom("南京", "总部", "3F", "301", 10, "projector");
        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        CreateScheduleActivity create = newMeeting(calendar, "Plan");
        addMember(create, BOB);

        ViewFinder.tap(create, R.id.reminder_layout);
        SelectReminderActivity reminder = next(create, SelectReminderActivity.class);
        ListView reminders = reminder.findViewById(R.id.list_view);
        ViewFinder.shown(reminders.getChildAt(3));
        shadowOf(reminders).performItemClick(3);
        ViewFinder.tap(reminder, R.id.close);
        CalendarScreens.returnResult(reminder, create);
        assertEquals(create.getString(R.string.reminder_1_hour_before), text(create, R.id.reminder_text));

        // tomorrow's 10:00 to 10:30 in room 301
        ViewFinder.tap(create, R.id.meeting_room_layout);
        SelectMeetingRoomActivity rooms = next(create, SelectMeetingRoomActivity.class);
        RecyclerView roomList = rooms.findViewById(R.id.meeting_room_list);
        await(() -> roomList.getChildCount() == 1);
        assertEquals("南京", text(rooms, R.id.city_name));
        ViewFinder.tap(rooms, R.id.date_layout);
        PopupWindow dates = shadowOf(rooms.getApplication()).getLatestPopupWindow();
        // the dropped list paints its own opaque colour, so the rooms beneath do not show through it
        assertEquals(0xFF, dates.getContentView().getBackground().getAlpha());
        ListView days = dates.getContentView().findViewById(R.id.menu_list);
        // (the popup's list is laid out by its window's first frame)
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ViewFinder.shown(days.getChildAt(1));
        shadowOf(days).performItemClick(1);
        await(() -> rooms.getFragmentManager().getFragments().isEmpty() && roomList.getChildCount() == 1);
        ViewFinder.tap(roomList.getChildAt(0));
        View occupy = shadowOf(rooms.getApplication()).getLatestPopupWindow().getContentView();
        VerticalTimeView time = occupy.findViewById(R.id.time_view);
        CalendarScreens.drawnTexts(time);
        float margin = rooms.getResources().getDimension(R.dimen.time_view_margin_top);
        // the hours from 9:00 to 21:00 fill the view between its margins: 10:00 is the second slot
        CalendarScreens.tap(time, time.getWidth() / 2f, 2 * margin + (time.getHeight() - 2 * margin) / 12);
        ViewFinder.tap(occupy.findViewById(R.id.finish));
        await(rooms::isFinishing);
        CalendarScreens.returnResult(rooms, create);
        assertEquals("总部3F301", ((EditText) create.findViewById(R.id.location_edit)).getText().toString());
        assertEquals("10:00", text(create, R.id.start_time_minute_text));
        assertEquals("10:30", text(create, R.id.end_time_minute_text));

        ViewFinder.tap(create, R.id.finish);
        await(create::isFinishing);
        assertEquals(create.getString(R.string.operate_successfully), ShadowToast.getTextOfLatestToast());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        await(() -> calendar.onLoadEvent(tomorrow.getTimeInMillis()) != null);
        RecyclerView list = ((com.mivaro.calendar.schedule.ScheduleLayout) calendar.findViewById(R.id.slSchedule))
                .getSchedulerRecyclerView();
        // (the list takes the server's schedules on the main thread after the day map has them)
        await(() -> CalendarScreens.find(list, "Plan") >= 0);
        int row = CalendarScreens.find(list, "Plan");
        assertTrue(CalendarScreens.shownText(CalendarScreens.row(list, row)).endsWith("Plan|10:00~10:30|"));

        ViewFinder.tap(CalendarScreens.row(list, row));
        QueryScheduleActivity details = next(calendar, QueryScheduleActivity.class);
        await(() -> details.findViewById(R.id.schedule_edit_button).getVisibility() == View.VISIBLE);
        assertEquals("Plan", text(details, R.id.schedule_subject_text));
        assertEquals("总部3F301", text(details, R.id.schedule_address_text));
        ViewFinder.tap(details, R.id.schedule_edit_button);
        CreateScheduleActivity edit = next(details, CreateScheduleActivity.class);
        assertEquals(create.getString(R.string.reminder_1_hour_before), text(edit, R.id.reminder_text));
        assertEquals(create.getString(R.string.joined_members_count_format, 2), text(edit, R.id.joined_members_text));
    }

    @Test
    public void theRepeatChoicesTickThePickedRowAndATapOnAWeekdaysNameChecksIt() throws Exception {
        CreateScheduleActivity create = newMeeting(screens.openCalendar(ALICE), "Plan");
        // tomorrow from 10:00 to 11:00: a schedule repeats only within one day
        ViewFinder.tap(create, R.id.start_time);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(CalendarScreens.today(10));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        CalendarScreens.pickTime(tomorrow);
        ViewFinder.tap(create, R.id.repeat_layout);
        SelecteRepeatActivity repeat = next(create, SelecteRepeatActivity.class);
        ExpandableListView list = repeat.findViewById(R.id.expanded_list_view);
        // a new schedule never repeats: that row shows its tick
        View never = ChatJobTest.shownRow(list, 0);
        assertEquals(repeat.getString(R.string.repeat_never), ((TextView) never.findViewById(R.id.repeat_name)).getText().toString());
        assertTrue("the tick has no glyph", ((TextView) ViewFinder.shown(never.findViewById(R.id.selected_icon))).length() > 0);

        // Every week lists the weekdays from Sunday: a finger on Monday's name checks it
        ChatJobTest.tapRow(list, 2);
        View monday = ChatJobTest.shownRow(list, 4);
        assertEquals("Monday", ((TextView) monday.findViewById(R.id.child_repeat_name)).getText().toString());
        ChatJobTest.touch(monday.findViewById(R.id.child_repeat_name));
        assertTrue("Monday is not checked", ((CheckBox) ChatJobTest.shownRow(list, 4).findViewById(R.id.check_box)).isChecked());
    }

    /** The position of a city's row in the city list, or -1. */
    private static int city(ListView cities, String name) {
        for (int i = cities.getHeaderViewsCount(); i < cities.getAdapter().getCount(); i++) {
            if (name.equals(((android.widget.TextView) cities.getAdapter().getView(i, null, cities)
                    .findViewById(R.id.city_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void chooseLocationListsCitiesAndFindsOneByItsName() throws Exception {
        screens.api.addRoom("南京", "总部", "3F", "301", 10, "projector");
        CreateScheduleActivity create = newMeeting(screens.openCalendar(ALICE), "Plan");
        ViewFinder.tap(create, R.id.meeting_room_layout);
        SelectMeetingRoomActivity rooms = next(create, SelectMeetingRoomActivity.class);
        await(() -> "南京".equals(text(rooms, R.id.city_name)));
        ViewFinder.tap(rooms, R.id.city_layout);
        ConferenceLocationActivity location = next(rooms, ConferenceLocationActivity.class);
        ListView cities = location.findViewById(R.id.city_listView);
        assertTrue(city(cities, "北京") > 0);

        ViewFinder.shown(cities);
        ((EditText) location.findViewById(R.id.et_search)).setText("苏州");
        await(() -> city(cities, "北京") < 0 && city(cities, "苏州") > 0);
        com.mivaro.snmessenger.session.ChatJobTest.tapRow(cities, city(cities, "苏州"));
        await(location::isFinishing);
        CalendarScreens.returnResult(location, rooms);
        assertEquals("苏州", text(rooms, R.id.city_name));
    }

    @Test
    public void theMembersBusyTimesShowWhenCheckingThem() throws Exception {
        // the day that a new schedule starts on: the next whole hour
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        screens.api.addSchedule(BOB, "Bob's review", start.getTimeInMillis(), start.getTimeInMillis() + 3600000L);
        CreateScheduleActivity create = newMeeting(screens.openCalendar(ALICE), "Plan");
        addMember(create, BOB);

        ViewFinder.tap(create, R.id.check_busy);
        CheckBusyStatusActivity busy = next(create, CheckBusyStatusActivity.class);
        await(() -> busy.getFragmentManager().getFragments().isEmpty());

        List<String> drawn = CalendarScreens.drawnTexts(busy.findViewById(R.id.busy_view));
        assertTrue(drawn.contains("Alice"));
        assertTrue(drawn.contains("Bob"));
        assertEquals(1, drawn.stream().filter(busy.getString(R.string.busy)::equals).count());
    }

    @Test
    public void anEndBeforeTheStartIsNotTaken() throws Exception {
        CreateScheduleActivity create = newMeeting(screens.openCalendar(ALICE), "Plan");
        String end = text(create, R.id.end_time_day_text);

        ViewFinder.tap(create, R.id.end_time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        CalendarScreens.pickTime(yesterday);

        assertEquals(create.getString(R.string.start_time_later_end_time), ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(create, R.id.end_time_day_text));
    }

    @Test
    public void aStartThatHasPassedIsRefusedByTheServer() throws Exception {
        CreateScheduleActivity create = newMeeting(screens.openCalendar(ALICE), "Plan");
        ViewFinder.tap(create, R.id.start_time);
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        CalendarScreens.pickTime(hourAgo);

        ViewFinder.tap(create, R.id.finish);
        await(() -> create.findViewById(R.id.finish).isEnabled());

        assertEquals(create.getString(R.string.can_not_create_schedule_start_before_current),
                ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    /** The details of the schedule that shows in the calendar's list under the title, opened from its row. */
    private static QueryScheduleActivity details(CalendarMainActivity calendar, String title) {
        RecyclerView list = ((com.mivaro.calendar.schedule.ScheduleLayout) calendar.findViewById(R.id.slSchedule))
                .getSchedulerRecyclerView();
        await(() -> CalendarScreens.find(list, title) >= 0);
        ViewFinder.tap(CalendarScreens.row(list, CalendarScreens.find(list, title)));
        QueryScheduleActivity details = next(calendar, QueryScheduleActivity.class);
        await(() -> text(details, R.id.schedule_subject_text).equals(title));
        return details;
    }

    @Test
    public void aScheduleKeepsAnAttachedPictureWhichOpensAndIsRemoved() throws Exception {
        // (as on a device, the public folders are in the external storage: the one that the downloads' folder,
        // fixed as its class loaded, lies in)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File(
                com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg");
        picture.getParentFile().mkdirs();
        byte[] content = "a picture of the beach".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), content);
        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        CreateScheduleActivity create = newMeeting(calendar, "Trip");

        // Upload > Choose from album > the picture
        ViewFinder.tap(create, R.id.file_layout);
        CheckAttachmentActivity upload = next(create, CheckAttachmentActivity.class);
        ViewFinder.tap(upload, R.id.bottom_upload);
        MeetingScreens.tapPopup(upload.getString(R.string.choose_from_album));
        Intent album = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ListView files = upload.findViewById(R.id.attachment_list);
        await(() -> files.getAdapter().getCount() == 1 && upload.getFragmentManager().getFragments().isEmpty());
        ViewFinder.tap(upload, R.id.finish);
        CalendarScreens.returnResult(upload, create);
        assertEquals("1", text(create, R.id.file_count_text));
        ViewFinder.tap(create, R.id.finish);
        await(create::isFinishing);

        // the schedule keeps it: its edit screen shows it, and a tap opens it
        QueryScheduleActivity details = details(calendar, "Trip");
        await(() -> details.findViewById(R.id.schedule_edit_button).getVisibility() == View.VISIBLE);
        ViewFinder.tap(details, R.id.schedule_edit_button);
        CreateScheduleActivity edit = next(details, CreateScheduleActivity.class);
        await(() -> "1".equals(text(edit, R.id.file_count_text)));
        ViewFinder.tap(edit, R.id.attachment_layout);
        CheckAttachmentActivity attached = next(edit, CheckAttachmentActivity.class);
        ListView list = attached.findViewById(R.id.attachment_list);
        assertTrue(CalendarScreens.shownText(ViewFinder.shown(Acme.row(list, "beach.jpg"))).contains("beach.jpg"));
        shadowOf(list).performItemClick(0);
        await(() -> shadowOf(attached).peekNextStartedActivity() != null);
        Intent view = shadowOf(attached).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(content, Files.readAllBytes(new File(com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH,
                view.getData().getLastPathSegment()).toPath()));

        // a long press > Delete removes it
        list.getOnItemLongClickListener().onItemLongClick(list, ViewFinder.shown(list.getChildAt(0)), 0, 0);
        MeetingScreens.tapPopup(attached.getString(R.string.delete));
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anOnlineMeetingsSettingsShowEachSwitchBesideItsLabelAndItsPasswordWhenSwitchedOn() throws Exception {
        screens.api.addType(23, "语音会议", 100);
        CreateScheduleActivity create = newSchedule(screens.openCalendar(ALICE), "Standup", "语音会议");
        // the start's day reads as its date and weekday
        assertTrue(text(create, R.id.start_time_day_text),
                text(create, R.id.start_time_day_text).matches("\\d{2}月\\d{2}日 \\S+|\\d{4}年\\d{2}月\\d{2}日"));

        ViewFinder.tap(create, R.id.meeting_settings);
        MeetingBeforeSettingsActivity settings = next(create, MeetingBeforeSettingsActivity.class);
        View lock = ViewFinder.shown(settings, R.id.meeting_lock_switch);
        View password = ViewFinder.shown(settings, R.id.meeting_password_switch);
        assertTrue(ViewFinder.find((View) lock.getParent(), settings.getString(R.string.meeting_lock)) != null);
        assertTrue(ViewFinder.find((View) password.getParent(),
                settings.getString(R.string.calendar_label_meeting_password_view)) != null);
        int[] lockAt = new int[2];
        int[] passwordAt = new int[2];
        lock.getLocationInWindow(lockAt);
        password.getLocationInWindow(passwordAt);
        assertTrue(lockAt[1] < passwordAt[1]);
        assertEquals(View.GONE, settings.findViewById(R.id.password_view).getVisibility());

        ViewFinder.tap(password);
        assertTrue(((EditText) ViewFinder.shown(settings, R.id.password_edit)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void aSchedulesOnlineMeetingIsListedToBeStartedAndItsViewOpensTheSchedule() throws Exception {
        screens.api.addType(23, "语音会议", 100);
        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        CreateScheduleActivity create = newSchedule(calendar, "Standup", "语音会议");
        addMember(create, BOB);
        ViewFinder.tap(create, R.id.start_time);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(CalendarScreens.today(10));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        CalendarScreens.pickTime(tomorrow);
        ViewFinder.tap(create, R.id.finish);
        await(create::isFinishing);

        com.mivaro.snmessenger.login.SignIn.tab(screens.home, com.mivaro.snmessenger.widget.HomeTabView.TAB_CHAT_SESSION);
        MeetingMainActivity meetings = MeetingScreens.meetingList(screens.home);
        ((TabLayout) meetings.findViewById(R.id.tab)).getTabAt(1).select();
        ListView booked = meetings.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Standup") != null);
        ViewFinder.tap(ViewFinder.shown(booked.getChildAt(0).findViewById(R.id.button_join)));
        QueryScheduleActivity details = MeetingScreens.next(meetings, QueryScheduleActivity.class);
        await(() -> text(details, R.id.schedule_subject_text).equals("Standup"));
    }

    @Test
    public void aLiveSchedulesRoomIsListedToBeStartedAsALiveRowAndItsViewOpensTheSchedule() throws Exception {
        screens.api.addType(25, "直播", 100);
        CalendarMainActivity calendar = screens.openCalendar(ALICE);
        CreateScheduleActivity create = newSchedule(calendar, "Town hall", "直播");
        addMember(create, BOB);
        ViewFinder.tap(create, R.id.start_time);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(CalendarScreens.today(10));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        CalendarScreens.pickTime(tomorrow);
        ViewFinder.tap(create, R.id.finish);
        await(create::isFinishing);

        com.mivaro.snmessenger.login.SignIn.tab(screens.home, com.mivaro.snmessenger.widget.HomeTabView.TAB_CHAT_SESSION);
        MeetingMainActivity meetings = MeetingScreens.meetingList(screens.home);
        ((TabLayout) meetings.findViewById(R.id.tab)).getTabAt(1).select();
        ListView booked = meetings.findViewById(R.id.list_view);
        await(() -> MeetingScreens.find(booked, "Town hall") != null);
        // a live row: its live room's number
        String info = ((TextView) booked.getChildAt(0).findViewById(R.id.meeting_info)).getText().toString();
        assertTrue(info, info.contains(meetings.getString(R.string.format_live_room_number, "")));
        ViewFinder.tap(ViewFinder.shown(booked.getChildAt(0).findViewById(R.id.button_join)));
        QueryScheduleActivity details = MeetingScreens.next(meetings, QueryScheduleActivity.class);
        await(() -> text(details, R.id.schedule_subject_text).equals("Town hall"));
    }
}
