/*
 * Shows and tracks two persistent Crouton notice banners, one for the home screen and one for the
 * current page, using a configuration whose duration never times out. Each banner is built by
 * inflating a layout, filling its text, wiring its close icon and showing it. Both banners live in
 * static fields, so each show call first hides and drops the earlier banner of the same kind, and
 * dismissAll clears both. Tapping a close icon hides that banner and then notifies the one shared
 * callback, if one is set.
 */
package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.epa.ui.crouton.Configuration;
import com.mivaro.epa.ui.crouton.Crouton;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.bankcardmanager.bean.MarqueeTextView;
import com.mivaro.epa_plugin.bankcardmanager.bean.NoticeBean;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;

/**
 * Discription: 通知公告 <br>
 */
public class CroutonNotice {

    // 持续显示，直到手动关闭
    public static final Configuration noticeConfig = new Configuration.Builder().setDuration(-1).build();

    /**
     * Reset to an empty string at the start of each show call.
     */
    public static String lastText;

    /**
     * 当前页面的公告
     */
    public static Crouton noticeCrouton;

    /**
     * 首页Notice
     */
    public static Crouton homeNoticeCrouton;

    public static boolean canShowNotice = true;

    /**
     * Hides the page banner and shows it again only while canShowNotice is false, setting the flag
     * back to true. When the flag is already true the banner is left hidden. Does nothing if no
     * page banner exists.
     */
    public static void restoreNotice() {
        if (noticeCrouton != null) {
            noticeCrouton.hide();
            if (!canShowNotice) {
                noticeCrouton.show();
                canShowNotice = true;
            }
        }
    }

    /**
     * After this both getters return null and restoreNotice does nothing until a new banner is
     * shown.
     */
    public static void dismissAll() {
        if (homeNoticeCrouton != null) {
            homeNoticeCrouton.hide();
            homeNoticeCrouton = null;
        }

        if (noticeCrouton != null) {
            noticeCrouton.hide();
            noticeCrouton = null;
        }
    }

    public static Crouton getNoticeCrouton() {
        return noticeCrouton;
    }

    public static Crouton getHomeNoticeCrouton() {
        return homeNoticeCrouton;
    }

    /**
     * One listener shared by the close icons of both banners; assigning it replaces any earlier
     * listener.
     */
    public static NoticeCallback callback;

    public interface NoticeCallback {
        void onClose();
    }

    /**
     * Builds the home banner inside the given contentView, not by view id as showNotice does, and
     * applies the shared endless configuration after creation.
     */
    public static void showHomeNotice(final Activity activity, final ViewGroup contentView, final HomeAdvertItem item, final View.OnClickListener onNoticeClick) {
        if (homeNoticeCrouton != null) {
            homeNoticeCrouton.hide();
            homeNoticeCrouton = null;
        }
        lastText = "";
        View noticeView = LayoutInflater.from(activity).inflate(R.layout.epaplugin_view_home_notice, null);
        TextView info = (MarqueeTextView) noticeView.findViewById(R.id.mqtv_notice_content);
        ImageView close = (ImageView) noticeView.findViewById(R.id.iv_notice_close);
        // The old home banner is already hidden and cleared at this point, so empty content leaves
        // no home banner at all.
        if (TextUtils.isEmpty(item.content)) {
            return;
        }
        info.setText(item.content);
        if (onNoticeClick != null) {
            noticeView.setOnClickListener(onNoticeClick);
        }
        homeNoticeCrouton = Crouton.make(activity, noticeView, contentView);
        homeNoticeCrouton.setConfiguration(noticeConfig);
        // The handler reads the field through the getter when the icon is tapped, so it hides
        // whichever home banner is current at that moment, after sending the click report.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoHelper.reportClick(activity, R.string.sn420001);
                getHomeNoticeCrouton().hide();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        homeNoticeCrouton.show();
    }

    /**
     * Attaches the page banner to the view group with id viewGroupId. Background colour, text
     * colour and the left notice icon are applied before the text is checked.
     */
    public static void showNotice(final Activity context, NoticeBean noticeInfo, View.OnClickListener noticeAction, int viewGroupId) {

        if (noticeCrouton != null) {
            noticeCrouton.hide();
            noticeCrouton = null;
        }
        lastText = "";
        String noticeColor = "";
        String noticeTextColor = "";
        View noticeView = LayoutInflater.from(context).inflate(R.layout.view_notice, null);
        noticeView.setBackgroundColor(Color.parseColor(noticeColor));
        TextView info = (MarqueeTextView) noticeView.findViewById(R.id.textview_notice);
        info.setGravity(Gravity.LEFT);
        info.setTextColor(Color.parseColor(noticeTextColor));
        Drawable drawable = context.getResources().getDrawable(R.drawable.epaplugin_notice);
        // setCompoundDrawables draws a drawable at the bounds it already has, so without these
        // bounds the icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        info.setCompoundDrawables(drawable, null, null, null);
        ImageView close = (ImageView) noticeView.findViewById(R.id.delete);
        close.setImageResource(R.drawable.epaplugin_notice_close);
        // The previous page banner has already been removed, so empty text leaves noticeCrouton
        // null.
        if (TextUtils.isEmpty(noticeInfo.getNoticeInfo())) {
            return;
        }
        info.setText(noticeInfo.getNoticeInfo());
        if (noticeAction != null) {
            noticeView.setOnClickListener(noticeAction);
        }
        noticeCrouton = Crouton.make(context, noticeView, viewGroupId, noticeConfig);
        // Unlike the home banner's close icon, this one sends no click report.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNoticeCrouton().hide();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        noticeCrouton.show();
    }

}
