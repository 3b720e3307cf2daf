/*
 * Static helpers that test which week a Date falls in, turn "yyyy-MM-dd HH:mm..." strings into
 * today/yesterday/this-year/older labels, convert timestamps, complete room JIDs, launch profile
 * and list activities, and pull "{{...}}" mention and topic markers out of text. The label strings
 * are read from SnApp's context in static initializers, so that context must be available when the
 * class is first used. The two week tests are instance methods that share three private Calendar
 * helpers; everything else is static. A synchronized static slot holds one copied text string for
 * the whole process.
 */
package com.mivaro.snmessenger.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.StopWatch;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.UserUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Utils {
    public static final int MAX_SIZE_OF_DYNAMICSTATE_ITEMS = 500;

    /**
     * Reports whether targetDay falls in the calendar week before the current one. Within the same
     * year it compares WEEK_OF_YEAR values, which follow the default locale's week rules. When
     * targetDay is in the previous year it counts whole days back instead, and accepts a count
     * from today's DAY_OF_WEEK up to that value plus six. Any other year gap, including a later
     * year, returns false.
     */
    public boolean isTargetDayInLastWeekOfToady(Date targetDay) {
        Date today = new Date(StopWatch.currentTimeMillis());
        int weekOfYearOfToady = caculateWeekOfYear(today);
        int weekOfYearOfTargetDay = caculateWeekOfYear(targetDay);
        int yearOfToday = today.getYear();
        int yearOfTargetDay = targetDay.getYear();
        if (yearOfToday == yearOfTargetDay) {
            if (weekOfYearOfToady - weekOfYearOfTargetDay == 1) {
                return true;
            } else {
                return false;
            }
        } else if ((yearOfToday - yearOfTargetDay) == 1) {
            int dayOfWeek = caculateDayOfWeek(today);
            int daysBetweenTwoDates = getDayNumberBetweenTwoDates(today, targetDay);
            // DAY_OF_WEEK runs 1 (Sunday) to 7. With today a Wednesday (4), a target 4 days back
            // passes because 4 >= 4 and 4 < 11.
            if (daysBetweenTwoDates >= dayOfWeek && daysBetweenTwoDates < dayOfWeek + 7) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * In the same year this is true only when both WEEK_OF_YEAR values match. For the previous
     * year it is true when targetDay is fewer whole days back than today's DAY_OF_WEEK: with today
     * a Tuesday (3), a date 2 days back passes and one 3 days back fails. Any other year gap
     * returns false.
     */
    public boolean isInSameWeek(Date targetDay) {
        Date today = new Date(StopWatch.currentTimeMillis());
        int weekOfYearOfToady = caculateWeekOfYear(today);
        int weekOfYearOfTargetDay = caculateWeekOfYear(targetDay);
        if (today.getYear() == targetDay.getYear()) {
            if (weekOfYearOfToady == weekOfYearOfTargetDay) {
                return true;
            } else {
                return false;
            }
        } else if ((today.getYear() - targetDay.getYear()) == 1) {
            int dayOfWeek = caculateDayOfWeek(today);
            int daysBetweenTwoDates = getDayNumberBetweenTwoDates(today, targetDay);
            if (daysBetweenTwoDates >= dayOfWeek) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 计算当天是所在的年的第几周
     */
    private int caculateWeekOfYear(Date date) {
        // Calendar.getInstance() starts at the current moment, so only the date fields are
        // replaced and the time of day is kept.
        Calendar c = Calendar.getInstance();
        // Date.getYear() counts from 1900 and Date.getMonth() is already 0-based
        c.set(Calendar.YEAR, date.getYear() + 1900);
        c.set(Calendar.MONTH, date.getMonth());
        c.set(Calendar.DAY_OF_MONTH, date.getDate());
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Copies the date fields the same way as caculateWeekOfYear, then reads DAY_OF_WEEK, which
     * both week tests compare against a day count.
     */
    private int caculateDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, date.getYear() + 1900);
        c.set(Calendar.MONTH, date.getMonth());
        c.set(Calendar.DAY_OF_MONTH, date.getDate());
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The millisecond gap is divided by 86,400,000 before the absolute value is taken, so partial
     * days are dropped: a 47-hour gap gives 1. Argument order does not matter.
     */
    private int getDayNumberBetweenTwoDates(Date today, Date targetDay) {
        return (int) Math.abs((today.getTime() - targetDay.getTime()) / (1000 * 3600 * 24));
    }

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Case codes that both formatDateString methods use to pick the output shape for today,
     * yesterday, this year and earlier years.
     */
    public static final int TODAY_MSG_INDEX = 0;
    public static final int YESTERDAY_MSG_INDEX = 1;
    public static final int THIS_YEAR_MSG_INDEX = 2;
    public static final int LAST_YEAR_MSG_INDEX = 3;
    /**
     * Read from string resources when the class loads. MONTH, DAY and YEAR replace the dashes and
     * the space of the input time, and FORMAT_DATE is passed to SimpleDateFormat as a pattern.
     */
    public static final String YESTERDAY = SnApp.getAppContext().getString(R.string.yesterday);
    public static final String TODAY = SnApp.getAppContext().getString(R.string.today);
    public static final String MONTH = SnApp.getAppContext().getString(R.string.month);
    public static final String DAY = SnApp.getAppContext().getString(R.string.day);
    public static final String YEAR = SnApp.getAppContext().getString(R.string.year);
    public static final String FORMAT_DATE = SnApp.getAppContext().getString(R.string.format_date);

    /**
     * Offsets come from template lengths: the date ends at 10, the hour starts at 11, the month
     * starts at 5 and the minutes end at 16. Input must therefore follow the "yyyy-MM-dd HH:mm"
     * layout from its first character.
     */
    private static final int DAY_SUBSTRING_END_INDEX = "yyyy-mm-dd".length();
    private static final int HOUR_SUBSTRING_START_INDEX = "yyyy-mm-dd ".length();
    private static final int MONTH_SUBSTRING_START_INDEX = "yyyy-".length();
    private static final int MINUTE_SUBSTRING_END_INDEX = "yyyy-mm-dd HH:mm".length();

    /**
     * Today and yesterday are found by formatting the current Calendar and then the same Calendar
     * moved back one day, which handles month and year boundaries. Today gives TODAY + "HH:mm" and
     * yesterday gives YESTERDAY + "HH:mm". Another day this year gives MM + MONTH + dd + DAY +
     * HH:mm, and older input is returned unchanged. Input shorter than 16 characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static String formatDateString(String time) throws NumberFormatException {
        String inputDay = time.substring(0, DAY_SUBSTRING_END_INDEX);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        String today = sdf1.format(cal.getTime());

        cal.add(Calendar.DATE, -1);

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        String yesterday = sdf2.format(cal.getTime());

        SimpleDateFormat simpleDateFormat;
        int index;
        if (TextUtils.equals(inputDay, today)) {// 今天
            simpleDateFormat = new SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            index = TODAY_MSG_INDEX;
        } else if (TextUtils.equals(inputDay, yesterday)) {// 昨天
            simpleDateFormat = new SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            index = YESTERDAY_MSG_INDEX;
        } else if (TextUtils.equals(inputDay.substring(0, 4), today.substring(0, 4))) {// 今年
            simpleDateFormat = new SimpleDateFormat(FORMAT_DATE, java.util.Locale.CHINA);
            index = THIS_YEAR_MSG_INDEX;
        } else {// 今年以前
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
            index = LAST_YEAR_MSG_INDEX;
        }
        String ret = time.substring(HOUR_SUBSTRING_START_INDEX, MINUTE_SUBSTRING_END_INDEX);

        if (YESTERDAY_MSG_INDEX == index) {
            ret = YESTERDAY + ret;
        } else if (index == TODAY_MSG_INDEX) {
            ret = TODAY + ret;
        } else if (index == THIS_YEAR_MSG_INDEX) {
            // Characters 5 to 16 are "MM-dd HH:mm"; the single dash becomes MONTH and the single
            // space becomes DAY.
            ret = time.substring(MONTH_SUBSTRING_START_INDEX, MINUTE_SUBSTRING_END_INDEX);
            String result = ret.replace("-", MONTH);
            ret = result.replace(" ", DAY);
        } else {
            ret = time;
        }

        return ret;
    }

    /**
     * Picks the case the same way as formatDateString, but returns the label and the time as
     * separate elements. For the last two days the result is [TODAY or YESTERDAY, "HH:mm"].
     */
    public static String[] formatDateString2(String time) throws NumberFormatException {
        String[] results = new String[2];
        String inputDay = time.substring(0, DAY_SUBSTRING_END_INDEX);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        String today = sdf1.format(cal.getTime());

        cal.add(Calendar.DATE, -1);

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        String yesterday = sdf2.format(cal.getTime());

        SimpleDateFormat simpleDateFormat;
        int index;
        if (TextUtils.equals(inputDay, today)) {// 今天
            simpleDateFormat = new SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            index = TODAY_MSG_INDEX;
        } else if (TextUtils.equals(inputDay, yesterday)) {// 昨天
            simpleDateFormat = new SimpleDateFormat("HH:mm", java.util.Locale.CHINA);
            index = YESTERDAY_MSG_INDEX;
        } else if (TextUtils.equals(inputDay.substring(0, 4), today.substring(0, 4))) {// 今年
            simpleDateFormat = new SimpleDateFormat(FORMAT_DATE, java.util.Locale.CHINA);
            index = THIS_YEAR_MSG_INDEX;
        } else {// 今年以前
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
            index = LAST_YEAR_MSG_INDEX;
        }
        String ret = time.substring(HOUR_SUBSTRING_START_INDEX, MINUTE_SUBSTRING_END_INDEX);

        if (YESTERDAY_MSG_INDEX == index) {
            results[0] = YESTERDAY;
            results[1] = ret;
        } else if (index == TODAY_MSG_INDEX) {
            results[0] = TODAY;
            results[1] = ret;
        } else if (index == THIS_YEAR_MSG_INDEX) {
            ret = time.substring(MONTH_SUBSTRING_START_INDEX, MINUTE_SUBSTRING_END_INDEX);
            String result = ret.replace("-", MONTH);
            // DAY is followed by a space so that split(" ") cuts between the month-day label and
            // the time. This gives exactly two elements only if MONTH and DAY contain no spaces.
            results = result.replace(" ", DAY + " ").split(" ");
        } else {
            // Each replaceFirst acts on the first dash still present, so the first call labels the
            // year and the second labels the month. Both patterns are regular expressions, but "-"
            // and " " match literally.
            String result = time.replaceFirst("-", YEAR);
            String result2 = result.replaceFirst("-", MONTH);
            results = result2.replaceFirst(" ", DAY).split(" ");
        }

        return results;
    }

    /**
     * 将时间转换为时间戳
     */
    public static String getStrTime(String timeData) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and keeps the first 10 digits of
        // the epoch milliseconds, which is the seconds count for any 13-digit value:
        // 1,000,000,000,000 ms gives "1000000000". Returns null when parsing fails.
        String s = null;

        SimpleDateFormat datafromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date data = datafromat.parse(timeData);
            long timelong = data.getTime();
            s = String.valueOf(timelong).substring(0, 10);
        } catch (ParseException e) {
        }

        return s;
    }

    /**
     * 时间戳转换成时间
     */
    public static String getFormatterTime(String timeData) {
        // Reads timeData as epoch milliseconds, so a seconds string from getStrTime is short by
        // three digits. A non-numeric string throws NumberFormatException, and the pattern leaves
        // five trailing spaces in the output.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss     ");
        Date curDate = new Date(Long.valueOf(timeData));
        return formatter.format(curDate);
    }

    /**
     * Builds the current user's local photo path with an empty second argument, copies that file
     * to the same path plus ".jpe", and returns the original path, not the copy.
     */
    public static String getCurrentUserPhotoPath() {
        String localSelfPhotoPath;
        // 先生成旧的文件对象路径
        localSelfPhotoPath = OperationUser.formatLocalPhotoPath(UserUtils.currentUserJID(), "");
        String newLocalSelfPhotoPath = localSelfPhotoPath + ".jpe";
        FileUtil.copyFile(localSelfPhotoPath, newLocalSelfPhotoPath);
        return localSelfPhotoPath;
    }

    public static String completeRoomJid(String roomJidNode) {
        String roomJid = roomJidNode;
        if (!roomJid.contains("@")) {
            roomJid = roomJidNode + "@c.im";
        }
        return roomJid;
    }

    /**
     * Opens DynamicStateListActivity in its single-person mode, passing the friend's JID and
     * display name as extras.
     */
    public static void startActivtyToDynamicStateList(String friJid, String name, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DynamicStateListActivity.class);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_MODE", "someone_list");// 从全部动态到个人动态的标志将其置为"someone_list"
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", friJid);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_NAME", name);
        context.startActivity(intent);
    }

    /**
     * Chooses a profile screen by comparing StringUtils.parseName forms. The current user's own
     * JID opens SelfInfoActivity with no extras, and a JID that LoginUtils reports as a friend
     * opens ContactStateFrdInforActivity. Any other JID opens StrangerInfoActivity with card
     * fields. Empty input, the literal "null" and the SpecialContacts.BEAN_JID_NODE node launch
     * nothing.
     */
    public static void startActivtyToFriends(String friJid, Context context) {
        if (TextUtils.isEmpty(friJid) || TextUtils.equals("null", friJid)
                || TextUtils.equals(StringUtils.parseName(friJid), SpecialContacts.BEAN_JID_NODE)) {
            return;
        }
        Intent intent = new Intent();
        // The card is loaded before the branch is chosen, although only the stranger branch reads
        // it.
        FullVCard friend = (FullVCard) NewFriendOperation.loadPersonInfo(friJid);
        String userJid = StringUtils.parseName(UserUtils.currentUserJID());
        boolean isMySelf = TextUtils.equals(StringUtils.parseName(friJid), userJid);
        if (isMySelf) {
            intent.setClass(context, SelfInfoActivity.class);
        } else if (LoginUtils.isAlreadyFriend(friJid)) {
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", friJid);
            intent.setClass(context, ContactStateFrdInforActivity.class);
        } else {
            intent.setClass(context, StrangerInfoActivity.class);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", friJid);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", "sessionActivity");
            if (friend != null) {
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_AREA", friend.getArea());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", friend.getName());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_ACCOUNT_NAME", friend.getUID());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SEX", friend.getSex());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SIGNATURE", friend.getSignature());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.REMOTE_PHOTO_PATH",
                        Jumper.nullPath(friend.getRemotePhotoPath()));
            } else {
                // With no stored card, each text extra is an empty string and REMOTE_PHOTO_PATH is
                // not set.
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_AREA", "");
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", "");
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_ACCOUNT_NAME", "");
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SEX", "");
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_SIGNATURE", "");
            }
        }
        context.startActivity(intent);
    }

    /**
     * Returns a SparseArray in which key 0 maps mention names and key 1 maps topic names, each to
     * its full marker text. Each pass takes the first "{{" and the first "}}" in the remaining
     * text. A repeated name keeps the last marker seen, and text with no markers yields two empty
     * maps.
     */
    public static SparseArray<HashMap<String, String>> getMapFromString(String contentText) {
        HashMap<String, String> notifyPeople = new HashMap<>();
        HashMap<String, String> notifyTopic = new HashMap<>();
        SparseArray<HashMap<String, String>> result = new SparseArray<>();
        String content = contentText;
        while (content.indexOf("{{") != -1 && content.indexOf("}}") != -1) {
            int start = content.indexOf("{{");
            int end = content.indexOf("}}");
            String at = content.substring(start + "{{".length(), end);
            boolean isAtMode = at.startsWith("@");
            if (isAtMode) {
                // The name is everything after the first '|', so "@u1|Alice" gives "Alice". With
                // no '|', indexOf returns -1 and the whole text, '@' included, becomes the name.
                String name = at.substring(at.indexOf("|") + "|".length());
                notifyPeople.put(name, "{{" + at + "}}");
            } else {// 话题
                // Topic markers need both '#' and '|'; markers with neither '@' at the start nor
                // both characters are dropped.
                if (at.contains("#") && at.contains("|")) {
                    // Skips the first character and the one just before '|': "#Sports#|t9" has '|'
                    // at index 8, so substring(1, 7) gives "Sports".
                    String name = at.substring("#".length(), at.indexOf("|") - "#".length());
                    notifyTopic.put(name, "{{" + at + "}}");
                }
            }
            // end + 2 steps past the closing "}}", so the next search starts after this marker.
            content = content.substring(end + 2);
        }
        result.put(0, notifyPeople);
        result.put(1, notifyTopic);
        return result;
    }

    /**
     * A process-wide text slot that stays null until set. Both accessors are static synchronized
     * and lock on Utils.class, so a read sees the latest completed write.
     */
    private static String mCopyText = null;

    public static synchronized void setDynamicCopyText(String copyText) {
        mCopyText = copyText;
    }

    public static synchronized String getDynamicCopyText() {
        return mCopyText;
    }
}
