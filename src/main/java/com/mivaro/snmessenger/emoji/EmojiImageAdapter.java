/*
 * Supplies the cells of one page of an emoji picker grid. The constructor picks one of three
 * static tables of drawable ids by emoji set, plus a cell size, and each row of a table is one
 * page. getCount and getItem read only the row chosen by the page index, and getView builds square
 * ImageViews showing those drawables. getPages gives the row count, which bounds the page indexes
 * the constructor can be given.
 */
package com.mivaro.snmessenger.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;

/**
 * Set, page and table are fixed at construction and nothing here changes them afterwards, so
 * showing another page or set takes another adapter instance.
 */
public class EmojiImageAdapter extends BaseAdapter {

    /**
     * Stored in a table where a drawable id would be; getView treats any 0 id as having no image
     * and clears the cell, so the slot stays empty but still takes its place in the grid. Android
     * never generates 0 as a resource id, so it cannot clash with a real drawable.
     */
    private static final int SPACE_EMOJI_ID = 0;

    // references to our images
    private static final int THUMB_IDS[][] = {
            // 0~17
            { R.drawable.a001_smile, R.drawable.a002_laughter, R.drawable.a003_adore, R.drawable.a004_dizzy,
                    R.drawable.a005_sweat, R.drawable.a006_ice, R.drawable.a007_greedy,
                    R.drawable.a008_lovely, R.drawable.a009_dead, R.drawable.a010_blackness,
                    R.drawable.a011_titter, R.drawable.a012_cry, R.drawable.a013_poor, R.drawable.a014_wounded,
                    R.drawable.a015_yell, R.drawable.a016_daze, R.drawable.a017_sob, R.drawable.z001_del
            },

            // 18~35
            { R.drawable.a018_sleep, R.drawable.a019_shy, R.drawable.a020_fright, R.drawable.a021_lust,
                    R.drawable.a022_nosepicking, R.drawable.a023_guilty, R.drawable.a025_bomb_out,
                    R.drawable.a024_cool, R.drawable.a026_grievance, R.drawable.a027_kiss,
                    R.drawable.a028_sinister_smile, R.drawable.a029_angry, R.drawable.a030_gaunt,
                    R.drawable.a031_strive, R.drawable.a032_adobe, R.drawable.a033_complacent,
                    R.drawable.a034_vomit, R.drawable.z001_del
            },

            // 36~53
            { R.drawable.a035_naughty, R.drawable.a036_shocked, R.drawable.a037_query,
                    R.drawable.a038_disdain, R.drawable.a039_sickness, R.drawable.a040_embarrassed,
                    R.drawable.a041_shut_up, R.drawable.a042_tired, R.drawable.a043_sadness,
                    R.drawable.b001_good, R.drawable.b002_bad, R.drawable.b003_ok,
                    R.drawable.b004_tempt, R.drawable.b005_no, R.drawable.b006_handshacke,
                    R.drawable.b007_win, R.drawable.b008_bye, R.drawable.z001_del
            },

            // 54~
            { R.drawable.c001_heart, R.drawable.c002_broken_heart, R.drawable.c003_sun,
                    R.drawable.c004_cake, R.drawable.c005_pig, R.drawable.c006_coffee,
                    R.drawable.c007_bomb, R.drawable.c008_shit, R.drawable.c009_flower,
                    R.drawable.c010_droop_flower, R.drawable.c011_knife, R.drawable.c012_meal,
                    R.drawable.c013_v5, R.drawable.c014_beer, R.drawable.c015_crow,
                    R.drawable.c016_gift, SPACE_EMOJI_ID, R.drawable.z001_del
            }
    };

