/*
 * Rotates a view about the X or Y axis with a Camera, using the given centre as the pivot and
 * optionally moving the view along Z during the turn.
 */
package com.mivaro.mobile.epa.redpacket.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 旋转动画
 */
public class My3dAnimation extends Animation {

	public final float fromDegrees;// 开始旋转的角度
	public final float toDegrees;// 结束旋转的角度

	public final float centerX, centerY; // X,Y的旋转中心
	public final float depth; // 深度，为正时“拉近”物体，为负时“推远”物体
	/**
	 * Created in initialize, so applyTransformation relies on the framework calling initialize
	 * first.
	 */
	public Camera camera; // 对3D对象进行3D转换
	public int rotateAxis = 0;// 旋转轴(0 - X轴,1 - Y轴)

	public My3dAnimation(int rotateAxis, float fromDegrees, float toDegrees,
			float centerX, float centerY, float depth) {
		this.rotateAxis = rotateAxis;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	public void applyTransformation(float interpolatedTime,
			Transformation t) {
		// 当前角度=左旋角度+（右旋－左旋（负为反而缩短，正为正而加长）角度）*当前时间=>角度增长
		final float fromDegrees = this.fromDegrees;
		// Example: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees)
				* interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		camera.save();

		// 前半段沿Z轴的位移随时间增大，后半段随时间减小回到原位
		if (centerX != 0)
			if (interpolatedTime < 0.5) {
				// With depth 100 the Z shift is 25 at time 0.25 and peaks at 50 at 0.5, then
				// returns to 0 at 1; there is no shift when centerX is 0.
				camera.translate(0.0f, 0.0f, depth * interpolatedTime);// 为正时“拉近”物体，为负时“推远”物体
			} else {
				camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
			}
		// Any rotateAxis other than 0 or 1 applies no rotation.
		switch (rotateAxis) {
		case 0:
			camera.rotateX(degrees);
			break;

		case 1:
			camera.rotateY(degrees);

			break;
		default:
			break;
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting by minus the centre before and plus it after makes the centre, not the top-left
		// corner, the pivot.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
