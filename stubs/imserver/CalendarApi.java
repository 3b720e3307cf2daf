// Stand-in for the calendar server (schedules, the employees' calendars and their sharing, busy
// views, the company's schedule types) and for the meeting-room system (MLOS) that the calendar
// books rooms on, which the app reaches through the passport's OAuth authorize address with the
// MLOS address in its state. It keeps what the screens create and the schedule types and meeting
// rooms that its caller gives it, and answers from what it holds, as the app's calendar tasks
// read it (a "statusCode" of 0 and the "data"). People are the server's accounts: an employee id
// is an account's work number (username). It keeps the files attached to schedules (uploaded, then
// named by a schedule's tableFileIds) and books the meeting of a schedule of an online meeting type
// (23 audio, 24 video) on the meeting server (MeetingApi), and the live room of one of the live type
// (25) on the live server (LiveApi), whose list then leads back to the schedule.
package imserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public final class CalendarApi {

    /** Days ahead (today included) that rooms can be booked on. */
    public static final int ROOM_BOOKING_DAYS = 7;
    /** responseCode of a schedule refused because it starts before now. */
    public static final int START_BEFORE_NOW = 4002;

    private final ImServer server;
    private final List<JSONObject> types = new ArrayList<>();
    /** An employee's entry for a calendar (own or shared), by id; an owner's entry id is the calendar's id. */
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();
    private final Map<Integer, Schedule> schedules = new LinkedHashMap<>();
    private final List<Room> rooms = new ArrayList<>();
    private final List<Hold> holds = new ArrayList<>();
    private final Map<Integer, Attachment> attachments = new HashMap<>();
    private int nextId = 1;

    private static final class Entry {
        int id;
        int kalendarId;
        String uid;
        String name;
        String color;
        boolean main;
        int shareType;
        int showView = 1;
    }

    private static final class Schedule {
        int id;
        int kalendarId;
        String creator;
        JSONObject fields;
        final List<JSONObject> participants = new ArrayList<>();
        /** The meeting booked for a schedule of an online meeting type, or the live room of one of the live type: its id and number. */
        String meetingId;
        String meetingNo;
    }

    private static final class Attachment {
        int id;
        String uploader;
        String fileName;
        byte[] content;
    }

    private static final class Room {
        int id;
        String city;
        String area;
        String floor;
        String name;
        int capacity;
        String device;
    }

    private static final class Hold {
        int roomId;
        long start;
        long end;
        String empId;
        int scheduleId;
        String title = "";
    }

    private CalendarApi(ImServer server) {
        this.server = server;
    }

    private static final Map<ImServer, CalendarApi> APIS = new java.util.WeakHashMap<>();

    /** Serves the calendar's and the meeting rooms' calls on the server's HTTP side. */
    public static synchronized void register(ImServer server) {
        CalendarApi api = new CalendarApi(server);
        server.handle("/calendar/", api::handleCalendar);
        server.handle("/ids/oauth20/authorize", api::handleRooms);
        APIS.put(server, api);
    }

    /** The calendar side of a server whose HTTP side has started. */
    public static synchronized CalendarApi of(ImServer server) {
        return APIS.get(server);
    }

    /** A schedule type that the company shows (the create screen's type list). */
    public synchronized void addType(int typeCode, String typeName, int participantLimit) {
        JSONObject type = new JSONObject();
        try {
            type.put("id", types.size() + 1).put("typeCode", typeCode).put("typeName", typeName)
                    .put("typeOrder", types.size() + 1).put("isShow", 1).put("participantLimit", participantLimit);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        types.add(type);
    }

    /** A meeting room that can be booked; returns its id. */
    public synchronized int addRoom(String city, String area, String floor, String name, int capacity, String device) {
        Room room = new Room();
        room.id = nextId++;
        room.city = city;
        room.area = area;
        room.floor = floor;
        room.name = name;
        room.capacity = capacity;
        room.device = device;
        rooms.add(room);
        return room.id;
    }

    /** A schedule (of type 1) that the creator made in their main calendar, with the given participants; returns its id. */
    public synchronized int addSchedule(ImServer.Account creator, String content, long start, long end,
                                        ImServer.Account... participants) {
        try {
            JSONObject body = new JSONObject().put("kalendarId", mainEntry(creator).id).put("content", content)
                    .put("startTimestamp", start).put("endTimestamp", end).put("timeTableType", 1)
                    .put("ownerId", creator.username).put("ownerName", creator.name)
                    .put("ownerCompanyCode", creator.company).put("participants", new JSONArray());
            for (ImServer.Account participant : participants) {
                body.getJSONArray("participants").put(new JSONObject().put("uid", participant.uid));
            }
            return saveSchedule(creator, body, null).getJSONObject("data").getInt("timeTableId");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The owner's main calendar shared with a colleague: to view (0) or to edit too (1). */
    public synchronized void share(ImServer.Account owner, ImServer.Account colleague, int shareType) {
        Entry entry = new Entry();
        entry.id = nextId++;
        entry.kalendarId = mainEntry(owner).id;
        entry.uid = colleague.uid;
        entry.shareType = shareType;
        entries.put(entry.id, entry);
    }

    // ---------------------------------------------------------------- calendar

    private void handleCalendar(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = ImServer.params(exchange);
        JSONObject body = type != null && type.startsWith("application/json")
                ? json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
        FileApi.Part file = type != null && type.startsWith("multipart/form-data")
                ? FileApi.part(type, exchange.getRequestBody().readAllBytes(), "attachment") : null;
        String uid = server.uidOf(exchange);
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (call.equals("downloadAttachment.htm")) {
            Attachment attachment;
            synchronized (this) {
                attachment = attachments.get(Integer.parseInt(params.getOrDefault("attachmentId", "0")));
                attachment = uid != null && attachment != null && readable(uid, attachment) ? attachment : null;
            }
            ImServer.reply(exchange, attachment == null ? 404 : 200, "application/octet-stream",
                    attachment == null ? new byte[0] : attachment.content);
            return;
        }
        JSONObject reply;
        try {
            synchronized (this) {
                reply = uid == null || server.account(uid) == null ? status(1, "not signed in")
                        : calendarCall(call, server.account(uid), params, body, file);
            }
        } catch (JSONException | RuntimeException e) {
            reply = status(1, String.valueOf(e));
        }
        ImServer.replyJson(exchange, reply == null ? "{\"code\":404}" : reply.toString());
    }

    private JSONObject calendarCall(String call, ImServer.Account user, Map<String, String> p, JSONObject body,
                                    FileApi.Part file) throws JSONException {
        switch (call) {
            case "listKalendar.htm":
                return listKalendar(user);
            case "getKalendar.htm":
                return getKalendar(user, Integer.parseInt(p.get("id")));
            case "saveKalendar.htm":
                return saveKalendar(user, body);
            case "updateKalendarVisibility.htm": {
                Entry entry = entries.get(Integer.parseInt(p.get("kalendarId")));
                if (entry == null || !entry.uid.equals(user.uid)) {
                    return status(1, "no such calendar");
                }
                entry.showView = Integer.parseInt(p.get("showView"));
                return status(0, null);
            }
            case "queryCalendarTypeShow.htm":
                return status(0, null).put("data", new JSONArray(types));
            case "listTimeTable.htm":
                return listTimeTable(user, Long.parseLong(p.get("actualDateLeft")), Long.parseLong(p.get("actualDateRight")));
            case "queryCalendarDays.htm":
                return calendarDays(p);
            case "createTimeTable.htm":
                if (body.optLong("startTimestamp") < System.currentTimeMillis() && !body.optBoolean("fullDay")) {
                    return status(1, "start before now").put("responseCode", START_BEFORE_NOW);
                }
                return saveSchedule(user, body, null);
            case "modifyTimeTable.htm": {
                Schedule schedule = schedules.get(body.optInt("id"));
                if (schedule == null || !canEdit(user, schedule)) {
                    return status(1, "not allowed");
                }
                return saveSchedule(user, body, schedule);
            }
            case "getTimeTable.htm":
                return getTimeTable(user, Integer.parseInt(p.get("id")));
            case "removeTimeTable.htm": {
                Schedule schedule = schedules.get(Integer.parseInt(p.get("id")));
                if (schedule == null || !canEdit(user, schedule)) {
                    return status(1, "not allowed");
                }
                schedules.remove(schedule.id);
                holds.removeIf(h -> h.scheduleId == schedule.id);
                if (schedule.meetingId != null && schedule.fields.optInt("timeTableType") == 25) {
                    LiveApi.cancelSchedule(server, schedule.meetingId);
                } else if (schedule.meetingId != null) {
                    MeetingApi.cancelSchedule(server, schedule.meetingId);
                }
                return status(0, null);
            }
            case "getTimeTableByMeetingId.htm":
                for (Schedule schedule : schedules.values()) {
                    if (p.getOrDefault("meetingId", "").equals(schedule.meetingId) && visible(user.uid, schedule)) {
                        return status(0, null).put("data", new JSONObject().put("timeTableId", schedule.id)
                                .put("kalendarId", scheduleJson(schedule, user).getInt("empKalendarId")).put("origin", 1));
                    }
                }
                return status(1, "no such schedule");
            case "uploadAttachment.htm": {
                if (file == null) {
                    return status(1, "no attachment");
                }
                Attachment attachment = new Attachment();
                attachment.id = nextId++;
                attachment.uploader = user.uid;
                attachment.fileName = URLDecoder.decode(file.fileName, StandardCharsets.UTF_8);
                attachment.content = file.content;
                attachments.put(attachment.id, attachment);
                return status(0, null).put("data", new JSONObject().put("attachmentId", attachment.id));
            }
            case "removeAttachment.htm": {
                Attachment attachment = attachments.get(Integer.parseInt(p.get("attachmentId")));
                if (attachment == null || !removable(user, attachment)) {
                    return status(1, "not allowed");
                }
                attachments.remove(attachment.id);
                return status(0, null);
            }
            case "showInviteeBusyView.htm":
                return busyView(body);
            default:
                return null;
        }
    }

    /** The user's own main calendar, made on first use. */
    private Entry mainEntry(ImServer.Account user) {
        for (Entry entry : entries.values()) {
            if (entry.main && entry.uid.equals(user.uid)) {
                return entry;
            }
        }
        Entry entry = new Entry();
        entry.id = nextId++;
        entry.kalendarId = entry.id;
        entry.uid = user.uid;
        entry.name = user.name;
        entry.main = true;
        entries.put(entry.id, entry);
        return entry;
    }

    private Entry owner(int kalendarId) {
        return entries.get(kalendarId);
    }

    private Entry entryOf(String uid, int kalendarId) {
        for (Entry entry : entries.values()) {
            if (entry.kalendarId == kalendarId && entry.uid.equals(uid)) {
                return entry;
            }
        }
        return null;
    }

    private JSONObject kalendarJson(Entry entry, String viewer) throws JSONException {
        Entry owner = owner(entry.kalendarId);
        ImServer.Account account = server.account(owner.uid);
        JSONObject json = new JSONObject().put("id", entry.id).put("kalendarId", entry.kalendarId)
                .put("calendarName", owner.name).put("companyCode", account.company)
                .put("employeeId", account.username).put("employeeName", account.name)
                .put("shareType", entry.shareType).put("isCreator", owner.uid.equals(viewer) ? 1 : 0)
                .put("showView", entry.showView).put("isMain", owner.main ? 1 : 0);
        String color = entry == owner ? owner.color : (entry.color != null ? entry.color : owner.color);
        return color == null ? json : json.put("kalendarColor", color);
    }

    private JSONObject listKalendar(ImServer.Account user) throws JSONException {
        mainEntry(user);
        JSONArray self = new JSONArray();
        JSONArray shared = new JSONArray();
        for (Entry entry : entries.values()) {
            if (entry.uid.equals(user.uid)) {
                (entry.id == entry.kalendarId ? self : shared).put(kalendarJson(entry, user.uid));
            }
        }
        return status(0, null).put("data", new JSONObject().put("selfKalendarList", self).put("shareKalendarList", shared));
    }

    private JSONObject getKalendar(ImServer.Account user, int id) throws JSONException {
        Entry entry = entries.get(id);
        if (entry == null || !entry.uid.equals(user.uid)) {
            return status(1, "no such calendar");
        }
        JSONObject data = kalendarJson(entry, user.uid);
        JSONArray viewers = new JSONArray();
        JSONArray editors = new JSONArray();
        for (Entry share : entries.values()) {
            if (share.kalendarId == entry.kalendarId && share.id != share.kalendarId) {
                ImServer.Account account = server.account(share.uid);
                JSONObject json = new JSONObject().put("id", share.id).put("kalendarId", share.kalendarId)
                        .put("companyCode", account.company).put("employeeId", account.username)
                        .put("employeeName", account.name).put("shareType", share.shareType);
                (share.shareType == 1 ? editors : viewers).put(json);
            }
        }
        return status(0, null).put("data", data.put("shareViewEmpList", viewers).put("shareEditEmpList", editors));
    }

    /** The owner's calendar: its name and colour, and whom it is shared with (viewers 0, editors 1). */
    private JSONObject saveKalendar(ImServer.Account user, JSONObject body) throws JSONException {
        Entry owner = entries.get(body.optInt("id"));
        if (owner == null || owner.id != owner.kalendarId || !owner.uid.equals(user.uid)) {
            return status(1, "not your calendar");
        }
        if (body.has("calendarName")) {
            owner.name = body.getString("calendarName");
        }
        owner.color = body.has("kalendarColor") ? body.getString("kalendarColor") : owner.color;
        Map<String, Integer> shares = new HashMap<>();
        String[] lists = {"shareViewerList", "shareEditorList"};
        for (int shareType = 0; shareType < lists.length; shareType++) {
            JSONArray list = body.optJSONArray(lists[shareType]);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject person = list.getJSONObject(i);
                ImServer.Account account = employee(person.optString("companyCode"), person.optString("employeeId"));
                if (account == null || account.uid.equals(user.uid)) {
                    return status(1, "unknown employee " + person.optString("employeeId"));
                }
                shares.put(account.uid, shareType);
            }
        }
        entries.values().removeIf(e -> e.kalendarId == owner.id && e.id != owner.id && !shares.containsKey(e.uid));
        for (Map.Entry<String, Integer> share : shares.entrySet()) {
            Entry entry = entryOf(share.getKey(), owner.id);
            if (entry == null) {
                entry = new Entry();
                entry.id = nextId++;
                entry.kalendarId = owner.id;
                entry.uid = share.getKey();
                entries.put(entry.id, entry);
            }
            entry.shareType = share.getValue();
        }
        return status(0, null);
    }

    /** The account of an employee id (work number), in the given company when one is given. */
    private ImServer.Account employee(String companyCode, String employeeId) {
        for (ImServer.Account account : server.accounts()) {
            if (account.username.equals(employeeId) && (companyCode.isEmpty() || companyCode.equals(account.company))) {
                return account;
            }
        }
        return null;
    }

    private boolean isParticipant(String uid, Schedule schedule) {
        for (JSONObject participant : schedule.participants) {
            if (uid.equals(participant.optString("uid"))) {
                return true;
            }
        }
        return false;
    }

    private boolean visible(String uid, Schedule schedule) {
        return isParticipant(uid, schedule) || entryOf(uid, schedule.kalendarId) != null;
    }

    /** The attachment ids that a schedule names. */
    private static List<String> fileIds(Schedule schedule) {
        List<String> ids = new ArrayList<>();
        for (String id : schedule.fields.optString("tableFileIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** Its uploader, and whoever sees a schedule that names it, may download an attachment. */
    private boolean readable(String uid, Attachment attachment) {
        for (Schedule schedule : schedules.values()) {
            if (fileIds(schedule).contains(String.valueOf(attachment.id)) && visible(uid, schedule)) {
                return true;
            }
        }
        return uid.equals(attachment.uploader);
    }

    /** Its uploader, and whoever may change a schedule that names it, may remove an attachment. */
    private boolean removable(ImServer.Account user, Attachment attachment) {
        for (Schedule schedule : schedules.values()) {
            if (fileIds(schedule).contains(String.valueOf(attachment.id)) && canEdit(user, schedule)) {
                return true;
            }
        }
        return user.uid.equals(attachment.uploader);
    }

    /** The creator, the owner and the calendar's owner and editors may change or delete it. */
    private boolean canEdit(ImServer.Account user, Schedule schedule) {
        Entry entry = entryOf(user.uid, schedule.kalendarId);
        return user.uid.equals(schedule.creator) || user.username.equals(schedule.fields.optString("ownerId"))
                || entry != null && (entry.id == entry.kalendarId || entry.shareType == 1);
    }

    private static boolean overlaps(JSONObject fields, long left, long right) {
        long start = fields.optLong("startTimestamp");
        long end = fields.optInt("repeatMode") == 0 ? fields.optLong("endTimestamp")
                : fields.optLong("overTimestamp") > 0 ? fields.optLong("overTimestamp") : Long.MAX_VALUE;
        return start <= right && end >= left;
    }

    /** A schedule as the user sees it: in their own entry of its calendar, else in their main calendar. */
    private JSONObject scheduleJson(Schedule schedule, ImServer.Account viewer) throws JSONException {
        JSONObject f = schedule.fields;
        ImServer.Account creator = server.account(schedule.creator);
        Entry entry = entryOf(viewer.uid, schedule.kalendarId);
        if (entry == null) {
            entry = mainEntry(viewer);
        }
        JSONObject json = new JSONObject().put("id", schedule.id).put("content", f.optString("content"))
                .put("startTimestamp", f.optLong("startTimestamp")).put("endTimestamp", f.optLong("endTimestamp"))
                .put("fullDay", f.optBoolean("fullDay") ? 1 : 0).put("repeatMode", f.optInt("repeatMode"))
                .put("repeatTime", f.optString("repeatTime")).put("overTimestamp", f.optLong("overTimestamp"))
                .put("remindType", f.optInt("remindType")).put("timeTableType", f.optInt("timeTableType"))
                .put("address", f.optString("address")).put("description", f.optString("description"))
                .put("ownerId", f.optString("ownerId")).put("ownerName", f.optString("ownerName"))
                .put("ownerCompanyCode", f.optString("ownerCompanyCode")).put("kalendarId", f.optInt("kalendarId"))
                .put("empKalendarId", entry.id).put("meetingRoomId", f.optString("meetingRoomId"))
                .put("creatorId", creator.username).put("creatorName", creator.name)
                .put("creatorCompanyCode", creator.company).put("origin", 1);
        Entry owner = owner(schedule.kalendarId);
        String color = entry.color != null ? entry.color : owner.color;
        return color == null ? json : json.put("kalendarColor", color);
    }

    private JSONObject listTimeTable(ImServer.Account user, long left, long right) throws JSONException {
        JSONArray data = new JSONArray();
        for (Schedule schedule : schedules.values()) {
            if (visible(user.uid, schedule) && overlaps(schedule.fields, left, right)) {
                data.put(scheduleJson(schedule, user));
            }
        }
        return status(0, null).put("data", data);
    }

    /** The days (in the caller's time zone) on which the employee has a schedule. */
    private JSONObject calendarDays(Map<String, String> p) throws JSONException {
        ImServer.Account user = employee("", p.get("userId"));
        long left = Long.parseLong(p.get("startDate"));
        long right = Long.parseLong(p.get("endDate"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone(p.get("timeZone")));
        Set<String> days = new TreeSet<>();
        for (Schedule schedule : schedules.values()) {
            if (user != null && visible(user.uid, schedule) && overlaps(schedule.fields, left, right)) {
                days.add(day.format(new Date(Math.max(left, schedule.fields.optLong("startTimestamp")))));
            }
        }
        return status(0, null).put("data", new JSONArray(days));
    }

    /** Creates (schedule null) or changes a schedule; a new one goes in the user's own or editable calendar. */
    private JSONObject saveSchedule(ImServer.Account user, JSONObject body, Schedule schedule) throws JSONException {
        Entry calendar = entries.get(schedule == null ? body.optInt("kalendarId") : schedule.kalendarId);
        if (schedule == null && (calendar == null || !calendar.uid.equals(user.uid)
                || calendar.id != calendar.kalendarId && calendar.shareType != 1)) {
            return status(1, "no such calendar");
        }
        List<JSONObject> participants = new ArrayList<>();
        JSONArray list = body.optJSONArray("participants");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject person = list.getJSONObject(i);
            ImServer.Account account = server.account(person.optString("uid"));
            if (account == null) {
                account = employee(person.optString("companyCode"), person.optString("employeeId"));
            }
            if (account == null) {
                return status(1, "unknown participant " + person.optString("employeeId"));
            }
            participants.add(new JSONObject().put("uid", account.uid).put("companyCode", account.company)
                    .put("employeeId", account.username).put("employeeName", account.name));
        }
        if (schedule == null) {
            schedule = new Schedule();
            schedule.id = nextId++;
            schedule.creator = user.uid;
            schedules.put(schedule.id, schedule);
        }
        schedule.kalendarId = calendar.kalendarId;
        schedule.fields = body;
        schedule.participants.clear();
        schedule.participants.addAll(participants);
        int type = body.optInt("timeTableType");
        if (type == 23 || type == 24 || type == 25) {
            List<String> guests = new ArrayList<>();
            for (JSONObject participant : participants) {
                guests.add(participant.getString("uid"));
            }
            List<String> hosts = new ArrayList<>();
            JSONArray hostList = body.optJSONArray("onlmHostList");
            for (int i = 0; hostList != null && i < hostList.length(); i++) {
                ImServer.Account host = employee(hostList.getJSONObject(i).optString("companyCode"),
                        hostList.getJSONObject(i).optString("employeeId"));
                if (host != null) {
                    hosts.add(host.uid);
                }
            }
            String[] meeting = type == 25 ? LiveApi.bookSchedule(server, schedule.meetingId, schedule.creator,
                    body.optString("content"), body.optLong("startTimestamp"), body.optLong("endTimestamp"), guests,
                    body.optBoolean("onlmMeetingLocked"))
                    : MeetingApi.bookSchedule(server, schedule.meetingId, schedule.creator, body.optString("content"),
                    type == 23 ? 0 : 1, body.optLong("startTimestamp"), body.optLong("endTimestamp"), guests, hosts,
                    body.optString("onlmPwd"), body.optBoolean("onlmMeetingLocked"));
            schedule.meetingId = meeting[0];
            schedule.meetingNo = meeting[1];
        }
        for (Hold hold : holds) {
            if (String.valueOf(hold.roomId).equals(body.optString("meetingRoomId")) && hold.scheduleId == 0
                    && hold.empId.equals(body.optString("ownerId"))) {
                hold.scheduleId = schedule.id;
                hold.title = body.optString("content");
            }
        }
        return status(0, null).put("data", new JSONObject().put("timeTableId", schedule.id));
    }

    private JSONObject getTimeTable(ImServer.Account user, int id) throws JSONException {
        Schedule schedule = schedules.get(id);
        if (schedule == null || !visible(user.uid, schedule)) {
            return status(1, "no such schedule");
        }
        JSONObject data = scheduleJson(schedule, user);
        Entry entry = entryOf(user.uid, schedule.kalendarId);
        JSONArray files = new JSONArray();
        for (String fileId : fileIds(schedule)) {
            Attachment attachment = attachments.get(Integer.parseInt(fileId));
            if (attachment != null) {
                files.put(new JSONObject().put("id", attachment.id).put("fileName", attachment.fileName));
            }
        }
        if (schedule.meetingId != null) {
            data.put("onlmMeetingId", schedule.meetingId).put("onlmMeetingNo", schedule.meetingNo)
                    .put("onlmPwd", schedule.fields.optString("onlmPwd"))
                    .put("onlmMeetingLocked", schedule.fields.optBoolean("onlmMeetingLocked"))
                    .put("onlmHostList", schedule.fields.optJSONArray("onlmHostList"));
        }
        data.put("fileList", files).put("participants", new JSONArray(schedule.participants))
                .put("participantCount", schedule.participants.size())
                .put("isCreator", user.uid.equals(schedule.creator))
                .put("isOwner", user.username.equals(schedule.fields.optString("ownerId")))
                .put("isParticipant", isParticipant(user.uid, schedule))
                .put("isCommonEditor", entry != null && entry.id != entry.kalendarId && entry.shareType == 1)
                .put("isCommonViewer", entry != null && entry.id != entry.kalendarId && entry.shareType == 0)
                .put("empKalendarName", owner(schedule.kalendarId).name)
                .put("timeTableTypeName", typeName(schedule.fields.optInt("timeTableType")));
        return status(0, null).put("data", data);
    }

    private String typeName(int typeCode) {
        for (JSONObject type : types) {
            if (type.optInt("typeCode") == typeCode) {
                return type.optString("typeName");
            }
        }
        return "";
    }

    /** Each employee's schedules on the days of the range (uids: their employee ids, comma separated). */
    private JSONObject busyView(JSONObject body) throws JSONException {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(body.optString("timeZone")));
        day.setTimeInMillis(body.optLong("actualDateLeft"));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long left = day.getTimeInMillis();
        day.setTimeInMillis(body.optLong("actualDateRight"));
        day.set(Calendar.HOUR_OF_DAY, 24);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long right = day.getTimeInMillis() - 1;
        JSONArray result = new JSONArray();
        Set<String> employeeIds = new LinkedHashSet<>();
        for (String id : body.optString("uids").split(",")) {
            if (!id.trim().isEmpty()) {
                employeeIds.add(id.trim());
            }
        }
        for (String employeeId : employeeIds) {
            ImServer.Account account = employee("", employeeId);
            if (account == null) {
                continue;
            }
            JSONArray busy = new JSONArray();
            for (Schedule schedule : schedules.values()) {
                if (visible(account.uid, schedule) && overlaps(schedule.fields, left, right)) {
                    busy.put(scheduleJson(schedule, account));
                }
            }
            result.put(new JSONObject().put("empId", employeeId).put("empName", account.name).put("timeTableList", busy));
        }
        return status(0, null).put("data", new JSONObject().put("resultList", result));
    }

    // ---------------------------------------------------------------- meeting rooms

    private void handleRooms(HttpExchange exchange) throws IOException {
        // redirect_uri (decoded once here) carries the MLOS address in its "state", and that
        // address carries the call's own query.
        String state = query(ImServer.params(exchange).get("redirect_uri")).get("state");
        String call = state == null ? "" : state.substring(0, state.indexOf('?') < 0 ? state.length() : state.indexOf('?'));
        Map<String, String> p = query(state);
        String uid = server.uidOf(exchange);
        JSONObject reply;
        try {
            synchronized (this) {
                if (uid == null || server.account(uid) == null) {
                    reply = status(1, "not signed in");
                } else if (call.endsWith("/getMeetingInfo.htm")) {
                    reply = meetingInfo(p);
                } else if (call.endsWith("/lockMeetingRoomTime.htm")) {
                    reply = lockRoom(p);
                } else if (call.endsWith("/unlockMeetingRoomTime.htm")) {
                    holds.removeIf(h -> h.scheduleId == 0 && h.empId.equals(p.get("reserveEmpId")));
                    reply = status(0, null);
                } else {
                    reply = null;
                }
            }
        } catch (JSONException | RuntimeException e) {
            reply = status(1, String.valueOf(e));
        }
        ImServer.replyJson(exchange, reply == null ? "{\"code\":404}" : reply.toString());
    }

    /**
     * The rooms of a city (the one asked for; else the city of the reserver's last booking; else
     * the first city held), narrowed to the area and floor when given, with their bookings on the
     * day asked for; the city's areas and floors and the bookable days ("MM-dd"). A city's id is its name.
     */
    private JSONObject meetingInfo(Map<String, String> p) throws JSONException {
        String city = p.get("cityName");
        for (int i = holds.size() - 1; (city == null || city.isEmpty()) && i >= 0; i--) {
            if (holds.get(i).empId.equals(p.get("reserveEmpId"))) {
                city = room(holds.get(i).roomId).city;
            }
        }
        if ((city == null || city.isEmpty()) && !rooms.isEmpty()) {
            city = rooms.get(0).city;
        }
        if (city == null || city.isEmpty()) {
            return status(1, "no city");
        }
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.get("meetingStartTime")));
        } catch (java.text.ParseException e) {
            return status(1, "bad meetingStartTime");
        }
        Set<String> cities = new LinkedHashSet<>();
        Map<String, Set<String>> areas = new LinkedHashMap<>();
        Map<String, Set<String>> floors = new LinkedHashMap<>();
        JSONArray messages = new JSONArray();
        for (Room room : rooms) {
            cities.add(room.city);
            if (!room.city.equals(city)) {
                continue;
            }
            areas.computeIfAbsent(city, k -> new LinkedHashSet<>()).add(room.area);
            floors.computeIfAbsent(room.area, k -> new LinkedHashSet<>()).add(room.floor);
            if (!empty(p.get("area")) && !room.area.equals(p.get("area"))
                    || !empty(p.get("floor")) && !room.floor.equals(p.get("floor"))) {
                continue;
            }
            JSONArray occupy = new JSONArray();
            for (Hold hold : holds) {
                if (hold.roomId == room.id && sameDay(hold.start, day)) {
                    ImServer.Account reserver = employee("", hold.empId);
                    occupy.put(new JSONObject().put("startTime", hold.start).put("endTime", hold.end)
                            .put("reserveEmpName", reserver == null ? hold.empId : reserver.name)
                            .put("reserveTitle", hold.title));
                }
            }
            messages.put(new JSONObject().put("rmId", room.id).put("name", room.name).put("total", room.capacity)
                    .put("device", room.device).put("crState", 0).put("occupy", occupy)
                    .put("chosedDateStr", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
        }
        JSONArray dates = new JSONArray();
        Calendar date = Calendar.getInstance();
        for (int i = 0; i < ROOM_BOOKING_DAYS; i++, date.add(Calendar.DAY_OF_MONTH, 1)) {
            dates.put(new SimpleDateFormat("MM-dd").format(date.getTime()));
        }
        return status(0, null).put("citys", new JSONArray(cities)).put("cityName", city).put("cityId", city)
                .put("area", lists(areas)).put("floor", lists(floors)).put("date", dates).put("meetingMessage", messages);
    }

    /** Holds a room for a time; the reserver's schedule that names the room then keeps it. */
    private JSONObject lockRoom(Map<String, String> p) throws JSONException {
        Room room = room(Integer.parseInt(p.get("roomId")));
        long start = Long.parseLong(p.get("actualDateLeft"));
        long end = Long.parseLong(p.get("actualDateRight"));
        String empId = p.get("reserveEmpId");
        if (room == null || empId == null) {
            return status(1, "会议室不存在");
        }
        holds.removeIf(h -> h.scheduleId == 0 && h.empId.equals(empId));
        for (Hold hold : holds) {
            if (hold.roomId == room.id && hold.start < end && start < hold.end) {
                return status(1, "该时段已被预订");
            }
        }
        Hold hold = new Hold();
        hold.roomId = room.id;
        hold.start = start;
        hold.end = end;
        hold.empId = empId;
        holds.add(hold);
        return status(0, null);
    }

    private Room room(int id) {
        for (Room room : rooms) {
            if (room.id == id) {
                return room;
            }
        }
        return null;
    }

    private static boolean sameDay(long time, Calendar day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    private static JSONObject lists(Map<String, Set<String>> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Set<String>> e : map.entrySet()) {
            json.put(e.getKey(), new JSONArray(e.getValue()));
        }
        return json;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject status(int code, String message) {
        try {
            JSONObject json = new JSONObject().put("statusCode", code);
            return message == null ? json : json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The parameters of a URL's (or a bare) query, decoded once. */
    private static Map<String, String> query(String url) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