    /**
     * Every row but the last holds 17 images followed by z001_del, so the delete image sits in the
     * 18th cell of each full page. The last row has 4 images plus delete, so getCount is 5 there.
     * The CLOUD table keeps the same 18-cell shape and pads its last row with SPACE_EMOJI_ID so
     * that delete still lands in the 18th cell.
     */
    private static final int THUMB_IDS_QQ[][] = {
            // 0~17
            { R.drawable.snim_r0_weixiao, R.drawable.snim_r1_piezui, R.drawable.snim_r2_se,
                    R.drawable.snim_r3_fadai, R.drawable.snim_r4_deyi, R.drawable.snim_r5_liulei,
                    R.drawable.snim_r6_haixiu, R.drawable.snim_r7_bizui, R.drawable.snim_r8_shui,
                    R.drawable.snim_r9_daku, R.drawable.snim_r10_ganga, R.drawable.snim_r11_fanu,
                    R.drawable.snim_r12_tiaopi, R.drawable.snim_r13_ziya, R.drawable.snim_r14_jingya,
                    R.drawable.snim_r15_nanguo, R.drawable.snim_r16_ku, R.drawable.z001_del
            },

            // 18~35
            { R.drawable.snim_r17_lenghan, R.drawable.snim_r18_zhuakuang, R.drawable.snim_r19_tu,
                    R.drawable.snim_r20_touxiao, R.drawable.snim_r21_keai, R.drawable.snim_r22_baiyan,
                    R.drawable.snim_r23_aoman, R.drawable.snim_r24_jie, R.drawable.snim_r25_kun,
                    R.drawable.snim_r26_jingkong, R.drawable.snim_r27_liuhan, R.drawable.snim_r28_hanxiao,
                    R.drawable.snim_r29_dabin, R.drawable.snim_r30_fendou, R.drawable.snim_r31_zhouma,
                    R.drawable.snim_r32_yiwen, R.drawable.snim_r33_xu, R.drawable.z001_del
            },

            // 36~53
            { R.drawable.snim_r34_yun, R.drawable.snim_r35_zheme, R.drawable.snim_r36_shuai,
                    R.drawable.snim_r37_kulou, R.drawable.snim_r38_qiaoda, R.drawable.snim_r39_zaijian,
                    R.drawable.snim_r40_caihan, R.drawable.snim_r41_koubi, R.drawable.snim_r42_guzhang,
                    R.drawable.snim_r43_qiudale, R.drawable.snim_r44_huaixiao, R.drawable.snim_r45_zuohengheng,
                    R.drawable.snim_r46_youhengheng, R.drawable.snim_r47_haqian, R.drawable.snim_r48_bishi,
                    R.drawable.snim_r49_weiqu, R.drawable.snim_r50_kuaikule, R.drawable.z001_del
            },
            // 54~71
            { R.drawable.snim_r51_yinxian, R.drawable.snim_r52_qinqin, R.drawable.snim_r53_xia,
                    R.drawable.snim_r54_kelian, R.drawable.snim_r55_caidao, R.drawable.snim_r56_xigua,
                    R.drawable.snim_r57_pijiu, R.drawable.snim_r58_lanqiu, R.drawable.snim_r59_pingpang,
                    R.drawable.snim_r60_kafei, R.drawable.snim_r61_fan, R.drawable.snim_r62_zhutou,
                    R.drawable.snim_r63_meigui, R.drawable.snim_r64_diaoxie, R.drawable.snim_r65_shiai,
                    R.drawable.snim_r66_aixin, R.drawable.snim_r67_xinsui, R.drawable.z001_del
            },

            // 72~89
            { R.drawable.snim_r68_dangao, R.drawable.snim_r69_shandian, R.drawable.snim_r70_zhadan,
                    R.drawable.snim_r71_dao, R.drawable.snim_r72_zuqiu, R.drawable.snim_r73_piaochong,
                    R.drawable.snim_r74_bianbian, R.drawable.snim_r75_yueliang, R.drawable.snim_r76_taiyang,
                    R.drawable.snim_r77_liwu, R.drawable.snim_r78_yongbao, R.drawable.snim_r79_qiang,
                    R.drawable.snim_r80_ruo, R.drawable.snim_r81_woshou, R.drawable.snim_r82_shengli,
                    R.drawable.snim_r83_baoquan, R.drawable.snim_r84_gouyin, R.drawable.z001_del
            },

            // 90~107
            { R.drawable.snim_r85_quantou, R.drawable.snim_r86_chajin, R.drawable.snim_r87_aini,
                    R.drawable.snim_r88_no, R.drawable.snim_r89_ok, R.drawable.snim_r90_aiqing,
                    R.drawable.snim_r91_feiwen, R.drawable.snim_r92_tiaotiao,
                    R.drawable.snim_r93_fadou, R.drawable.snim_r94_ouhuo, R.drawable.snim_r95_zhuanquan,
                    R.drawable.snim_r96_ketou, R.drawable.snim_r97_huitou, R.drawable.snim_r98_tiaosheng,
                    R.drawable.snim_r99_huishou, R.drawable.snim_r100_jidong, R.drawable.snim_r101_jiewu,
                    R.drawable.z001_del
            },

            // 108~125
            { R.drawable.snim_r102_xianwen, R.drawable.snim_r103_zuotaiji, R.drawable.snim_r104_youtaiji,
                    R.drawable.snim_r105_shuangxi, R.drawable.snim_r106_bianpao, R.drawable.snim_r107_denglong,
                    R.drawable.snim_r108_facai, R.drawable.snim_r109_kge, R.drawable.snim_r110_gouwu,
                    R.drawable.snim_r111_youjian, R.drawable.snim_r112_shuai, R.drawable.snim_r113_hecai,
                    R.drawable.snim_r114_qidao, R.drawable.snim_r115_baojin, R.drawable
                    .snim_r116_bangbangtang,
                    R.drawable.snim_r117_henai, R.drawable.snim_r118_xiamian, R.drawable.z001_del
            },

            // 126~143
            { R.drawable.snim_r119_xiangjiao, R.drawable.snim_r120_feiji, R.drawable.snim_r121_qiche,
                    R.drawable.snim_r122_gaotiezuochetou, R.drawable.snim_r123_chexiang,
                    R.drawable.snim_r124_gaotieyouchetou, R.drawable.snim_r125_duoyun,
                    R.drawable.snim_r126_xiayu, R.drawable.snim_r127_chaopiao, R.drawable
                    .snim_r128_xiongmao,
                    R.drawable.snim_r129_dengpao, R.drawable.snim_r130_fengche, R.drawable
                    .snim_r131_naozhong, R.drawable.snim_r132_dasan, R.drawable.snim_r133_caiqiu,
                    R.drawable.snim_r134_zuanjie, R.drawable.snim_r135_shafa, R.drawable.z001_del
            },

            // 144~148
            { R.drawable.snim_r136_zhijin, R.drawable.snim_r137_yao, R.drawable.snim_r138_shouqiang,
                    R.drawable.snim_r139_qingwa, R.drawable.z001_del
            }
    };
    /**
     * Rows of 8 with no delete entry, and a last row of 3. The constructor pairs this set with the
     * large cell size, unlike the other two tables.
     */
    private static final int[][] THUMB_IDS_LION = {
            // 0~
            { R.drawable.snim_lion_smile, R.drawable.snim_lion_grin, R.drawable.snim_lion_come, R
                    .drawable.snim_lion_titter, R.drawable.snim_lion_applaud, R.drawable
                    .snim_lion_shy, R.drawable.snim_lion_dig, R.drawable.snim_lion_nice
            },

            // 8~
            { R.drawable.snim_lion_run, R.drawable.snim_lion_call, R.drawable.snim_lion_mua, R
                    .drawable.snim_lion_tongue, R.drawable.snim_lion_wuyu, R.drawable
                    .snim_lion_kiss, R.drawable.snim_lion_but, R.drawable.snim_lion_han
            },

            // 16~
            { R.drawable.snim_lion_cry, R.drawable.snim_lion_heng, R.drawable.snim_lion_lookd, R
                    .drawable.snim_lion_anger, R.drawable.snim_lion_shock, R.drawable
                    .snim_lion_roar, R.drawable.snim_lion_sad, R.drawable.snim_lion_sleep
            },

            // 24~
            { R.drawable.snim_lion_foodie, R.drawable.snim_lion_peek, R.drawable.snim_lion_richer, R
                    .drawable.snim_lion_fc, R.drawable.snim_lion_morning, R.drawable
                    .snim_lion_bome, R.drawable.snim_lion_eat, R.drawable.snim_lion_money
            },

            // 32~
            { R.drawable.snim_lion_passby, R.drawable.snim_lion_gift, R.drawable.snim_lion_ok, R
                    .drawable.snim_lion_v, R.drawable.snim_lion_bye, R.drawable.snim_lion_share, R
                    .drawable.snim_lion_strong, R.drawable.snim_lion_heart
            },

            // 40~
            { R.drawable.snim_lion_break, R.drawable.snim_lion_rose, R.drawable.snim_lion_fade }
    };

