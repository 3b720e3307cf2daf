/*
 * Plain data holder for a server-returned mid-roll ad policy: how many ads there are and, per
 * slot, a PlayTime giving when the ad appears, which ad entry it points to and its playback flags.
 * There is no logic; fields are public and also exposed through getters and setters, so callers
 * may use either.
 */
package com.mivaro.oneplayer.commonutils.adconstants;

import java.util.ArrayList;

/**
 * vast 中插广告 接口返回的广告策略
 */
public class VastMidRollAdPolicy {

    /**
     * 请求到的中插广告数量
     */
    public int count;
    /**
     * 请求到的中插广告播放的节点
     */
    public ArrayList<VastMidRollAdPolicy.PlayTime> playTimes;

    /**
     * count is stored separately and is not checked against playTimes.size().
     */
    public int getCount() {
        return count;
    }

    /**
     * Returns the list itself, not a copy; it is null until set.
     */
    public ArrayList<VastMidRollAdPolicy.PlayTime> getPlayTimes() {
        return playTimes;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPlayTimes(ArrayList<VastMidRollAdPolicy.PlayTime> playTimes) {
        this.playTimes = playTimes;
    }


    /**
     * 中插广告 记录 广告在播放流程中 的一些 状态参数
     */
    public static class PlayTime {
        /**
         * 广告出现的时间
         */
        public int time;
        // 广告data 数组下标
        public int index;
        // 是否已经播放过
        public boolean hasPlayed;

        public boolean replay;

        public boolean countDownFlag;

        public int getIndex() {
            return index;
        }

        public int getTime() {
            return time;
        }

        public boolean isCountDownFlag() {
            return countDownFlag;
        }

        public boolean isHasPlayed() {
            return hasPlayed;
        }

        public boolean isReplay() {
            return replay;
        }

        public void setCountDownFlag(boolean countDownFlag) {
            this.countDownFlag = countDownFlag;
        }

        public void setHasPlayed(boolean hasPlayed) {
            this.hasPlayed = hasPlayed;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setReplay(boolean replay) {
            this.replay = replay;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
