/*
 * Builds a FavoriteEntity subtype from a favorite's JSON by reading its "favoriteType" string and
 * handing the whole object to that subtype's parseFromJson. Five type strings have parsers. Any
 * other value falls back to a freshly created NonSupportFavoriteEntity.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.DynamicFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.NonSupportFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceNewMixedMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.WebMessageFavoriteEntity;

import org.json.JSONObject;

/**
 * 收藏实体转换类
 *
 */
public class FavoriteResolver {

    /** 不支持                                **/
    public static final String FAVORITE_NOT_SUPPORT = "notSupport";
    /** 群聊消息                              **/
    public static final String FAVORITE_CHAT_MESSAGE = "chatMessage";
    /** 客服图文消息收藏                       **/
    public static final String FAVORITE_SERVICE_IMAGE_TEXT_MESSAGE = "serviceMessage";
    /** 动态信息收藏                          **/
    public static final String FAVORITE_DYNAMIC_MESSAGE = "dynamicMessage";
    /** H5消息收藏                            **/
    public static final String FAVORITE_WEB_MESSAGE = "webMessage";
    /** 混合消息收藏                           **/
    public static final String FAVORITE_SERVICE_NEW_MIX_MESSAGE = "serviceMixMessage";


    /**
     * @param jsonObject 消息体json
     * @return 收藏实体
     */
    public static FavoriteEntity parseFavoriteEntityByJson(JSONObject jsonObject) {
        // optString yields an empty string when the key is missing; that matches no constant and
        // ends in the fallback branch. TextUtils.equals compares content and accepts null on
        // either side.
        String type = jsonObject.optString("favoriteType");
        FavoriteEntity result;
        if (TextUtils.equals(type, FAVORITE_CHAT_MESSAGE)) {
            result = ChatMessageFavoriteEntity.parseFromJson(jsonObject);
        }
        else if (TextUtils.equals(type, FAVORITE_SERVICE_IMAGE_TEXT_MESSAGE)) {
            result = ServiceImageTextMsgFavoriteEntity.parseFromJson(jsonObject);
        }
        // 动态类型
        else if (TextUtils.equals(type, FAVORITE_DYNAMIC_MESSAGE)) {
            result = DynamicFavoriteEntity.parseFromJson(jsonObject);
        }
        // H5类型
        else if (TextUtils.equals(type, FAVORITE_WEB_MESSAGE)) {
            result = WebMessageFavoriteEntity.parseFromJson(jsonObject);
        }
        // 客服混合消息类型
        else if (TextUtils.equals(type, FAVORITE_SERVICE_NEW_MIX_MESSAGE)) {
            result = ServiceNewMixedMsgFavoriteEntity.parseFromJson(jsonObject);
        }
        // 以上都不是
        else {
            // FAVORITE_NOT_SUPPORT is not tested above, so a "notSupport" type reaches this branch
            // just as an unknown type such as "video" does.
            result = new NonSupportFavoriteEntity();
        }
        return result;
    }

}
