/*
 * Turns message text with {{...}} markers into a SpannableString in which each marker becomes a
 * coloured, clickable span: an @ marker shows as "@name" and a topic marker shows as "#name#".
 * getAtStringSpan parses the content and stores each raw marker and its type (0 for @, 1 for
 * topic) in two parallel lists. It then attaches a Clickable span that carries that marker's
 * index. On a click, the span writes its index into the shared field mClickedPraiseIndex and hands
 * off to one of two listeners, which read the lists at that index. The listener is chosen when the
 * spans are built, based on whether SessionActivity reports an active instance, so getAtStringSpan
 * must run before any click.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicListActivity;
import com.mivaro.snmessenger.session.SessionActivity;

import java.util.ArrayList;

/**
 * 将文本中的@标记和话题标记转换为可点击的span
 * 
 */
public class AtSpannableString {

    private final String mContent;
    /**
     * Stays null with the one-argument constructor, and mAtSpannableListener then ignores every
     * click.
     */
    private Context mActivity = null;
    /**
     * Raw marker bodies without the braces, in the order found, so entry i belongs to the i-th
     * span; getAtStringSpan fills this list and mListType in step.
     */
    private final ArrayList<String> mAtList = new ArrayList<String>();
    private final ArrayList<Integer> mListType = new ArrayList<Integer>();
    /**
     * Set to SystemClock.elapsedRealtime() each time mAtSpannableListener handles a click; stays 0
     * until then.
     */
    private long mLastFireTime = 0;
    /**
     * Written by Clickable.onClick just before it delegates, so the listeners know which span was
     * tapped.
     */
    private int mClickedPraiseIndex;

    /**
     * 构造方法
     * 
     * @param content content
     */
    public AtSpannableString(String content) {
        this.mContent = content;
    }

    /**
     * 构造方法
     * 
     * @param content content
     * @param context context
     */
    public AtSpannableString(String content, Context context) {
        this.mContent = content;
        this.mActivity = context;
    }

