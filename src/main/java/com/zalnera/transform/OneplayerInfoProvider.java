package com.zalnera.transform;

import android.text.TextUtils;
import android.view.ViewGroup;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.zalnera.videoplayer.bean.PlayParams;
import com.zalnera.videoplayer.utils.PlayParamManager;
import java.util.HashMap;
import java.util.Map;

/** Answers the player's questions from the PPTV view's current play params. */
public class OneplayerInfoProvider extends AbsAppInfoProvider {
    private final PlayParamManager paramManager;
    private final String ppi;
    private volatile boolean canPlay = true;
    private volatile String adPlatform;
    private ViewGroup pauseAdParent;

    public OneplayerInfoProvider(PlayParamManager paramManager, String ppi) {
        this.paramManager = paramManager;
        this.ppi = ppi;
    }

    private PlayParams params() {
        return paramManager == null ? new PlayParams() : paramManager.getPlayParams();
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public void setPauseAdParent(ViewGroup parent) {
        this.pauseAdParent = parent;
    }

    @Override
    public ViewGroup getPauseAdParent() {
        return pauseAdParent;
    }

    @Override
    public boolean videoCanPlay() {
        return canPlay;
    }

    @Override
    public boolean preAdEnable() {
        return params().s_isneedplayad;
    }

    @Override
    public boolean pauseAdEnable() {
        return params().s_isneedplayad;
    }

    @Override
    public UserModel getUserModel() {
        UserModel m = new UserModel();
        m.token = params().s_tokenid;
        m.ppi = ppi;
        m.userName = null;
        m.vip = "1".equals(params().userKind);
        return m;
    }

    @Override
    public Map<String, String> getSnsStatisticsMap() {
        Map<String, String> m = new HashMap<>();
        if (!TextUtils.isEmpty(adPlatform)) {
            m.put("adPlatform", adPlatform);
        }
        return m;
    }
}
