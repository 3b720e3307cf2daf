package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.control.control.own.utils.ConfigUtil;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * describe：切码流
 */
public class SwitchQualityCommand extends Command {
    // 新的清晰度
    public final int targetFt;
    // 新码流的协议
    public final String targetProtocol;
    // 跳到上一播放位点
    public int startPosition;

    public SwitchQualityCommand(ControlCore core, int targetFt, String targetProtocol) {
        super(core);
        this.targetFt = targetFt;
        this.targetProtocol = targetProtocol;
    }

    @Override
    public void execute() {
        if (core == null || core.getPlayInfo() == null) {
            return;
        }
        core.getFlowManage().setAndGoSwitchFt(1, core.getPlayInfo().getFt(), targetFt);
        if (core.getPreAdControl() != null && core.getPreAdControl().isAvailable()) {
            LogUtils.error("control 前贴广告播放中，不能切码流");
        } else if (core.getEndAdControl() != null && core.getEndAdControl().isAvailable()) {
            LogUtils.error("control 后贴广告播放中，不能切码流");
        } else if (core.getMidAdControl() != null && core.getMidAdControl().isAvailable()) {
            LogUtils.error("control 中插广告播放中，不能切码流");
        }

        final PlayInfo playInfo = core.getPlayInfo();

        // 新旧码流没变化时，不处理
        if (playInfo.getFt() == targetFt && TextUtils.equals(playInfo.getProtocol(), targetProtocol)) {
            LogUtils.error("control 切换的码流和之前一样，不做操作。码流参数：" + targetFt + targetProtocol);
            return;
        }

        if (core.isLive()) {
            startPosition = 0;
        } else {
            startPosition = core.getCurrentPosition();
        }
        if (core.getPlayerManager() != null) {
            core.getPlayerManager().stopBySwitchCommand();
        }

        final int oldFt = playInfo.getFt();
        final String oldProtocol = playInfo.getProtocol();

        playInfo.setFt(targetFt);
        playInfo.setProtocol(targetProtocol);

        playInfo.updateVvid();

        if (!TextUtils.isEmpty(playInfo.getDownloadPath()) && targetFt == playInfo.getDownloadFt()) {
            prepareAndStart(core.getPlayInfo().getDownloadPath());// 本地下载的视频，没有广告
        } else {
            core.getCarrierManager().carrierSession(
                    core.getContext(), core.getBoxPlayInfo().getFts(),
                    playInfo, core.getCarrierCallBack(),
                    true, new CarrierOutPlayerControl(core,
                            new CarrierOutPlayerControl.MainVideoFlow() {
                                @Override
                                public void onMainVideoFlow(long playTpye) {
                                    if (ConfigUtil.isUseNewPlay(core.getContext(),
                                            core.getPlayerConfig(),
                                            playInfo.getVid(), playInfo.getSectionId())) {
                                        switchFtByStream(oldFt, oldProtocol);
                                    } else {
                                        switchFtByOldPlay(oldFt, oldProtocol);
                                    }
                                }
                            })
                    , PlayHelper.getCarrierSourceType(core));
        }
    }

    public final void notifyFtChanged() {
        if (core != null && core.getPlayerCallBacks() != null) {
            for (IPlayerCallBack callBack : core.getPlayerCallBacks()) {
                callBack.onFtChanged(core.getPlayInfo().getFt());
            }
        }
    }

    public final void switchFtByOldPlay(final int oldFt, final String oldProtocol) {
        // 通过老播放流程切码流
        PlayHelper.oldPlaySwitchFt(core, oldFt, oldProtocol, new Function<BoxPlayInfo, String>() {
            @Override
            public void apply(BoxPlayInfo boxPlayInfo, String adPlayStatus) {
                if (core.getPlayerManager() == null) {
                    return;
                }
                prepareAndStart(core.getPlayInfo().getPlayStr());
            }
        });
    }


    public final void prepareAndStart(String path) {
        if (core.getPlayerManager() == null) {
            return;
        }
        core.getPlayerManager().prepare(path, startPosition, new PlayerManager.PreparedCallback() {
            @Override
            public void onPrepared() {
                notifyFtChanged();
            }
        });
        core.getPlayerManager().start();
    }

    public final void switchFtByStream(final int oldFt, final String oldProtocol) {
        PlayHelper.callStreamForSwitchFt(core, oldFt, oldProtocol, new Function<BoxPlayInfo, String>() {
            @Override
            public void apply(BoxPlayInfo boxPlayInfo, String adPlayStatus) {
                prepareAndStart(core.getPlayInfo().getPlayStr());
            }
        });
    }
}
