/*
 * Turns emoji symbol text inside chat messages into inline images, or into bracketed hint text.
 * When the class loads, the static block reads a symbol string array and a hint string array from
 * the app resources. It then compiles one alternation regex that matches any symbol. Each replace
 * method scans a copy of the text with that regex and looks up the match's position in the symbol
 * list. It uses that position to index the parallel GIF and PNG drawable id arrays, and attaches
 * an ImageSpan over the matched characters. GIF output switches to PNG for the whole text above
 * MAX_GIF_NUM matches, and per emoji when a GIF fails to load.
 */
package com.mivaro.snmessenger.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has only static state and static methods, so every caller shares the same symbol lists and
 * compiled pattern.
 */
public class EmojiSwitcher {

    /**
     * Log tag used when a GIF fails to load and the PNG is used instead.
     */
    private final static String TAG = EmojiSwitcher.class.getSimpleName();
    
    /**
     * Animated drawables. Entry i belongs to the symbol at position i of sEmojiSymbolText.
     * initEmojis requires this array to have exactly as many entries as the symbol string array,
     * so reordering or inserting here has to be mirrored in that resource array.
     */
    private final static int[] EMOJI_GIFS = new int[] {
        R.drawable.wx_01_weixiao,
        R.drawable.wx_02_piezui,
        R.drawable.wx_03_se,
        R.drawable.wx_04_fadai,
        R.drawable.wx_05_deyi,
        R.drawable.wx_06_liulei,
        R.drawable.wx_07_haixiu,
        R.drawable.wx_08_bizui,
        R.drawable.wx_09_shui,
        R.drawable.wx_10_daku,
        R.drawable.wx_11_ganga,
        R.drawable.wx_12_fanu,
        R.drawable.wx_13_tiaopi,
        R.drawable.wx_14_ziya,
        R.drawable.wx_15_jingya,
        R.drawable.wx_16_nanguo,
        R.drawable.wx_17_jiong,
        R.drawable.wx_18_zhuakuang,
        R.drawable.wx_19_tu,
        R.drawable.wx_20_touxiao,
        R.drawable.wx_21_yukuai,
        R.drawable.wx_22_baiyan,
        R.drawable.wx_23_aoman,
        R.drawable.wx_24_kun,
        R.drawable.wx_25_jingkong,
        R.drawable.wx_26_hanxiao,
        R.drawable.wx_27_youxian,
        R.drawable.wx_28_zhouma,
        R.drawable.wx_29_yiwen,
        R.drawable.wx_30_xu,
        R.drawable.wx_31_yun,
        R.drawable.wx_32_shuai,
        R.drawable.wx_33_kulou,
        R.drawable.wx_34_qiaoda,
        R.drawable.wx_35_zaijian,
        R.drawable.wx_36_cahan,
        R.drawable.wx_37_koubi,
        R.drawable.wx_38_guzhang,
        R.drawable.wx_39_huaixiao,
        R.drawable.wx_40_youhengheng,
        R.drawable.wx_41_bishi,
        R.drawable.wx_42_weiqu,
        R.drawable.wx_43_kuaikule,
        R.drawable.wx_44_yinxian,
        R.drawable.wx_45_qinqin,
        R.drawable.wx_46_kelian,
        R.drawable.wx_47_xiaolian,
        R.drawable.wx_48_shengbing,
        R.drawable.wx_49_lianhong,
        R.drawable.wx_50_potiweixiao,
        R.drawable.wx_51_kongju,
        R.drawable.wx_52_shiwang,
        R.drawable.wx_53_wuyu,
        R.drawable.wx_54_heiha,
        R.drawable.wx_55_wulian,
        R.drawable.wx_56_jianxiao,
        R.drawable.wx_57_jizhi,
        R.drawable.wx_58_zhoumei,
        R.drawable.wx_59_ye,
        R.drawable.wx_60_zuichun,
        R.drawable.wx_61_aixin,
        R.drawable.wx_62_xinsui,
        R.drawable.wx_63_yongbao,
        R.drawable.wx_64_qiang,
        R.drawable.wx_65_ruo,
        R.drawable.wx_66_woshou,
        R.drawable.wx_67_shengli,
        R.drawable.wx_68_baoquan,
        R.drawable.wx_69_gouyin,
        R.drawable.wx_70_quantou,
        R.drawable.wx_71_ok,
        R.drawable.wx_72_pijiu,
        R.drawable.wx_73_kafei,
        R.drawable.wx_74_dangao,
        R.drawable.wx_75_meigui,
        R.drawable.wx_76_diaoxie,
        R.drawable.wx_77_caidao,
        R.drawable.wx_78_zhadan,
        R.drawable.wx_79_bianbian,
        R.drawable.wx_80_yueliang,
        R.drawable.wx_81_taiyang,
        R.drawable.wx_82_liwu,
        R.drawable.wx_83_zhutou,
        R.drawable.f_a001_smile,
        R.drawable.f_a002_laughter,
        R.drawable.f_a003_adore,
        R.drawable.f_a004_dizzy,
        R.drawable.f_a005_sweat,
        R.drawable.f_a006_ice,
        R.drawable.f_a007_greedy,
        R.drawable.f_a008_lovely,
        R.drawable.f_a009_dead,
        R.drawable.f_a010_blackness,
        R.drawable.f_a011_titter,
        R.drawable.f_a012_cry,
        R.drawable.f_a013_poor,
        R.drawable.f_a014_wounded,
        R.drawable.f_a015_yell,
        R.drawable.f_a016_daze,
        R.drawable.f_a017_sob,
        R.drawable.f_a018_sleep,
        R.drawable.f_a019_shy,
        R.drawable.f_a020_fright,
        R.drawable.f_a021_lust,
        R.drawable.f_a022_nosepicking,
        R.drawable.f_a023_guilty,
        R.drawable.f_a024_cool,
        R.drawable.f_a025_bomb_out,
        R.drawable.f_a026_grievance,
        R.drawable.f_a027_kiss,
        R.drawable.f_a028_sinister_smile,
        R.drawable.f_a029_angry,
        R.drawable.f_a030_gaunt,
        R.drawable.f_a031_strive,
        R.drawable.f_a032_adobe,
        R.drawable.f_a033_complacent,
        R.drawable.f_a034_vomit,
        R.drawable.f_a035_naughty,
        R.drawable.f_a036_shocked,
        R.drawable.f_a037_query,
        R.drawable.f_a038_disdain,
        R.drawable.f_a039_sickness,
        R.drawable.f_a040_embarrassed,
        R.drawable.f_a041_shut_up,
        R.drawable.f_a042_tired,
        R.drawable.f_a043_sadness,
        R.drawable.f_a044_cahan,
        R.drawable.f_a045_daku,
        R.drawable.f_a046_dengyan,
        R.drawable.f_a047_guzhang,
        R.drawable.f_a048_jianxiao,
        R.drawable.f_a049_jingya,
        R.drawable.f_a050_wuzuixiao,
        R.drawable.f_a051_tuxue,
        R.drawable.f_a052_wuyu,
        R.drawable.f_a053_wulianku,
        R.drawable.f_a054_wulianliulei,
        R.drawable.f_a055_xiaoku,
        R.drawable.f_a056_ziya,
        R.drawable.f_b001_aixin,
        R.drawable.f_b002_baoquan,
        R.drawable.f_b003_qidao,
        R.drawable.f_b004_good,
        R.drawable.f_b005_bad,
        R.drawable.f_b006_ok,
        R.drawable.f_b007_tempt,
        R.drawable.f_b008_no,
        R.drawable.f_b009_handshacke,
        R.drawable.f_b010_win,
        R.drawable.f_b011_bye,
        R.drawable.f_c001_heart,
        R.drawable.f_c002_broken_heart,
        R.drawable.f_c003_sun,
        R.drawable.f_c004_cake,
        R.drawable.f_c005_pig,
        R.drawable.f_c006_coffee,
        R.drawable.f_c007_bomb,
        R.drawable.f_c008_shit,
        R.drawable.f_c009_flower,
        R.drawable.f_c010_droop_flower,
        R.drawable.f_c011_knife,
        R.drawable.f_c012_meal,
        R.drawable.f_c013_v5,
        R.drawable.f_c014_beer,
        R.drawable.f_c015_crow,
        R.drawable.f_c016_gift,
        R.drawable.yx_01_daxiao,
        R.drawable.yx_02_weixiao,
        R.drawable.yx_03_feiwen,
        R.drawable.yx_04_koushui,
        R.drawable.yx_05_daku,
        R.drawable.yx_06_nanguo,
        R.drawable.yx_07_zaijan,
        R.drawable.yx_08_guzhang,
        R.drawable.yx_09_fennu,
        R.drawable.yx_10_aixin,
        R.drawable.yx_11_shangxin,
        R.drawable.yx_12_huizhang,
        R.drawable.yx_13_shengbing,
        R.drawable.yx_14_xiaoku,
        R.drawable.yx_15_shuaiku,
        R.drawable.yx_16_shengqi,
        R.drawable.yx_17_xuanyun,
        R.drawable.yx_18_yiwen,
        R.drawable.yx_19_guilian,
        R.drawable.yx_20_shuijiao,
        R.drawable.yx_21_huimie,
        R.drawable.yx_22_taiyang,
        R.drawable.yx_23_liwu,
        R.drawable.yx_24_lazhu,
        R.drawable.yx_25_fendou,
        R.drawable.yx_26_shiluo,
        R.drawable.yx_27_zhuanye,
        R.drawable.yx_28_maohan,
        R.drawable.yx_29_mimang,
        R.drawable.yx_30_haixiu,
        R.drawable.yx_31_otu,
        R.drawable.yx_32_bizui,
        R.drawable.yx_33_emo,
        R.drawable.yx_34_hongbao,
        R.drawable.yx_35_dangao,
        R.drawable.yx_36_xianhua,
        R.drawable.yx_37_kongju,
        R.drawable.yx_38_heixian,
        R.drawable.yx_39_wuzui,
        R.drawable.yx_40_hanxiao,
        R.drawable.yx_41_wulian,
        R.drawable.yx_42_ziya,
        R.drawable.yx_43_jingya,
        R.drawable.yx_44_fue,
        R.drawable.yx_45_zhaocai,
        R.drawable.yx_46_fankun,
        R.drawable.yx_47_meiwei,
        R.drawable.yx_48_daji,
        R.drawable.yx_49_shihua,
        R.drawable.yx_50_gouwuche,
        R.drawable.yx_51_qingzhu,
        R.drawable.yx_52_ganbei,
        R.drawable.yx_53_baoquan,
        R.drawable.yx_54_huishou,
        R.drawable.yx_55_jizhang,
        R.drawable.yx_56_woquan,
        R.drawable.yx_57_0k,
        R.drawable.yx_58_chenzan,
        R.drawable.yx_59_bishi,
        R.drawable.yx_60_woshou,
        R.drawable.yx_61_zhishang,
        R.drawable.yx_62_zhiyou,
        R.drawable.yx_63_ye,
        R.drawable.yx_64_goushou,
        R.drawable.yx_65_baituo,
        R.drawable.lion_smile,
        R.drawable.lion_grin,
        R.drawable.lion_come,
        R.drawable.lion_titter,
        R.drawable.lion_applaud,
        R.drawable.lion_shy,
        R.drawable.lion_dig,
        R.drawable.lion_nice,
        R.drawable.lion_run,
        R.drawable.lion_call,
        R.drawable.lion_mua,
        R.drawable.lion_tongue,
        R.drawable.lion_wuyu,
        R.drawable.lion_kiss,
        R.drawable.lion_but,
        R.drawable.lion_han,
        R.drawable.lion_cry,
        R.drawable.lion_heng,
        R.drawable.lion_lookd,
        R.drawable.lion_anger,
        R.drawable.lion_shock,
        R.drawable.lion_roar,
        R.drawable.lion_sad,
        R.drawable.lion_sleep,
        R.drawable.lion_foodie,
        R.drawable.lion_peek,
        R.drawable.lion_fc,
        R.drawable.lion_bome,
        R.drawable.lion_eat,
        R.drawable.lion_money,
        R.drawable.lion_gift,
        R.drawable.lion_ok,
        R.drawable.lion_v,
        R.drawable.lion_bye,
        R.drawable.lion_share,
        R.drawable.lion_strong,
        R.drawable.lion_heart,
        R.drawable.lion_break,
        R.drawable.lion_rose,
        R.drawable.lion_fade
    };

