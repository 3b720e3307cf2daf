/*
 * Tracks the player's playback stage as a previous/current/next tuple of flow objects, plus
 * session flags and values such as skip state, pre-ad completion, looping, volumes and scale.
 * Transitions stage a flow with setNextFlow and apply it with goNextFlow, which shifts current
 * into previous and next into current. A flow of the same class as the current one is not staged,
 * except for StopFlows whose reasons differ. The query methods test the class of the current or
 * previous flow and read per-flow fields, falling back to defaults for other flow types. The
 * constructor starts the tuple in InitializeFlow.
 */
package com.mivaro.oneplayer.control.control.own.flow;

import com.mivaro.oneplayer.control.control.own.flow.bean.BaseFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.CompleteFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.DestroyFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.InitializeFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.ParallelPreStartFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PauseFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayEndAdFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayMainVideoFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayMidAdFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PlayPreAdFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.PreStartFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.SeekFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.StopFlow;
import com.mivaro.oneplayer.control.control.own.flow.bean.SwitchFtFlow;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * title：播放流程管理
 */
public class FlowManage {
    public boolean looping;
    public boolean skipedStart;// 调过视频片头
    public boolean skipedEnd;
    public boolean shouldSkipStart;
    /**
     * Set only by tracePreAdFinish and cleared by setAndGoPreStart; setAndGoStop copies it into
     * the new StopFlow.
     */
    public boolean preAdFinish;// 前贴广告播放完毕

    /**
     * Public and so nullable from outside; every accessor here null-checks it before use.
     */
    public FlowTuple flowTuple;
    /**
     * Defaults to 0 until setScaleRate is called.
     */
    public float scaleRate;
    public boolean parallelPlay = false;
    public float videoVolume = 1.0f;
    public float adVolume = 1.0f;

    public FlowManage() {
        flowTuple = new FlowTuple();
        flowTuple.setCurrentFlow(new InitializeFlow());
    }

    private BaseFlow getCurrentFlow() {
        return flowTuple == null ? null : flowTuple.getCurrentFlow();
    }

    private BaseFlow getNextFlow() {
        return flowTuple == null ? null : flowTuple.getNextFlow();
    }

    private BaseFlow getPreFlow() {
        return flowTuple == null ? null : flowTuple.getPreFlow();
    }

    /**
     * If setNextFlow rejects the flow as a duplicate, the next slot keeps whatever was staged
     * earlier. When that is null, no transition happens; when it is a flow staged by
     * setNextPlayPreAd, that flow becomes current instead.
     */
    private void setAndGoNextFlow(BaseFlow nextFlow) {
        setNextFlow(nextFlow);
        goNextFlow();
    }

    private void setNextFlow(BaseFlow nextFlow) {
        LogUtils.error("control setNextFlow() " + nextFlow);
        if (flowTuple == null) {
            return;
        }
        // Accepted when the classes differ, when either side is null, or when both are StopFlows
        // with different reasons. Example: a PauseFlow is not staged over a current PauseFlow.
        if (!isSameClass(flowTuple.getCurrentFlow(), nextFlow)
                || isStopReasonChanged(nextFlow)) {//连续两次设置同一个flow,则不处理
            flowTuple.setNextFlow(nextFlow);
        }
    }

    public final boolean isStopReasonChanged(BaseFlow nextFlow) {

        // Precondition: flowTuple must be non-null, because it is dereferenced without a check;
        // setNextFlow checks it first.
        return (flowTuple.getCurrentFlow() instanceof StopFlow) && (nextFlow instanceof StopFlow)
                && (((StopFlow) flowTuple.getCurrentFlow()).getStopReason() != ((StopFlow) nextFlow).getStopReason());
    }

    public final boolean isSameClass(Object object1, Object object2) {
        if (object1 == null || object2 == null) {
            return false;
        }
        // Compares exact runtime classes, so a subclass and its parent count as different flows.
        return object1.getClass() == object2.getClass();
    }

    public float getAdVolume() {
        return adVolume;
    }