    /**
     * UNKOWN, or any value without a case in the constructor switch, leaves the table null, which
     * makes the adapter report 0 items and 0 pages.
     */
    public enum EmojiTypes {
        UNKOWN,
        CLOUD,
        QQ,
        LION
    }

    private final String TAG = EmojiImageAdapter.class.getSimpleName();
    /**
     * Held weakly so that the adapter on its own does not keep the Context reachable; it is only
     * read again when getView creates a new ImageView.
     */
    private final WeakReference<Context> mContext;
    /**
     * Row index into mEmojiRes; it is not range checked, so it must be between 0 and getPages() -
     * 1 or getCount, getItem and getView throw ArrayIndexOutOfBoundsException.
     */
    private int mViewPage;
    /**
     * Width and height in pixels of every cell. getDimensionPixelOffset truncates the dimension to
     * an int; it stays 0 for an unknown type, where no cell is ever built.
     */
    private int mItemSize;
    /**
     * Points at one of the shared static tables, so rows must never be written through it, since
     * that would change every adapter using the same set.
     */
    private int[][] mEmojiRes;

    /**
     * The context is used right away for its Resources, so it must not be null. Example: type QQ
     * with viewPage 8 selects the 144~148 row, giving 5 cells at the small size.
     */
    public EmojiImageAdapter(Context context, int viewPage, EmojiTypes type) {
        mContext = new WeakReference<Context>(context);
        mViewPage = viewPage;
        Resources res = context.getResources();
        // A null type makes the enum switch throw NullPointerException rather than reach the
        // default branch.
        switch (type) {
            case CLOUD:
                mEmojiRes = THUMB_IDS;
                mItemSize = res.getDimensionPixelOffset(R.dimen.emoji_size_small);
                break;
            case QQ:
                mEmojiRes = THUMB_IDS_QQ;
                mItemSize = res.getDimensionPixelOffset(R.dimen.emoji_size_small);
                break;
            case LION:
                mEmojiRes = THUMB_IDS_LION;
                mItemSize = res.getDimensionPixelOffset(R.dimen.emoji_size_large);
                break;
            default:
                mEmojiRes = null;
                break;
        }
    }

