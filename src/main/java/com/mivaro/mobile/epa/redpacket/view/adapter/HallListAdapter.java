/*
 * Renders each red-packet task as a row for one of three list kinds, fixed when the adapter is
 * built. getView inflates or reuses a row and keeps its child views in a HallListViewHolder stored
 * as the view tag. It then passes the holder and the item at that position to bindItem. bindItem
 * fills the name, promoter alias and per-person amount, plus the top amount when hbType is "1". It
 * then picks a stamp and progress display from queryUserSubTaskStatus, sometimes through
 * bindStatus, and finishes with bindTypeView for the type label, icon and action image. Time-based
 * progress compares against the shared system time held by MyRedPacketsConfig.
 */
package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.TimeUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.model.RedPacketsTaskListBean.RedPacketsTaskListInfo;

public class HallListAdapter extends BaseListAdapter<RedPacketsTaskListInfo> {


    /**
     * Used for the string and colour lookups in bindItem.
     */
    public Context context;
    public LayoutInflater inflater;
    public boolean emptyStatus;
    public boolean netError;
    /**
     * Set once by the constructor and switched on in bindTypeView, so it must not be null there;
     * it decides whether the action image may appear at all.
     */
    public HallListType listType;

    /**
     * UNJOINED rows never show the action image, while CREATED and JOINED go through the same
     * rules in bindTypeView.
     */
    public enum HallListType {
        /** 未参与的红包列表 */
        UNJOINED,
        /** 我创建的红包列表 */
        CREATED,
        /** 我参与的红包列表 */
        JOINED
    }


    public HallListAdapter(Context context, HallListType listType) {
        this.context = context;
        // Fetched once here and reused by getView for every new row it inflates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listType = listType;
    }

    public boolean getEmptyStatus() {
        return emptyStatus;
    }

    public boolean getNetError() {
        return netError;
    }

    /**
     * 保存是否处于空列表状态
     */
    public void saveEmptyStatus(boolean emptyStatus) {
        this.emptyStatus = emptyStatus;
    }

    /**
     * 保存是否处于联网错误状态
     */
    public void saveNetError(boolean netError) {
        this.netError = netError;
    }

    /**
     * Caches the child views of one row so a reused row needs no findViewById calls. Each static
     * setter stores a view on the given holder and returns it, and each getter returns what was
     * stored, so a getter called before getView's setters returns null.
     */
    public static class HallListViewHolder {
        public RelativeLayout iconLayout;
        public TextView typeLabel;
        public TextView nameText;
        public TextView perMoneyText;
        public TextView peopleNameText;
        public TextView maxMoneyText;
        public TextView progressText;
        public ProgressBar progressBar;
        public ImageView actionImg;
        public ImageView stampImg;//状态图章：已完成/退款中/已退款
        public ImageView hideImg;

        public static RelativeLayout getIconLayout(HallListViewHolder t) {
            return t.iconLayout;
        }

        public static RelativeLayout setIconLayout(HallListViewHolder t, RelativeLayout iconLayout) {
            t.iconLayout = iconLayout;
            return t.iconLayout;
        }

        public static TextView getTypeLabel(HallListViewHolder t) {
            return t.typeLabel;
        }

        public static TextView setTypeLabel(HallListViewHolder t, TextView typeLabel) {
            t.typeLabel = typeLabel;
            return t.typeLabel;
        }

        public static TextView getNameText(HallListViewHolder t) {
            return t.nameText;
        }

        public static TextView setNameText(HallListViewHolder t, TextView nameText) {
            t.nameText = nameText;
            return t.nameText;
        }

        public static TextView getPerMoneyText(HallListViewHolder t) {
            return t.perMoneyText;
        }

        public static TextView setPerMoneyText(HallListViewHolder t, TextView perMoneyText) {
            t.perMoneyText = perMoneyText;
            return t.perMoneyText;
        }

        public static TextView getPeopleNameText(HallListViewHolder t) {
            return t.peopleNameText;
        }

        public static TextView setPeopleNameText(HallListViewHolder t, TextView peopleNameText) {
            t.peopleNameText = peopleNameText;
            return t.peopleNameText;
        }

        public static TextView getMaxMoneyText(HallListViewHolder t) {
            return t.maxMoneyText;
        }

        public static TextView setMaxMoneyText(HallListViewHolder t, TextView maxMoneyText) {
            t.maxMoneyText = maxMoneyText;
            return t.maxMoneyText;
        }