    public float getScaleRate() {
        return scaleRate;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void goNextFlow() {
        if (flowTuple == null) {
            return;
        }
        if (flowTuple.getNextFlow() == null) {
            return;
        }
        BaseFlow tempFlow = flowTuple.getNextFlow();
        BaseFlow currentFlow = flowTuple.getCurrentFlow();

        // The current flow is read before it is overwritten so that it can become the previous
        // flow.
        flowTuple.setCurrentFlow(tempFlow);
        flowTuple.setPreFlow(currentFlow);

        // Clearing the next slot makes a repeated goNextFlow call a no-op until something new is
        // staged.
        flowTuple.setNextFlow(null);
        LogUtils.error("control goNextFlow() " + "\n");
        LogUtils.error(flowTuple.toString() + "\n");
    }

    public boolean isCurrentCarrierStop() {
        // The isCurrentStop check makes the cast safe; only stop reason code 4 matches.
        return getCurrentFlow() != null && isCurrentStop()
                && ((StopFlow) getCurrentFlow()).getStopReason() == 4;
    }

    public boolean isCurrentDestroy() {
        return (getCurrentFlow() instanceof DestroyFlow);
    }

    public boolean isCurrentInitialize() {
        return (getCurrentFlow() instanceof InitializeFlow);
    }

    public boolean isCurrentLiveSeek() {
        // Seek type 2 is what traceLiveSeekComplete waits for; VodSeekCommand uses type 1.
        return (getCurrentFlow() instanceof SeekFlow) && ((SeekFlow) getCurrentFlow()).getSeekType() == 2;
    }

    public boolean isCurrentNormalSwitchFt() {
        return getCurrentFlow() != null && isCurrentSwitchFt()
                && ((SwitchFtFlow) getCurrentFlow()).getSwitchFtType() == 1;
    }

    public boolean isCurrentNotCarrierStop() {
        // True only for a StopFlow whose reason is not 4; any other flow gives false.
        if (isCurrentStop()) {
            return !isCurrentCarrierStop();
        }
        return false;
    }

    public boolean isCurrentPause() {
        return getCurrentFlow() instanceof PauseFlow;
    }

    public boolean isCurrentPlayMainVideo() {
        return getCurrentFlow() instanceof PlayMainVideoFlow;
    }

    public boolean isCurrentStop() {
        return getCurrentFlow() instanceof StopFlow;
    }

    public boolean isCurrentSwitchFt() {
        return getCurrentFlow() instanceof SwitchFtFlow;
    }

    public boolean isGotPlayStr() {
        BaseFlow currentFlow = getCurrentFlow();
        if (currentFlow == null) {
            return false;
        }

        // Defaults to true for any current flow other than ParallelPreStartFlow and PlayPreAdFlow;
        // false is returned only when there is no current flow or one of those two reports false.
        boolean gotPlayStr = true;
        if (currentFlow instanceof ParallelPreStartFlow) {
            gotPlayStr = ((ParallelPreStartFlow) currentFlow).isGotPlayStr();
        } else if (currentFlow instanceof PlayPreAdFlow) {
            gotPlayStr = ((PlayPreAdFlow) currentFlow).isGotPlayStr();
        }
        return gotPlayStr;
    }

    public boolean isIsLooping() {
        return looping;
    }

    public boolean isMainVideoPreparing() {
        BaseFlow currentFlow = getCurrentFlow();
        if (currentFlow == null) {
            return false;
        }

        // Same default as isGotPlayStr: true unless there is no current flow or one of the two
        // pre-start/pre-ad flows reports false.
        boolean preparing = true;
        if (currentFlow instanceof ParallelPreStartFlow) {
            preparing = ((ParallelPreStartFlow) currentFlow).isMainVideoPreparing();
        } else if (currentFlow instanceof PlayPreAdFlow) {
            preparing = ((PlayPreAdFlow) currentFlow).isMainVideoPreparing();
        }
        return preparing;
    }

    public boolean isParallePlay() {
        return parallelPlay;
    }

    public boolean isPlayingPreAd() {
        if (getCurrentFlow() instanceof PlayPreAdFlow) {
            // True only in a PlayPreAdFlow whose ad has not finished.
            return !((PlayPreAdFlow) getCurrentFlow()).isAdIsFinish();
        }
        return false;
    }

    public boolean isPreAdFinish() {
        return preAdFinish;
    }

    public boolean isPreAdOk() {
        BaseFlow currentFlow = getCurrentFlow();
        // Stays false for any flow other than Stop, ParallelPreStart and Pause, which are the
        // three types that tracePreAdOk marks.
        boolean adIsOk = false;
        if (currentFlow instanceof StopFlow) {
            adIsOk = ((StopFlow) currentFlow).isAdIsOk();
        } else if (currentFlow instanceof ParallelPreStartFlow) {
            adIsOk = ((ParallelPreStartFlow) currentFlow).isAdIsOk();
        } else if (currentFlow instanceof PauseFlow) {
            adIsOk = ((PauseFlow) currentFlow).isAdIsOk();
        }
        return adIsOk;
    }

    public boolean isPreCarrierStop() {
        // Tests the previous flow, not the current one, for stop reason 4.
        return getPreFlow() instanceof StopFlow && ((StopFlow) getPreFlow()).getStopReason() == 4;
    }

    public boolean isPrePlayEndAd() {
        return getPreFlow() instanceof PlayEndAdFlow;
    }

    public boolean isPrePlayMidAd() {
        return getPreFlow() instanceof PlayMidAdFlow;
    }

    public boolean isPrePlayPreAd() {
        return getPreFlow() instanceof PlayPreAdFlow;
    }

    public boolean isPrePreStart() {
        return getPreFlow() instanceof PreStartFlow;
    }

    public boolean isPreStop() {
        return getPreFlow() instanceof StopFlow;
    }

    public boolean isShouldSkipStart() {
        return shouldSkipStart;
    }

    public boolean isSkipedEnd() {
        return skipedEnd;
    }

    public boolean isSkipedStart() {
        return skipedStart;
    }

    public void printFlow() {
        if (flowTuple == null) {
            return;
        }
        LogUtils.error("control printFlow() " + flowTuple);
    }

    public void recoverPreFlow() {
        if (flowTuple == null) {
            return;
        }
        if (flowTuple.getPreFlow() == null) {
            return;
        }
        // Re-stages the same previous instance. The current flow becomes previous, so two calls
        // swap the two back. Nothing moves if the previous flow has the current flow's class.
        setAndGoNextFlow(flowTuple.getPreFlow());
    }

    public void setAdVolume(float adVolume) {
        this.adVolume = adVolume;
    }

    public void setAndGoComplete() {
        setAndGoNextFlow(new CompleteFlow());
    }

    public void setAndGoDestroy() {
        setAndGoNextFlow(new DestroyFlow());
    }

    public void setAndGoPause() {
        setAndGoNextFlow(new PauseFlow());
    }

    public void setAndGoPlayEndFlow() {
        setAndGoNextFlow(new PlayEndAdFlow());
    }

    public void setAndGoPlayMainVideo() {
        setAndGoNextFlow(new PlayMainVideoFlow());
    }

    public void setAndGoPlayMidFlow() {
        setAndGoNextFlow(new PlayMidAdFlow());
    }

    public void setAndGoPlayPreAd() {
        setAndGoNextFlow(new PlayPreAdFlow());
    }

    public void setAndGoPreStart(boolean parallel) {
        // The four flags reset even when the transition itself is skipped because the current flow
        // is already of the same class.
        skipedEnd = false;
        skipedStart = false;
        shouldSkipStart = false;
        preAdFinish = false;
        if (parallel) {
            setAndGoNextFlow(new ParallelPreStartFlow());
        } else {
            setAndGoNextFlow(new PreStartFlow());
        }
    }

    public void setAndGoSeek(int type) {
        setAndGoNextFlow(new SeekFlow(type));
    }

    public void setAndGoStop(int stopReason) {
        StopFlow stopFlow = new StopFlow(stopReason);
        // Both values are read before the transition, so isPreAdOk still sees the current flow;
        // for example, a PauseFlow marked ad-ok passes that state into the StopFlow.
        stopFlow.setAdFinish(isPreAdFinish());
        stopFlow.setAdIsOk(isPreAdOk());
        setAndGoNextFlow(stopFlow);
    }

    public void setAndGoSwitchFt(int type, int from, int to) {
        SwitchFtFlow switchFtFlow = new SwitchFtFlow(type);
        switchFtFlow.setLastFt(from);
        switchFtFlow.setNewFt(to);
        setAndGoNextFlow(switchFtFlow);
    }

    public void setIsLooping(boolean looping) {
        this.looping = looping;
    }

    public void setNextPlayPreAd() {
        // Only stages the flow; it takes effect at the next goNextFlow, or at a setAndGo call
        // whose own flow is rejected as a duplicate.
        setNextFlow(new PlayPreAdFlow());
    }

    public void setParallePlay(boolean onOff) {
        parallelPlay = onOff;
    }

    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    public void setShouldSkipStart(boolean shouldSkipStart) {
        this.shouldSkipStart = shouldSkipStart;
    }

    public void setSkipedEnd(boolean skipedEnd) {
        this.skipedEnd = skipedEnd;
    }

    public void setSkipedStart(boolean skipedStart) {
        this.skipedStart = skipedStart;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public void traceGotPlayStr() {
        BaseFlow currentFlow = getCurrentFlow();
        if (currentFlow == null) {
            return;
        }
        // A no-op unless the current flow is a ParallelPreStartFlow or PlayPreAdFlow; isGotPlayStr
        // reads the value back.
        if (currentFlow instanceof ParallelPreStartFlow) {
            ((ParallelPreStartFlow) currentFlow).setGotPlayStr(true);
        } else if (currentFlow instanceof PlayPreAdFlow) {
            ((PlayPreAdFlow) currentFlow).setGotPlayStr(true);
        }
    }

    public void traceLiveSeekComplete() {
        // Returns to main-video play only from a type-2 seek; any other current flow is left
        // unchanged.
        if (getCurrentFlow() instanceof SeekFlow
                && ((SeekFlow) getCurrentFlow()).getSeekType() == 2) {
            setAndGoNextFlow(new PlayMainVideoFlow());
        }
    }

    public void traceMainVideoPreparing(boolean prepareStart) {
        BaseFlow currentFlow = getCurrentFlow();
        // Stored only on the two pre-start/pre-ad flow types and lost when the flow moves on;
        // isMainVideoPreparing reads it.
        if (currentFlow instanceof ParallelPreStartFlow) {
            ((ParallelPreStartFlow) currentFlow).setMainVideoPreparing(prepareStart);
        } else if (currentFlow instanceof PlayPreAdFlow) {
            ((PlayPreAdFlow) currentFlow).setMainVideoPreparing(prepareStart);
        }
    }

    public void tracePreAdFinish() {
        // A session flag rather than a per-flow one, so it outlives flow changes until the next
        // setAndGoPreStart.
        preAdFinish = true;
    }

    public void tracePreAdOk() {
        BaseFlow currentFlow = getCurrentFlow();

        if (currentFlow == null) {
            return;
        }

        // Marks the same three flow types that isPreAdOk reads.
        if (currentFlow instanceof ParallelPreStartFlow) {
            ((ParallelPreStartFlow) currentFlow).setAdIsOk(true);
        } else if (currentFlow instanceof StopFlow) {
            ((StopFlow) currentFlow).setAdIsOk(true);
        } else if (currentFlow instanceof PauseFlow) {
            ((PauseFlow) currentFlow).setAdIsOk(true);
        }
    }

    public void traceVodSeekComplete() {
        // Matches the type-1 SeekFlow that VodSeekCommand sets.
        if (getCurrentFlow() instanceof SeekFlow
                && ((SeekFlow) getCurrentFlow()).getSeekType() == 1) {
            setAndGoNextFlow(new PlayMainVideoFlow());
        }
    }
}
