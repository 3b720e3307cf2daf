/*
 * Plays a video by first asking the play interface for a URL with the vid, the device PPI and the
 * current ft. With a non-empty URL it replaces the play info URL and runs UrlPlayCommand; on an
 * error or an empty URL it falls back to PlayCommand. An empty vid is logged and nothing is
 * played.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.PPIUtils;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.GetUrlPlayRequestHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 根据cid请求play接口获取url，再根据url播放；获取失败时使用PlayCommand播放
 */

public class Cid2UrlPlayCommand extends Command {
    public Cid2UrlPlayCommand(ControlCore controlCore) {
        super(controlCore);
    }

    @Override
    public void execute() {
        if (core == null || core.getPlayInfo() == null) {
            return;
        }
        // An empty vid ends the command without the PlayCommand fallback.
        if (TextUtils.isEmpty(core.getPlayInfo().getVid())) {
            LogUtils.error("Cid2UrlPlayCommand: cid为空");
            return;
        }
        GetUrlPlayRequestHelper.requestPlayInterface(
                core.getContext(), core.getPlayInfo().getVid(), PPIUtils.getPPI(core.getContext()),
                core.getPlayInfo().getFt(), new GetUrlPlayRequestHelper.Callback() {
                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.error("Cid2UrlPlayCommand: onError,调用PlayCommand");
                        // Errors fall back to playing by id through PlayCommand.
                        executeSubCommand(new PlayCommand(core));
                    }

                    @Override
                    public void onResponse(String url) {
                        if (!TextUtils.isEmpty(url)) {
                            LogUtils.error("Cid2UrlPlayCommand: play接口获取url成功");
                            LogUtils.debug("Cid2UrlPlayCommand url:" + url);
                            // 替换正片地址为从play接口获取到的url地址
                            if (core.getPlayInfo() != null) {
                                core.getPlayInfo().setUrl(url);
                            }
                            executeSubCommand(new UrlPlayCommand(core));
                        } else {
                            LogUtils.error("Cid2UrlPlayCommand: url is empty,调用PlayCommand");
                            executeSubCommand(new PlayCommand(core));
                        }
                    }
                });
    }

}
