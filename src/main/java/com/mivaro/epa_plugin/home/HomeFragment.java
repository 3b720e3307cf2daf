/*
 * Builds a wallet home page that shows the user's assets, navigation icons, tools, adverts, a
 * slogan and a notice, and lets the user reveal or hide amounts. onCreateView binds views, then
 * shows placeholders and starts a login; after a successful login, loadData asks HomePresenter for
 * the page, and the results come back through the HomeView callbacks. Page data yields a real and
 * a masked asset model, and the verify status sets eyeOpen, which picks the model to render. Icon
 * JSON is cached in preferences and bound by bindHomeJson; most of its sections wait for
 * assetsLoaded. Clicks go through openPageAfterLogin, which waits for login before routing.
 */
package com.mivaro.epa_plugin.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.MyAccountActivity;
import com.mivaro.epa_plugin.account.updateidcard.UpdateIdcardGuildActivity;
import com.mivaro.epa_plugin.assets.AccountBalanceActivity;
import com.mivaro.epa_plugin.bankcardmanager.BankCardLauncher;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.home.a.HomeAssetAdapter;
import com.mivaro.epa_plugin.home.a.HomeToolAdapter;
import com.mivaro.epa_plugin.home.b.AssetInfo;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.home.b.HomeAssetItem;
import com.mivaro.epa_plugin.home.b.SafeInfo;
import com.mivaro.epa_plugin.home.bean.CodeMessage;
import com.mivaro.epa_plugin.home.model.HomeAssetModel;
import com.mivaro.epa_plugin.home.model.HomeDataInfo;
import com.mivaro.epa_plugin.home.model.HomeEyeModel;
import com.mivaro.epa_plugin.home.presenter.HomePresenter;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.router.EpaFusionRouter;
import com.mivaro.epa_plugin.utils.CroutonNotice;
import com.mivaro.epa_plugin.utils.StatusBarUtils2;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ErrorRetryDialog;
import com.mivaro.epa_plugin.utils.custom_view.RoundImageView;
import com.mivaro.epa_plugin.view.HorIconLinearLayout;
import com.mivaro.epa_plugin.view.PullToRefreshScrollView;
import com.mivaro.epa_plugin.view.divider.DividerItemDecoration2;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.PreferencesUtils;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends PluginBaseFragment implements View.OnClickListener, HomeAssetAdapter.OnAssetClickListener, HomeToolAdapter.OnToolClickListener, HomePresenter.HomeView, HorIconLinearLayout.OnNavItemClickListener, PullToRefreshScrollView.RefreshListener, PullToRefreshScrollView.ScrollChangedListener {

    /**
     * Log tag passed to LogUtils when colour parsing or asset clicks throw.
     */
    public final String TAG = "HomeFragment";
    /**
     * Only a verifyStatus equal to this value sets eyeOpen to true in onVerifyStatusLoaded; any
     * other value, including null, leaves amounts masked.
     */
    public final String STATUS_VERIFIED = "01";
    public final String STATUS_UNVERIFIED = "02";
    /**
     * Replaces each amount in maskedAssetModel, so a masked total reads as these four characters
     * instead of a number.
     */
    public final String MASK = "****";
    /**
     * Compared with SafeInfo.flag in bindTotalAmount; only an exact match turns full screen on.
     */
    public final String FLAG_ON = "1";
    public final String FLAG_OFF = "0";
    /**
     * Read from the "isback" argument; it shows the back arrow and lets the scroll handler swap
     * its drawable between the dark and white variants.
     */
    public boolean isBack;
    /**
     * When true, the back button posts an EventBus message instead of finishing the activity, and
     * the new-user advert may be bound.
     */
    public boolean isFromTab;
    /**
     * Stays false until onAssetsLoaded first receives non-null JSON; until then bindHomeJson binds
     * only the top bar, and the flip triggers one rebind from the icon cache.
     */
    public boolean assetsLoaded = false;
    /**
     * Set when the user closes the notice; bindHomeJson then skips bindNotice, so later refreshes
     * do not bring the notice back.
     */
    public boolean noticeClosed = false;
    /**
     * Taken from the arguments; when true, a failed login in loginListener shows a retry dialog,
     * otherwise the failure is silent.
     */
    public boolean newErrorFlag = false;
    /**
     * Written only by onScrollChanged2 once the head is more than half scrolled away;
     * refreshUserInfo reads it so the title matches the scroll state.
     */
    public boolean titleShown = false;

    public HomePresenter presenter;
    public HomeAssetAdapter assetAdapter;
    public HomeToolAdapter toolAdapter;
    /**
     * True only after a verify status equal to STATUS_VERIFIED; closing the channel resets it. It
     * picks the model updateEyeState renders, and clicks on the total or on "yue" show the auth
     * dialog while it is false.
     */
    public boolean eyeOpen;

    /**
     * Built from the same JSON as maskedAssetModel, so toggling the eye switches models without a
     * reload; updateEyeState dereferences both, so onAssetsLoaded must have run with non-null JSON
     * first.
     */
    public HomeAssetModel assetModel;
    public HomeAssetModel maskedAssetModel;
    /**
     * Holds the last verify-status response; only its verifyStatus is read here.
     */
    public HomeEyeModel eyeModel;

    /**
     * View references are assigned in bindViews and stay null until onCreateView has run.
     */
    public PullToRefreshScrollView scrollView;
    public LinearLayout contentLayout;
    public LinearLayout titleLayout;
    public ImageView backImage;
    public TextView titleText;
    public TextView rightText;
    public LinearLayout headLayout;
    public TextView helloText;
    public TextView userNameText;
    public RoundImageView userHeadImage;
    public HorIconLinearLayout headToolsLayout;

    /**
     * Container handed to CroutonNotice.showHomeNotice; its visibility drives the divider rules in
     * updateNoticeVisibility.
     */
    public FrameLayout noticeLayout;
    public RelativeLayout newUserAdvertLayout;
    public View newUserAdvertDivider;
    public LinearLayout newUserAdvertContainer;
    /**
     * newUserAd1 is the single wide image used for one advert or the top one of three; newUserAd2
     * and newUserAd3 sit inside newUserAdvertContainer.
     */
    public ImageView newUserAd1;
    public ImageView newUserAd2;
    public ImageView newUserAd3;
    public ImageView sloganImage;
    public LinearLayout myAssetsLayout;
    public View myAssetsDivider;
    public RelativeLayout securityInsuranceLayout;
    public LinearLayout totalAmountLayout;
    public TextView totalAmountText;
    public ImageView eyeImage;
    public ImageView eyeHintImage;
    public TextView yesterdayIncomeText;
    public ImageView securityInsuranceIcon;
    public TextView securityInsuranceText;
    public RecyclerView myAssetsRecycler;
    public LinearLayout toolsLayout;
    public TextView toolsTitleText;
    public RecyclerView toolsRecycler;
    public LinearLayout bottomAdvertLayout;
    public ImageView bottomAdvertImage;


    /**
     * Shared login callback: on success it loads the page and refreshes user info, and on failure
     * it offers a retry only when newErrorFlag is set. The UI work is posted with runOnUiThread so
     * it runs on the main thread whatever thread calls onLogin.
     */
    public LoginController.LoginResultListener loginListener = new LoginController.LoginResultListener() {
        @Override
        public void onLogin(final boolean success) {
            // Returns when the fragment is gone, so getActivity() below is not used on a detached
            // fragment.
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        loadData();
                        refreshUserInfo();
                    } else {
                        if (newErrorFlag) {
                            ErrorRetryDialog.showRetryDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ErrorRetryDialog.dismissRetryDialog();
                                    // Registers this same listener again before retryLogin, so the
                                    // retried login reports back here and can show the dialog
                                    // again on another failure.
                                    registerLoginListener(loginListener);
                                    retryLogin();
                                }
                            }, getActivity().getFragmentManager(), true);
                        }
                    }
                }
            });
        }
    };


    /**
     * Installed into the static CroutonNotice.callback only while this fragment is resumed and
     * visible; closing the notice records noticeClosed, restores the dividers for a hidden notice
     * and reports the click.
     */
    public CroutonNotice.NoticeCallback noticeCallback = new CroutonNotice.NoticeCallback() {
        @Override
        public void onClose() {
            noticeClosed = true;
            updateNoticeVisibility(false);
            showToastRes(R.string.epaplugin_home_close_notice);
        }
    };


    public HomeFragment() {
    }


    /**
     * Must run after bindViews, because initContent fills headToolsLayout and assetAdapter.
     * Missing arguments leave all three flags false. The presenter gets its view before the first
     * request, and the static login flags are set before loginThen, so onResume only loads data
     * once loginListener has seen a login.
     */
    public final void initFromArguments() {
        initContent();
        if (getArguments() != null) {
            newErrorFlag = getArguments().getBoolean("newErrorFlag");
            isBack = getArguments().getBoolean("isback");
            isFromTab = getArguments().getBoolean("isFromTab");
        }

        if (isBack) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
        }

        presenter = new HomePresenter();
        presenter.setView(this);
        // Requests icon configuration for the "mypage" key; the result arrives in onIconLoaded or
        // onIconFailed.
        presenter.loadAppIcon("mypage");
        LoginController.loggedIn = false;
        LoginController.started = true;
        loginThen(loginListener);
    }

    public final void initContent() {
        loadIconsFromCache();
        initPlaceholderAssets();
    }

    /**
     * Fills the asset list with five placeholder rows so it has height before data arrives;
     * updateAssetsAdapter later replaces them with model.confList.
     */
    public final void initPlaceholderAssets() {
        List<HomeAssetItem> homeAssetItems = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            HomeAssetItem item = new HomeAssetItem();
            item.isPlaceholder = true;
            homeAssetItems.add(item);
        }
        assetAdapter.setItems(homeAssetItems);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, then binds and initialises in that order, since
        // initFromArguments uses the adapters that bindViews creates.
        View layout = inflater.inflate(R.layout.epaplugin_fragment_home, container, false);
        bindViews(layout);
        initFromArguments();
        return layout;
    }

    /**
     * Looks up every view and wires this fragment as the listener for clicks, scrolling, refresh,
     * assets, tools and navigation items. Both recyclers have nested scrolling disabled because
     * they sit inside the pull-to-refresh scroll view, which does the scrolling.
     */
    public final void bindViews(View layout) {
        scrollView = layout.findViewById(R.id.ptrsv_home);
        contentLayout = layout.findViewById(R.id.ll_content);
        // The content layout is attached as the pull header, so refresh gestures start from it;
        // resetHeader in stopRefreshDelayed closes it again.
        scrollView.attachHeader(contentLayout);
        scrollView.setOnScrollChangedListener(this);
        scrollView.setonRefreshListener(this);

        titleLayout = layout.findViewById(R.id.ll_title_view_home);
        StatusBarUtils2.applyStatusBarPadding(getActivity(), titleLayout);

        backImage = layout.findViewById(R.id.iv_left);
        backImage.setOnClickListener(this);
        titleText = layout.findViewById(R.id.tv_title);
        rightText = layout.findViewById(R.id.tv_right);

        headLayout = layout.findViewById(R.id.ll_home_head_view);
        StatusBarUtils2.applyStatusBarPadding(getActivity(), headLayout);
        helloText = layout.findViewById(R.id.tv_home_head_helloworld);
        helloText.setOnClickListener(this);
        userNameText = layout.findViewById(R.id.tv_home_head_username);
        userNameText.setOnClickListener(this);
        userHeadImage = layout.findViewById(R.id.riv_home_head_userhead);
        userHeadImage.setOnClickListener(this);
        headToolsLayout = layout.findViewById(R.id.hill_home_head_tools);
        headToolsLayout.setListener(this);
        noticeLayout = layout.findViewById(R.id.fl_notice);

        newUserAdvertLayout = layout.findViewById(R.id.rl_new_user_advert);
        newUserAdvertDivider = layout.findViewById(R.id.view_new_user_advert_divide);
        newUserAdvertContainer = layout.findViewById(R.id.ll_new_user_advert);
        newUserAd1 = layout.findViewById(R.id.iv_new_user_ad_1);
        newUserAd2 = layout.findViewById(R.id.iv_new_user_ad_2);
        newUserAd3 = layout.findViewById(R.id.iv_new_user_ad_3);
        sloganImage = layout.findViewById(R.id.home_slogo);

        myAssetsLayout = layout.findViewById(R.id.ll_home_my_assets);
        myAssetsDivider = layout.findViewById(R.id.view_home_my_assets_divide);
        securityInsuranceLayout = layout.findViewById(R.id.rl_security_insurance);
        totalAmountLayout = layout.findViewById(R.id.ll_home_total_amount);
        totalAmountText = layout.findViewById(R.id.tv_total_amount_content);
        eyeImage = layout.findViewById(R.id.iv_eye);
        eyeImage.setOnClickListener(this);
        eyeHintImage = layout.findViewById(R.id.iv_eye_hint);
        eyeHintImage.setOnClickListener(this);
        yesterdayIncomeText = layout.findViewById(R.id.tv_yesterday_income_content);
        securityInsuranceIcon = layout.findViewById(R.id.iv_security_insurance_icon);
        securityInsuranceText = layout.findViewById(R.id.tv_security_insurance_description);

        myAssetsRecycler = layout.findViewById(R.id.rv_home_my_assets);
        myAssetsRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myAssetsRecycler.setLayoutManager(linearLayoutManager);
        // Divider height and colour come from resources, so changing them needs no code change
        // here.
        myAssetsRecycler.addItemDecoration(new DividerItemDecoration2(getActivity(),
                0, getActivity().
                getResources().getDimensionPixelSize(R.dimen.divide_height),
                getActivity().getResources().getColor(R.color.color_bg_divide_item)));
        assetAdapter = new HomeAssetAdapter(getActivity());
        assetAdapter.setListener(this);
        myAssetsRecycler.setAdapter(assetAdapter);

        toolsLayout = layout.findViewById(R.id.ll_home_tools);
        toolsTitleText = layout.findViewById(R.id.tv_home_tools_title);
        toolsRecycler = layout.findViewById(R.id.rv_home_tools);
        toolsRecycler.setNestedScrollingEnabled(false);
        // Tools are laid out four per row; a fifth tool wraps to a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        toolsRecycler.setLayoutManager(gridLayoutManager);
        toolAdapter = new HomeToolAdapter(getActivity());
        toolAdapter.setListener(this);
        toolsRecycler.setAdapter(toolAdapter);

        bottomAdvertLayout = layout.findViewById(R.id.ll_bottom_advert);
        bottomAdvertImage = layout.findViewById(R.id.iv_bottom_advert);
    }

    /**
     * Hidden fragments (for example an inactive tab) drop the notice callback so they do not react
     * to a notice close; showing the fragment again runs loginThen, and a successful login reloads
     * through loginListener.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            CroutonNotice.callback = null;
        } else {
            CroutonNotice.callback = noticeCallback;
            loginThen(loginListener);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Clearing the static callback keeps a paused fragment from handling notice closes meant
        // for whatever is in front.
        CroutonNotice.callback = null;
    }

    /**
     * Restores the notice callback and user header each time; page data is reloaded here only if
     * already logged in, because otherwise loginListener loads it after login completes.
     */
    @Override
    public void onResume() {
        super.onResume();

        CroutonNotice.callback = noticeCallback;
        refreshUserInfo();
        if (LoginController.loggedIn) {
            loadData();
        }
    }

    /**
     * 根据公告栏是否显示调整分割线
     * @param visibility boolean: true: 显示公告栏  false: 不显示公告栏
     */
    public final void updateNoticeVisibility(boolean visibility) {
        if (visibility) {
            if (newUserAdvertLayout.getVisibility() == View.VISIBLE) {
                newUserAdvertDivider.setVisibility(View.GONE);
                myAssetsDivider.setVisibility(View.VISIBLE);
            } else {
                myAssetsDivider.setVisibility(View.GONE);
            }
        } else {
            if (newUserAdvertLayout.getVisibility() == View.VISIBLE) {
                newUserAdvertDivider.setVisibility(View.VISIBLE);
                myAssetsDivider.setVisibility(View.VISIBLE);
            } else {
                myAssetsDivider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * With incomplete user info the title is cleared and hidden, and the name shows the masked
     * logon id, or "***" when that is empty. With complete info both the title and the name show
     * the masked user name, and the title follows titleShown so it matches the scroll position.
     */
    public final void refreshUserInfo() {
        if (!UserInfoUtils.isUserInfoFull2()) {
            titleText.setText("");
            titleText.setVisibility(View.GONE);

            String text = UserInfoUtils.getMaskedLogonId();
            if (TextUtils.isEmpty(text)) {
                text = "***";
            }

            userNameText.setText(text);
        } else {
            titleText.setText(UserInfoUtils.maskName(UserInfoUtils.getUserName2()));

            if (titleShown) {
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }

            userNameText.setText(UserInfoUtils.maskName(UserInfoUtils.getUserName2()));
        }

        if (!TextUtils.isEmpty(UserInfoUtils.getUserIconURL2())) {
            // Loads the avatar through Volley's ImageLoader; load errors are ignored, so the
            // previous image stays.
            VolleyRequestController.getInstance().getImageLoader().get(UserInfoUtils.getUserIconURL2(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can answer first with an immediate response whose bitmap is null
                    // while the request runs, so a null bitmap is skipped rather than clearing the
                    // avatar.
                    if (response.getBitmap() != null) {
                        userHeadImage.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } else {
            // Without an icon URL the default head drawable is shown, which also clears an avatar
            // left from an earlier user.
            userHeadImage.setImageResource(R.drawable.epaplugin_user_head);
        }
    }


    /**
     * Starts a page request; onMyPageLoaded or onMyPageFailed handles the answer, and both close
     * the refresh header.
     */
    public final void loadData() {
        presenter.loadMyPage();
    }

    /**
     * After binding assets it chains the verify-status request, so each page load also recomputes
     * eyeOpen and re-renders with the matching model.
     */
    @Override
    public void onMyPageLoaded(JSONObject object) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        stopRefreshDelayed();
        onAssetsLoaded(object);

        presenter.loadVerifyStatus();
    }

    /**
     * A failed page load only closes the refresh header; the last shown assets and eye state
     * remain.
     */
    @Override
    public void onMyPageFailed(String errorInfo) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        stopRefreshDelayed();
    }

    /**
     * Null JSON keeps the previous models. Both models are rebuilt, then rendered using the
     * current eyeOpen until the verify-status answer arrives. The first successful load flips
     * assetsLoaded and rebinds the cached icon JSON, so sections skipped earlier by bindHomeJson
     * are now bound.
     */
    public final void onAssetsLoaded(JSONObject json) {
        if (json == null) {
            return;
        }
        assetModel = new HomeAssetModel(json);
        maskedAssetModel = maskAssetsInfo(json);

        updateEyeState(eyeOpen); // 这里如果传进来的eyeOpen是true的话就走下面if里面的业务逻辑

        if (!assetsLoaded) {
            assetsLoaded = true;
            loadIconsFromCache();
        }
    }

    /**
     * Builds a second model from the same JSON rather than changing assetModel, then masks
     * yesterday's income, the total and each non-empty item amount. Example: an item amount
     * "12.30" becomes "****", while an item with an empty amount keeps it empty, so rows without
     * an amount show no mask.
     */
    public final HomeAssetModel maskAssetsInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        HomeAssetModel model = new HomeAssetModel(json);
        model.yesterdayIncome = MASK;
        if (model.assetInfo != null) {
            model.assetInfo.amount = MASK;
        }
        if (model.confList != null) {
            for (HomeAssetItem item : model.confList) {
                if (!TextUtils.isEmpty(item.amount)) {
                    item.amount = MASK;
                }
            }
        }

        return model;
    }

    /**
     * Sets the eye drawable, then binds both the total and the asset list from one model:
     * assetModel when open, maskedAssetModel when closed.
     */
    public final void updateEyeState(boolean open) {
        if (open) {
            eyeImage.setBackgroundResource(R.drawable.epaplugin_iv_eye_open);
        } else {
            eyeImage.setBackgroundResource(R.drawable.epaplugin_iv_eye_close);
        }

        if (open) {
            bindTotalAmount(assetModel);
            updateAssetsAdapter(assetModel);
        } else {
            bindTotalAmount(maskedAssetModel);
            updateAssetsAdapter(maskedAssetModel);
        }
    }

    /**
     * Example: verifyStatus "01" gives eyeOpen true and real amounts; "02", null or any other
     * value gives false and the masked model.
     */
    @Override
    public void onVerifyStatusLoaded(JSONObject json) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        stopRefreshDelayed();

        eyeModel = new HomeEyeModel(json);
        String status = eyeModel.verifyStatus;
        eyeOpen = STATUS_VERIFIED.equals(status);
        updateEyeState(eyeOpen);
    }

    /**
     * A failed verify request only closes the refresh header; eyeOpen keeps its previous value.
     */
    @Override
    public void onVerifyFailed(String errorInfo) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        stopRefreshDelayed();

    }

    /**
     * A successful channel close forces the eye shut and re-renders the masked amounts without
     * reloading the page.
     */
    @Override
    public void onCloseChannelLoaded(JSONObject json) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        eyeOpen = false;
        updateEyeState(eyeOpen);
    }

    @Override
    public void onCloseChannelFailed(String errorInfo) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }

    }

    /**
     * A model without assetInfo returns before the safety section, so the total, income and
     * security area keep what they showed before. The click listener reads eyeOpen when clicked
     * rather than when bound, so it reflects later eye changes.
     */
    public final void bindTotalAmount(HomeAssetModel model) {
        final AssetInfo assetInfo = model.assetInfo;
        if (assetInfo == null) {
            return;
        }

        totalAmountLayout.setVisibility(View.VISIBLE);
        totalAmountText.setText(assetInfo.amount);
        totalAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eyeOpen) {
                    Activity activity = getActivity();
                    // The bundle carries the target page so showAuthDialog can open it once
                    // verification succeeds.
                    Bundle bundle = new Bundle();
                    bundle.putString("urlCode", "totalAssert");
                    bundle.putString("url", assetInfo.url);
                    bundle.putInt("type", 1);
                    showAuthDialog(activity, bundle); // 未验证时先弹出验证对话框，验证成功以后再跳转
                } else {
                    openPageAfterLogin("totalAssert", assetInfo.url, 1);
                }
            }
        });

        yesterdayIncomeText.setText(model.yesterdayIncome);
        final SafeInfo safeInfo = model.safeInfo;
        if (safeInfo != null) {

            // 1. 加载图标
            loadBackground(safeInfo.iconUrl, securityInsuranceIcon);
            // 2. 设置title
            securityInsuranceText.setText(safeInfo.title);
            // 3. 设置颜色值
            String color = safeInfo.colorHex;
            // Only seven-character values such as "#FF6600" are tried; Color.parseColor throws on
            // bad hex, and the catch logs it and keeps the previous text colour.
            if (!TextUtils.isEmpty(color) && color.length() == 7) {
                try {
                    securityInsuranceText.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
            }
            // The security area opens its URL after login through the same routing as other links.
            securityInsuranceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPageAfterLogin("accountSafe", safeInfo.url, 1);
                }
            });

            if (FLAG_ON.equals(safeInfo.flag)) { // 1时全面屏
                EpaPluginConfig.setFullScreen(true);
            } else {
                EpaPluginConfig.setFullScreen(false);
            }
        } else {
            // Without safeInfo the full-screen setting is turned off and the security area is
            // hidden.
            EpaPluginConfig.setFullScreen(false);
            securityInsuranceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call registers a new login listener; after a successful login it reports the urlCode
     * click and routes to the page, and a failed login does nothing.
     */
    public final void openPageAfterLogin(final String urlCode, final String url, final int type) {
        loginThen(new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean success) {
                if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
                    return;
                }
                if (success) {
                    showToastText(urlCode);
                    EpaFusionRouter.getInstance().route(getActivity(), urlCode, url, type);
                }
            }
        });
    }

    /**
     * Cancel only closes the dialog. OK opens the verification page in EfwProxy; the URL is the
     * prefix, "backUrl=" with the URL-encoded back URL, then "&channelCode=" and the channel
     * source. The callback always reloads data, so the verify status is fetched again, and on
     * success it opens the page saved in the bundle.
     */
    public final void showAuthDialog(final Context context, final Bundle bundle) {

        CustomAlertDialog.showNoTitleTwoBtn(context, getFragmentManager(), R.string.epafusion_check_auth_when_open_eye,
                R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String authUrl = AppConfig.getInstance().getVerifyUrlPrefix() + "backUrl=";
                        try {
                            // The back URL is encoded as UTF-8, which every Java platform must
                            // support, so the catch keeps authUrl without the back URL only if
                            // encoding fails.
                            authUrl = authUrl + URLEncoder.encode(AppConfig.getInstance().getVerifyBackUrl(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        String fullUrl = authUrl + "&channelCode=" + EpaPluginConfig.getChannelSource();
                        EfwProxy.Companion.start(context, fullUrl, new EfwProxy.EfwCallBack() {
                            @Override
                            public void onResult(boolean success, @NotNull String data) {
                                reloadData(HomeFragment.this);
                                if (success) {
                                    // The eye icon passes a null bundle, so verification from it
                                    // only reloads data and opens no page.
                                    if (bundle != null) {
                                        openPageAfterLogin(bundle.getString("urlCode"), bundle.getString("url"), bundle.getInt("type"));
                                    }
                                }
                            }
                        });
                    }
                }, false);
    }

    /**
     * The back branch is a separate if, but the view ids differ, so one click runs at most one
     * branch. With isFromTab the back button posts a CodeMessage on EventBus; otherwise it
     * finishes the host activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            showToastRes(R.string.epaplugin_home_back);
            if (isFromTab) {
                EventBus.getDefault().post(new CodeMessage(1, "0"));
            } else {
                getActivity().finish();
            }
        }

        if (v.getId() == R.id.iv_eye) {
            // Toggling the eye needs a login: a closed eye shows the auth dialog, and an open eye
            // asks the presenter to close the channel, whose answer arrives in
            // onCloseChannelLoaded.
            loginThen(new LoginController.LoginResultListener() {
                @Override
                public void onLogin(boolean success) {
                    if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
                        return;
                    }
                    if (success) {
                        if (!eyeOpen) {
                            showAuthDialog(getActivity(), null);
                        } else {
                            presenter.closeChannelVerify();
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.iv_eye_hint) {
            // The hint icon only shows an information dialog; its OK button does nothing beyond
            // closing it.
            CustomAlertDialog.showTitleRightBtn(getActivity(), getFragmentManager(), R.string.epafusion_check_auth_when_open_eye_hint_title, R.string.epafusion_check_auth_when_open_eye_hint_content, R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, true);
        } else if (v.getId() == R.id.riv_home_head_userhead || v.getId() == R.id.tv_home_head_helloworld || v.getId() == R.id.tv_home_head_username) {
            // The avatar, greeting and user name all share this handler, which reports the click
            // and then waits for login.
            showToastRes(R.string.epaplugin_home_header);
            loginThen(new LoginController.LoginResultListener() {
                @Override
                public void onLogin(boolean success) {
                    if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
                        return;
                    }
                    if (success) {

                        if (UserInfoUtils.getIdNo2() != null && UserInfoUtils.getIdNo2().length() == 15 && "131000000010".equals(UserInfoUtils.getIdType2())) { // 如果身份证号 不为空且是15位
                            // The guide is started with request code 151, and onActivityResult
                            // opens the account page when it returns RESULT_OK.
                            Intent intent = new Intent(hostActivity, UpdateIdcardGuildActivity.class);
                            startActivityForResultCompat(intent, 151);
                        } else {
                            openMyAccount();
                        }
                    }
                }
            });
        }
    }

    public final void openMyAccount() {
        launchActivity(new Intent(getActivity(), MyAccountActivity.class));
    }

    /**
     * Only RESULT_OK is handled, and it first resets the name to the masked logon id. Then request
     * code 109 opens the balance page, 117 starts the payment code, 141 clears
     * LoginController.loggedIn and 151 opens the account page; any other code only updates the
     * name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            userNameText.setText(UserInfoUtils.getMaskedLogonId());
            if (requestCode == 109) {
                launchActivity(new Intent(hostActivity, AccountBalanceActivity.class));
            } else if (requestCode == 117) {
                EpaFusionRouter.getInstance().startPaymentCode(hostActivity);
            } else if (requestCode == 141) {
                LoginController.loggedIn = false;
            } else if (requestCode == 151) {
                openMyAccount();
            }
        }
    }

    /**
     * Each call posts its own reset 500 ms later on a Handler bound to the calling thread's
     * Looper, so it must be called on a thread with a Looper. A successful refresh calls it twice,
     * once for the page and once for the verify status.
     */
    public final void stopRefreshDelayed() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                scrollView.resetHeader();
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Maps scroll to a 0..1 fraction of the head height minus the title height. Example: head 600,
     * title 150, range 450; scrollY 300 gives 0.667, so the title shows with alpha 170, and
     * scrollY 200 gives 0.444, so it hides with alpha 113. A negative value is clamped to 0 and
     * leaves titleShown unchanged.
     */
    @Override
    public void onScrollChanged2(int scrollY, int oldScrollY) {
        float total = titleLayout.getHeight();
        // total is a float, so the division is done in floating point rather than integer
        // division.
        float value = scrollY / (headLayout.getHeight() - total);

        if (value < 0.0F) {
            value = 0.0F;
        } else if (value > 1.0F) {
            value = 1.0F;
            titleShown = true;
        } else if (value <= 0.5F) {
            titleShown = false;
        } else {
            titleShown = true;
        }

        // The background alpha is updated before the early returns below, so the fade follows
        // every scroll step even when the title state does not change.
        titleLayout.setBackgroundColor(Color.argb((int) (255 * value), 255, 255, 255));
        if (titleShown) {
            // Returns when the title is already visible, so the colours, back drawable and status
            // bar are only switched when the state flips.
            if (titleText.getVisibility() == View.VISIBLE) {
                return;
            }
            titleText.setVisibility(View.VISIBLE);
            rightText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
            if (isBack) {
                backImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.epaplugin_title_back));
            }

            // A light status bar is used once the white title bar is opaque enough, and dropped
            // again when the head shows through.
            StatusBarUtils2.setLightStatusBar(getActivity().getWindow(), true);
        } else {
            if (titleText.getVisibility() == View.GONE) {
                return;
            }
            titleText.setVisibility(View.GONE);
            rightText.setTextColor(Color.WHITE);
            if (isBack) {
                backImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.epaplugin_title_white));
            }

            StatusBarUtils2.setLightStatusBar(getActivity().getWindow(), false);
        }
    }

    /**
     * Tool grid items route the same way as navigation items, using the item's urlCode, url and
     * type.
     */
    @Override
    public void onToolClick(HomeAdvertItem item) {
        openPageAfterLogin(item.urlCode, item.url, item.type);
    }

    @Override
    public void onItemClick(HomeAdvertItem item) {
        openPageAfterLogin(item.urlCode, item.url, item.type);
    }

    /**
     * typeText is parsed as an int; a non-numeric value throws NumberFormatException, which is
     * caught and logged, so the click does nothing. Only "yue" is held behind the auth dialog
     * while the eye is closed; other assets open directly even when masked.
     */
    @Override
    public void onAssetClick(final HomeAssetItem item) {
        try {
            if (!eyeOpen && "yue".equals(item.urlCode)) { // 如果当前没有验密,并且是余额链接，去验密
                Activity activity = getActivity();
                Bundle bundle = new Bundle();
                bundle.putString("urlCode", item.urlCode);
                bundle.putString("url", item.url);
                bundle.putInt("type", Integer.parseInt(item.typeText));
                showAuthDialog(activity, bundle);
            } else {
                openPageAfterLogin(item.urlCode, item.url, Integer.parseInt(item.typeText));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Replaces the placeholder rows, or the previous list, with the model's confList; the real and
     * masked models each supply their own list.
     */
    public final void updateAssetsAdapter(HomeAssetModel model) {
        assetAdapter.setItems(model.confList);
    }

    /**
     * Without icon data the navigation bar is hidden, whatever the cache had bound.
     */
    @Override
    public void onIconFailed(String errorInfo) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        headToolsLayout.setVisibility(View.GONE);

    }

    /**
     * Compares MD5 hashes of the cached string and the new JSON string; when they match it
     * returns, since loadIconsFromCache already bound that content. Otherwise it saves under the
     * same preferences key read by loadIconsFromCache and binds the new JSON.
     */
    @Override
    public void onIconLoaded(JSONObject json) {
        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
            return;
        }
        String res = PreferencesUtils.getString(getActivity(), "home_icon_3.14.1", "");
        if (TextUtils.equals(FunctionUtil.getMD5Str(res), FunctionUtil.getMD5Str(json.toString()))) {
            LogUtils.d(TAG, "HomeIcon md5相同");
            return;
        }
        PreferencesUtils.putString(getActivity(), "home_icon_3.14.1", json.toString());

        bindHomeJson(json);
    }

    /**
     * Answers the presenter's login check by starting the page load.
     */
    @Override
    public void checkLoginAndProceed() {
        loadData();
    }

    @Override
    public void onPermissionDenied(String errorInfo) {
    }

    @Override
    public void onPermissionCheckDone() {
    }

    /**
     * An empty cache gives four placeholder navigation items keyed "0" to "3" so the bar keeps its
     * shape; a cached string is parsed and bound, and malformed JSON is printed and ignored,
     * leaving the current views as they were.
     */
    public final void loadIconsFromCache() {
        String jsonString = PreferencesUtils.getString(getActivity(), "home_icon_3.14.1", "");
        if (TextUtils.isEmpty(jsonString)) {
            LinkedHashMap<String, HomeAdvertItem> map = new LinkedHashMap<>();
            for (int i = 0; i < 4; i++) {
                HomeAdvertItem item = new HomeAdvertItem();
                item.isPlaceholder = true;
                map.put(i + "", item);
            }
            headToolsLayout.setItems(map);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                bindHomeJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The top bar is bound every time, while tools, adverts, slogan and notice wait for
     * assetsLoaded. The new-user advert also needs isFromTab and a new-user area, and the notice
     * is skipped once the user has closed it.
     */
    public final void bindHomeJson(JSONObject json) {
        if (json == null) {
            return;
        }

        HomeDataInfo homeDataInfo = new HomeDataInfo(json);
        bindTopBar(homeDataInfo);
        if (assetsLoaded) {
            if (isFromTab) {
                if (UserInfoUtils.isNewUserArea()) {
                    bindNewUserAd(homeDataInfo);
                }
            }

            bindToolsSection(homeDataInfo);
            bindAdvertSection(homeDataInfo);
            bindSloganSection(homeDataInfo);
            if (!noticeClosed) {
                bindNotice(homeDataInfo);
            }

        }
    }

    /**
     * Uses only the first entry of the section in the LinkedHashMap's insertion order; an empty or
     * missing section hides the slogan.
     */
    public final void bindSloganSection(HomeDataInfo homeDataInfo) {
        if (homeDataInfo.sections.containsKey("myWalletSolgon")) {
            LinkedHashMap<String, HomeAdvertItem> map = homeDataInfo.sections.get("myWalletSolgon");
            List<HomeAdvertItem> items = new ArrayList<>();

            for (Map.Entry<String, HomeAdvertItem> entry : map.entrySet()) {
                items.add(entry.getValue());

            }

            if (items.size() >= 1) {
                sloganImage.setVisibility(View.VISIBLE);
                final HomeAdvertItem item = items.get(0);
                VolleyRequestController.getInstance().getImageLoader().get(item.imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The image callback can arrive after the fragment is gone, so it checks
                        // for that and reads the view through the static getter before setting the
                        // bitmap.
                        if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), HomeFragment.this)) {
                            return;
                        }
                        if (response.getBitmap() != null && getSloganImage(HomeFragment.this) != null) {
                            getSloganImage(HomeFragment.this).setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                sloganImage.setVisibility(View.GONE);
            }

        } else {
            sloganImage.setVisibility(View.GONE);
        }
    }

    /**
     * A missing section or an empty map hides the whole tools block; otherwise the entries go to
     * the adapter in insertion order.
     */
    public final void bindToolsSection(HomeDataInfo homeDataInfo) {
        if (homeDataInfo.sections.containsKey("myWalletTools")) {
            LinkedHashMap<String, HomeAdvertItem> map = homeDataInfo.sections.get("myWalletTools");
            if (map.size() <= 0) {
                toolsLayout.setVisibility(View.GONE);
            } else {
                toolsLayout.setVisibility(View.VISIBLE);
                List<HomeAdvertItem> items = new ArrayList<>();
                for (Map.Entry<String, HomeAdvertItem> entry : map.entrySet()) {
                    items.add(entry.getValue());
                }
                toolAdapter.setItems(items);
            }
        } else {
            toolsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One advert uses the wide image and hides the pair container; two use the pair and hide the
     * wide image; three show both and pick views by key ("myWalletNewCenter" on the wide image,
     * "myWalletNewEquity" and "myWalletNewEquityOne" on the pair). With four or more, the layout
     * is shown but no view is changed.
     */
    public final void bindNewUserAd(HomeDataInfo homeDataInfo) {
        if (homeDataInfo.sections.containsKey("myWalletAdvertNewUser")) {
            LinkedHashMap<String, HomeAdvertItem> map = homeDataInfo.sections.get("myWalletAdvertNewUser");
            if (map.size() < 1) {
                newUserAdvertLayout.setVisibility(View.GONE);
            } else {
                List<HomeAdvertItem> items = new ArrayList<>();
                for (Map.Entry<String, HomeAdvertItem> entry : map.entrySet()) {
                    items.add(entry.getValue());
                }

                newUserAdvertLayout.setVisibility(View.VISIBLE);
                if (items.size() == 1) {
                    newUserAd1.setVisibility(View.VISIBLE);
                    newUserAdvertContainer.setVisibility(View.GONE);

                    final HomeAdvertItem item = items.get(0);
                    loadBackground(item.imageUrl, newUserAd1);
                    newUserAd1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPageAfterLogin(item.urlCode, item.url, item.type);
                        }
                    });
                } else if (items.size() == 2) {
                    newUserAd1.setVisibility(View.GONE);
                    newUserAdvertContainer.setVisibility(View.VISIBLE);

                    final HomeAdvertItem item1 = items.get(0);
                    final HomeAdvertItem item2 = items.get(1);

                    loadBackground(item1.imageUrl, newUserAd2);
                    loadBackground(item2.imageUrl, newUserAd3);
                    newUserAd2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPageAfterLogin(item1.urlCode, item1.url, item1.type);
                        }
                    });

                    newUserAd3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPageAfterLogin(item2.urlCode, item2.url, item2.type);
                        }
                    });
                } else if (map.size() == 3) {
                    newUserAd1.setVisibility(View.VISIBLE);
                    newUserAdvertContainer.setVisibility(View.VISIBLE);

                    // In the three-item case a missing key leaves its view with whatever image and
                    // listener it had before.
                    if (map.containsKey("myWalletNewCenter")) { // 加载位于第一个的图片
                        final HomeAdvertItem centerItem = map.get("myWalletNewCenter");
                        loadBackground(centerItem.imageUrl, newUserAd1);
                        newUserAd1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPageAfterLogin(centerItem.urlCode, centerItem.url, centerItem.type);
                            }
                        });
                    }
                    if (map.containsKey("myWalletNewEquity")) {
                        final HomeAdvertItem equityItem = map.get("myWalletNewEquity");
                        loadBackground(equityItem.imageUrl, newUserAd2);
                        newUserAd2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPageAfterLogin(equityItem.urlCode, equityItem.url, equityItem.type);
                            }
                        });
                    }

                    if (map.containsKey("myWalletNewEquityOne")) {
                        final HomeAdvertItem equityItem = map.get("myWalletNewEquityOne");
                        loadBackground(equityItem.imageUrl, newUserAd3);
                        newUserAd3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPageAfterLogin(equityItem.urlCode, equityItem.url, equityItem.type);
                            }
                        });

                    }

                }
            }
        } else {
            newUserAdvertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a loaded bitmap as the view's background, so it scales to the view's bounds; null
     * bitmaps and load errors leave the current background.
     */
    public final void loadBackground(String imageUrl, final View view) {
        VolleyRequestController.getInstance().getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(response.getBitmap());
                    view.setBackgroundDrawable(bitmapDrawable);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * The URL entry wins, with its title cleared; the word entry supplies the text from its url
     * field. Example: with both entries, the URL item gets title = word.url. With only the word
     * entry, title = word.url and url = "". With only the URL entry the notice is not shown and
     * the dividers are reset.
     */
    public final void bindNotice(HomeDataInfo homeDataInfo) {
        if (homeDataInfo.sections.containsKey("myWalletNotice")) {
            LinkedHashMap<String, HomeAdvertItem> noticeMap = homeDataInfo.sections.get("myWalletNotice");
            HomeAdvertItem item = null;
            if (noticeMap.containsKey("myWalletNoticeUrl")) { // url优先于显示的文字
                item = noticeMap.get("myWalletNoticeUrl");
                item.title = "";
            }
            if (noticeMap.containsKey("myWalletNoticeWord")) {
                if (item != null) {
                    item.title = noticeMap.get("myWalletNoticeWord").url;
                } else {
                    item = noticeMap.get("myWalletNoticeWord");
                    item.title = item.url;
                    item.url = "";
                }

                updateNoticeVisibility(true);
                final HomeAdvertItem finalItem = item;
                // Clicking the notice routes with whichever item was chosen; a word-only notice
                // routes with an empty url.
                CroutonNotice.showHomeNotice(getActivity(), noticeLayout, item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPageAfterLogin(finalItem.urlCode, finalItem.url, finalItem.type);
                    }
                });
            } else {
                updateNoticeVisibility(false);
            }
        }
    }

    /**
     * A recommend entry with an empty title leaves the right text unchanged. A seven-character
     * bgColor is tried first; when parsing throws or no valid colour is given, the background
     * image URL is used instead. The navigation bar shows only with a non-empty section, and a
     * launch item's url is stored in the static BankCardLauncher.pendingUrl.
     */
    public final void bindTopBar(HomeDataInfo homeDataInfo) {
        if (homeDataInfo.sections.containsKey("myWalletTop")) {
            LinkedHashMap<String, HomeAdvertItem> topMap = homeDataInfo.sections.get("myWalletTop");
            if (topMap.containsKey("myWalletRecommend")) {
                final HomeAdvertItem item = topMap.get("myWalletRecommend");
                String title = item.title;
                if (!TextUtils.isEmpty(title)) {
                    rightText.setText(title);
                    rightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPageAfterLogin(item.urlCode, item.url, item.type);
                        }
                    });
                }
            }

            topMap.containsKey("backgroundTitle");
            if (topMap.containsKey("background")) {
                HomeAdvertItem item = topMap.get("background");
                String color = item.bgColor;
                if (!TextUtils.isEmpty(color) && color.length() == 7) {
                    try {
                        headLayout.setBackgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.toString());
                        if (!TextUtils.isEmpty(item.imageUrl)) {
                            loadBackground(item.imageUrl, headLayout);
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(item.imageUrl)) {
                        loadBackground(item.imageUrl, headLayout);
                    }
                }
            }
        }

        if (homeDataInfo.sections.containsKey("myWalletNavigationBar") && homeDataInfo.sections.get("myWalletNavigationBar").size() > 0) {
            headToolsLayout.setItems(homeDataInfo.sections.get("myWalletNavigationBar"));
            headToolsLayout.setVisibility(View.VISIBLE);
        } else {
            headToolsLayout.setVisibility(View.GONE);
        }

        if (homeDataInfo.launchItem != null) {
            BankCardLauncher.pendingUrl = homeDataInfo.launchItem.url;
        }
    }

    /**
     * Only the first advert of the section is shown and clickable; an empty or missing section
     * hides the bottom advert.
     */
    public final void bindAdvertSection(HomeDataInfo homeDataInfo) {
        if (homeDataInfo.sections.containsKey("myWalletAdvert")) {
            LinkedHashMap<String, HomeAdvertItem> map = homeDataInfo.sections.get("myWalletAdvert");
            List<HomeAdvertItem> items = new ArrayList<>();

            for (Map.Entry<String, HomeAdvertItem> entry : map.entrySet()) {
                items.add(entry.getValue());
            }
            if (items.size() >= 1) {
                bottomAdvertLayout.setVisibility(View.VISIBLE);
                final HomeAdvertItem item = items.get(0);
                loadBackground(item.imageUrl, bottomAdvertImage);
                bottomAdvertImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPageAfterLogin(item.urlCode, item.url, item.type);
                    }
                });
            } else {
                bottomAdvertLayout.setVisibility(View.GONE);
            }
        } else {
            bottomAdvertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows nothing on screen; it passes the page name to AppInfoHelper.reportClickNo.
     */
    public final void showToastText(String pageName) {
        AppInfoHelper.reportClickNo(pageName);
    }

    /**
     * Shows nothing on screen either; it passes the string resource id to
     * AppInfoHelper.reportClick with the activity.
     */
    public final void showToastRes(int resId) {
        AppInfoHelper.reportClick(getActivity(), resId);
    }

    /**
     * These static helpers take a fragment instance and read or call its members; getSloganImage
     * is used by the slogan image callback, and reloadData by the verification result callback.
     */
    public static RoundImageView getUserHeadImage(HomeFragment homeFragment) {
        return homeFragment.userHeadImage;
    }

    public static ImageView getSloganImage(HomeFragment homeFragment) {
        return homeFragment.sloganImage;
    }

    public static boolean isEyeOpen(HomeFragment homeFragment) {
        return homeFragment.eyeOpen;
    }

    public static PullToRefreshScrollView getScrollView(HomeFragment homeFragment) {
        return homeFragment.scrollView;
    }

    public static HomePresenter getHomePresenter(HomeFragment homeFragment) {
        return homeFragment.presenter;
    }

    public static void openMyAccountAfterLogin(HomeFragment homeFragment) {
        homeFragment.openMyAccount();
    }

    public static void reloadData(HomeFragment homeFragment) {
        homeFragment.loadData();
    }

    public static void showToastResStatic(HomeFragment homeFragment, int resId) {
        homeFragment.showToastRes(resId);
    }

    public static void showAuthDialogStatic(HomeFragment homeFragment, Context context, Bundle bundle) {
        homeFragment.showAuthDialog(context, bundle);
    }

    public static void showToastTextStatic(HomeFragment homeFragment, String pageName) {
        homeFragment.showToastText(pageName);
    }

    public static void openPageStatic(HomeFragment homeFragment, String urlCode, String url, int type) {
        homeFragment.openPageAfterLogin(urlCode, url, type);
    }

    /**
     * Sets noticeClosed and returns the value it set, so a caller can use the result inline.
     */
    public static boolean setNoticeClosed(HomeFragment homeFragment, boolean closed) {
        homeFragment.noticeClosed = closed;
        return closed;
    }

    public static void refreshUserInfoStatic(HomeFragment homeFragment) {
        homeFragment.refreshUserInfo();
    }

    public static void updateNoticeStatic(HomeFragment homeFragment, boolean visible) {
        homeFragment.updateNoticeVisibility(visible);
    }

    public static boolean isNewErrorFlagStatic(HomeFragment homeFragment) {
        return homeFragment.newErrorFlag;
    }

    /**
     * Returns the shared loginListener, the same instance the retry dialog registers again.
     */
    public static LoginController.LoginResultListener getLoginCallback(HomeFragment homeFragment) {
        return homeFragment.loginListener;
    }
}
