package com.mivaro.snmessenger.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.forum.ForumListActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the friend circle screens: reading a status of the server's lists into a
 * {@link DynamicStateBx}, the friendly times of statuses and comments, portraits and pictures,
 * the cover picture of each user's circle page, opening a user's circle page and fetching the
 * cards of the people that appear in a list.
 */
public final class FriendCircleUtils {

    public static final String TODAY = SnApp.getAppContext().getString(R.string.today);
    public static final String YESTERDAY = SnApp.getAppContext().getString(R.string.yesterday);
    /** Joins month and day in "MM-dd" dates shown without the year. */
    public static final String MONTH = "/";
    /** Follows the day in such dates. */
    public static final String DAY = " ";

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String LOCAL_STORAGE = "permanent";

    /** Cover picture of each user's circle page, by jid; forgotten at logout. */
    private static final Map<String, String> sCoverIds = new HashMap<String, String>();

    private FriendCircleUtils() {
    }

    // ---- parsing ------------------------------------------------------------------------------

    /**
     * One status of a list reply ("_id", "uid", "nick", "content", "create", the counts, "praiseFlag",
     * "lat"/"lng" with the "address" JSON text, "type"/"info", its "pictures", "comments" and
     * "praises"); null when the entry is not a status.
     */
    public static DynamicStateBx parse(JSONObject temp) {
        if (temp == null) {
            return null;
        }
        try {
            DynamicStateBean bean = new DynamicStateBean();
            bean.stateId = temp.getLong("_id");
            bean.uid = temp.optString("uid", null);
            bean.nick = temp.optString("nick", null);
            bean.content = temp.optString("content", null);
            bean.time = parseTime(temp.opt("create"));
            bean.countComment = temp.optInt("countComment", 0);
            bean.countPraise = temp.optInt("countPraise", 0);
            bean.hasPraised = temp.optInt("praiseFlag", DynamicStateBean.HAS_NOT_PRAISED) == DynamicStateBean.HAS_PRAISED;
            bean.countThumbsDown = temp.optInt("countThumbsDown", 0);
            bean.thumbsDown = temp.optInt("thumbsDownFlag", 0) == 1;
            bean.readCount = temp.optInt("readCount", 0);
            bean.title = temp.optString("title", null);
            bean.forum = temp.optBoolean("forum", false);
            bean.essense = temp.optBoolean("essence", false);
            bean.audited = temp.optInt("audited", DynamicStateBean.AUDITED_TYPE_RESOLVED);
            bean.topics = temp.optString("topics", null);
            bean.topicName = temp.optString("topicName", null);
            bean.latitude = temp.optDouble("lat", 0);
            bean.longitude = temp.optDouble("lng", 0);
            if (Double.isNaN(bean.latitude)) {
                bean.latitude = 0;
            }
            if (Double.isNaN(bean.longitude)) {
                bean.longitude = 0;
            }
            String address = temp.optString("address", null);
            if (!TextUtils.isEmpty(address)) {
                try {
                    JSONObject pos = new JSONObject(address);
                    bean.province = pos.optString("province", null);
                    bean.city = pos.optString("city", null);
                    bean.district = pos.optString("district", null);
                    StringBuilder sb = new StringBuilder();
                    for (String part : new String[] {bean.province, bean.city, bean.district}) {
                        if (!TextUtils.isEmpty(part) && sb.indexOf(part) < 0) {
                            sb.append(part);
                        }
                    }
                    bean.address = sb.toString();
                } catch (JSONException e) {
                    bean.address = address;
                }
            }
            if (temp.has("type")) {
                bean.type = temp.optInt("type", DynamicStateBean.TYPE_DEFAULT);
                if (bean.type > 0 && temp.has("info") && !temp.isNull("info")) {
                    bean.info = temp.optString("info");
                }
            }

            DynamicStateBx bx = new DynamicStateBx();
            bx.setDynamicStateBean(bean);
            java.util.ArrayList<DynamicStateMediaBean> pictures = new java.util.ArrayList<DynamicStateMediaBean>();
            JSONArray arr = temp.optJSONArray("pictures");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject p = arr.optJSONObject(i);
                    if (p == null) {
                        continue;
                    }
                    DynamicStateMediaBean media = new DynamicStateMediaBean();
                    media.stateId = bean.stateId;
                    media.fileId = p.optString("photoid", null);
                    media.fileSize = p.optLong("size", 0);
                    media.fileType = DynamicStateMediaBean.FILE_TYPE_PICTURE;
                    media.picWidth = p.optInt("width", 0);
                    media.picHeight = p.optInt("height", 0);
                    pictures.add(media);
                }
            }
            bean.pictureNum = pictures.size();
            bx.setPictures(pictures);

