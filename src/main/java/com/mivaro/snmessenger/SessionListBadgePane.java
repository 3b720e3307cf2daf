package com.mivaro.snmessenger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Description 会话列表项徽标组件。
 */
public class SessionListBadgePane extends FrameLayout {

    private CommonHeadView mHeaderView;
    private TextView mCountBadgeView;
    private ImageView mRedPointView;

    public SessionListBadgePane(Context context) {
        this(context, null);
    }

    public SessionListBadgePane(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are looked up in onFinishInflate; the badge methods depend on those lookups.
        LayoutInflater.from(context).inflate(R.layout.session_list_badge_pane, this, true);
    }

    public CommonHeadView getHeaderView() {
        return mHeaderView;
    }

    public void hideBadgeCount() {
        mCountBadgeView.setVisibility(GONE);
    }

    public void hideRedPoint() {
        mRedPointView.setVisibility(GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = (CommonHeadView) findViewById(R.id.user_head_layout);
        mCountBadgeView = (TextView) findViewById(R.id.count_badge_view);
        mRedPointView = (ImageView) findViewById(R.id.red_point_view);
    }

    /**
     * Zero or negative hides the count, 1 to 99 show as is, and 100 or more show "99+", e.g. 250
     * shows "99+".
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            hideBadgeCount();
            return;
        }

        showBadgeCount();

        String badgeText = String.valueOf(count);
        if (count >= 100) {
            badgeText = new String("99+");
        }
        mCountBadgeView.setText(badgeText);
    }

    /**
     * The count and the red dot are exclusive: showing one hides the other.
     */
    public void showBadgeCount() {
        hideRedPoint();
        mCountBadgeView.setVisibility(VISIBLE);
    }

    public void showRedPoint() {
        hideBadgeCount();
        mRedPointView.setVisibility(VISIBLE);
    }
}
