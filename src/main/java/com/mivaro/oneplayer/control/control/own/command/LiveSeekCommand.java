/*
 * Seeks within a live stream. execute stops the player and stores the seek position in both the
 * play info and the core. It then asks the stream layer for new play info. That callback leads to
 * playFromStream, which fetches a play string for the current ft, updates the live delay stat and
 * restarts the player. Non-live cores log an error and stop.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.commonutils.Consumer;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class LiveSeekCommand extends Command {

    public final int seekPosition;

    public LiveSeekCommand(ControlCore core, int seekPosition){
        super(core);
        this.seekPosition = seekPosition;
    }

    public final void playFromStream() {
        int ft = core.getPlayInfo().getFt();
        PlayHelper.getPlayerStrFromStream(core, ft, new Function<String,Long>(){
            @Override
            public void apply(String s, Long aLong) {
                if (core.getPlayerManager() != null) {
                    if (core.getLiveDelayTimeStat() != null) {
                        // A seek of 0 resets the delay stat; any other value is stored as the
                        // delay, for example 30 gives setLiveDelay(30).
                        if (getSeekPosition(LiveSeekCommand.this) == 0) {
                            core.getLiveDelayTimeStat().reset();
                        } else {
                            core.getLiveDelayTimeStat().setLiveDelay(getSeekPosition(LiveSeekCommand.this));
                        }
                    }
                    // Prepare starts at offset 0; the seek target reaches the stream only through
                    // the play info's seek time set in execute.
                    core.getPlayerManager().prepare(core.getPlayInfo().getPlayStr(), 0L);
                    core.getPlayerManager().start();
                }
            }
        });
    }

    @Override
    public void execute() {
        // Without a core or play info, nothing happens at all, not even the flow change.
        if (core == null || core.getPlayInfo() == null) return;
        if (!core.isLive()) {
            LogUtils.error("control点播无法执行直播回看");
            return;
        }
        core.getFlowManage().setAndGoSeek(2);
        if (core.getPlayerManager() != null) {
            // The network receiver is registered only when a player manager exists.
            core.getPlayerManager().stop();
            core.registNetChangeReceiver();
        }

        PlayInfo playInfo = core.getPlayInfo();
        // Both values are stored before the stream call, so its callback sees the new position.
        playInfo.setSeekTime(seekPosition);
        core.setStopPosition(seekPosition);
        PlayHelper.callStreamForPlayInfo(core, new Consumer<BoxPlayInfo>() {
            @Override
            public void accept(BoxPlayInfo boxPlayInfo) {
                resumeAfterSeek(LiveSeekCommand.this);
            }
        });
    }

    /**
     * Static bridges let the anonymous callbacks reach this command's members.
     */
    public static void resumeAfterSeek(LiveSeekCommand command) {
        command.playFromStream();
    }

    public static int getSeekPosition(LiveSeekCommand command) {
        return command.seekPosition;
    }
}