    /**
     * 转换@的span
     * 
     * @return 带可点击span的文本
     */
    public SpannableString getAtStringSpan() {
        StringBuffer mAllNewString = new StringBuffer();
        ArrayList<Position> positionList = new ArrayList<Position>();
        
        String contentStr = "" + mContent;
        SpannableString spanableInfo;
        // Each pass consumes the text up to and including the first "}}" and appends the text
        // before "{{" plus the visible label.
        while (contentStr.indexOf("{{") != -1 && contentStr.indexOf("}}") != -1) {
            int aPos = contentStr.indexOf("{{");
            int aPos2 = contentStr.indexOf("}}");
            // A "}}" before the next "{{" stops parsing; if no marker has been converted yet, the
            // whole original content is used instead.
            if (aPos2 < aPos) {
                if(mAllNewString.length() == 0){
                    mAllNewString.append("" + mContent);
                }                    
                break;
            }
            // For example "{{@abc|Tom}}" yields the body "@abc|Tom".
            String aString = contentStr.substring(aPos + "{{".length(), aPos2);
            mAtList.add(aString);
            boolean isAt = aString.startsWith("@");
            // 0: @某人, 1: 话题
            mListType.add(isAt ? 0 : 1);
            String name;
            if (isAt) {
                // The name is everything after the first "|", e.g. "Tom"; with no "|", indexOf
                // gives -1 and the whole body is kept.
                name = aString.substring(aString.indexOf("|") + "|".length());
            } else {
            	// A topic marker missing "#" or "|" aborts the whole conversion, returning the
            	// original text with no spans.
            	if(!aString.contains("#") || !aString.contains("|")){
            		spanableInfo = new SpannableString("" + mContent);
            		return spanableInfo;
            	}
                name = aString.substring(1,aString.indexOf("|") - 1);
            }
            mAllNewString.append(contentStr.substring(0, aPos));
            // replace {{@jid|name}} with user name
            int start = mAllNewString.toString().length();
            if (isAt) {
                mAllNewString.append("@").append(name);
            } else {
                mAllNewString.append("#").append(name).append("#");
            }
            int end = mAllNewString.toString().length();

            Position position = new Position(start, end);
            positionList.add(position);
            // Skips the two characters of "}}" so the next pass starts after this marker.
            contentStr = contentStr.substring(aPos2 + 2);
            // The trailing text is appended only when no further marker pair remains; otherwise
            // the next pass appends it as its prefix.
            if (contentStr.indexOf("{{") == -1 || contentStr.indexOf("}}") == -1) {
                mAllNewString.append(contentStr);
            }
        }
        String newStr = mAllNewString.toString();
        // Content with no marker leaves the buffer empty, so the original content is shown
        // unchanged.
        if (TextUtils.isEmpty(newStr)) {
            newStr = "" + mContent;
        }
        spanableInfo = new SpannableString(newStr);
        int count = positionList.size();
        // 聊天界面中使用会话的点击处理
        boolean isInSessionActivity=false;
       // Checked once, when the spans are built, not when they are clicked.
       if(SessionActivity.getActivateActivity()!=null){
           isInSessionActivity=true;
       }
        
        if(isInSessionActivity){
            for (int i = 0; i < count; i++) {
              Position pos = positionList.get(i);
              spanableInfo.setSpan(new Clickable(mSessionAtSpannableListener,i), pos.start, pos.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }else{
            for (int i = 0; i < count; i++) {
                Position pos = positionList.get(i);
                spanableInfo.setSpan(new Clickable(mAtSpannableListener,i), pos.start, pos.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * 获取最近一次的点击时间
     * 
     * @return mLastFireTime
     */
    public long getLastFireTime() {
        // Uses the elapsedRealtime clock, so callers must compare it against that same clock.
        return mLastFireTime;
    }

    /**
     * 可点击span的封装类
     * <ul>
     * <li>构造函数接收View.OnClickListener参数， 在ClickableSpan的onClick函数中回调OnClickListener的
     * onclink函数
     * <li>重写ClickableSpan的UpdateDrawState函数
     * </ul>
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private final int mIndex;
       /**
         * 构造方法
         * 
         * @param l OnClickListener
         * @param index 被点击项在列表中的位置
         */
        public Clickable(View.OnClickListener l, int index) {
            this.mListener = l;
            this.mIndex = index;
        }

        @Override
        public void updateDrawState(TextPaint ds) { // override updateDrawState
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // set underline false
            // 修改字体颜色
            ds.setColor(SnApp.getAppContext().getResources().getColor(R.color.main_theme_color_alpha));
        }

       /**
         *   单击
         * @param view  View
         */
        public void onClick(View view) {
            // Stored in the outer instance, not passed along, so every span shares one field and
            // the last click wins.
            mClickedPraiseIndex = mIndex;
            mListener.onClick(view);
        }

    }

    // @
    private final View.OnClickListener mAtSpannableListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Nothing happens unless a Context was supplied through the two-argument constructor.
            if (mAtList.size() >= mClickedPraiseIndex && mActivity != null) {
                mLastFireTime = SystemClock.elapsedRealtime();
                String str = mAtList.get(mClickedPraiseIndex);
                // 区分at和话题
                if(mListType.get(mClickedPraiseIndex)==0){
                    // Assumes a fixed layout: for "@1234567890|Tom", jid is chars 1 to 10
                    // ("1234567890") and name starts at 12 ("Tom"); ids containing "tx" open
                    // nothing.
                    if (!TextUtils.isEmpty(str) && str.length() > 12) {
                        String jid = str.substring(1, 11);
                        String name = str.substring(12);
                        if (!jid.contains("tx")) {
                            FriendCircleUtils.startActivtyToDynamicStateList(jid, name, mActivity);
                        }
                    }
                }else{
                    // A body that cannot be parsed ends the click with no navigation.
                    TopicBean topic = parseTopicItem(str);
                    if (topic == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mActivity, TopicListActivity.class); 
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.DYNAMIC_LIST_TOPIC_ID", topic.getTopicId());
                    intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_NAME", topic.getTopicName());
                    mActivity.startActivity(intent);
                }
            }
        }

        // 解析形如 "#话题名#|话题id" 的文本
        private TopicBean parseTopicItem(String str) {
            // For "#Sports#|42", index is 7, so the id is parsed from "42" and the name is
            // substring(1, 7), "Sports".
            int index = str.indexOf("#|");
            TopicBean bean = new TopicBean();
            try {
                bean.setTopicId(Long.parseLong(str.substring(index + "#|".length())));
                bean.setTopicName(str.substring(1, index));
            } catch (RuntimeException e) {
                LogX.e(AtSpannableString.class.getSimpleName(), "parseTopicItem() ---- " + e.toString(), e);
                return null;
            }
            return bean;
        }
    };
    // @ end

    /**
     * Spanable文本监听事件
     */
    private final View.OnClickListener mSessionAtSpannableListener = new View.OnClickListener() {

        public void onClick(View arg0) {

            // 聊天界面@事件处理
            SessionActivity activity=SessionActivity.getActivateActivity();
            try {
                if (mAtList.size() >= mClickedPraiseIndex&&activity!=null) {
                    String str = mAtList.get(mClickedPraiseIndex);
                    // Topic spans fall through to the general listener, which still needs
                    // mActivity to be non-null.
                    if (mListType.get(mClickedPraiseIndex) != 0) {
                        mAtSpannableListener.onClick(arg0);
                        return;
                    }
                    // For "@abc|Tom", result is "{{@abc|Tom}}", jid is "abc" and name is "Tom";
                    // the marker is pasted into the chat only when jid is not the user's own.
                    String result = "{{"+str+"}}";
                    int start = str.indexOf("@")+1;
                    int end = str.indexOf("|");
                    String jid = str.substring(start,end);
                    String name = "";
                    if(!ProtocolUtils.isMyJid(jid)){
                        name = str.substring(end + 1);
                        activity.pasteClickText(result,name);
                    }
                }
            } catch (Exception e) {
                LogX.e(AtSpannableString.class.getSimpleName(), "mSessionAtSpannableListener: onClick() ---- " + e.toString(), e);
            }
        }
    };
    
    /**
     * 记录span的起止位置
     * 
     */
    private class Position {
        /**
         * Offsets into the rebuilt text, not the original content; end is exclusive.
         */
        public int start;
        public int end;

       /**
         *   构造方法
         * @param start  开始
         * @param end   结束
         */
        public Position(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

}
