package com.mivaro.snmessenger.util;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Emoji packets as the screens show them: the packet with its emojis read from its list.
 */
public final class EmojiPacketEntityUtil {
    private static final String TAG = "EmojiPacketEntityUtil";

    private EmojiPacketEntityUtil() {
    }

    public static EmojiPacketEntity getEntityByPacketBean(EmojiPacketBean bean) {
        ArrayList<EmojiPacketEmojiItem> items = new ArrayList<EmojiPacketEmojiItem>();
        if (bean != null && !TextUtils.isEmpty(bean.getEmojis())) {
            try {
                ArrayList<EmojiPacketEmojiItem> parsed = HttpEntityResolver.parseEmojiItems(new JSONArray(bean.getEmojis()));
                if (parsed != null) {
                    items = parsed;
                }
            } catch (JSONException e) {
                LogX.e(TAG, e);
            }
        }
        return new EmojiPacketEntity(bean, items);
    }
}