            java.util.ArrayList<DynamicStateCommentBean> comments = new java.util.ArrayList<DynamicStateCommentBean>();
            arr = temp.optJSONArray("comments");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject c = arr.optJSONObject(i);
                    if (c == null) {
                        continue;
                    }
                    DynamicStateCommentBean comment = new DynamicStateCommentBean();
                    comment.stateId = bean.stateId;
                    comment.commentId = c.optLong("_id", 0);
                    comment.jid = c.optString("uid", null);
                    comment.nick = c.optString("nick", null);
                    comment.replyCommentId = c.optLong("replyCMTId", 0);
                    comment.replyJid = c.optString("replyUid", null);
                    comment.replyNick = c.optString("replyNick", null);
                    comment.comment = c.optString("comment", null);
                    comment.time = parseTime(c.opt("create"));
                    comment.countPraise = c.optInt("countPraise", 0);
                    comment.hasPraised = c.optInt("praiseFlag", 0) == 1;
                    comment.countThumbsDown = c.optInt("countThumbsDown", 0);
                    comment.thumbsDown = c.optInt("thumbsDownFlag", 0) == 1;
                    comments.add(comment);
                }
            }
            bx.setComments(comments);

            java.util.ArrayList<DynamicStatePraiseBean> praises = new java.util.ArrayList<DynamicStatePraiseBean>();
            arr = temp.optJSONArray("praises");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject p = arr.optJSONObject(i);
                    if (p == null) {
                        continue;
                    }
                    DynamicStatePraiseBean praise = new DynamicStatePraiseBean();
                    praise.stateId = bean.stateId;
                    praise.jid = p.optString("uid", null);
                    praise.nick = p.optString("nick", null);
                    praises.add(praise);
                }
            }
            bx.setPraises(praises);
            return bx;
        } catch (JSONException e) {
            return null;
        }
    }

    /** A time of the server: milliseconds (as a number or its text) or "yyyy-MM-dd HH:mm:ss". */
    static long parseTime(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (!(value instanceof String) || TextUtils.isEmpty((String) value)) {
            return 0L;
        }
        String text = ((String) value).trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(text).getTime();
            } catch (ParseException pe) {
                return 0L;
            }
        }
    }

    // ---- times --------------------------------------------------------------------------------

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String getFormatterTime(long time) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(time);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as the circle shows it: "HH:mm" today, "Yesterday HH:mm",
     * "MM/dd HH:mm" earlier this year and "yyyy-MM-dd" before; text in another form comes back as
     * it is.
     */
    public static String formatDateString(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        try {
            then.setTime(new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
        return formatCalendar(then, false);
    }

    /**
     * A time in milliseconds as a status or comment shows it: "Just now" within a minute, "N min
     * ago" within an hour, "N h ago" earlier today, then as {@link #formatDateString}.
     */
    public static String formatDateString2(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return formatCalendar(then, true);
    }

    private static String formatCalendar(Calendar then, boolean relative) {
        Context ctx = SnApp.getAppContext();
        Calendar now = Calendar.getInstance();
        long diff = now.getTimeInMillis() - then.getTimeInMillis();
        String hm = String.format(Locale.US, "%02d:%02d", then.get(Calendar.HOUR_OF_DAY), then.get(Calendar.MINUTE));
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        int dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            if (relative && diff >= 0 && diff < 60 * 1000L) {
                return ctx.getString(R.string.friend_circle_just_now);
            }
            if (relative && diff >= 0 && diff < 60 * 60 * 1000L) {
                return ctx.getString(R.string.friend_circle_minutes_ago, String.valueOf(diff / (60 * 1000L)));
            }
            if (relative && diff >= 0) {
                return ctx.getString(R.string.friend_circle_hours_ago, String.valueOf(diff / (60 * 60 * 1000L)));
            }
            return hm;
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return YESTERDAY.trim() + " " + hm;
        }
        if (sameYear) {
            return String.format(Locale.US, "%02d%s%02d%s", then.get(Calendar.MONTH) + 1, MONTH,
                    then.get(Calendar.DAY_OF_MONTH), DAY) + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(then.getTime());
    }

    // ---- pictures -----------------------------------------------------------------------------

    public static void setPortraitIcon(View view, String portraitId) {
        setPortraitIcon(view, portraitId, R.drawable.portrait_default);
    }

    /** A user's (or topic's, service's) portrait, the given picture while loading and when none. */
    public static void setPortraitIcon(View view, String portraitId, int defaultResId) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(portraitId)) {
            if (view instanceof android.widget.ImageView) {
                ((android.widget.ImageView) view).setImageResource(defaultResId);
            }
            return;
        }
        android.graphics.drawable.Drawable d = view.getResources().getDrawable(defaultResId);
        PictureDisplayer.displayPortrait(view, portraitId, LOCAL_STORAGE, DownloaderConstant.PictureSize.THUM120X120, d, d, null);
    }

    /** A picture of a shared service or web page. */
    public static void setSrvImage(View view, String imageId) {
        if (view == null) {
            return;
        }
        android.graphics.drawable.Drawable d = view.getResources().getDrawable(R.drawable.portrait_service);
        if (TextUtils.isEmpty(imageId)) {
            view.setBackgroundDrawable(null);
            if (view instanceof android.widget.ImageView) {
                ((android.widget.ImageView) view).setImageDrawable(d);
            }
            return;
        }
        PictureDisplayer.displaySrvBitmap(view, imageId, LOCAL_STORAGE, DownloaderConstant.PictureSize.THUM120X120, d, d, null, null);
    }

    /** A picture of a status, in the given size. */
    public static void setDisplayBitmap(View view, String fileId, DownloaderConstant.PictureSize size) {
        if (view == null || TextUtils.isEmpty(fileId)) {
            return;
        }
        android.graphics.drawable.Drawable loading = view.getResources().getDrawable(R.drawable.pic_loading_bg);
        PictureDisplayer.displayBitmap(view, fileId, LOCAL_STORAGE, size, loading, loading, null, null);
    }

    // ---- covers -------------------------------------------------------------------------------

    public static String getCoverId(String jid) {
        synchronized (sCoverIds) {
            return sCoverIds.get(jid);
        }
    }

    public static void putCoverId(String jid, String coverId) {
        if (jid == null) {
            return;
        }
        synchronized (sCoverIds) {
            sCoverIds.put(jid, coverId);
        }
    }

    public static void clearCoverIdMap() {
        synchronized (sCoverIds) {
            sCoverIds.clear();
        }
    }

    // ---- navigation ---------------------------------------------------------------------------

    /** Opens a user's circle page (the forum form where the BBS function is on). */
    public static void startActivtyToDynamicStateList(String jid, String nick, Context context) {
        if (context == null || TextUtils.isEmpty(jid)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, FunctionManager.isFunctionEnabled("BBS") ? ForumListActivity.class
                : DynamicStateListActivity.class);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID, jid);
        intent.putExtra(EventUtils.EXTRA_FRIEND_NAME,
                ProtocolUtils.isMyJid(jid) ? context.getString(R.string.mine) : nick);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- cards of the people in a list --------------------------------------------------------

    private static void addJid(Map<String, Long> jids, String jid) {
        if (TextUtils.isEmpty(jid) || jids.containsKey(jid)) {
            return;
        }
        SmallStaffBean bean = SmallStaffCache.get(jid);
        // Only people without a cached card are fetched.
        if (bean == null) {
            jids.put(jid, -1L);
        }
    }

    private static void sync(HashMap<String, Long> jids) {
        if (!jids.isEmpty()) {
            SyncContactUtils.syncSmallVcards(jids);
        }
    }

    /** Fetches the cards of the posters, commenters and likers of the statuses (worker thread). */
    public static void syncVcardsByDynamicStates(Collection<DynamicStateBx> states) {
        if (states == null) {
            return;
        }
        HashMap<String, Long> jids = new HashMap<String, Long>();
        for (DynamicStateBx bx : states) {
            if (bx == null) {
                continue;
            }
            if (bx.getDynamicStateBean() != null) {
                addJid(jids, bx.getDynamicStateBean().getUid());
            }
            addCommentJids(jids, bx.getComments());
            if (bx.getPraises() != null) {
                for (DynamicStatePraiseBean praise : bx.getPraises()) {
                    addJid(jids, praise.getJid());
                }
            }
        }
        sync(jids);
    }

    private static void addCommentJids(Map<String, Long> jids, List<DynamicStateCommentBean> comments) {
        if (comments == null) {
            return;
        }
        for (DynamicStateCommentBean comment : comments) {
            addJid(jids, comment.getJid());
            addJid(jids, comment.getReplyJid());
        }
    }

    /** Fetches the cards of the commenters (worker thread). */
    public static void syncVcardsByDynamicStateComments(List<DynamicStateCommentBean> comments) {
        HashMap<String, Long> jids = new HashMap<String, Long>();
        addCommentJids(jids, comments);
        sync(jids);
    }

    /** Fetches the cards of the senders of notifications (worker thread). */
    public static void syncVcardsByDynamicNotification(List<NotificationBean> notifications) {
        if (notifications == null) {
            return;
        }
        HashMap<String, Long> jids = new HashMap<String, Long>();
        for (NotificationBean notification : notifications) {
            addJid(jids, notification.getFromJid());
        }
        sync(jids);
    }
}
