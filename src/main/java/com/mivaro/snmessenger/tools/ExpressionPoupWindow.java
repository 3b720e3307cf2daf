/*
 * Holds one emoji set's paged table of drawable ids and lazily builds a popup that previews a
 * chosen expression in a GIF view. The constructor picks the table from the emoji type.
 * getPopupInstance builds the popup on first use, and that build also records the popup's measured
 * size and its GIF view. Until then the size getters return 0 and the GIF view is null, so callers
 * should obtain the popup before using them.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiImageAdapter;

import pl.droidsonroids.gif.GifImageView;

public class ExpressionPoupWindow {
	/**
	 * Set only by initPopupWindow; null before that.
	 */
	private GifImageView mImageGifView;

	private PopupWindow mPopupWindow;

	/**
	 * Measured once when the popup is built, from the layout's unconstrained size.
	 */
	private int mPopupWinWidth;
	private int mPopupWinHeight;

	private Context mContext;
	/**
	 * Shared static table, not a copy; each inner array is one page of the picker.
	 */
	private Integer[][] mExpressionList;

	/**
	 * Zero is never a valid drawable id here; it marks an empty cell, used to pad the last cloud
	 * page to full length.
	 */
	private final static int SPACE_EMOJI_ID = 0x0;
	/**
	 * Four pages of 18 entries, each page 17 cells then the delete drawable; the last page fills
	 * its seventeenth cell with the empty marker.
	 */
	private static final Integer[][] SUNING_EMOJI_LIST = {
			{ R.drawable.f_a001_smile, R.drawable.f_a002_laughter, R.drawable.f_a003_adore, R.drawable.f_a004_dizzy, R.drawable.f_a005_sweat,
					R.drawable.f_a006_ice, R.drawable.f_a007_greedy, R.drawable.f_a008_lovely, R.drawable.f_a009_dead, R.drawable.f_a010_blackness,
					R.drawable.f_a011_titter, R.drawable.f_a012_cry, R.drawable.f_a013_poor, R.drawable.f_a014_wounded, R.drawable.f_a015_yell,
					R.drawable.f_a016_daze, R.drawable.f_a017_sob, R.drawable.z001_del },
			{ R.drawable.f_a018_sleep, R.drawable.f_a019_shy, R.drawable.f_a020_fright, R.drawable.f_a021_lust, R.drawable.f_a022_nosepicking,
					R.drawable.f_a023_guilty, R.drawable.f_a025_bomb_out, R.drawable.f_a024_cool, R.drawable.f_a026_grievance, R.drawable.f_a027_kiss,
					R.drawable.f_a028_sinister_smile, R.drawable.f_a029_angry, R.drawable.f_a030_gaunt, R.drawable.f_a031_strive,
					R.drawable.f_a032_adobe, R.drawable.f_a033_complacent, R.drawable.f_a034_vomit, R.drawable.z001_del },
			{ R.drawable.f_a035_naughty, R.drawable.f_a036_shocked, R.drawable.f_a037_query, R.drawable.f_a038_disdain, R.drawable.f_a039_sickness,
					R.drawable.f_a040_embarrassed, R.drawable.f_a041_shut_up, R.drawable.f_a042_tired, R.drawable.f_a043_sadness, R.drawable.f_b001_good,
					R.drawable.f_b002_bad, R.drawable.f_b003_ok, R.drawable.f_b004_tempt, R.drawable.f_b005_no, R.drawable.f_b006_handshacke,
					R.drawable.f_b007_win, R.drawable.f_b008_bye, R.drawable.z001_del },
			{ R.drawable.f_c001_heart, R.drawable.f_c002_broken_heart, R.drawable.f_c003_sun, R.drawable.f_c004_cake, R.drawable.f_c005_pig,
					R.drawable.f_c006_coffee, R.drawable.f_c007_bomb, R.drawable.f_c008_shit, R.drawable.f_c009_flower, R.drawable.f_c010_droop_flower,
					R.drawable.f_c011_knife, R.drawable.f_c012_meal, R.drawable.f_c013_v5, R.drawable.f_c014_beer, R.drawable.f_c015_crow,
					R.drawable.f_c016_gift, SPACE_EMOJI_ID, R.drawable.z001_del } };

	/**
	 * Nine pages; the first eight hold 17 faces then delete (18 entries), and the ninth holds the
	 * last 4 faces then delete (5 entries), so pages are not all the same length.
	 */
	private static final Integer[][] QQ_EMOJI_LIST = {
			{ R.drawable.r0_weixiao, R.drawable.r1_piezui, R.drawable.r2_se, R.drawable.r3_fadai, R.drawable.r4_deyi, R.drawable.r5_liulei,
					R.drawable.r6_haixiu, R.drawable.r7_bizui, R.drawable.r8_shui, R.drawable.r9_daku, R.drawable.r10_ganga, R.drawable.r11_fanu,
					R.drawable.r12_tiaopi, R.drawable.r13_ziya, R.drawable.r14_jingya, R.drawable.r15_nanguo, R.drawable.r16_ku, R.drawable.z001_del },
			{ R.drawable.r17_lenghan, R.drawable.r18_zhuakuang, R.drawable.r19_tu, R.drawable.r20_touxiao, R.drawable.r21_keai, R.drawable.r22_baiyan,
					R.drawable.r23_aoman, R.drawable.r24_jie, R.drawable.r25_kun, R.drawable.r26_jingkong, R.drawable.r27_liuhan, R.drawable.r28_hanxiao,
					R.drawable.r29_dabin, R.drawable.r30_fendou, R.drawable.r31_zhouma, R.drawable.r32_yiwen, R.drawable.r33_xu, R.drawable.z001_del },
			{ R.drawable.r34_yun, R.drawable.r35_zheme, R.drawable.r36_shuai, R.drawable.r37_kulou, R.drawable.r38_qiaoda, R.drawable.r39_zaijian,
					R.drawable.r40_caihan, R.drawable.r41_koubi, R.drawable.r42_guzhang, R.drawable.r43_qiudale, R.drawable.r44_huaixiao,
					R.drawable.r45_zuohengheng, R.drawable.r46_youhengheng, R.drawable.r47_haqian, R.drawable.r48_bishi, R.drawable.r49_weiqu,
					R.drawable.r50_kuaikule, R.drawable.z001_del },
			{ R.drawable.r51_yinxian, R.drawable.r52_qinqin, R.drawable.r53_xia, R.drawable.r54_kelian, R.drawable.r55_caidao, R.drawable.r56_xigua,
					R.drawable.r57_pijiu, R.drawable.r58_lanqiu, R.drawable.r59_pingpang, R.drawable.r60_kafei, R.drawable.r61_fan, R.drawable.r62_zhutou,
					R.drawable.r63_meigui, R.drawable.r64_diaoxie, R.drawable.r65_shiai, R.drawable.r66_aixin, R.drawable.r67_xinsui, R.drawable.z001_del },
			{ R.drawable.r68_dangao, R.drawable.r69_shandian, R.drawable.r70_zhadan, R.drawable.r71_dao, R.drawable.r72_zuqiu,
					R.drawable.r73_piaochong, R.drawable.r74_bianbian, R.drawable.r75_yueliang, R.drawable.r76_taiyang, R.drawable.r77_liwu,
					R.drawable.r78_yongbao, R.drawable.r79_qiang, R.drawable.r80_ruo, R.drawable.r81_woshou, R.drawable.r82_shengli,
					R.drawable.r83_baoquan, R.drawable.r84_gouyin, R.drawable.z001_del },
			{ R.drawable.r85_quantou, R.drawable.r86_chajin, R.drawable.r87_aini, R.drawable.r88_no, R.drawable.r89_ok, R.drawable.r90_aiqing,
					R.drawable.r91_feiwen, R.drawable.r92_tiaotiao, R.drawable.r93_fadou, R.drawable.r94_ouhuo, R.drawable.r95_zhuanquan,
					R.drawable.r96_ketou, R.drawable.r97_huitou, R.drawable.r98_tiaosheng, R.drawable.r99_huishou, R.drawable.r100_jidong,
					R.drawable.r101_jiewu, R.drawable.z001_del },
			{ R.drawable.r102_xianwen, R.drawable.r103_zuotaiji, R.drawable.r104_youtaiji, R.drawable.r105_shuangxi, R.drawable.r106_bianpao,
					R.drawable.r107_denglong, R.drawable.r108_facai, R.drawable.r109_kge, R.drawable.r110_gouwu, R.drawable.r111_youjian,
					R.drawable.r112_shuai, R.drawable.r113_hecai, R.drawable.r114_qidao, R.drawable.r115_baojin, R.drawable.r116_bangbangtang,
					R.drawable.r117_henai, R.drawable.r118_xiamian, R.drawable.z001_del },
			{ R.drawable.r119_xiangjiao, R.drawable.r120_feiji, R.drawable.r121_qiche, R.drawable.r122_gaotiezuochetou,
					R.drawable.r123_chexiang, R.drawable.r124_gaotieyouchetou, R.drawable.r125_duoyun, R.drawable.r126_xiayu, R.drawable.r127_chaopiao,
					R.drawable.r128_xiongmao, R.drawable.r129_dengpao, R.drawable.r130_fengche, R.drawable.r131_naozhong, R.drawable.r132_dasan,
					R.drawable.r133_caiqiu, R.drawable.r134_zuanjie, R.drawable.r135_shafa, R.drawable.z001_del },
			{ R.drawable.r136_zhijin, R.drawable.r137_yao, R.drawable.r138_shouqiang, R.drawable.r139_qingwa, R.drawable.z001_del } };

	/**
	 * Six pages without a delete entry: five of 8 stickers and a final page of 3.
	 */
	private static final Integer[][] LION_EMOJI_LIST = {
			{ R.drawable.lion_smile, R.drawable.lion_grin, R.drawable.lion_come, R.drawable.lion_titter, R.drawable.lion_applaud,
					R.drawable.lion_shy, R.drawable.lion_dig, R.drawable.lion_nice },
			{ R.drawable.lion_run, R.drawable.lion_call, R.drawable.lion_mua, R.drawable.lion_tongue, R.drawable.lion_wuyu, R.drawable.lion_kiss,
					R.drawable.lion_but, R.drawable.lion_han },
			{ R.drawable.lion_cry, R.drawable.lion_heng, R.drawable.lion_lookd, R.drawable.lion_anger, R.drawable.lion_shock, R.drawable.lion_roar,
					R.drawable.lion_sad, R.drawable.lion_sleep },
			{ R.drawable.lion_foodie, R.drawable.lion_peek, R.drawable.lion_richer, R.drawable.lion_fc, R.drawable.lion_morning, R.drawable.lion_bome,
					R.drawable.lion_eat, R.drawable.lion_money },
			{ R.drawable.lion_passby, R.drawable.lion_gift, R.drawable.lion_ok, R.drawable.lion_v, R.drawable.lion_bye, R.drawable.lion_share,
					R.drawable.lion_strong, R.drawable.lion_heart },
			{ R.drawable.lion_break, R.drawable.lion_rose, R.drawable.lion_fade } };

	public ExpressionPoupWindow(Context context, EmojiImageAdapter.EmojiTypes emojiType) {
		this.mContext = context;

		// A type with no matching case leaves the table null, and getExpressionList then returns
		// null.
		switch (emojiType) {
		case CLOUD:
			this.mExpressionList = SUNING_EMOJI_LIST;
			break;
		case QQ:
			this.mExpressionList = QQ_EMOJI_LIST;
			break;
		case LION:
			this.mExpressionList = LION_EMOJI_LIST;
			break;
		default:
			break;
		}
	}

	public PopupWindow getPopupInstance() {
		// Lazy creation: later calls return the same window; calling initPopupWindow directly
		// would replace it and the recorded size and GIF view.
		if (null == this.mPopupWindow) {
			initPopupWindow();
		}
		return this.mPopupWindow;
	}

	public void initPopupWindow() {
		View expressionView = LayoutInflater.from(this.mContext).inflate(R.layout.expression_popuwindow_layout, null);
		// Measuring the inflated view before it is attached gives its wrap-content size, which
		// callers can use to position the popup before showing it.
		int[] size = getWidthAndHeight(expressionView);
		this.mPopupWinWidth = size[0];
		this.mPopupWinHeight = size[1];
		this.mImageGifView = (GifImageView) expressionView.findViewById(R.id.expression_gif);

		// create popupWindow
		this.mPopupWindow = new PopupWindow(expressionView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A non-null background together with focusable and outside-touchable lets a tap outside
		// the popup dismiss it.
		this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.mPopupWindow.setFocusable(true);
		this.mPopupWindow.setOutsideTouchable(true);
		this.mPopupWindow.update();

	}

	public int[] getWidthAndHeight(View view) {
		int size[] = new int[2];
		// UNSPECIFIED with size 0 puts no bound on the view, so the result is its natural size;
		// index 0 is width and index 1 is height.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		
		size[0] = view.getMeasuredWidth();
		size[1] = view.getMeasuredHeight();
		
		return size;
	}

	/**
	 * 获取PopupWindow高度
	 * 
	 * @return poupWindow's height
	 */
	public int getPoupWindowHeight() {
		return this.mPopupWinHeight;
	}

	public int getPoupWindowWidth() {
		return this.mPopupWinWidth;
	}

	public Integer[][] getExpressionList() {
		return this.mExpressionList;
	}

	public GifImageView getGifImageView() {
		return this.mImageGifView;
	}
}
