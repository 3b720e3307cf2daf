package com.mivaro.epa.ui.pullload;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" footer of a pull-to-load list. Its bottom margin grows as the list is pulled up;
 * the state says what it shows: 0 pull to load, 1 release to load, 2 loading, 3 no more data (the
 * over-footer text).
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private String overFootText = "No more";

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        content.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        hintView = new TextView(context);
        content.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        switch (state) {
            case STATE_READY:
                hintView.setText("Release to load more");
                break;
            case STATE_LOADING:
                hintView.setText("Loading");
                break;
            case STATE_NO_MORE:
                hintView.setText(overFootText);
                break;
            default:
                hintView.setText("Pull up to load more");
                break;
        }
    }

    public void setOverFootViewText(String text) {
        overFootText = text;
    }

    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
        content.setVisibility(VISIBLE);
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        content.setLayoutParams(lp);
        content.setVisibility(GONE);
    }
}
