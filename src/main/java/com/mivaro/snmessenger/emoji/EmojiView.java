/*
 * Implements a paged emoji keyboard panel. A horizontal tab strip chooses a source: two built-in
 * tables of drawable ids, a promotion name list, a roaming name list, or a downloaded emoji
 * packet. setEmojiView then builds a matching ViewPager adapter whose pages are GridViews, each
 * fed by a per-page BaseAdapter. A built-in tap turns a drawable id into symbol text for
 * Callback.input; an image tap looks up a cached file and hands it to SendImage when the callback
 * implements it. The current type, item size, name lists and selected packet live in fields that
 * the inner adapters read while building pages, so the refresh and update methods change those
 * fields and then rebuild pages. Long presses show a preview popup or start a repeating delete
 * that a touch listener stops.
 */
package com.mivaro.snmessenger.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.manager.EmojiPacketDownloadManager;
import com.mivaro.logic.manager.PromotionEmojiManager;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.IoUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SubmitSendEmojiPacketEmojiLogRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.activity.AllEmojiPacketListActivity;
import com.mivaro.snmessenger.emoji.activity.MyEmojiPacketListActivity;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.session.RoamingEmojiActivity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.ScrollIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EmojiView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = EmojiView.class.getSimpleName();

    /**
     * Delay in milliseconds between repeated deletes while the delete cell is held. It is used
     * both for the first post of mDeleteRunnable and for each re-post it makes of itself.
     */
    private final int INTERVAL_DELETING_LONG_CLICK = 100;
    /**
     * Value 0 in the built-in tables marks an empty padding cell. Such cells get no image, and
     * long press ignores them. It equals SPACE_EMOJI_ID, which the click path checks instead.
     */
    private final int INVALID_RESOURCE_ID = 0;

    /**
     * Page counts above this switch the indicator from a row of dots to the ScrollIndicatorView;
     * see initImageView.
     */
    private final static int MAX_INDICATOR_COUNT = 15;

    /**
     * Built-in pages for the WECHAT type: five pages of 18 ids each. With the small item size the
     * grid uses 6 columns, so each page is 3 rows of 6. Index 17 is always the delete drawable,
     * which is why EmojiOnItemLongClickListener checks position 17. The last page pads with two 0
     * entries so that its delete cell still lands at index 17.
     */
    public final static int[][] THUMB_IDS_WECHAT = {
            {R.drawable.wx_01_weixiao, R.drawable.wx_02_piezui,
                    R.drawable.wx_03_se, R.drawable.wx_04_fadai, R.drawable.wx_05_deyi,
                    R.drawable.wx_06_liulei, R.drawable.wx_07_haixiu,
                    R.drawable.wx_08_bizui, R.drawable.wx_09_shui, R.drawable.wx_10_daku,
                    R.drawable.wx_11_ganga, R.drawable.wx_12_fanu,
                    R.drawable.wx_13_tiaopi, R.drawable.wx_14_ziya, R.drawable.wx_15_jingya,
                    R.drawable.wx_16_nanguo, R.drawable.wx_17_jiong,
                    R.drawable.z001_del},
            {R.drawable.wx_18_zhuakuang,
                    R.drawable.wx_19_tu, R.drawable.wx_20_touxiao,
                    R.drawable.wx_21_yukuai, R.drawable.wx_22_baiyan,
                    R.drawable.wx_23_aoman, R.drawable.wx_24_kun,
                    R.drawable.wx_25_jingkong, R.drawable.wx_26_hanxiao,
                    R.drawable.wx_27_youxian, R.drawable.wx_28_zhouma,
                    R.drawable.wx_29_yiwen, R.drawable.wx_30_xu, R.drawable.wx_31_yun,
                    R.drawable.wx_32_shuai, R.drawable.wx_33_kulou,
                    R.drawable.wx_34_qiaoda, R.drawable.z001_del},
            {R.drawable.wx_35_zaijian,
                    R.drawable.wx_36_cahan, R.drawable.wx_37_koubi,
                    R.drawable.wx_38_guzhang, R.drawable.wx_39_huaixiao,
                    R.drawable.wx_40_youhengheng, R.drawable.wx_41_bishi,
                    R.drawable.wx_42_weiqu, R.drawable.wx_43_kuaikule,
                    R.drawable.wx_44_yinxian, R.drawable.wx_45_qinqin,
                    R.drawable.wx_46_kelian, R.drawable.wx_47_xiaolian,
                    R.drawable.wx_48_shengbing, R.drawable.wx_49_lianhong,
                    R.drawable.wx_50_potiweixiao, R.drawable.wx_51_kongju,
                    R.drawable.z001_del},
            {R.drawable.wx_52_shiwang,
                    R.drawable.wx_53_wuyu, R.drawable.wx_54_heiha,
                    R.drawable.wx_55_wulian, R.drawable.wx_56_jianxiao,
                    R.drawable.wx_57_jizhi, R.drawable.wx_58_zhoumei,
                    R.drawable.wx_59_ye, R.drawable.wx_60_zuichun,
                    R.drawable.wx_61_aixin, R.drawable.wx_62_xinsui,
                    R.drawable.wx_63_yongbao, R.drawable.wx_64_qiang,
                    R.drawable.wx_65_ruo, R.drawable.wx_66_woshou,
                    R.drawable.wx_67_shengli, R.drawable.wx_68_baoquan,
                    R.drawable.z001_del},
            {R.drawable.wx_69_gouyin,
                    R.drawable.wx_70_quantou, R.drawable.wx_71_ok,
                    R.drawable.wx_72_pijiu, R.drawable.wx_73_kafei,
                    R.drawable.wx_74_dangao, R.drawable.wx_75_meigui,
                    R.drawable.wx_76_diaoxie, R.drawable.wx_77_caidao,
                    R.drawable.wx_78_zhadan, R.drawable.wx_79_bianbian,
                    R.drawable.wx_80_yueliang, R.drawable.wx_81_taiyang,
                    R.drawable.wx_82_liwu, R.drawable.wx_83_zhutou,
                    0, 0,
                    R.drawable.z001_del}};

    /**
     * Pages for the CLOUD type, with the same 18-cell layout as THUMB_IDS_WECHAT: 17 emoji or 0
     * padding cells, then delete at index 17. Click text comes from EmojiSwitcher by the id found
     * in this table.
     */
    public final static int[][] THUMB_IDS_CLOUD = {
            {R.drawable.a001_smile,
                    R.drawable.a002_laughter, R.drawable.a003_adore,
                    R.drawable.a004_dizzy, R.drawable.a005_sweat,
                    R.drawable.a006_ice, R.drawable.a007_greedy,
                    R.drawable.a008_lovely, R.drawable.a009_dead,
                    R.drawable.a010_blackness, R.drawable.a011_titter,
                    R.drawable.a012_cry, R.drawable.a013_poor,
                    R.drawable.a014_wounded, R.drawable.a015_yell,
                    R.drawable.a016_daze, R.drawable.a017_sob,
                    R.drawable.z001_del},
            {R.drawable.a018_sleep,
                    R.drawable.a019_shy, R.drawable.a020_fright,
                    R.drawable.a021_lust, R.drawable.a022_nosepicking,
                    R.drawable.a023_guilty, R.drawable.a025_bomb_out,
                    R.drawable.a024_cool, R.drawable.a026_grievance,
                    R.drawable.a027_kiss, R.drawable.a028_sinister_smile,
                    R.drawable.a029_angry, R.drawable.a030_gaunt,
                    R.drawable.a031_strive, R.drawable.a032_adobe,
                    R.drawable.a033_complacent, R.drawable.a034_vomit,
                    R.drawable.z001_del},
            {R.drawable.a035_naughty,
                    R.drawable.a036_shocked, R.drawable.a037_query,
                    R.drawable.a038_disdain, R.drawable.a039_sickness,
                    R.drawable.a040_embarrassed, R.drawable.a041_shut_up,
                    R.drawable.a042_tired, R.drawable.a043_sadness,
                    R.drawable.a044_cahan, R.drawable.a045_daku,
                    R.drawable.a046_dengyan, R.drawable.a047_guzhang,
                    R.drawable.a048_jianxiao, R.drawable.a049_jingya,
                    R.drawable.a050_wuzuixiao, R.drawable.a051_tuxue,
                    R.drawable.z001_del},
            {R.drawable.a052_wuyu,
                    R.drawable.a053_wulianku, R.drawable.a054_wuyanliulei,
                    R.drawable.a055_xiaoku, R.drawable.a056_ziya,
                    R.drawable.b001_aixin, R.drawable.b002_baoquan,
                    R.drawable.b003_qidao, R.drawable.b004_good,
                    R.drawable.b005_bad, R.drawable.b006_ok,
                    R.drawable.b007_tempt, R.drawable.b008_no,
                    R.drawable.b009_handshacke, R.drawable.b010_win,
                    R.drawable.b011_bye, R.drawable.c001_heart,
                    R.drawable.z001_del},
            {R.drawable.c002_broken_heart,
                    R.drawable.c003_sun, R.drawable.c004_cake,
                    R.drawable.c005_pig, R.drawable.c006_coffee,
                    R.drawable.c007_bomb, R.drawable.c008_shit,
                    R.drawable.c009_flower, R.drawable.c010_droop_flower,
                    R.drawable.c011_knife, R.drawable.c012_meal,
                    R.drawable.c013_v5, R.drawable.c014_beer,
                    R.drawable.c015_crow, R.drawable.c016_gift,
                    0,0,
                    R.drawable.z001_del}
    };

    /**
     * Parallel table with the same page and cell layout as THUMB_IDS_CLOUD, using f_-prefixed
     * drawables. getExpressionList returns it for CLOUD, so the long-press preview of a cloud cell
     * shows the entry at the same page and position in this table, not the grid thumbnail.
     */
    private static final int[][] SUNING_EMOJI_LIST = {
            {R.drawable.f_a001_smile,
                    R.drawable.f_a002_laughter, R.drawable.f_a003_adore,
                    R.drawable.f_a004_dizzy, R.drawable.f_a005_sweat,
                    R.drawable.f_a006_ice, R.drawable.f_a007_greedy,
                    R.drawable.f_a008_lovely, R.drawable.f_a009_dead,
                    R.drawable.f_a010_blackness, R.drawable.f_a011_titter,
                    R.drawable.f_a012_cry, R.drawable.f_a013_poor,
                    R.drawable.f_a014_wounded, R.drawable.f_a015_yell,
                    R.drawable.f_a016_daze, R.drawable.f_a017_sob,
                    R.drawable.z001_del},
            {R.drawable.f_a018_sleep,
                    R.drawable.f_a019_shy, R.drawable.f_a020_fright,
                    R.drawable.f_a021_lust, R.drawable.f_a022_nosepicking,
                    R.drawable.f_a023_guilty, R.drawable.f_a025_bomb_out,
                    R.drawable.f_a024_cool, R.drawable.f_a026_grievance,
                    R.drawable.f_a027_kiss, R.drawable.f_a028_sinister_smile,
                    R.drawable.f_a029_angry, R.drawable.f_a030_gaunt,
                    R.drawable.f_a031_strive, R.drawable.f_a032_adobe,
                    R.drawable.f_a033_complacent, R.drawable.f_a034_vomit,
                    R.drawable.z001_del},
            {R.drawable.f_a035_naughty,
                    R.drawable.f_a036_shocked, R.drawable.f_a037_query,
                    R.drawable.f_a038_disdain, R.drawable.f_a039_sickness,
                    R.drawable.f_a040_embarrassed, R.drawable.f_a041_shut_up,
                    R.drawable.f_a042_tired, R.drawable.f_a043_sadness,
                    R.drawable.f_a044_cahan, R.drawable.f_a045_daku,
                    R.drawable.f_a046_dengyan, R.drawable.f_a047_guzhang,
                    R.drawable.f_a048_jianxiao, R.drawable.f_a049_jingya,
                    R.drawable.f_a050_wuzuixiao, R.drawable.f_a051_tuxue,
                    R.drawable.z001_del},
            {R.drawable.f_a052_wuyu,
                    R.drawable.f_a053_wulianku, R.drawable.f_a054_wulianliulei,
                    R.drawable.f_a055_xiaoku, R.drawable.f_a056_ziya,
                    R.drawable.f_b001_aixin, R.drawable.f_b002_baoquan,
                    R.drawable.f_b003_qidao, R.drawable.f_b004_good,
                    R.drawable.f_b005_bad, R.drawable.f_b006_ok,
                    R.drawable.f_b007_tempt, R.drawable.f_b008_no,
                    R.drawable.f_b009_handshacke, R.drawable.f_b010_win,
                    R.drawable.f_b011_bye, R.drawable.f_c001_heart,
                    R.drawable.z001_del},
            {R.drawable.f_c002_broken_heart,
                    R.drawable.f_c003_sun, R.drawable.f_c004_cake,
                    R.drawable.f_c005_pig, R.drawable.f_c006_coffee,
                    R.drawable.f_c007_bomb, R.drawable.f_c008_shit,
                    R.drawable.f_c009_flower, R.drawable.f_c010_droop_flower,
                    R.drawable.f_c011_knife, R.drawable.f_c012_meal,
                    R.drawable.f_c013_v5, R.drawable.f_c014_beer,
                    R.drawable.f_c015_crow, R.drawable.f_c016_gift,
                    0,0,
                    R.drawable.z001_del}
    };

    /**
     * Counts cells per page, not rows, for the promotion, roaming and packet types: 8 cells are 2
     * rows of 4 columns. Every index formula of the form page * MAX_ROW_COUNT + position depends
     * on it, as do the page-count formulas.
     */
    public static final int MAX_ROW_COUNT = 8;
    /**
     * Id of a padding cell; a click on it does nothing.
     */
    private static final int SPACE_EMOJI_ID = 0;

    /**
     * Scroll-style indicator shown in place of the dots when the page count exceeds
     * MAX_INDICATOR_COUNT. isSrollIndicator records which of the two is active, so onPageSelected
     * updates the right one.
     */
    private ScrollIndicatorView mScollLine;
    private boolean isSrollIndicator;


    private ViewPager mEmojiViewPager;
    private LinearLayout mViewGroup;
    /**
     * One dot per page, rebuilt by initImageView. It is only refreshed while isSrollIndicator is
     * false.
     */
    private ImageView[] mImageViews;
    /**
     * Adapter for the current type, replaced on every setEmojiView call. The refresh methods call
     * notifyDataSetChanged on it and rely on it matching mCurrentEmojiType, which their type
     * checks ensure.
     */
    private PagerAdapter mEmojiPagerAdapter;

    /**
     * Filled in place from the managers. The pager adapters hold references to these same list
     * instances, so clear followed by addAll keeps them in sync without building a new adapter.
     */
    private ArrayList<String> mRoamingEmojiResNames = new ArrayList<String>();
    private ArrayList<String> mPromotionEmojiResNames = new ArrayList<String>();
    private RecyclerView.Adapter mEmojiTabRecyclerAdapter;
    private RecyclerView mEmojiTabRecyclerView;

    /**
     * Preview popup shown by the latest long press, or null. The grid touch listeners dismiss it
     * and clear the field when a press ends.
     */
    private PopupWindow mPopupWindow;
    private Drawable mEmojiLoading;
    private Drawable mEmotionLoadFailed;

    /**
     * Starts as UNKOWN, so the hidePromotionIcon call in init does not switch views before any tab
     * is chosen.
     */
    private EmojiTypes mCurrentEmojiType = EmojiTypes.UNKOWN;
    private Callback mCallback;
    /**
     * Pixel size of grid images for the current type: small for the built-in tables, large for the
     * rest. Adapters also compare it with the large dimension to pick the column count and top
     * margin.
     */
    private int mItemSize;
    /**
     * True while a long press on the delete cell keeps mDeleteRunnable repeating. The grid touch
     * listeners and the built-in click handler clear it.
     */
    private boolean mIsDeleting = false;

    private ImageView mEmotionPromotionIcon;
    private LinearLayout mEmotionPromotionLayout;
    private ImageView mEmotionRoamingIcon;
    private LinearLayout mEmotionRoamingLayout;
    private LinearLayout mEmotionTabLayout;
    private View mWechatOrange;
    private View mCloudOrange;
    private View mPromotionOrange;
    private View mRMOrange;
    private EmojiPacketEntity mCurrentEmojiPacketEntity;
    /**
     * Marker view of the selected packet tab. It is kept so that the next tab selection, or a
     * switch to another type, can reset its color.
     */
    private View mCurrentEmojiPacketStatusView;
    /**
     * Packet tabs in display order. Tab position p maps to index p - 1 because position 0 is the
     * header. The list is also passed to AllEmojiPacketListActivity.
     */
    private ArrayList<EmojiPacketEntity> mEmojiPacketEntities = new ArrayList<>();
    private View mAddEmoji;
    private View mEmojiSettings;
    /**
     * Header row holding the fixed tabs and the add button. It is inflated detached and handed to
     * the RecyclerView as its position-0 holder, so the click listeners set in init travel with
     * it.
     */
    private View mEmojiTabHeaderView;
    /**
     * Page table for the built-in types. Only the WECHAT and CLOUD branches of setEmojiView set
     * it.
     */
    private int[][] mEmojiRes;
    /**
     * Comes from the showCustomEmoji attribute, default false. It gates the promotion, roaming,
     * add and settings entries in init.
     */
    private boolean mShowCustomEmoji;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads showCustomEmoji before calling init, because init decides visibility from it. recycle
     * releases the TypedArray before inflation starts.
     */
    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiView, defStyle, 0);
        mShowCustomEmoji = a.getBoolean(R.styleable.EmojiView_showCustomEmoji, false);
        a.recycle();
        init(context);
    }

    /**
     * Inflates the panel, wires the fixed tabs, sets the visibility of the custom entries and
     * installs the tab RecyclerView adapter. No type is chosen here. The caller must call
     * setEmojiView before the pager shows any content.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.emoji, this, true);
        mScollLine = (ScrollIndicatorView) findViewById(R.id.scroll_line);
        mEmojiViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewGroup = (LinearLayout) findViewById(R.id.emotion_point_group);

        mEmojiTabHeaderView = LayoutInflater.from(context).inflate(R.layout.emoji_tab_header_view, null, false);
        mWechatOrange = mEmojiTabHeaderView.findViewById(R.id.wechat_emotion_orange);
        mCloudOrange = mEmojiTabHeaderView.findViewById(R.id.cloud_emotion_orange);
        mPromotionOrange = mEmojiTabHeaderView.findViewById(R.id.promotion_emotion_orange);
        mRMOrange = mEmojiTabHeaderView.findViewById(R.id.roaming_emotion_orange);
        mEmotionTabLayout = (LinearLayout) findViewById(R.id.emotion_tab);
        mEmojiTabHeaderView.findViewById(R.id.wechat_emotion_layout).setOnClickListener(this);
        mEmojiTabHeaderView.findViewById(R.id.cloud_emotion_layout).setOnClickListener(this);
        mEmotionPromotionIcon = (ImageView) mEmojiTabHeaderView.findViewById(R.id.promotion_emotion);
        mEmotionPromotionLayout = (LinearLayout) mEmojiTabHeaderView.findViewById(R.id.promotion_emotion_layout);
        mEmotionPromotionLayout.setOnClickListener(this);
        mEmotionRoamingIcon = (ImageView) mEmojiTabHeaderView.findViewById(R.id.roaming_emotion);
        mEmotionRoamingLayout = (LinearLayout) mEmojiTabHeaderView.findViewById(R.id.roaming_emotion_layout);
        mEmotionRoamingLayout.setOnClickListener(this);
        // The promotion tab needs both the manager enabled and the custom flag. hidePromotionIcon
        // would switch to WECHAT only if the type were already PROMOTION, which is not the case
        // during construction.
        if (PromotionEmojiManager.getInstance().isEnable() && mShowCustomEmoji) {
            showPromotionIcon();
        } else {
            hidePromotionIcon();
        }
        if (mShowCustomEmoji) {
            mEmotionRoamingLayout.setVisibility(VISIBLE);
        } else {
            mEmotionRoamingLayout.setVisibility(GONE);
        }
        // Shared placeholder and failure drawables, reused by every image load in the grids, tabs
        // and previews.
        mEmojiLoading = getResources().getDrawable(R.drawable.emoji_load_default);
        mEmotionLoadFailed = getResources().getDrawable(R.drawable.image_load_failed);

        mAddEmoji = mEmojiTabHeaderView.findViewById(R.id.add);
        mAddEmoji.setOnClickListener(this);
        mEmojiSettings = findViewById(R.id.settings);
        mEmojiSettings.setOnClickListener(this);
        mEmojiTabRecyclerView = (RecyclerView) findViewById(R.id.emoji_tab_recycler_view);
        if (mShowCustomEmoji) {
            mAddEmoji.setVisibility(View.VISIBLE);
            mEmojiSettings.setVisibility(View.VISIBLE);
        } else {
            mAddEmoji.setVisibility(View.GONE);
            mEmojiSettings.setVisibility(View.GONE);
        }
        // A horizontal list so the header tabs and packet tabs form a single scrolling strip.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEmojiTabRecyclerView.setLayoutManager(layoutManager);
        mEmojiTabRecyclerAdapter = new RecyclerView.Adapter<RecyclerViewHolder>() {
            @Override
            public int getItemCount() {
                // One header plus one cell per packet, so an empty packet list still shows the
                // header with the fixed tabs.
                return mEmojiPacketEntities != null ? 1 + mEmojiPacketEntities.size() : 1;
            }

            @Override
            public int getItemViewType(int position) {
                // View types are enum ordinals, so onCreateViewHolder can compare against the same
                // ordinal when choosing header or packet cell.
                if (position == 0) {
                    return TAB_ITEM_TYPE.HEADER.ordinal();
                } else {
                    return TAB_ITEM_TYPE.NORMAL.ordinal();
                }
            }

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
                int viewType = getItemViewType(position);
                // The header's views are wired once in init, so binding has nothing to do for it.
                if (viewType == TAB_ITEM_TYPE.HEADER.ordinal()) {
                    return;
                }

                final EmojiPacketEntity emojiPacketEntity = mEmojiPacketEntities.get(position - 1);
                final EmojiPacketBean emojiPacketBean = emojiPacketEntity.getEmojiPacketBean();
                // The selection color is shown only when a packet is the current type and the ids
                // match. The matching holder's marker is remembered so that a later click can
                // reset it.
                if (mCurrentEmojiType == EmojiTypes.EMOJI_PACKET) {
                    EmojiPacketBean currentEmojiPacketBean = mCurrentEmojiPacketEntity.getEmojiPacketBean();
                    if (TextUtils.equals(emojiPacketBean.getEmojiPacketId(), currentEmojiPacketBean.getEmojiPacketId())) {
                        holder.selectedStatusView.setBackgroundResource(R.color.snim_yellow_orange);
                        mCurrentEmojiPacketStatusView = holder.selectedStatusView;
                    } else {
                        holder.selectedStatusView.setBackgroundResource(R.color.snim_navigation_bar_color);
                    }
                } else {
                    holder.selectedStatusView.setBackgroundResource(R.color.snim_navigation_bar_color);
                }
                // The tab icon is the packet's diagram image, with the loading drawable used as
                // both placeholder and failure image.
                PictureDisplayer.displayBitmap(holder.diagramImageView, emojiPacketBean.getDiagramId(),
                        "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmojiLoading, null, null);
                // The click handler captures this bind's position. notifyDataSetChanged rebinds
                // every visible cell, so captured positions are refreshed whenever the list
                // changes through the update methods.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentEmojiPacketStatusView != null) {
                            mCurrentEmojiPacketStatusView.setBackgroundResource(R.color.snim_navigation_bar_color);
                        }
                        mCurrentEmojiPacketStatusView = holder.selectedStatusView;
                        mCurrentEmojiPacketStatusView.setBackgroundResource(R.color.snim_yellow_orange);
                        mCurrentEmojiPacketEntity = mEmojiPacketEntities.get(position - 1);
                        // An entity with no items first asks the callback for details, but only if
                        // it implements EmojiPacketCallback. An entity with items but pending ids
                        // starts a download instead. Either way the view switches to EMOJI_PACKET,
                        // whose adapter shows a status page until the data arrives.
                        if (mCurrentEmojiPacketEntity.getEmojiItems() == null || mCurrentEmojiPacketEntity.getEmojiItems().isEmpty()) {
                            if (mCallback instanceof EmojiPacketCallback) {
                                ((EmojiPacketCallback) mCallback).getEmojiPacketDetail(emojiPacketBean.getEmojiPacketId());
                            }
                        } else if (emojiPacketBean.getNeedDownloadEmojiIds() != null && !emojiPacketBean.getNeedDownloadEmojiIds().isEmpty()) {
                            EmojiPacketDownloadManager.getInstance().download(emojiPacketBean);
                        }
                        EmojiView.this.setEmojiView(EmojiTypes.EMOJI_PACKET);
                    }
                });
            }

            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The header type always reuses the single mEmojiTabHeaderView instance instead of
                // inflating a new one.
                if (viewType == TAB_ITEM_TYPE.HEADER.ordinal()) {
                    return new RecyclerViewHolder(mEmojiTabHeaderView);
                } else {
                    View view = LayoutInflater.from(EmojiView.this.getContext()).inflate(R.layout.emoji_packet_tab_item, parent, false);
                    return new RecyclerViewHolder(view);
                }
            }
        };
        mEmojiTabRecyclerView.setAdapter(mEmojiTabRecyclerAdapter);
    }

    /**
     * Rebuilds promotion pages only when the panel is visible and on the PROMOTION tab. It refills
     * the list the adapter already references and resets the indicator for the new page count.
     * notifyDataSetChanged then rebuilds every page, because the adapter returns POSITION_NONE.
     */
    public void refreshPromotionEmojiViewsIfNecessary() {
        if (EmojiView.this.getVisibility() == View.VISIBLE && mCurrentEmojiType == EmojiTypes.PROMOTION) {
            mPromotionEmojiResNames.clear();
            mPromotionEmojiResNames.addAll(PromotionEmojiManager.getInstance().getLocalEmojiList());
            initImageView(getTotalPage(mPromotionEmojiResNames));
            mEmojiPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Roaming counterpart of refreshPromotionEmojiViewsIfNecessary, with the same visibility and
     * type guard and the same in-place list refill.
     */
    public void refreshRoamingEmojiViewsIfNecessary() {
        if (EmojiView.this.getVisibility() == View.VISIBLE && mCurrentEmojiType == EmojiTypes.ROAMING) {
            mRoamingEmojiResNames.clear();
            mRoamingEmojiResNames.addAll(RoamingEmojiManager.getInstance().getLocalEmojiList());
            // One extra slot is the add cell. With 10 names there are 11 cells, so 10 / 8 + 1 = 2
            // pages; with 7 names there are 8 cells, so 7 / 8 + 1 = 1 page. This must match
            // RoamingEmojiPagerAdapter.getCount.
            int totalPage =  mRoamingEmojiResNames.size() / MAX_ROW_COUNT + 1;
            initImageView(totalPage);
            mEmojiPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Like refreshPromotionEmojiViewsIfNecessary, but it also asks the manager to download its
     * pending list. Unlike setEmojiView, it does not first check isDownloading.
     */
    public void refreshAllPromotionEmojiViewsIfNecessary() {
        if (EmojiView.this.getVisibility() == View.VISIBLE && mCurrentEmojiType == EmojiTypes.PROMOTION) {
            mPromotionEmojiResNames.clear();
            mPromotionEmojiResNames.addAll(PromotionEmojiManager.getInstance().getLocalEmojiList());
            ArrayList<String> needDownLoadList = PromotionEmojiManager.getInstance().getNeedDownLoadList();
            PromotionEmojiManager.getInstance().download(needDownLoadList);
            int totalPage = getTotalPage(mPromotionEmojiResNames);
            initImageView(totalPage);
            mEmojiPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves the PROMOTION tab first, so the pager is not left showing a type whose tab is hidden.
     */
    public void hidePromotionIcon() {
        if (mCurrentEmojiType == EmojiTypes.PROMOTION) {
            this.setEmojiView(EmojiTypes.WECHAT);
        }
        mEmotionPromotionLayout.setVisibility(GONE);
    }

    public void showPromotionIcon() {
        mEmotionPromotionLayout.setVisibility(VISIBLE);
        loadPromotionIcon();
    }

    /**
     * Loads the promotion tab icon by the manager's icon id. A fresh default drawable is used as
     * both placeholder and failure image.
     */
    public void loadPromotionIcon() {
        String iconId = PromotionEmojiManager.getInstance().getIconId();
        Drawable defaultDrawable = EmojiView.this.getContext().getResources().getDrawable(R.drawable.emoji_load_default);
        PictureDisplayer.displayBitmap(mEmotionPromotionIcon, iconId, "temporary",
                DownloaderConstant.PictureSize.ORGINAL, defaultDrawable, defaultDrawable, null, null);
    }

    /**
     * The callback may also implement SendImage and EmojiPacketCallback. The send and detail paths
     * run only when it does, and are skipped silently otherwise.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks switch the type; add and settings open their list activities. Every id
        // handled here has its listener set in init.
        switch (v.getId()) {
            case R.id.wechat_emotion_layout:
                setEmojiView(EmojiTypes.WECHAT);
                break;
            case R.id.cloud_emotion_layout:
                setEmojiView(EmojiTypes.CLOUD);
                break;
            case R.id.promotion_emotion_layout:
                setEmojiView(EmojiTypes.PROMOTION);
                break;
            case R.id.roaming_emotion_layout:
                setEmojiView(EmojiTypes.ROAMING);
                break;
            case R.id.add:
                Context context = getContext();
                Intent addEmojiPacketIntent = new Intent(context, AllEmojiPacketListActivity.class);
                // Passes the current packet list as a parcelable array list extra under
                // EventUtils.EXTRA_INFO.
                addEmojiPacketIntent.putParcelableArrayListExtra(EventUtils.EXTRA_INFO, mEmojiPacketEntities);
                context.startActivity(addEmojiPacketIntent);
                break;
            case R.id.settings:
                Intent settingEmojiPacketIntent = new Intent(getContext(), MyEmojiPacketListActivity.class);
                getContext().startActivity(settingEmojiPacketIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the panel to a type. A first switch loads that type's data and item size. A second
     * pass builds the pager adapter and the indicator page count. It then installs listeners,
     * resets the indicator and updates the tab highlights. Each call replaces the adapter, so
     * pages always restart at page 0.
     */
    public void setEmojiView(EmojiTypes emojiTypes) {
        mCurrentEmojiType = emojiTypes;
        int imageViewCount = 0;
        int emojiPacketTemplatePageCount = 0;
        // Promotion and roaming reload their lists from the managers. They start a download of
        // missing items only when the manager is not already downloading, so reopening a tab does
        // not start a second download.
        switch (emojiTypes) {
            case WECHAT:
                mEmojiRes = THUMB_IDS_WECHAT;
                mItemSize = getResources().getDimensionPixelOffset(
                        R.dimen.snim_emoji_size_small);
                break;
            case CLOUD:
                mEmojiRes = THUMB_IDS_CLOUD;
                mItemSize = getResources().getDimensionPixelOffset(
                        R.dimen.snim_emoji_size_small);
                break;
            case PROMOTION:
                mPromotionEmojiResNames.clear();
                mPromotionEmojiResNames.addAll(PromotionEmojiManager.getInstance().getLocalEmojiList());
                if (!PromotionEmojiManager.getInstance().isDownloading()) {
                    ArrayList<String> needDownLoadList = PromotionEmojiManager.getInstance().getNeedDownLoadList();
                    PromotionEmojiManager.getInstance().download(needDownLoadList);
                }
                mItemSize = getResources().getDimensionPixelOffset(
                        R.dimen.snim_emoji_size_large);
                break;
            case ROAMING:
                mRoamingEmojiResNames.clear();
                mRoamingEmojiResNames.addAll(RoamingEmojiManager.getInstance().getLocalEmojiList());
                if (!RoamingEmojiManager.getInstance().isDownloading()) {
                    ArrayList<String> needDownloadEmojiList = RoamingEmojiManager.getInstance().getNeedDownloadEmojiList();
                    RoamingEmojiManager.getInstance().downloadWithNames(needDownloadEmojiList);
                }
                mItemSize = getResources().getDimensionPixelOffset(
                        R.dimen.snim_emoji_size_large);
                break;
            case EMOJI_PACKET:
                mItemSize = getResources().getDimensionPixelOffset(
                        R.dimen.snim_emoji_size_large);
                break;
            // UNKOWN returns here. mCurrentEmojiType has already been updated, but the pager and
            // indicator are left as they were.
            default:
                return;
        }
        // The page count given to initImageView must agree with the adapter's getCount, or the
        // dots will not match the pages.
        if (mCurrentEmojiType == EmojiTypes.PROMOTION) {
            mEmojiPagerAdapter = new PromotionEmojiPagerAdapter(mPromotionEmojiResNames);
            imageViewCount = getTotalPage(mPromotionEmojiResNames);
        } else if (mCurrentEmojiType == EmojiTypes.ROAMING) {
            mEmojiPagerAdapter = new RoamingEmojiPagerAdapter(mRoamingEmojiResNames);
            // Same add-cell formula as the roaming refresh: 10 names give 2 pages.
            imageViewCount = mRoamingEmojiResNames.size() / MAX_ROW_COUNT + 1;
        } else if (mCurrentEmojiType == EmojiTypes.EMOJI_PACKET) {
            // This needs mCurrentEmojiPacketEntity to be set, either by a tab click or by
            // updateEmojiPacketEntities.
            mEmojiPagerAdapter = new EmojiPacketPagerAdapter(mCurrentEmojiPacketEntity);
            EmojiPacketBean emojiPacketBean = mCurrentEmojiPacketEntity.getEmojiPacketBean();
            // While details or downloads are pending, the indicator is built with
            // emojiPacketTemplatePageCount, which is 0, so no dots appear. EmojiPacketPagerAdapter
            // meanwhile shows its single status page.
            if (mCurrentEmojiPacketEntity.getEmojiItems() == null || mCurrentEmojiPacketEntity.getEmojiItems().isEmpty() ||
                    (emojiPacketBean.getNeedDownloadEmojiIds() != null && !emojiPacketBean.getNeedDownloadEmojiIds().isEmpty())) {
                imageViewCount = emojiPacketTemplatePageCount;
            } else {
                int count = mCurrentEmojiPacketEntity.getEmojiItems().size();
                // Ceiling division: 10 items give 1 + 1 = 2 pages, and 16 items give 2 + 0 = 2
                // pages.
                imageViewCount = count / MAX_ROW_COUNT + (count % MAX_ROW_COUNT > 0 ? 1 : 0);
            }
        } else {
            mEmojiPagerAdapter = new EmojiPagerAdapter(mEmojiRes);
            // Built-in types use one page per row of the table, so 5 pages for either table.
            imageViewCount = mEmojiRes.length;
        }
        initImageView(imageViewCount);
        mEmojiViewPager.setAdapter(mEmojiPagerAdapter);
        // The listener is replaced on each call and updates whichever indicator initImageView
        // activated for this page count.
        mEmojiViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(isSrollIndicator){
                    mScollLine.setCurrentPosition(position);
                }else {
                    // In the dot mode the selected page's dot turns gray and all others turn
                    // white.
                    for (int i = 0; i < mImageViews.length; i++) {
                        mImageViews[position].setBackgroundResource(R.drawable.circle_point_gray);
                        if (position != i) {
                            mImageViews[i].setBackgroundResource(R.drawable.circle_point_white);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Selecting a level on the scroll indicator moves the pager to that page, mirroring
        // onPageSelected in the other direction.
        mScollLine.setOnSelectedListener(new ScrollIndicatorView.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                mEmojiViewPager.setCurrentItem(position);
            }
        });
        // The new adapter starts at page 0, so the indicator is reset to match.
        mScollLine.setCurrentPosition(0);
        // Only the tab of the current type gets the highlight color; the roaming tab also swaps
        // its icon.
        mWechatOrange.setBackgroundResource(mCurrentEmojiType == EmojiTypes.WECHAT ? R.color.snim_yellow_orange : R.color.snim_navigation_bar_color);
        mCloudOrange.setBackgroundResource(mCurrentEmojiType == EmojiTypes.CLOUD ? R.color.snim_yellow_orange : R.color.snim_navigation_bar_color);
        mPromotionOrange.setBackgroundResource(mCurrentEmojiType == EmojiTypes.PROMOTION ? R.color.snim_yellow_orange : R.color.snim_navigation_bar_color);
        mRMOrange.setBackgroundResource(mCurrentEmojiType == EmojiTypes.ROAMING ? R.color.snim_yellow_orange : R.color.snim_navigation_bar_color);
        mEmotionRoamingIcon.setImageResource(mCurrentEmojiType == EmojiTypes.ROAMING ? R.drawable.roaming_emoji_selected : R.drawable.roaming_emoji_unselected);
        // Leaving the packet type clears the remembered packet tab's highlight. The view reference
        // itself is kept.
        if (mCurrentEmojiType != EmojiTypes.EMOJI_PACKET && mCurrentEmojiPacketStatusView != null) {
            mCurrentEmojiPacketStatusView.setBackgroundResource(R.color.snim_navigation_bar_color);
        }
    }

    public void setEmotionTabLayoutVisibility(int visibility) {
        mEmotionTabLayout.setVisibility(visibility);
    }

    /**
     * 初始化mImageViews
     *
     * @param length 小圆点的个数
     */
    private void initImageView(int length) {
        // Above 15 pages, the scroll indicator is used with one level per page; otherwise a dot
        // row is rebuilt. For example, 20 pages use the scroll indicator, while 5 pages get five
        // dots.
        if(length > MAX_INDICATOR_COUNT){
            isSrollIndicator = true;
            mScollLine.setLevelCount(length);
            mScollLine.setVisibility(View.VISIBLE);
            mViewGroup.setVisibility(View.GONE);
        }else{
            isSrollIndicator = false;
            mScollLine.setVisibility(View.GONE);
            mViewGroup.setVisibility(View.VISIBLE);
            mViewGroup.removeAllViews();
            mImageViews = new ImageView[length];
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(getContext());
                // Dots are 16 by 16 with a 16 right margin, in raw pixels because no dimension
                // conversion is applied.
                LayoutParams lp = new LayoutParams(16, 16);
                lp.setMargins(0, 0, 16, 0);
                imageView.setLayoutParams(lp);
                mImageViews[i] = imageView;
                // The first dot starts gray to match the pager's initial page 0.
                if (i == 0) {
                    mImageViews[i].setBackgroundResource(R.drawable.circle_point_gray);
                } else {
                    mImageViews[i].setBackgroundResource(R.drawable.circle_point_white);
                }
                mViewGroup.addView(imageView);
            }
        }
    }

    /**
     * Replaces the tab list with the map's values in insertion order; a null or empty map leaves
     * only the header. If a packet is showing, the panel switches to the fresh entity with the
     * same id and rebuilds, or falls back to WECHAT when that id is gone.
     */
    public void updateEmojiPacketEntities(LinkedHashMap<String, EmojiPacketEntity> emojiPacketEntities) {
        mEmojiPacketEntities.clear();
        if (emojiPacketEntities != null && !emojiPacketEntities.isEmpty()) {
            mEmojiPacketEntities.addAll(emojiPacketEntities.values());
        }
        mEmojiTabRecyclerAdapter.notifyDataSetChanged();
        if (mCurrentEmojiType == EmojiTypes.EMOJI_PACKET) {
            EmojiPacketBean emojiPacketBean = mCurrentEmojiPacketEntity.getEmojiPacketBean();
            if (emojiPacketEntities != null && emojiPacketEntities.containsKey(emojiPacketBean.getEmojiPacketId())) {
                mCurrentEmojiPacketEntity = emojiPacketEntities.get(emojiPacketBean.getEmojiPacketId());
                setEmojiView(EmojiTypes.EMOJI_PACKET);
            } else {
                setEmojiView(EmojiTypes.WECHAT);
            }
        }
    }

    /**
     * Inserts at the front, so the new packet appears at tab position 1, right after the header.
     * Null is ignored.
     */
    public void addEmojiPacketEntity(EmojiPacketEntity emojiPacketEntity) {
        if (emojiPacketEntity == null) {
            return;
        }

        mEmojiPacketEntities.add(0, emojiPacketEntity);
        mEmojiTabRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entity whose id matches; when none matches, nothing changes. Removing the
     * packet currently shown falls back to the WECHAT tab.
     */
    public void removeEmojiPacketEntity(String emojiPacketId) {
        EmojiPacketEntity removedEmojiPacketEntity = null;
        for (EmojiPacketEntity emojiPacketEntity : mEmojiPacketEntities) {
            if (TextUtils.equals(emojiPacketEntity.getEmojiPacketBean().getEmojiPacketId(), emojiPacketId)) {
                removedEmojiPacketEntity = emojiPacketEntity;
                break;
            }
        }

        if (removedEmojiPacketEntity == null) {
            return;
        }

        mEmojiPacketEntities.remove(removedEmojiPacketEntity);
        mEmojiTabRecyclerAdapter.notifyDataSetChanged();
        if (mCurrentEmojiType == EmojiTypes.EMOJI_PACKET && TextUtils.equals(removedEmojiPacketEntity.getEmojiPacketBean().getEmojiPacketId(),
                mCurrentEmojiPacketEntity.getEmojiPacketBean().getEmojiPacketId())) {
            setEmojiView(EmojiTypes.WECHAT);
        }
    }

    /**
     * Rebuilds only when the shown packet has this id, so its status page or grid reflects the new
     * download state.
     */
    public void updateEmojiPacketDownloadStatus(String emojiPacketId) {
        if (mCurrentEmojiType == EmojiTypes.EMOJI_PACKET && TextUtils.equals(mCurrentEmojiPacketEntity.getEmojiPacketBean().getEmojiPacketId(), emojiPacketId)) {
            setEmojiView(EmojiTypes.EMOJI_PACKET);
        }
    }

    /**
     * Hides the custom entries regardless of the showCustomEmoji attribute read at construction.
     */
    public void hideCustomizeEmojiLayout() {
        mEmotionPromotionLayout.setVisibility(View.GONE);
        mEmotionRoamingLayout.setVisibility(View.GONE);
        mAddEmoji.setVisibility(View.GONE);
        mEmojiSettings.setVisibility(View.GONE);
    }

    /**
     * Builds a new popup for this call, fills its image for the pressed cell, and shows it
     * centered above the cell. The index math matches the grid adapters. Promotion uses page * 8 +
     * position through getPathAtPosition, roaming subtracts 1 for the add cell, packets use page *
     * 8 + position, and built-in types index the table from getExpressionList.
     */
    private void initExpressionPopupWindow(View view, EmojiTypes type,
                                           int page, int position) {
        final ExpressionPopupWindow expPopuWin = new ExpressionPopupWindow(
                getContext(), mCurrentEmojiType);
        mPopupWindow = expPopuWin.getPopupInstance();
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            ImageView imageView = expPopuWin.getImageView();
            if (type == EmojiTypes.PROMOTION) {
                String resourceName = getPathAtPosition(mPromotionEmojiResNames, page, position);
                previewEmoji(imageView, resourceName);
            } else if (type == EmojiTypes.ROAMING) {
                // Roaming example: page 1, position 2 gives 8 + 2 - 1 = 9, the same name the grid
                // shows in that cell.
                String resourceName = mRoamingEmojiResNames.get(page * MAX_ROW_COUNT + position - 1);
                previewEmoji(imageView, resourceName);
            } else if (type == EmojiTypes.EMOJI_PACKET) {
                EmojiPacketEmojiItem emojiPacketEmojiItem = mCurrentEmojiPacketEntity.getEmojiItems().get(page * MAX_ROW_COUNT + position);
                // GIF or still image is decided by the emoji name, while the image itself is
                // loaded by the emoji id.
                if (FileUtil.isGIF(emojiPacketEmojiItem.getEmojiName())) {
                    PictureDisplayer.displayGif(imageView, emojiPacketEmojiItem.getEmojiId(), "temporary",
                            DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null);
                } else {
                    PictureDisplayer.displayBitmap(imageView, emojiPacketEmojiItem.getEmojiId(), "temporary",
                            DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
                }
            } else {
                imageView.setImageResource(getExpressionList(type)[page][position]);
            }
            // showAsDropDown places the popup below its anchor by default. The x offset centers
            // it, and a negative y offset of anchor height plus popup height lifts it above the
            // cell. For a 100x100 cell and a 200x220 popup, the offsets are -50 and -320.
            mPopupWindow.showAsDropDown(view,
                    (view.getWidth() - expPopuWin.getPopupWindowWidth()) / 2,
                    -(view.getHeight() + expPopuWin.getPopupWindowHeight()));
        }
    }

    /**
     * The image id is the resource name with its extension removed; the GIF check uses the full
     * name.
     */
    private void previewEmoji(ImageView imageView, String resourceName) {
        String thumbnailId = IoUtils.removeFileExtension(resourceName);
        if (FileUtil.isGIF(resourceName)) {
            PictureDisplayer.displayGif(imageView, thumbnailId, "temporary",
                    DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null);
        } else {
            PictureDisplayer.displayBitmap(imageView, thumbnailId, "temporary",
                    DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
        }
    }

    /**
     * Only the built-in types have tables; any other type gets an empty array, which
     * initExpressionPopupWindow never indexes because those types take earlier branches.
     */
    private int[][] getExpressionList(EmojiTypes type) {
        int[][] res;
        switch (type) {
            case WECHAT:
                res = THUMB_IDS_WECHAT;
                break;
            case CLOUD:
                res = SUNING_EMOJI_LIST;
                break;
            default:
                res = new int[0][0];
                break;
        }
        return res;
    }

    /**
     * Ceiling of size / 8, and 0 for a null or empty list. For example, 10 gives 2, 16 gives 2 and
     * 17 gives 3.
     */
    private int getTotalPage(ArrayList<String> list) {
        return ((list != null && !list.isEmpty()) ? list.size() / MAX_ROW_COUNT
                + (list.size() % MAX_ROW_COUNT > 0 ? 1 : 0) : 0);
    }

    /**
     * Returns a full page when the list reaches past this page's end, otherwise the remainder.
     * With 10 names, page 0 gives 10 >= 8, so 8 cells, and page 1 gives 10 >= 16 false, so 10 % 8
     * = 2 cells.
     */
    private int getPageItemCount(ArrayList<String> list, int page) {
        return ((list != null && !list.isEmpty()) ? (list.size() >= MAX_ROW_COUNT * (page + 1) ? MAX_ROW_COUNT
                : list.size() % MAX_ROW_COUNT) : 0);
    }

    /**
     * Same rule as the name-list overload, applied to packet items.
     */
    private int getPageItemCount(int page, ArrayList<EmojiPacketEmojiItem> emojis) {
        return ((emojis != null && !emojis.isEmpty()) ? (emojis.size() >= MAX_ROW_COUNT * (page + 1) ? MAX_ROW_COUNT
                : emojis.size() % MAX_ROW_COUNT) : 0);
    }

    /**
     * Returns an empty string when the list is empty or the index is past its end, so callers
     * always receive a non-null name.
     */
    private String getPathAtPosition(ArrayList<String> list, int page, int position) {
        String resourceName = "";
        if (list != null && !list.isEmpty()) {
            int index = page * MAX_ROW_COUNT + position;
            if (index < list.size()) {
                resourceName = list.get(index);
            }
        }
        return resourceName;
    }

    /**
     * One instance per page, because the page number is needed to turn a grid position into a list
     * index.
     */
    public class EmojiOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Index of the delete cell in every 18-cell built-in page.
         */
        private static final int DELETE_EMOJI_POSITION = 17;
        private final int mPageNum;

        public EmojiOnItemLongClickListener(int pageNum) {
            mPageNum = pageNum;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            int resId = INVALID_RESOURCE_ID;
            // Promotion and packet cells go straight to the preview. Roaming previews every cell
            // except the add cell. The built-in types inspect the drawable id first.
            if (mCurrentEmojiType != EmojiTypes.PROMOTION && mCurrentEmojiType != EmojiTypes.EMOJI_PACKET) {
                if (mCurrentEmojiType == EmojiTypes.ROAMING) {
                    if (mPageNum == 0 && position == 0) {
                        return true;
                    }
                    initExpressionPopupWindow(view, mCurrentEmojiType, mPageNum, position);
                    return true;
                }
                final int DEFAULT_DEL_RESID = R.drawable.z001_del;

                // The Integer cast works only for EmojiImageAdapter, whose getItem returns an id.
                // That is why every other type branches off earlier.
                resId = (Integer) parent.getItemAtPosition(position);
                if (TextUtils.isEmpty(String.valueOf(resId)) || resId == INVALID_RESOURCE_ID) {
                    return true;
                }

                if (DEFAULT_DEL_RESID == resId) {
                    // Starts the repeating delete. The first delete fires after 100 ms, then one
                    // more every 100 ms until mIsDeleting is cleared.
                    if (position == DELETE_EMOJI_POSITION) {
                        mIsDeleting = true;
                        EmojiView.this.postDelayed(mDeleteRunnable, INTERVAL_DELETING_LONG_CLICK);
                    }
                } else {
                    if (mCurrentEmojiType == EmojiTypes.UNKOWN) {
                        LogX.w(TAG, "mCurrentEmojiType is UNKOWN when item is clicked.");
                        return true;
                    }
                    initExpressionPopupWindow(view, mCurrentEmojiType, mPageNum, position);
                }
            } else {
                initExpressionPopupWindow(view, mCurrentEmojiType, mPageNum, position);
            }
            // Returning true tells the grid the long press was handled.
            return true;
        }
    }

    /**
     * Each run checks the flag first. Once a touch listener clears mIsDeleting, the chain ends
     * because the runnable no longer posts itself. mCallback must be set, since delete is called
     * on it directly.
     */
    public Runnable mDeleteRunnable = new Runnable() {

        @Override
        public void run() {
            if (mIsDeleting) {
                mCallback.delete();
                EmojiView.this.postDelayed(this, INTERVAL_DELETING_LONG_CLICK);
            }
        }
    };

    /**
     * Static helper that lazily builds the preview popup and measures its content, so the caller
     * can compute offsets before showing it.
     */
    public static class ExpressionPopupWindow {

        private Context context;

        private PopupWindow popupWindow;
        private int popupWinWidth;
        private int popupWinHeight;

        private ImageView imageView;
        private EmojiTypes mCurrentEmojiType;

        public ExpressionPopupWindow(Context ctx, EmojiTypes emojiTypes) {
            context = ctx;
            mCurrentEmojiType = emojiTypes;
        }

        public PopupWindow getPopupInstance() {
            if (popupWindow == null) {
                initPopupWindow();
            }
            return popupWindow;
        }

        public void initPopupWindow() {
            View expressionLayout = null;
            // Image-based types use the roaming popup layout, and the built-in types use the other
            // one. Both layouts must contain expression_gif.
            if (mCurrentEmojiType == EmojiTypes.ROAMING || mCurrentEmojiType == EmojiTypes.PROMOTION ||
                    mCurrentEmojiType == EmojiTypes.EMOJI_PACKET) {
                expressionLayout = LayoutInflater.from(context).inflate(
                        R.layout.roaming_emoji_popup_window_layout, null);
            } else {
                expressionLayout = LayoutInflater.from(context).inflate(
                        R.layout.expression_popuwindow_layout, null);
            }

            // Measured before the popup is attached, so that getPopupWindowWidth and
            // getPopupWindowHeight are valid for the showAsDropDown offsets.
            int[] widthAndHeight = getWidthAndHeight(expressionLayout);
            popupWinWidth = widthAndHeight[0];
            popupWinHeight = widthAndHeight[1];

            imageView = (ImageView) expressionLayout
                    .findViewById(R.id.expression_gif);

            popupWindow = new PopupWindow(expressionLayout,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable lets a touch outside the popup
            // close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();

        }

        public int getPopupWindowHeight() {
            return popupWinHeight;
        }

        public int getPopupWindowWidth() {
            return popupWinWidth;
        }

        public ImageView getImageView() {
            return imageView;
        }

        /**
         * Measures with UNSPECIFIED specs, where the size 0 is ignored, so the view reports its
         * natural content size; index 0 holds the width and index 1 the height.
         */
        public int[] getWidthAndHeight(View view) {
            int[] temp = new int[2];
            int width = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int height = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            view.measure(width, height);
            temp[0] = view.getMeasuredWidth();
            temp[1] = view.getMeasuredHeight();
            return temp;
        }
    }

    /**
     * Required host interface: delete is called for the delete cell and on each repeat of a held
     * delete, and input receives emoji symbol text.
     */
    public interface Callback {
        public void delete();

        public void input(String text);
    }

    /**
     * Optional interface, checked with instanceof before any image send. Callers pass 1 from
     * roaming, 2 from promotion, and the overload with a packet id passes 3 from packets.
     */
    public interface SendImage {
        public void send(String filePath, String thumbnailId, String originalId, int type);

        public void send(String filePath, String thumbnailId, String originalId, int type, String packetId);
    }

    /**
     * Optional interface, checked with instanceof; a packet tab click calls it to request items
     * for a packet that has none.
     */
    public interface EmojiPacketCallback {
        public void getEmojiPacketDetail(String emojiPacketId);
    }

    /**
     * Stored in the cell's tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        private View itemView;
        private ImageView imageView;

        public ViewHolder(View view) {
            itemView = view;
            imageView = (ImageView) itemView.findViewById(R.id.emoji_image);
        }
    }

    /**
     * Page-0 position 0 is the add cell, so each name sits one slot later than its list index.
     */
    public class RoamingEmojiImageAdapter extends BaseAdapter {
        private int mItemSize;
        private ArrayList<String> mEmojiNames;
        /**
         * 每页的序号
         */
        private int mPageNo;

        public RoamingEmojiImageAdapter(ArrayList<String> emojiNames, int itemSize,
                                        int pageNo) {
            mEmojiNames = emojiNames;
            mItemSize = itemSize;
            mPageNo = pageNo;
        }

        @Override
        public int getCount() {
            // Counts cells including the add cell. With 10 names there are 11 cells: page 0 gets
            // 8, and page 1 gets 11 % 8 = 3, showing names 7, 8 and 9.
            return (mEmojiNames.size() + 1 >= MAX_ROW_COUNT * (mPageNo + 1) ? MAX_ROW_COUNT
                    : (mEmojiNames.size() + 1) % MAX_ROW_COUNT);
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return "";
            }
            return mEmojiNames.get(mPageNo * MAX_ROW_COUNT + position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Size and margin are applied only when a cell is created, because the item size is
            // fixed for this adapter.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.emoji_image_item, null);
                vh = new ViewHolder(convertView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageView.getLayoutParams();
                params.width = params.height = mItemSize;
                params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.snim_emoji_margin_top_large), 0, 0);
                vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.imageView.setLayoutParams(params);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The add cell shows a local drawable, and clicking it opens RoamingEmojiActivity in
            // the pager adapter.
            if (mPageNo == 0 && position == 0) {
                vh.imageView.setImageResource(R.drawable.add_roaming_emoji);
            } else {
                // Shifted index: page 1, position 0 shows name 8 * 1 + 0 - 1 = 7.
                String resourceName = mEmojiNames.get(mPageNo * MAX_ROW_COUNT + position - 1);
                PictureDisplayer.displayBitmap(vh.imageView, IoUtils.removeFileExtension(resourceName),
                        "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
            }
            return convertView;
        }

    }

    /**
     * Maps page and position directly to a name, with no add cell.
     */
    public class PromotionEmojiImageAdapter extends BaseAdapter {
        private int mItemSize;
        private ArrayList<String> mEmojiNames;
        /**
         * 每页的序号
         */
        private int mPageNo;

        public PromotionEmojiImageAdapter(ArrayList<String> resourceNames, int itemSize,
                                          int pageNo) {
            mEmojiNames = resourceNames;
            mItemSize = itemSize;
            mPageNo = pageNo;
        }

        @Override
        public int getCount() {

            return getPageItemCount(mEmojiNames, mPageNo);

        }

        @Override
        public Object getItem(int position) {
            return getPathAtPosition(mEmojiNames, mPageNo, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.emoji_image_item, null);
                vh = new ViewHolder(convertView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageView.getLayoutParams();
                params.width = params.height = mItemSize;
                params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.snim_emoji_margin_top_large), 0, 0);
                vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.imageView.setLayoutParams(params);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The name is empty only when getPathAtPosition finds the index past the end, which
            // getCount prevents.
            String resourceName = getPathAtPosition(mEmojiNames, mPageNo, position);
            PictureDisplayer.displayBitmap(vh.imageView, IoUtils.removeFileExtension(resourceName),
                    "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
            return convertView;
        }

    }

    /**
     * Shows one page of a packet's items by their thumbnail ids.
     */
    public class EmojiPacketEmojiImageAdapter extends BaseAdapter {
        private int mItemSize;
        private ArrayList<EmojiPacketEmojiItem> mEmojis;
        /**
         * 每页的序号
         */
        private int mPageNo;

        public EmojiPacketEmojiImageAdapter(ArrayList<EmojiPacketEmojiItem> emojis, int itemSize,
                                          int pageNo) {
            mEmojis = emojis;
            mItemSize = itemSize;
            mPageNo = pageNo;
        }

        @Override
        public int getCount() {

            return getPageItemCount(mPageNo, mEmojis);

        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return "";
            }
            return mEmojis.get(mPageNo * MAX_ROW_COUNT + position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.emoji_image_item, null);
                vh = new ViewHolder(convertView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageView.getLayoutParams();
                params.width = params.height = mItemSize;
                params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.snim_emoji_margin_top_large), 0, 0);
                vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.imageView.setLayoutParams(params);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The index is page * 8 + position with no shift, matching the click and preview
            // handlers.
            EmojiPacketEmojiItem emojiPacketEmojiItem = mEmojis.get(mPageNo * MAX_ROW_COUNT + position);
            String thumbnailId = emojiPacketEmojiItem.getThumbnailId();
            PictureDisplayer.displayBitmap(vh.imageView, thumbnailId,
                    "temporary", DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmotionLoadFailed, null, null);
            return convertView;
        }

    }

    /**
     * Shows one row of a built-in table: 18 drawable ids, including 0 padding cells and the delete
     * cell.
     */
    public class EmojiImageAdapter extends BaseAdapter {
        private int mItemSize;
        private int[] mEmoji;

        public EmojiImageAdapter(int[] emoji, int itemSize) {
            this.mEmoji = emoji;
            mItemSize = itemSize;
        }

        @Override
        public int getCount() {
            return mEmoji.length;
        }

        @Override
        public Object getItem(int position) {
            return mEmoji[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.emoji_image_item, null);
                vh = new ViewHolder(convertView);
                vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageView.getLayoutParams();
                params.width = params.height = mItemSize;
                // Large items use the large top margin and every other size uses the small one,
                // keeping spacing consistent with the column count chosen by the pager.
                int top = mItemSize == getResources().getDimensionPixelOffset(R.dimen.snim_emoji_size_large) ?
                        getResources().getDimensionPixelOffset(R.dimen.snim_emoji_margin_top_large) : getResources().getDimensionPixelOffset(R.dimen.snim_emoji_margin_top_small);
                params.setMargins(0, top, 0 , 0);
                vh.imageView.setLayoutParams(params);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Clearing the drawable matters because a recycled cell may still hold the previous
            // image.
            if (mEmoji[position] != INVALID_RESOURCE_ID) {
                vh.imageView.setImageResource(mEmoji[position]);
            } else {
                vh.imageView.setImageDrawable(null);
            }
            return convertView;
        }

    }

    /**
     * Builds promotion pages of up to 8 names from the shared mPromotionEmojiResNames list.
     */
    public class PromotionEmojiPagerAdapter extends PagerAdapter {

        private ArrayList<String> mResourceNames;

        public PromotionEmojiPagerAdapter(ArrayList<String> resourceNames) {
            mResourceNames = resourceNames;
        }

        @Override
        public int getCount() {
            return getTotalPage(mResourceNames);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which the
            // refresh methods depend on.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Pages are the inflated views themselves, matching the identity check in
         * isViewFromObject.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null) {
                container.removeView(v);
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, final int pageNo) {
            View ll = LayoutInflater.from(container.getContext()).inflate(R.layout.expression_one, null);
            GridView mGridView = (GridView) ll.findViewById(R.id.expression_grid_view);

            PromotionEmojiImageAdapter adapter = new PromotionEmojiImageAdapter(mResourceNames, mItemSize, pageNo);
            mGridView.setAdapter(adapter);
            // Large items give 4 columns, for 2 rows of 4 per 8-cell page; the small size gives 6
            // columns.
            if (mItemSize == getResources().getDimensionPixelOffset(R.dimen.snim_emoji_size_large)) {
                mGridView.setHorizontalSpacing(3);
                mGridView.setNumColumns(4);
            } else {
                mGridView.setHorizontalSpacing(5);
                mGridView.setNumColumns(6);
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    String resourceName = (String) object;

                    // A cell is sent only when its cached file exists, so items that have not
                    // finished downloading do nothing on tap.
                    File gifFile = PictureDisplayer.getCachedBitmapFile(IoUtils.removeFileExtension(resourceName),
                            "temporary", DownloaderConstant.PictureSize.ORGINAL, FileUtil.isGIF(resourceName));
                    if (gifFile == null || !gifFile.exists()) {
                        return;
                    }
                    if (mCallback instanceof SendImage) {
                        ((SendImage) mCallback).send(gifFile.getAbsolutePath(), IoUtils.removeFileExtension(resourceName), resourceName, 2);
                    }
                }

            });
            mGridView.setOnItemLongClickListener(new EmojiOnItemLongClickListener(pageNo));
            // Returns false so the grid still handles clicks and long presses. On the two action
            // codes it tests, it stops any repeating delete and dismisses the preview.
            mGridView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int viewId = v.getId();
                    if (viewId == R.id.expression_grid_view) {
                        if (1 == event.getAction() || 3 == event.getAction()) {
                            mIsDeleting = false;
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }
                        }
                    }
                    return false;
                }
            });

            // The page must be added to the container here, because destroyItem removes the same
            // view later.
            container.addView(ll, ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT);
            return ll;
        }

    }

    /**
     * Shows either a status page or the item grids of one packet, depending on a status fixed when
     * the adapter is built.
     */
    public class EmojiPacketPagerAdapter extends PagerAdapter {
        private EmojiPacketEntity mEmojiPacketEntity;
        private EmojiPacketStatus mStatus;

        /**
         * A null entity leaves mStatus null, so getCount returns 0. No items means details are
         * needed; pending ids mean a download is needed; otherwise the packet counts as added.
         */
        public EmojiPacketPagerAdapter(EmojiPacketEntity emojiPacketEntity) {
            mEmojiPacketEntity = emojiPacketEntity;
            if (mEmojiPacketEntity == null) {
                return;
            }

            if (mEmojiPacketEntity.getEmojiItems() == null || mEmojiPacketEntity.getEmojiItems().isEmpty()) {
                mStatus = EmojiPacketStatus.NEED_SYNC_DETAIL;
            } else {
                ArrayList<String> needDownloadEmojiIds = mEmojiPacketEntity.getEmojiPacketBean().getNeedDownloadEmojiIds();
                if (needDownloadEmojiIds != null && !needDownloadEmojiIds.isEmpty()) {
                    mStatus =  EmojiPacketStatus.NEED_DOWNLOAD;
                } else {
                    mStatus =  EmojiPacketStatus.ADDED;
                }
            }
        }

        @Override
        public int getCount() {
            if (mStatus == null) {
                return 0;
            }

            // Both pending states show a single status page.
            if (mStatus == EmojiPacketStatus.NEED_SYNC_DETAIL || mStatus == EmojiPacketStatus.NEED_DOWNLOAD) {
                return 1;
            } else {
                int itemCount = mEmojiPacketEntity.getEmojiItems().size();
                return itemCount / MAX_ROW_COUNT + (itemCount % MAX_ROW_COUNT > 0 ? 1 : 0);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null) {
                container.removeView(v);
            }
        }

        /**
         * Builds one of three pages: waiting for details, a download in progress or failed with a
         * retry button, or an 8-cell item grid.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int pageNo) {
            final EmojiPacketBean emojiPacketBean = mEmojiPacketEntity.getEmojiPacketBean();
            View contentView;
            if (mStatus == EmojiPacketStatus.NEED_SYNC_DETAIL) {
                contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.emoji_packet_empty_view, null);
                ImageView diagramImageView = (ImageView) contentView.findViewById(R.id.diagram_image);
                PictureDisplayer.displayBitmap(diagramImageView, emojiPacketBean.getDiagramId(), "temporary",
                        DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmojiLoading, null, null);
                TextView addOrRetryView = (TextView) contentView.findViewById(R.id.add_or_retry);
                TextView indicatorTextView = (TextView) contentView.findViewById(R.id.indicator);
                indicatorTextView.setText(R.string.adding);
                addOrRetryView.setVisibility(View.GONE);
            } else if (mStatus == EmojiPacketStatus.NEED_DOWNLOAD) {
                contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.emoji_packet_empty_view, null);
                ImageView diagramImageView = (ImageView) contentView.findViewById(R.id.diagram_image);
                PictureDisplayer.displayBitmap(diagramImageView, emojiPacketBean.getDiagramId(), "temporary",
                        DownloaderConstant.PictureSize.ORGINAL, mEmojiLoading, mEmojiLoading, null, null);
                String packetId = emojiPacketBean.getEmojiPacketId();
                // The progress bar is shown while the manager reports this packet downloading;
                // otherwise the page shows the failure text with a retry button.
                if (EmojiPacketDownloadManager.getInstance().isPacketDownloading(packetId)) {
                    TextView addOrRetryView = (TextView) contentView.findViewById(R.id.add_or_retry);
                    TextView statusTextView = (TextView) contentView.findViewById(R.id.indicator);
                    statusTextView.setText(R.string.adding);
                    ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
                    addOrRetryView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    int totalProgress;
                    int remainProgress;
                    ArrayList<EmojiPacketEmojiItem> emojiPacketEmojiItems = mEmojiPacketEntity.getEmojiItems();
                    ArrayList<String> needDownLoadResourceNames = emojiPacketBean.getNeedDownloadEmojiIds();
                    if (emojiPacketEmojiItems == null || emojiPacketEmojiItems.isEmpty()) {
                        totalProgress = 1;
                        remainProgress = 0;
                    } else {
                        // For 10 items with 6 pending, the maximum is 20 and the progress is 14.
                        // With no items, the maximum is 1 and the progress is 1.
                        totalProgress = emojiPacketEmojiItems.size() * 2;
                        remainProgress = needDownLoadResourceNames != null ? needDownLoadResourceNames.size() : 0;
                    }
                    progressBar.setMax(totalProgress);
                    progressBar.setProgress(totalProgress - remainProgress);
                } else {
                    TextView addOrRetryView = (TextView) contentView.findViewById(R.id.add_or_retry);
                    TextView indicatorTextView = (TextView) contentView.findViewById(R.id.indicator);
                    indicatorTextView.setText(R.string.edit_app_add_fail);
                    addOrRetryView.setText(R.string.retry);
                    addOrRetryView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the pages only when the download call returns true. The
                            // rebuilt page checks isPacketDownloading again to choose between
                            // progress and retry.
                            if (EmojiPacketDownloadManager.getInstance().download(emojiPacketBean)) {
                                mEmojiPagerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                View ll = LayoutInflater.from(container.getContext()).inflate(R.layout.expression_one, null);
                GridView gridView = (GridView) ll.findViewById(R.id.expression_grid_view);
                final ArrayList<EmojiPacketEmojiItem> emojis = mEmojiPacketEntity.getEmojiItems();

                EmojiPacketEmojiImageAdapter adapter = new EmojiPacketEmojiImageAdapter(emojis, mItemSize, pageNo);
                gridView.setAdapter(adapter);
                gridView.setHorizontalSpacing(3);
                gridView.setNumColumns(4);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same index rule as EmojiPacketEmojiImageAdapter.getView, with no
                        // add-cell shift.
                        int index = pageNo * MAX_ROW_COUNT + position;
                        EmojiPacketEmojiItem emojiPacketEmojiItem = emojis.get(index);

                        File gifFile = PictureDisplayer.getCachedBitmapFile(emojiPacketEmojiItem.getEmojiId(),
                                "temporary", DownloaderConstant.PictureSize.ORGINAL, FileUtil.isGIF(emojiPacketEmojiItem.getEmojiName()));
                        if (gifFile == null || !gifFile.exists()) {
                            return;
                        }
                        if (mCallback instanceof SendImage) {
                            ((SendImage) mCallback).send(gifFile.getAbsolutePath(), emojiPacketEmojiItem.getEmojiId(), emojiPacketEmojiItem.getEmojiName(),
                                    3, emojiPacketBean.getEmojiPacketId());
                            // After sending, submits a log task to the thread pool with the emoji
                            // and packet ids and names. The task is skipped when the callback is
                            // not a SendImage.
                            ThreadPoolManager.execute(new SubmitSendEmojiPacketEmojiLogRunnable(emojiPacketEmojiItem.getEmojiId(), emojiPacketEmojiItem.getEmojiName(),
                                    emojiPacketBean.getEmojiPacketId(), emojiPacketBean.getName()));
                        }
                    }

                });
                gridView.setOnItemLongClickListener(new EmojiOnItemLongClickListener(pageNo));
                gridView.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int viewId = v.getId();
                        if (viewId == R.id.expression_grid_view) {
                            if (1 == event.getAction() || 3 == event.getAction()) {
                                mIsDeleting = false;
                                if (mPopupWindow != null) {
                                    mPopupWindow.dismiss();
                                    mPopupWindow = null;
                                }
                            }
                        }
                        return false;
                    }
                });
                contentView = ll;
            }
            container.addView(contentView, ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT);
            return contentView;
        }

    }

    /**
     * Builds roaming pages from the shared mRoamingEmojiResNames list, with the add cell on page
     * 0.
     */
    public class RoamingEmojiPagerAdapter extends PagerAdapter {

        private ArrayList<String> mResourceNames;

        public RoamingEmojiPagerAdapter(ArrayList<String> resourceNames) {
            mResourceNames = resourceNames;
        }

        @Override
        public int getCount() {
            // One extra page slot for the add cell; it must match the count used in setEmojiView
            // and the roaming refresh.
            return mResourceNames.size() / MAX_ROW_COUNT + 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null) {
                container.removeView(v);
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, final int pageNo) {
            View ll = LayoutInflater.from(container.getContext()).inflate(R.layout.expression_one, null);
            GridView mGridView = (GridView) ll.findViewById(R.id.expression_grid_view);

            RoamingEmojiImageAdapter adapter = new RoamingEmojiImageAdapter(mResourceNames, mItemSize, pageNo);
            mGridView.setAdapter(adapter);
            mGridView.setHorizontalSpacing(3);
            mGridView.setNumColumns(4);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first cell of the first page opens the roaming emoji manager
                    if (pageNo == 0 && position == 0) {
                        Context context = getContext();
                        Intent intent = new Intent(context, RoamingEmojiActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    // Shifted by one for the add cell: page 0, position 3 sends name 2.
                    int index = pageNo * MAX_ROW_COUNT + position - 1;
                    String resourceName = mResourceNames.get(index);

                    File gifFile = PictureDisplayer.getCachedBitmapFile(IoUtils.removeFileExtension(resourceName),
                            "temporary", DownloaderConstant.PictureSize.ORGINAL, FileUtil.isGIF(resourceName));
                    if (gifFile == null || !gifFile.exists()) {
                        return;
                    }
                    if (mCallback instanceof SendImage) {
                        ((SendImage) mCallback).send(gifFile.getAbsolutePath(), IoUtils.removeFileExtension(resourceName), resourceName, 1);
                    }
                }

            });
            mGridView.setOnItemLongClickListener(new EmojiOnItemLongClickListener(pageNo));
            mGridView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int viewId = v.getId();
                    if (viewId == R.id.expression_grid_view) {
                        if (1 == event.getAction() || 3 == event.getAction()) {
                            mIsDeleting = false;
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }
                        }
                    }
                    return false;
                }
            });

            container.addView(ll, ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT);
            return ll;
        }

    }

    /**
     * One page per row of a built-in table, with the cells' ids taken from that row.
     */
    public class EmojiPagerAdapter extends PagerAdapter {

        private int[][] mResource;

        public EmojiPagerAdapter(int[][] resource) {
            mResource = resource;
        }

        @Override
        public int getCount() {
            return mResource.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null) {
                container.removeView(v);
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, final int pageNo) {
            View ll = LayoutInflater.from(container.getContext()).inflate(R.layout.expression_one, null);
            GridView mGridView = (GridView) ll.findViewById(R.id.expression_grid_view);

            EmojiImageAdapter adapter = new EmojiImageAdapter(
                    mResource[pageNo], mItemSize);
            mGridView.setAdapter(adapter);
            if (mItemSize == getResources().getDimensionPixelOffset(R.dimen.snim_emoji_size_large)) {
                mGridView.setHorizontalSpacing(3);
                mGridView.setNumColumns(4);
            } else {
                mGridView.setHorizontalSpacing(5);
                mGridView.setNumColumns(6);
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click that arrives while a held delete is repeating is ignored.
                    if (mIsDeleting) {
                        return;
                    }
                    int resId = (Integer) parent.getItemAtPosition(position);
                    if (!TextUtils.isEmpty(String.valueOf(resId)) && resId != SPACE_EMOJI_ID) {
                        if (resId == R.drawable.z001_del) {
                            mCallback.delete();
                        } else {
                            // An id with no symbol text yields null, and nothing is input.
                            String text = EmojiSwitcher.getEmojiSymbolTextById(resId);
                            if (text != null) {
                                mCallback.input(text);
                            }
                        }
                    }

                    // The flag is cleared after every handled click, so a stale repeating state
                    // cannot block later taps.
                    mIsDeleting = false;
                }

            });
            mGridView.setOnItemLongClickListener(new EmojiOnItemLongClickListener(pageNo));
            mGridView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int viewId = v.getId();
                    if (viewId == R.id.expression_grid_view) {
                        if (1 == event.getAction() || 3 == event.getAction()) {
                            mIsDeleting = false;
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }
                        }
                    }

                    return false;
                }
            });

            container.addView(ll, ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT);
            return ll;
        }
    }

    /**
     * UNKOWN is the starting value; setEmojiView returns early for it without building a pager.
     */
    public enum EmojiTypes {
        UNKOWN,
        WECHAT,
        CLOUD,
        PROMOTION,
        ROAMING,
        EMOJI_PACKET;
    }

    /**
     * Ordinals are used as RecyclerView view types: HEADER for position 0 and NORMAL for every
     * packet tab.
     */
    public enum TAB_ITEM_TYPE {
        HEADER,
        NORMAL;
    }

    /**
     * Looks up the diagram image and selection marker once per holder; onBindViewHolder uses them
     * only for packet cells.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView diagramImageView;
        private View selectedStatusView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            diagramImageView = (ImageView) itemView.findViewById(R.id.emoji_packet_diagram_image);
            selectedStatusView = itemView.findViewById(R.id.emoji_selected);
        }
    }

    /**
     * Set once in the EmojiPacketPagerAdapter constructor from the entity's items and pending ids,
     * and read by getCount and instantiateItem.
     */
    public enum EmojiPacketStatus {
        NEED_SYNC_DETAIL,
        NEED_DOWNLOAD,
        ADDED;
    }
}
