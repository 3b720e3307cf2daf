/*
 * Plays drawable resources one after another as the view's background by chaining view.postDelayed
 * calls, one per frame. Each constructor shows frames[0] at once and queues frame 1. The durations
 * constructor plays the frames once, and the frameDuration constructors loop back to frame 0 after
 * the last frame.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.view.View;

/**
 * 执行序列帧动画
 */
public class CustomFrameAnimation {
	public int[] frames;
	public int[] durations;
	public View view;
	public int lastIndex;
	public long lastFrameDuration;
	public int frameDuration;

	public CustomFrameAnimation(View view, int[] frames, int[] durations) {
		this.view = view;
		this.frames = frames;
		this.durations = durations;

		this.lastIndex = frames.length - 1;
		this.view.setBackgroundResource(frames[0]);
		scheduleFrame(1);
	}

	public CustomFrameAnimation(View view, int[] frames, int frameDuration) {
		this.view = view;
		this.frames = frames;
		this.frameDuration = frameDuration;

		this.lastIndex = frames.length - 1;
		this.view.setBackgroundResource(frames[0]);
		loopFrame(1);
	}

	public CustomFrameAnimation(View view, int[] frames, int frameDuration,
			long lastFrameDuration) {
		this.view = view;
		this.frames = frames;
		this.frameDuration = frameDuration;

		this.lastIndex = frames.length - 1;
		this.lastFrameDuration = lastFrameDuration;
		this.view.setBackgroundResource(frames[0]);
		loopFrame(1);
	}

	/**
	 * durations[index] is the wait before frame index appears, so durations[0] is not read; with
	 * durations {x, 100, 200}, frame 1 shows at 100 ms and frame 2 at 300 ms, then it stops.
	 */
	public final void scheduleFrame(final int index) {
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundResource(frames[index]);

				if (index == lastIndex) {
					return;
				}
				scheduleFrame(index + 1);
			}
		}, durations[index]);
	}

	/**
	 * The wait before the last frame appears is lastFrameDuration when positive, otherwise
	 * frameDuration; with 3 frames, 100 and 500, frame 1 shows at 100 ms, frame 2 at 600 ms, frame
	 * 0 again at 700 ms.
	 */
	public final void loopFrame(final int index) {
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundResource(frames[index]);

				if (index == lastIndex) {
					loopFrame(0);
				} else {
					loopFrame(index + 1);
				}
			}

		}, (index == lastIndex ? (lastFrameDuration > 0 ? lastFrameDuration
				: frameDuration) : frameDuration));
	}

}