        public static TextView getProgressText(HallListViewHolder t) {
            return t.progressText;
        }

        public static TextView setProgressText(HallListViewHolder t, TextView progressText) {
            t.progressText = progressText;
            return t.progressText;
        }

        public static ProgressBar getProgressBar(HallListViewHolder t) {
            return t.progressBar;
        }

        public static ProgressBar setProgressBar(HallListViewHolder t, ProgressBar progressBar) {
            t.progressBar = progressBar;
            return t.progressBar;
        }

        public static ImageView getActionImg(HallListViewHolder t) {
            return t.actionImg;
        }

        public static ImageView setActionImg(HallListViewHolder t, ImageView actionImg) {
            t.actionImg = actionImg;
            return t.actionImg;
        }

        public static ImageView getStampImg(HallListViewHolder t) {
            return t.stampImg;
        }

        public static ImageView setStampImg(HallListViewHolder t, ImageView stampImg) {
            t.stampImg = stampImg;
            return t.stampImg;
        }

        public static ImageView getHideImg(HallListViewHolder t) {
            return t.hideImg;
        }

        public static ImageView setHideImg(HallListViewHolder t, ImageView hideImg) {
            t.hideImg = hideImg;
            return t.hideImg;
        }

    }

    /**
     * 绑定每条红包item上的控件
     */
    public final void bindItem(HallListViewHolder holder, RedPacketsTaskListInfo item) {
        HallListViewHolder.getNameText(holder).setText(item.orderName);
        HallListViewHolder.getPeopleNameText(holder).setText(item.promoterUserAlias);

        // The int amount is turned into a display string by AmountUtils.convertF2Y, and the fixed
        // suffix is appended after it.
        String sPer = AmountUtils.convertF2Y(item.singleAmount + "");
        String perMoneyStr = sPer + "元参与";
        // signIndex is where the unit string first occurs in perMoneyStr. Red runs from the start
        // through the first character of that match, and grey covers the two characters after it.
        // For example, if the match starts at index 4, red spans 0 to 5 and grey spans 5 to 7.
        int signIndex = perMoneyStr.indexOf(ResUtil.getString(context, R.string.task_input_money_unit));
        SpannableStringBuilder perMoneyBuilder = new SpannableStringBuilder(perMoneyStr);
        // Both span objects are built once and applied again to the top-amount text below.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ResUtil.getColor(context, R.color.bg_title_red));
        ForegroundColorSpan greySpan = new ForegroundColorSpan(ResUtil.getColor(context, R.color.colorhelptext));
        perMoneyBuilder.setSpan(redSpan, 0, signIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        perMoneyBuilder.setSpan(greySpan, signIndex + 1, signIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        HallListViewHolder.getPerMoneyText(holder).setText(perMoneyBuilder);

        // Only hbType "1" shows the top amount. Other types use INVISIBLE, which keeps the row's
        // layout space. Both branches set visibility because the row may be a reused view from
        // another item.
        if (item.hbType.equals("1")) {
            HallListViewHolder.getMaxMoneyText(holder).setVisibility(View.VISIBLE);

            // The pool total minus 1 for each participant after the first. For singleAmount 100
            // and personNum 5 this gives 500 - 4 = 496.
            int maxTotal = item.singleAmount * item.personNum - (item.personNum - 1) * 1; //最大值 num * per - (num - 1) * 分

            String sMax = AmountUtils.convertF2Y(maxTotal + "");
            String mostStr = "最高可得" + sMax + "元";
            SpannableStringBuilder maxMoneyBuilder = new SpannableStringBuilder(mostStr);
            // The fixed prefix is four characters, so grey covers indices 0 to 4 and red covers
            // the amount and unit that follow.
            maxMoneyBuilder.setSpan(greySpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            maxMoneyBuilder.setSpan(redSpan, 4, mostStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            HallListViewHolder.getMaxMoneyText(holder).setText(maxMoneyBuilder);
        } else {
            HallListViewHolder.getMaxMoneyText(holder).setVisibility(View.INVISIBLE);
        }

        // WCY and any code not listed show a participant count. 11 and 00 go to bindStatus as not
        // completed. 13, 15, 16 and 98 get the complete stamp, and 12 and 14 get the refunding and
        // refund stamps; these last three groups all get a full bar. Every branch sets stamp
        // visibility, so a reused row never keeps an earlier stamp.
        if (item.queryUserSubTaskStatus.equals("WCY")) {
            HallListViewHolder.getStampImg(holder).setVisibility(View.INVISIBLE);

            // setMax comes before setProgress because ProgressBar clamps progress to the current
            // max, which on a reused row may still belong to the previous item. For example, 3 of
            // 5 joined gives a bar at 3/5 and the text "3/5人".
            HallListViewHolder.getProgressBar(holder).setMax(item.personNum);
            HallListViewHolder.getProgressBar(holder).setProgress(item.participatedNum);
            HallListViewHolder.getProgressText(holder).setText(item.participatedNum + "/" + item.personNum + "人");

        } else if (item.queryUserSubTaskStatus.equals("11") || item.queryUserSubTaskStatus.equals("00")) {
            HallListViewHolder.getStampImg(holder).setVisibility(View.INVISIBLE);
            bindStatus(holder, item, false);
        } else if (item.queryUserSubTaskStatus.equals("13") || item.queryUserSubTaskStatus.equals("15") || item.queryUserSubTaskStatus.equals("16") || item.queryUserSubTaskStatus.equals("98")) {
            HallListViewHolder.getStampImg(holder).setBackgroundResource(R.drawable.redpackets_status_complete);
            HallListViewHolder.getStampImg(holder).setVisibility(View.VISIBLE);
            bindStatus(holder, item, true);
        } else {
            if (item.queryUserSubTaskStatus.equals("12")) {
                HallListViewHolder.getStampImg(holder).setBackgroundResource(R.drawable.redpackets_status_refunding);
                HallListViewHolder.getStampImg(holder).setVisibility(View.VISIBLE);
                bindStatus(holder, item, true);
            } else if (item.queryUserSubTaskStatus.equals("14")) {
                HallListViewHolder.getStampImg(holder).setBackgroundResource(R.drawable.redpackets_status_refund);
                HallListViewHolder.getStampImg(holder).setVisibility(View.VISIBLE);
                bindStatus(holder, item, true);
            } else {
                // Fallback for any code not matched above; it renders the same participant count
                // as the WCY branch.
                HallListViewHolder.getStampImg(holder).setVisibility(View.INVISIBLE);
                HallListViewHolder.getProgressBar(holder).setMax(item.personNum);
                HallListViewHolder.getProgressBar(holder).setProgress(item.participatedNum);
                HallListViewHolder.getProgressText(holder).setText(item.participatedNum + "/" + item.personNum + "人");
            }
        }


        // showType "0" shows hideImg. Any other value hides it, which also clears the marker from
        // a reused row.
        if (item.showType.equals("0")) {
            HallListViewHolder.getHideImg(holder).setVisibility(View.VISIBLE);
        } else {
            HallListViewHolder.getHideImg(holder).setVisibility(View.INVISIBLE);
        }

        // The type label, icon and action image are set separately in bindTypeView, which also
        // depends on listType.
        bindTypeView(holder, item);
    }

    /**
     * hbType "1" gets the people label and icon, and any other value gets the time label and icon.
     * In CREATED or JOINED lists the action image shows the tag drawable for hbType "1" when
     * isOpen is "0". For other types it shows the rob drawable once taskEndTime is before the
     * shared system time and the status is 11 or 00. Every path sets the action image's
     * visibility.
     */
    public final void bindTypeView(HallListViewHolder holder, RedPacketsTaskListInfo item) {
        if (item.hbType.equals("1")) {
            HallListViewHolder.getTypeLabel(holder).setText(R.string.text_tab_people);
            HallListViewHolder.getIconLayout(holder).setBackgroundResource(R.drawable.redpackets_hall_listitem_icon);

            switch (listType) {
                case UNJOINED:
                    HallListViewHolder.getActionImg(holder).setVisibility(View.INVISIBLE);
                    break;
                case CREATED:
                case JOINED:
                    if (item.isOpen.equals("0")) {
                        HallListViewHolder.getActionImg(holder).setBackgroundResource(R.drawable.redpackets_tag);
                        HallListViewHolder.getActionImg(holder).setVisibility(View.VISIBLE);
                    } else {
                        HallListViewHolder.getActionImg(holder).setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } else {
            HallListViewHolder.getTypeLabel(holder).setText(R.string.text_tab_time);
            HallListViewHolder.getIconLayout(holder).setBackgroundResource(R.drawable.redpackets_hall_listitem_time_icon);

            switch (listType) {
                case UNJOINED:
                    HallListViewHolder.getActionImg(holder).setVisibility(View.INVISIBLE);
                    break;
                case CREATED:
                case JOINED:
                    // The comparison is strict, so a task ending exactly at sysTemTime does not
                    // yet show the rob image. bindStatus uses the same test to switch to the
                    // robbing text.
                    if (item.taskEndTime < MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime
                            && (item.queryUserSubTaskStatus.equals("11") || item.queryUserSubTaskStatus.equals("00"))) {
                        HallListViewHolder.getActionImg(holder).setBackgroundResource(R.drawable.redpackets_rob);
                        HallListViewHolder.getActionImg(holder).setVisibility(View.VISIBLE);
                    } else {
                        HallListViewHolder.getActionImg(holder).setVisibility(View.INVISIBLE);
                    }

                    break;
            }
        }
    }

    /**
     * When completed is true, the bar is drawn full at 10 of 10 with the complete text. Otherwise,
     * hbType "1" shows participants. Other types show a full bar with the robbing text once the
     * end time has passed, or a countdown while it has not.
     */
    public final void bindStatus(HallListViewHolder holder, RedPacketsTaskListInfo item, boolean completed) {
        if (completed) {
            HallListViewHolder.getProgressBar(holder).setMax(10);
            HallListViewHolder.getProgressBar(holder).setProgress(10);
            HallListViewHolder.getProgressText(holder).setText(R.string.text_task_status_complete);

        } else {
            if (item.hbType.equals("1")) {
                HallListViewHolder.getProgressBar(holder).setMax(item.personNum);
                HallListViewHolder.getProgressBar(holder).setProgress(item.participatedNum);
                HallListViewHolder.getProgressText(holder).setText(item.participatedNum + "/" + item.personNum + "人");
            } else {
                // The time is read from the shared MyRedPacketsConfig instance on each call, so
                // every row in one pass compares against the same stored value.
                if (item.taskEndTime < MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime) {
                    HallListViewHolder.getProgressBar(holder).setMax(10);
                    HallListViewHolder.getProgressBar(holder).setProgress(10);
                    HallListViewHolder.getProgressText(holder).setText(R.string.text_task_status_robbing);
                } else {
                    // 按时间倒数
                    HallListViewHolder.getProgressBar(holder).setMax((int) item.taskTotalTime);
                    long leaveTime = item.taskEndTime - MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime;
                    HallListViewHolder.getProgressText(holder).setText(TimeUtil.formatTimeMillisToCountDown(leaveTime));
                    HallListViewHolder.getProgressBar(holder).setProgress((int) (item.taskTotalTime - leaveTime));
                }
            }

        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new inflation happens only when no convertView is supplied; otherwise the cached
        // holder is read back from the view's tag.
        View view = convertView;
        HallListViewHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.redpackets_hall_list_item, null);

            holder = new HallListViewHolder();
            HallListViewHolder.setIconLayout(holder, (RelativeLayout) view.findViewById(R.id.icon_lay));
            HallListViewHolder.setTypeLabel(holder, (TextView) view.findViewById(R.id.task_type_lab));
            HallListViewHolder.setNameText(holder, (TextView) view.findViewById(R.id.task_name));
            HallListViewHolder.setPerMoneyText(holder, (TextView) view.findViewById(R.id.task_per_money));
            HallListViewHolder.setPeopleNameText(holder, (TextView) view.findViewById(R.id.people_name));
            HallListViewHolder.setMaxMoneyText(holder, (TextView) view.findViewById(R.id.task_max_money));
            HallListViewHolder.setProgressText(holder, (TextView) view.findViewById(R.id.text_progress));
            HallListViewHolder.setProgressBar(holder, (ProgressBar) view.findViewById(R.id.task_progress));

            HallListViewHolder.setActionImg(holder, (ImageView) view.findViewById(R.id.task_action_img));
            HallListViewHolder.setStampImg(holder, (ImageView) view.findViewById(R.id.task_action_stamp));
            HallListViewHolder.setHideImg(holder, (ImageView) view.findViewById(R.id.task_hide_img));

            // Storing the holder as the tag is what lets the else branch recover it when this view
            // is reused.
            view.setTag(holder);


        } else {
            holder = (HallListViewHolder) view.getTag();

        }
        // items comes from BaseListAdapter. bindItem sets the visibility or content of each holder
        // view on every path, so values left from a reused row are overwritten.
        bindItem(holder, items.get(position));

        return view;
    }
}
