/*
 * Models one friend-circle post and builds it from server JSON. The static parse reads the post's
 * scalar fields, then hands the address string and each picture, comment and praise object to a
 * small private parser, and passes all the results to the full constructor. The shorter
 * constructor makes a locally composed post with id "0", zero counts and no praise or comment
 * lists. Separate static helpers turn TopicBean and FavoriteBean values into JSON strings and
 * back; they catch JSONException themselves rather than throwing it.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.text.TextUtils;

import com.mivaro.snmessenger.friendcircle.request.topic.TopicBean;
import com.mivaro.snmessenger.friendcircle.ui.CommentOpreationAndShow;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.CommentEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.PraiseEntity;
import com.mivaro.snmessenger.model.FavoriteBean;
import com.mivaro.snmessenger.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicStateItem implements Serializable {

    private static final long serialVersionUID = 4077213954963006664L;

    /**
     * These are the values of mIsPraise. parse starts from UNPRAISE and then takes the server's
     * praiseFlag as given.
     */
    public static final int UNPRAISE = 0;

    public static final int PRAISE = 1;

    private String mDId;

    private String mPublisherUId;// 发布状态者(朋友圈)

    private String mPublisherNickname;

    private String mContent;

    private String mTime;

    /**
     * This is the server-reported count from countComment, as mPraiseNum is from countPraise.
     * Neither is recalculated from the size of its list.
     */
    private int mCommentNum;

    private DynamicStateLocation mLocation;

    private List<DynamicStatePic> mPictures;

    private List<PraiseEntity> mPraises;

    private List<CommentEntity> mCommentEntityList; // 当前动态状态所有的评论

    private int mIsPraise;// 当前用户是否赞过

    private int mPraiseNum; // 当前状态的点赞次数

    /**
     * Filled from the JSON "type" and "info" keys. parse keeps info only when the type is
     * positive.
     */
    private int mType;

    private String mExtraInfo;

    /**
     * Boxed so that "no topic" can be told apart. It starts null, and getDynamicTopicId reports
     * that as 0.
     */
    private Long mTopicId = null;

    public DynamicStateItem() {
    }

    public DynamicStateItem(String did, String uid, String nickname, String content, String time, int commentNum, DynamicStateLocation loc,
            List<DynamicStatePic> pictures, List<PraiseEntity> praises, List<CommentEntity> fiveCommentsList, int isPraise, int praiseNum,
            int type, String info) {
        mDId = did;
        mPublisherUId = uid;
        mPublisherNickname = nickname;
        mContent = content;
        mTime = time;
        mCommentNum = commentNum;
        mLocation = loc;
        mPictures = pictures;
        mPraises = praises;
        mCommentEntityList = fiveCommentsList;
        mIsPraise = isPraise;
        mPraiseNum = praiseNum;
        mType = type;
        mExtraInfo = info;
    }

    public DynamicStateItem(String uid, String nickName, String content, String time, DynamicStateLocation location, List<DynamicStatePic> pictures,
            int type, String info) {
        // Praises and comments are left null rather than empty, so callers of getPraises and
        // getDynamicComments on such an item must handle null.
        this("0", uid, nickName, content, time, 0, location, pictures, null, null, 0, 0, type, info);
    }

    public String getDynamicStateItemId() {
        return mDId;
    }

    public long getDynamicTopicId() {
        return mTopicId == null ? 0 : mTopicId.longValue();
    }

    public String getPublisherUId() {
        return mPublisherUId;
    }

    public String getPublisherNickname() {
        return mPublisherNickname;
    }

    public String getContent() {
        return mContent;
    }

    public String getCreateTime() {
        return mTime;
    }

    public int getNumberOfComments() {
        return mCommentNum;
    }

    public List<DynamicStatePic> getPictures() {
        return mPictures;
    }

    public List<PraiseEntity> getPraises() {
        return mPraises;
    }

    public List<CommentEntity> getDynamicComments() {
        return mCommentEntityList;
    }

    public void setDynamicComments(List<CommentEntity> fiveCommentsList) {
        this.mCommentEntityList = fiveCommentsList;
    }

    public void setDynamicStateItemId(String id) {
        mDId = id;
    }

    public void setDynamicTopicId(long topicId) {
        mTopicId = topicId;
    }

    public void setPublisherUId(String uId) {
        mPublisherUId = uId;
    }

    public void setPublisherNickname(String name) {
        mPublisherNickname = name;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreatTime(String t) {
        mTime = t;
    }

    public void setNumberOfComments(int comments) {
        this.mCommentNum = comments;
    }

    public void setPictures(List<DynamicStatePic> pics) {
        this.mPictures = pics;
    }

    public void setPraises(List<PraiseEntity> praises) {
        this.mPraises = praises;
    }

    public DynamicStateLocation getLocation() {
        return mLocation;
    }

    public void setLocation(DynamicStateLocation location) {
        mLocation = location;
    }

    public int getNumberOfPraises() {
        return mPraiseNum;
    }

    public void setNumberOfPraises(int num) {
        this.mPraiseNum = num;
    }

    public int getIsPraise() {
        return mIsPraise;
    }

    public void setIsPraise(int yes) {
        this.mIsPraise = yes;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    /**
     * lat and lng come from the outer post object, while province, city and district come from the
     * parsed address object. The five-argument location constructor leaves the full address text
     * unset, so getAddress builds it from these parts.
     */
    private static DynamicStateLocation parseAddress(JSONObject temp, String lat, String lng) throws JSONException {
        String province = JsonUtil.getStringOrNull(temp, "province");
        String city = JsonUtil.getStringOrNull(temp, "city");
        String district = JsonUtil.getStringOrNull(temp, "district");
        return new DynamicStateLocation(lat, lng, province, city, district);
    }

    private static DynamicStatePic parsePicture(JSONObject temp, String statusId) throws JSONException {
        String originalUrl = JsonUtil.getStringOrNull(temp, "photoid");
        String picSize = JsonUtil.getStringOrNull(temp, "size");
        // A picture without a size is stored with "0", so getPicSize does not hand back null for
        // parsed pictures.
        if (picSize == null) {
            picSize = "0";
        }
        return new DynamicStatePic(statusId, originalUrl, picSize);
    }

    private static PraiseEntity parsePraise(JSONObject temp) throws JSONException {
        String uid = JsonUtil.getStringOrNull(temp, "uid");
        String nickname = JsonUtil.getStringOrNull(temp, "nick");
        return new PraiseEntity(uid, nickname);
    }

    private static CommentEntity parseCommentEntity(JSONObject temp, String statusUid, String statusId) throws JSONException {
        String id = JsonUtil.getStringOrNull(temp, "_id");
        String uid = JsonUtil.getStringOrNull(temp, "uid");
        String nick = JsonUtil.getStringOrNull(temp, "nick");
        String reply_cmt_id = JsonUtil.getStringOrNull(temp, "replyCMTId");
        String reply_cmt_uid = JsonUtil.getStringOrNull(temp, "replyUid");
        String reply_cmt_nick = JsonUtil.getStringOrNull(temp, "replyNick");
        String comment = JsonUtil.getStringOrNull(temp, "comment");
        String create_time = JsonUtil.getStringOrNull(temp, "create");

        // The delete flag is decided from the post publisher's uid and the replied-to uid, not
        // from the comment author's uid.
        int canCommentBeDeleted = CommentOpreationAndShow.getInstance().checkCommentCanBeDeleted(statusUid, reply_cmt_uid);

        return new CommentEntity(statusId, reply_cmt_id, uid, nick, reply_cmt_uid, reply_cmt_nick, comment, create_time, id, canCommentBeDeleted);
    }

    /**
     * Throws JSONException in three cases: countPraise, countComment or praiseFlag is missing or
     * not an int; pictures, comments or praises is missing or not an array; or a non-empty address
     * is not valid JSON text. An element of those arrays that is not an object fails the cast with
     * ClassCastException.
     */
    public static DynamicStateItem parse(JSONObject temp) throws JSONException {
        String status_id = JsonUtil.getStringOrNull(temp, "_id");
        String uid = JsonUtil.getStringOrNull(temp, "uid");
        String nickname = JsonUtil.getStringOrNull(temp, "nick");
        String content = JsonUtil.getStringOrNull(temp, "content");
        String time = JsonUtil.getStringOrNull(temp, "create");
        int praiseNum = temp.getInt("countPraise");
        int countComment = temp.getInt("countComment");
        DynamicStateLocation loc = null;
        JSONObject pos = null;

        String lat = JsonUtil.getStringOrNull(temp, "lat");
        String lng = JsonUtil.getStringOrNull(temp, "lng");
        String address = JsonUtil.getStringOrNull(temp, "address");
        // The address arrives as JSON text inside a string field. When it is null or empty the
        // post has no location and loc stays null, even if lat and lng are present.
        if (!TextUtils.isEmpty(address)) {
            pos = new JSONObject(address);
            loc = parseAddress(pos, lat, lng);
        }

        JSONObject temp2 = null;
        List<DynamicStatePic> pics = new ArrayList<DynamicStatePic>();
        JSONArray arr = temp.getJSONArray("pictures");
        // Pictures keep the array's order, and each one is tagged with this post's id.
        for (int i = 0; i < arr.length(); i++) {
            temp2 = (JSONObject) arr.get(i);
            DynamicStatePic pic = parsePicture(temp2, status_id);
            pics.add(pic);
        }

        List<CommentEntity> commentList = new ArrayList<CommentEntity>();
        JSONArray comments = temp.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            temp2 = (JSONObject) comments.get(i);
            // Each comment gets the post's id and publisher uid, which parseCommentEntity needs
            // for the status id and the delete flag.
            CommentEntity commentEntity = parseCommentEntity(temp2, uid, status_id);
            commentList.add(commentEntity);
        }
        int isPraise = UNPRAISE;
        List<PraiseEntity> praises = new ArrayList<PraiseEntity>();
        arr = temp.getJSONArray("praises");
        for (int i = 0; i < arr.length(); i++) {
            PraiseEntity praise = parsePraise((JSONObject) arr.get(i));
            praises.add(praise);
        }
        // praises was created just above, so this branch runs every time and praiseFlag must be
        // present.
        if (praises != null) {
            isPraise = temp.getInt("praiseFlag");
        }

        int type = 0;
        String info = null;
        // Both keys must exist before either is used. For example, type 2 with info "x" gives type
        // 2 and info "x". Type 0 with info "x" gives type 0 and info null. Type 2 with info null
        // gives type 2 and info null. A type key without an info key leaves type at 0.
        if (temp.has("type") && temp.has("info")) {
            type = temp.getInt("type");
            if (type > 0 && !temp.isNull("info")) {
                // optString returns the value's string form, so an object or array under info is
                // kept as its JSON text.
                info = temp.optString("info");
            }
        }

        return new DynamicStateItem(status_id, uid, nickname, content, time, countComment, loc, pics, praises, commentList, isPraise, praiseNum,
                type, info);
    }

    /**
     * 解析话题JSON，字段为 topicId、name、desc、photoId、partakeNum
     *
     * @param temp
     * @return 解析失败时返回null
     */
    public static TopicBean parseTopicBean(String temp) {
        // optString turns missing keys into empty strings, so only text that is not a valid JSON
        // object yields null.
        TopicBean topicBean = null;
        try {
            JSONObject json = new JSONObject(temp);
            String topicId = json.optString("topicId");
            String name = json.optString("name");
            String desc = json.optString("desc");
            String photoId = json.optString("photoId");
            String partakeNum = json.optString("partakeNum");

            topicBean = new TopicBean(null, topicId, name, desc, photoId, partakeNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topicBean;
    }

    /**
     * 话题转为JSON字符串，字段为 topicId、name、desc、photoId、partakeNum
     *
     * @param topicBean
     * @return
     */
    public static String topicBeanToJsonString(TopicBean topicBean) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so any null field is simply absent from the resulting
            // string.
            json.putOpt("topicId", topicBean.getTopicId());
            json.putOpt("name", topicBean.getTopicName());
            json.putOpt("desc", topicBean.getTopicDesc());
            json.putOpt("photoId", topicBean.getTopicAvatar());
            json.putOpt("partakeNum", topicBean.getTopicPartakeNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException is caught, the fields put before it are still returned.
        return json.toString();
    }

    /**
     * 解析收藏JSON，字段为 iServiceCode、title、content、img、mlink、hlink、plink
     *
     * @param temp
     * @return 解析失败时返回null
     */
    public static FavoriteBean parseFavoriteBean(String temp) {
        FavoriteBean favorite = null;
        JSONObject contentObj;
        try {
            // Unlike parseTopicBean, each field stays null unless its key is present, so absent
            // keys are passed on as null rather than as empty strings.
            String iServiceCode = null;
            String title = null;
            String content = null;
            String img = null;
            String mlink = null;
            String hLink = null;
            String pLink = null;
            contentObj = new JSONObject(temp);
            if (contentObj.has("iServiceCode")) {
                iServiceCode = contentObj.optString("iServiceCode");
            }
            if (contentObj.has("title")) {
                title = contentObj.optString("title");
            }
            if (contentObj.has("content")) {
                content = contentObj.optString("content");
            }
            if (contentObj.has("img")) {
                img = contentObj.optString("img");
            }
            if (contentObj.has("mlink")) {
                mlink = contentObj.optString("mlink");
            }
            if (contentObj.has("hlink")) {
                hLink = contentObj.optString("hlink");
            }
            if (contentObj.has("plink")) {
                pLink = contentObj.optString("plink");
            }
            favorite = new FavoriteBean(iServiceCode, title, content, img, mlink, null, null, hLink, pLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorite;
    }

    /**
     * put with a null value removes the key, so null fields are left out of the JSON. The keys are
     * the same ones parseFavoriteBean reads.
     */
    public static String favoriteBeanToJsonString(FavoriteBean favoriteBean) {
        JSONObject jsContent = new JSONObject();
        try {
            jsContent.put("iServiceCode", favoriteBean.getServiceCode());
            jsContent.put("title", favoriteBean.getFavorityTitle());
            jsContent.put("content", favoriteBean.getFaveriteContent());
            jsContent.put("img", favoriteBean.getFavorityImage());
            jsContent.put("mlink", favoriteBean.getFaverityLink());
            jsContent.put("hlink", favoriteBean.getHlink());
            jsContent.put("plink", favoriteBean.getPlink());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsContent.toString();
    }

}