    @Override
    public int getCount() {
        // Number of cells on this page only. For example, CLOUD page 3 gives 18, counting the
        // blank slot and delete; LION page 5 gives 3.
        return (mEmojiRes != null) ? mEmojiRes[mViewPage].length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id boxed as an Integer, which is 0 for the blank CLOUD slot, or
        // null when no table was chosen.
        return (mEmojiRes != null) ? mEmojiRes[mViewPage][position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, because ids are unique only within the single page this adapter
        // shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // only reuse a view that was created for this same position
        if (convertView != null) {
            // The tag is written only when a view is created and never updated on reuse, so it
            // keeps the position it was first built for. A view made for position 3 that is
            // offered for position 5 is thrown away and a new one is built.
            String tagStr = String.valueOf(position);
            String convertTag = (String) convertView.getTag();
            if (!TextUtils.equals(tagStr, convertTag)) {
                view = null;
            }
        }
        ImageView imageView;
        if (view == null) {
            // Built from the weakly held context, so this relies on that Context still being alive
            // while the grid is drawing.
            imageView = new ImageView(mContext.get());
            // CENTER draws the drawable at its own size without scaling, centered in the mItemSize
            // square, so images larger than the cell are cropped.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // AbsListView.LayoutParams is the type that list and grid parents expect for their
            // children; both sides come from mItemSize, making each cell square.
            imageView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
            imageView.setTag(String.valueOf(position));
        } else {
            // Safe to cast only because any view that passes the tag check was created by this
            // method as an ImageView.
            imageView = (ImageView) convertView;
        }
        // A 0 id comes either from a missing table or from the SPACE_EMOJI_ID slot. In both cases
        // the image is cleared instead of set, so a reused view cannot keep showing an older
        // drawable.
        int id = (mEmojiRes != null) ? mEmojiRes[mViewPage][position] : 0;
        if (id != 0) {
            imageView.setImageResource(id);
        } else {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }

    /**
     * Number of rows in the chosen table. Examples: CLOUD gives 4, QQ gives 9, LION gives 6, and
     * an unknown type gives 0.
     */
    public int getPages() {
        return (mEmojiRes != null) ? mEmojiRes.length : 0;
    }

}