    /**
     * Still drawables, indexed by the same symbol position as EMOJI_GIFS. They are used as the GIF
     * fallback and by the PNG replace methods. The array is Integer[] rather than int[] so that
     * Arrays.asList yields a List<Integer> whose indexOf can search it by boxed id.
     */
    private final static Integer[] EMOJI_PNGS = new Integer[] {
        R.drawable.wx_01_weixiao,
        R.drawable.wx_02_piezui,
        R.drawable.wx_03_se,
        R.drawable.wx_04_fadai,
        R.drawable.wx_05_deyi,
        R.drawable.wx_06_liulei,
        R.drawable.wx_07_haixiu,
        R.drawable.wx_08_bizui,
        R.drawable.wx_09_shui,
        R.drawable.wx_10_daku,
        R.drawable.wx_11_ganga,
        R.drawable.wx_12_fanu,
        R.drawable.wx_13_tiaopi,
        R.drawable.wx_14_ziya,
        R.drawable.wx_15_jingya,
        R.drawable.wx_16_nanguo,
        R.drawable.wx_17_jiong,
        R.drawable.wx_18_zhuakuang,
        R.drawable.wx_19_tu,
        R.drawable.wx_20_touxiao,
        R.drawable.wx_21_yukuai,
        R.drawable.wx_22_baiyan,
        R.drawable.wx_23_aoman,
        R.drawable.wx_24_kun,
        R.drawable.wx_25_jingkong,
        R.drawable.wx_26_hanxiao,
        R.drawable.wx_27_youxian,
        R.drawable.wx_28_zhouma,
        R.drawable.wx_29_yiwen,
        R.drawable.wx_30_xu,
        R.drawable.wx_31_yun,
        R.drawable.wx_32_shuai,
        R.drawable.wx_33_kulou,
        R.drawable.wx_34_qiaoda,
        R.drawable.wx_35_zaijian,
        R.drawable.wx_36_cahan,
        R.drawable.wx_37_koubi,
        R.drawable.wx_38_guzhang,
        R.drawable.wx_39_huaixiao,
        R.drawable.wx_40_youhengheng,
        R.drawable.wx_41_bishi,
        R.drawable.wx_42_weiqu,
        R.drawable.wx_43_kuaikule,
        R.drawable.wx_44_yinxian,
        R.drawable.wx_45_qinqin,
        R.drawable.wx_46_kelian,
        R.drawable.wx_47_xiaolian,
        R.drawable.wx_48_shengbing,
        R.drawable.wx_49_lianhong,
        R.drawable.wx_50_potiweixiao,
        R.drawable.wx_51_kongju,
        R.drawable.wx_52_shiwang,
        R.drawable.wx_53_wuyu,
        R.drawable.wx_54_heiha,
        R.drawable.wx_55_wulian,
        R.drawable.wx_56_jianxiao,
        R.drawable.wx_57_jizhi,
        R.drawable.wx_58_zhoumei,
        R.drawable.wx_59_ye,
        R.drawable.wx_60_zuichun,
        R.drawable.wx_61_aixin,
        R.drawable.wx_62_xinsui,
        R.drawable.wx_63_yongbao,
        R.drawable.wx_64_qiang,
        R.drawable.wx_65_ruo,
        R.drawable.wx_66_woshou,
        R.drawable.wx_67_shengli,
        R.drawable.wx_68_baoquan,
        R.drawable.wx_69_gouyin,
        R.drawable.wx_70_quantou,
        R.drawable.wx_71_ok,
        R.drawable.wx_72_pijiu,
        R.drawable.wx_73_kafei,
        R.drawable.wx_74_dangao,
        R.drawable.wx_75_meigui,
        R.drawable.wx_76_diaoxie,
        R.drawable.wx_77_caidao,
        R.drawable.wx_78_zhadan,
        R.drawable.wx_79_bianbian,
        R.drawable.wx_80_yueliang,
        R.drawable.wx_81_taiyang,
        R.drawable.wx_82_liwu,
        R.drawable.wx_83_zhutou,
        R.drawable.a001_smile,
        R.drawable.a002_laughter,
        R.drawable.a003_adore,
        R.drawable.a004_dizzy,
        R.drawable.a005_sweat,
        R.drawable.a006_ice,
        R.drawable.a007_greedy,
        R.drawable.a008_lovely,
        R.drawable.a009_dead,
        R.drawable.a010_blackness,
        R.drawable.a011_titter,
        R.drawable.a012_cry,
        R.drawable.a013_poor,
        R.drawable.a014_wounded,
        R.drawable.a015_yell,
        R.drawable.a016_daze,
        R.drawable.a017_sob,
        R.drawable.a018_sleep,
        R.drawable.a019_shy,
        R.drawable.a020_fright,
        R.drawable.a021_lust,
        R.drawable.a022_nosepicking,
        R.drawable.a023_guilty,
        R.drawable.a024_cool,
        R.drawable.a025_bomb_out,
        R.drawable.a026_grievance,
        R.drawable.a027_kiss,
        R.drawable.a028_sinister_smile,
        R.drawable.a029_angry,
        R.drawable.a030_gaunt,
        R.drawable.a031_strive,
        R.drawable.a032_adobe,
        R.drawable.a033_complacent,
        R.drawable.a034_vomit,
        R.drawable.a035_naughty,
        R.drawable.a036_shocked,
        R.drawable.a037_query,
        R.drawable.a038_disdain,
        R.drawable.a039_sickness,
        R.drawable.a040_embarrassed,
        R.drawable.a041_shut_up,
        R.drawable.a042_tired,
        R.drawable.a043_sadness,
        R.drawable.a044_cahan,
        R.drawable.a045_daku,
        R.drawable.a046_dengyan,
        R.drawable.a047_guzhang,
        R.drawable.a048_jianxiao,
        R.drawable.a049_jingya,
        R.drawable.a050_wuzuixiao,
        R.drawable.a051_tuxue,
        R.drawable.a052_wuyu,
        R.drawable.a053_wulianku,
        R.drawable.a054_wuyanliulei,
        R.drawable.a055_xiaoku,
        R.drawable.a056_ziya,
        R.drawable.b001_aixin,
        R.drawable.b002_baoquan,
        R.drawable.b003_qidao,
        R.drawable.b004_good,
        R.drawable.b005_bad,
        R.drawable.b006_ok,
        R.drawable.b007_tempt,
        R.drawable.b008_no,
        R.drawable.b009_handshacke,
        R.drawable.b010_win,
        R.drawable.b011_bye,
        R.drawable.c001_heart,
        R.drawable.c002_broken_heart,
        R.drawable.c003_sun,
        R.drawable.c004_cake,
        R.drawable.c005_pig,
        R.drawable.c006_coffee,
        R.drawable.c007_bomb,
        R.drawable.c008_shit,
        R.drawable.c009_flower,
        R.drawable.c010_droop_flower,
        R.drawable.c011_knife,
        R.drawable.c012_meal,
        R.drawable.c013_v5,
        R.drawable.c014_beer,
        R.drawable.c015_crow,
        R.drawable.c016_gift,
        R.drawable.emoji_yx_01_daxiao,
        R.drawable.emoji_yx_02_weixiao,
        R.drawable.emoji_yx_03_feiwen,
        R.drawable.emoji_yx_04_koushui,
        R.drawable.emoji_yx_05_daku,
        R.drawable.emoji_yx_06_nanguo,
        R.drawable.emoji_yx_07_zaijan,
        R.drawable.emoji_yx_08_guzhang,
        R.drawable.emoji_yx_09_fennu,
        R.drawable.emoji_yx_10_aixin,
        R.drawable.emoji_yx_11_shangxin,
        R.drawable.emoji_yx_12_huizhang,
        R.drawable.emoji_yx_13_shengbing,
        R.drawable.emoji_yx_14_xiaoku,
        R.drawable.emoji_yx_15_shuaiku,
        R.drawable.emoji_yx_16_shengqi,
        R.drawable.emoji_yx_17_xuanyun,
        R.drawable.emoji_yx_18_yiwen,
        R.drawable.emoji_yx_19_guilian,
        R.drawable.emoji_yx_20_shuijiao,
        R.drawable.emoji_yx_21_huimie,
        R.drawable.emoji_yx_22_taiyang,
        R.drawable.emoji_yx_23_liwu,
        R.drawable.emoji_yx_24_lazhu,
        R.drawable.emoji_yx_25_fendou,
        R.drawable.emoji_yx_26_shiluo,
        R.drawable.emoji_yx_27_zhuanye,
        R.drawable.emoji_yx_28_maohan,
        R.drawable.emoji_yx_29_mimang,
        R.drawable.emoji_yx_30_haixiu,
        R.drawable.emoji_yx_31_otu,
        R.drawable.emoji_yx_32_bizui,
        R.drawable.emoji_yx_33_emo,
        R.drawable.emoji_yx_34_hongbao,
        R.drawable.emoji_yx_35_dangao,
        R.drawable.emoji_yx_36_xianhua,
        R.drawable.emoji_yx_37_kongju,
        R.drawable.emoji_yx_38_heixian,
        R.drawable.emoji_yx_39_wuzui,
        R.drawable.emoji_yx_40_hanxiao,
        R.drawable.emoji_yx_41_wulian,
        R.drawable.emoji_yx_42_ziya,
        R.drawable.emoji_yx_43_jingya,
        R.drawable.emoji_yx_44_fue,
        R.drawable.emoji_yx_45_zhaocai,
        R.drawable.emoji_yx_46_fankun,
        R.drawable.emoji_yx_47_meiwei,
        R.drawable.emoji_yx_48_daji,
        R.drawable.emoji_yx_49_shihua,
        R.drawable.emoji_yx_50_gouwuche,
        R.drawable.emoji_yx_51_qingzhu,
        R.drawable.emoji_yx_52_ganbei,
        R.drawable.emoji_yx_53_baoquan,
        R.drawable.emoji_yx_54_huishou,
        R.drawable.emoji_yx_55_jizhang,
        R.drawable.emoji_yx_56_woquan,
        R.drawable.emoji_yx_57_0k,
        R.drawable.emoji_yx_58_chenzan,
        R.drawable.emoji_yx_59_bishi,
        R.drawable.emoji_yx_60_woshou,
        R.drawable.emoji_yx_61_zhishang,
        R.drawable.emoji_yx_62_zhiyou,
        R.drawable.emoji_yx_63_ye,
        R.drawable.emoji_yx_64_goushou,
        R.drawable.emoji_yx_65_baituo,
        R.drawable.snim_lion_smile,
        R.drawable.snim_lion_grin,
        R.drawable.snim_lion_come,
        R.drawable.snim_lion_titter,
        R.drawable.snim_lion_applaud,
        R.drawable.snim_lion_shy,
        R.drawable.snim_lion_dig,
        R.drawable.snim_lion_nice,
        R.drawable.snim_lion_run,
        R.drawable.snim_lion_call,
        R.drawable.snim_lion_mua,
        R.drawable.snim_lion_tongue,
        R.drawable.snim_lion_wuyu,
        R.drawable.snim_lion_kiss,
        R.drawable.snim_lion_but,
        R.drawable.snim_lion_han,
        R.drawable.snim_lion_cry,
        R.drawable.snim_lion_heng,
        R.drawable.snim_lion_lookd,
        R.drawable.snim_lion_anger,
        R.drawable.snim_lion_shock,
        R.drawable.snim_lion_roar,
        R.drawable.snim_lion_sad,
        R.drawable.snim_lion_sleep,
        R.drawable.snim_lion_foodie,
        R.drawable.snim_lion_peek,
        R.drawable.snim_lion_fc,
        R.drawable.snim_lion_bome,
        R.drawable.snim_lion_eat,
        R.drawable.snim_lion_money,
        R.drawable.snim_lion_gift,
        R.drawable.snim_lion_ok,
        R.drawable.snim_lion_v,
        R.drawable.snim_lion_bye,
        R.drawable.snim_lion_share,
        R.drawable.snim_lion_strong,
        R.drawable.snim_lion_heart,
        R.drawable.snim_lion_break,
        R.drawable.snim_lion_rose,
        R.drawable.snim_lion_fade
    };
    
