package com.mivaro.snmessenger.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

/**
 * @see 文件展示控件
 */
public class DingFileLayout extends LinearLayout {

    private Context mContext;

    private IconText mFileIcon;

    private TextView mFileName;

    private TextView mFileSize;

    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated
     * whichever one is used.
     */
    public DingFileLayout(Context context) {
        this(context, null);
    }

    public DingFileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingFileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.duu_file_layout, this, true);
        mFileIcon = (IconText) findViewById(R.id.file_icon);
        mFileName = (TextView) findViewById(R.id.file_name);
        mFileSize = (TextView) findViewById(R.id.file_size);
    }

    /**
     * The file must not be null. The views are found once in initView and reused, so the same
     * layout can be refilled with another file.
     */
    public void setContent(DingFileBean file) {
        String fileName = file.getName();
        FileIconUtil.setFileTypeIcon(fileName, mFileIcon, false);
        mFileName.setText(fileName);
        mFileSize.setText(CommonUtils.formatFileSize(file.getSize()));
    }


}