    /**
     * Symbol strings in resource order; a symbol's list position is the index into both drawable
     * arrays. It is filled once by initEmojis from the static block.
     */
    private final static List<String> sEmojiSymbolText = new ArrayList<String>();

    /**
     * One "[hint]" string per symbol position, used by replaceToChinese as the replacement text.
     */
    private final static List<String> sEmojiHint = new ArrayList<String>();
    
    /**
     * Highest number of emojis a text may hold and still get GIF drawables; above this,
     * replaceTextWithGif renders every emoji as PNG.
     */
    private final static int MAX_GIF_NUM = 10;

    /**
     * Used only to size the StringBuilder in buildPattern, as an initial capacity guess per
     * symbol.
     */
    private static int MULTIPLE = 3;

    /**
     * Alternation of every symbol wrapped in a single capturing group, so group() and group(1)
     * return the same text.
     */
    private final static Pattern sPattern;

    static {
        // The symbol list must be filled before the pattern is built from it. This runs on first
        // use of the class and needs SnApp's application context by then. An exception here fails
        // class initialization, and later uses of the class then fail too.
        initEmojis();
        sPattern = buildPattern();
    }

    private static final Pattern buildPattern() {
        // The capacity is only a starting size; the builder grows as needed.
        StringBuilder patternString = new StringBuilder(sEmojiSymbolText.size() * MULTIPLE);

        patternString.append('(');
        // Alternatives keep list order. At a given position the regex takes the first listed
        // symbol that matches, not the longest, so a symbol that is a prefix of a later one hides
        // it.
        for (String s : sEmojiSymbolText) {
            // Pattern.quote makes regex metacharacters inside a symbol match literally.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Swaps the trailing '|' for the closing ')'. For two symbols the text goes from
        // "(\Qa\E|\Qb\E|" to "(\Qa\E|\Qb\E)". The list is non-empty because initEmojis requires it
        // to match the non-empty EMOJI_GIFS, so there is always a '|' to replace.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * Counts non-overlapping matches of the supplied matcher and stops as soon as the count passes
     * MAX_GIF_NUM. It leaves the matcher positioned after its last search, so a caller that reuses
     * the matcher has to reset it first.
     */
    public static final boolean checkMatchesOverMaxCount(CharSequence cs, Matcher matcher) {
        int region = 0;
        int count = 0;
        int len = cs.length();
        // find(int) resets the matcher and searches from that index. The region < len guard keeps
        // the index within the text.
        while (region < len && matcher.find(region)) {
            // true once more than MAX_GIF_NUM matches are found
            if (count++ >= MAX_GIF_NUM) {
                // count is 10 when the eleventh match is seen, so ten emojis return false and
                // eleven return true.
                return true;
            }

            int end = matcher.end();
            // Restarting at the end of the previous match means overlapping matches are never
            // counted twice.
            region = end;
        }

        return false;
    }

    /**
     * Reverse lookup from a PNG drawable id to its symbol string. Only EMOJI_PNGS is searched, so
     * a GIF id returns null. It is a linear scan, and a duplicated id resolves to its first
     * position.
     */
    public final static String getEmojiSymbolTextById(int id) {
        // The int id is autoboxed to Integer and compared with equals against each entry.
        int index = Arrays.asList(EMOJI_PNGS).indexOf(id);
        if (index > -1) {
            return sEmojiSymbolText.get(index);
        } else {
            return null;
        }
    }

    /**
     * 初始化表情符号与文字映射关系
     */
    public static final void initEmojis() {
        // Resource order defines the position of each symbol, and so which drawable it maps to in
        // both arrays.
        String[] array = SnApp.getAppContext().getResources().getStringArray(R.array.expression_text);
        String[] hint = SnApp.getAppContext().getResources().getStringArray(R.array.expression_text_chinese);
        int length = array.length;
        // Only the symbol count is checked against EMOJI_GIFS. The hint array and EMOJI_PNGS are
        // expected to have at least as many entries, since both are indexed by the same positions.
        if (EMOJI_GIFS.length != length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }

        // Appends to the shared lists rather than replacing them. Each call therefore adds another
        // copy of every entry, and the regex built from the list only reflects what was present
        // when buildPattern ran.
        sEmojiSymbolText.addAll(Arrays.asList(array));
        for (int i = 0; i < array.length; i++) {
            // Wraps each hint in square brackets; a hint "X" is stored as "[X]".
            sEmojiHint.add(String.format("[%s]", hint[i]));
        }
    }

    /**
     * 将Text中的表情符号转换成gif
     * 
     * @param text 待转换的文本字符串, 可为V标签
     * @param callback gif回调
     * @return 转换后的字符串
     */
    public final static CharSequence replaceTextWithGif(CharSequence text, Drawable.Callback callback) {
        // Same as the three-argument form with little set to false.
        return replaceTextWithGif(text, callback, false);
    }

    /**
     * 将Text中的表情符号转换成png
     * 
     * @param text 待转换的文本字符串, 可为V标签
     * @param oldSize 是否需要与gif同样尺寸的表情
     * @return 转换后的字符串
     */
    public final static CharSequence replaceTextWithPng(CharSequence text, boolean oldSize) {
        // Same as the three-argument form with little set to false.
        return replaceTextWithPng(text, oldSize, false);
    }

    /**
     * Replaces every symbol with its bracketed hint, producing plain text. Null or empty input is
     * returned unchanged.
     */
    public final static CharSequence replaceToChinese(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        Matcher matcher = sPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // group(1) is the whole match, so index is the symbol's list position, and the first
            // one when symbols repeat.
            int index = sEmojiSymbolText.indexOf(matcher.group(1));
            // appendReplacement treats '$' and '\' in the replacement as group references and
            // escapes. A hint containing either character would need escaping to appear literally.
            matcher.appendReplacement(sb, sEmojiHint.get(index));
        }
        matcher.appendTail(sb);
        // The result is a StringBuffer, so any spans on the input text are not carried over.
        return sb;
    }

    /**
     * 将Text中的表情符号转换成gif/png
     * 
     * @param text 待转换的文本字符串, 可为V标签
     * @param callback gif回调
     * @param little 是否需要较小尺寸的表情
     * @return 转换后的字符串
     */
    public final static CharSequence replaceTextWithGif(CharSequence text, Drawable.Callback callback, boolean little) {
        // 检查空字符串
        if (TextUtils.isEmpty(text)) {
            // Null or empty input gives null here, whereas replaceToChinese returns its input
            // unchanged.
            return null;
        }

        // Spans are set on this copy; the caller's text is left untouched. The matcher runs over
        // the copy, which has the same characters as text, so positions line up with it.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = sPattern.matcher(builder);
        // 超过规定个数全部使用png
        if (checkMatchesOverMaxCount(text, matcher)) {
            // Falls back to PNG for every emoji, passing oldSize false so PNGs can still get the
            // large size.
            return replaceTextWithPng(text, false, little);
        }

        // The count check moved the matcher, so scanning must restart at the beginning.
        matcher.reset();
        Resources res = SnApp.getAppContext().getResources();
        // Per-call cache keyed by GIF id. Repeats of the same emoji in one text share one drawable
        // and its bounds, and therefore animate together.
        SparseArray<Drawable> drawableArray = new SparseArray<Drawable>();
        while (matcher.find()) {
            // 匹配符号
            String symbolText = matcher.group();
            // Every match is one of the list entries, so the index is never -1 while the pattern
            // and the list come from the same data.
            int index = sEmojiSymbolText.indexOf(symbolText);

            // 加载gif
            int gifID = EMOJI_GIFS[index];
            Drawable drawable = drawableArray.get(gifID);
            if (drawable == null) {
                try {
                    // Decodes the animated resource. The callback receives the invalidation
                    // requests that drive its animation.
                    drawable = new FrameSequenceDrawable(res, EMOJI_GIFS[index]);
                    drawable.setCallback(callback);
                    // From here on, index no longer holds the emoji position. It holds the
                    // reference width that the intrinsic width is compared with below.
                    index = res.getDimensionPixelOffset(R.dimen.snim_gif_emoji_max_standard_size);
                } catch (Resources.NotFoundException | IllegalArgumentException e) {
                    LogX.e(TAG, "Get gif failed, use png instead.", e);
                    // failed, use png
                    drawable = res.getDrawable(EMOJI_PNGS[index]);
                    // The PNG is compared against the PNG reference width instead of the GIF one.
                    index = res.getDimensionPixelOffset(R.dimen.snim_png_emoji_max_standard_size);
                }

                int w, h;
                // little always wins. Otherwise a drawable whose intrinsic width equals the
                // reference width gets the large size, and any other width gets the small size.
                // For example, with a reference of 48 px, a 48 px wide drawable is large and a 40
                // px wide one is small.
                if (little) {
                    // 小尺寸
                    w = res.getDimensionPixelOffset(R.dimen.snim_emoji_little_width);
                    h = res.getDimensionPixelOffset(R.dimen.snim_emoji_little_height);
                } else if (drawable.getIntrinsicWidth() == index) {
                    w = res.getDimensionPixelOffset(R.dimen.snim_emoji_large_width);
                    h = res.getDimensionPixelOffset(R.dimen.snim_emoji_large_height);
                } else {
                    w = res.getDimensionPixelOffset(R.dimen.snim_emoji_small_width);
                    h = res.getDimensionPixelOffset(R.dimen.snim_emoji_small_height);
                }

                // The cached object is the same one whose bounds are set next, so later hits reuse
                // those bounds.
                drawableArray.put(gifID, drawable);
                drawable.setBounds(0, 0, w, h);
            }

            // 添加ImageSpan
            ImageSpan _image_span = new ImageSpan(drawable);
            // The span covers the matched symbol characters. SPAN_EXCLUSIVE_EXCLUSIVE means text
            // inserted at either edge is not taken into the image.
            builder.setSpan(_image_span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The characters are unchanged; the emojis only render through the spans.
        return builder;
    }

    /**
     * 将Text中的表情符号转换成png
     * 
     * @param text 待转换的文本字符串, 可为V标签
     * @param oldSize 是否需要与gif同样尺寸的表情
     * @param little 是否需要较小尺寸的表情
     * @return 转换后的字符串
     */
    public final static CharSequence replaceTextWithPng(CharSequence text, boolean oldSize, boolean little) {
        // Unlike the GIF path, there is no empty check here: empty text gives an empty builder
        // with no spans. No match limit applies either.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = sPattern.matcher(builder);
        Drawable drawable;
        Resources res;
        SparseArray<Drawable> drawableArray = new SparseArray<Drawable>();

        while (matcher.find()) {
            // 匹配符号
            String symbolText = matcher.group();
            int index = sEmojiSymbolText.indexOf(symbolText);

            int pngID = EMOJI_PNGS[index];
            drawable = drawableArray.get(pngID);
            // Fetched on every match, though it is only needed when the cache misses.
            res = SnApp.getAppContext().getResources();
            if (drawable == null) {
                // Each distinct PNG id is loaded once per call and cached below.
                drawable = res.getDrawable(pngID);

                int w, h;
                if (little) {
                    // 小尺寸
                    w = res.getDimensionPixelOffset(R.dimen.snim_emoji_little_width);
                    h = res.getDimensionPixelOffset(R.dimen.snim_emoji_little_height);
                } else {
                    // 默认小尺寸
                    w = res.getDimensionPixelOffset(R.dimen.snim_emoji_small_width);
                    h = res.getDimensionPixelOffset(R.dimen.snim_emoji_small_height);
                    // 如果图片尺寸和软件原版尺寸相同，使用大尺寸
                    if (!oldSize
                            && drawable.getIntrinsicWidth() == res
                                    .getDimensionPixelOffset(R.dimen.snim_png_emoji_max_standard_size)) {
                        // Large is chosen only when oldSize is false and the intrinsic width
                        // exactly equals the PNG reference width. With oldSize true every emoji
                        // stays small.
                        w = res.getDimensionPixelOffset(R.dimen.snim_emoji_large_width);
                        h = res.getDimensionPixelOffset(R.dimen.snim_emoji_large_height);
                    }
                }
                // Repeats of this id in the same text reuse this drawable with the bounds set
                // next.
                drawableArray.put(pngID, drawable);
                drawable.setBounds(0, 0, w, h);
            }
            // 添加ImageSpan
            ImageSpan _image_span = new ImageSpan(drawable);
            // The span replaces the rendering of the matched symbol characters while keeping them
            // in the text.
            builder.setSpan(_image_span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The spanned copy is returned, even when no symbol matched.
        return builder;
    }

    /**
     * 将Text中的表情符号转换成png
     * 
     * @param text 待转换的文本字符串, 可为V标签
     * @return 转换后的字符串
     */
    public final static CharSequence replaceTextWithPng(CharSequence text) {
        // oldSize true means these PNGs never get the large size, only the small one.
        return replaceTextWithPng(text, true);
    }
}
