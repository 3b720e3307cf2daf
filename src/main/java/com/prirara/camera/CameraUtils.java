/*
 * Static helpers for the legacy android.hardware.Camera API. getDesiredPreviewSize returns a
 * supported preview size that exactly matches the requested one, and otherwise defers to
 * getOptimalPreviewSize, which picks by portrait or landscape rules with a 1280 width cap.
 * calculateTapArea maps a touch point on a view into the camera's -1000..1000 focus area
 * coordinates and clamps the result. The class also holds the event codes and flash constants.
 */
package com.prirara.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * 摄像头操作工具类
 */

public class CameraUtils {

    public static final int EVENT_INIT = 0;
    public static final int EVENT_SWITCH = 1;
    public static final int EVENT_FOCUS = 2;
    public static final int EVENT_RESOLUTION = 3;

    public static final String FLASH_MODE_OFF = "off";
    /**
     * Note that off is 1 and on is 0.
     */
    public static final int TURN_OFF = 1;
    public static final int TURN_ON = 0;

    public static final float RATIO = 4.f / 3.f;
    private static final int WIDTH_RATIO = 16;
    private static final int HEIGHT_RATIO = 9;
    private static final int HEIGHT_MAX = 1000;
    private static final int HEIGHT_MIN = 300;

    /**
     * 找到一个与预览尺寸一致的输出尺寸
     *
     * @param parameters         相机参数
     * @param desiredWidth       期望的宽度
     * @param desiredHeight      期望的高度
     * @param defaultWidthRatio  默认的宽比例
     * @param defaultHeightRatio 默认的高比例
     * @return 找到的一个与预览尺寸一致的输出尺寸
     */
    public static Camera.Size getDesiredPreviewSize(Camera.Parameters parameters,
                                                    int desiredWidth, int desiredHeight,
                                                    int defaultWidthRatio, int defaultHeightRatio) {
        // Returns null when there are no camera parameters.
        if (parameters == null) return null;

        List<Camera.Size> localPreviewSizes = parameters.getSupportedPreviewSizes();
        // Sorts the supported size list in place with CameraPictureSizeComparator. That order
        // decides which entry index 0 refers to and which size wins a tie in the fallback.
        Collections.sort(localPreviewSizes, new CameraPictureSizeComparator());

        String sizeListInfo = "Camera||resolutions of the camera are:" + "\n";
        for (int index = 0; index < localPreviewSizes.size(); index++) {
            Camera.Size size = localPreviewSizes.get(index);
            sizeListInfo += "width = " + size.width + " height = " + size.height;
            sizeListInfo += "\n";
        }
        Log.e("Camera", sizeListInfo);
        int index = 0;
        boolean isFoundRightResolution = false;
        // Stops at the first exact width and height match; index keeps that position after the
        // break.
        for (index = 0; index < localPreviewSizes.size(); index++) {
            Camera.Size size = localPreviewSizes.get(index);
            if (size.width == desiredWidth && size.height == desiredHeight) {
                isFoundRightResolution = true;
                break;
            }
        }

        Camera.Size resultSize;
        if (isFoundRightResolution) {
            resultSize = localPreviewSizes.get(index);
        } else {
            // 未找到时选取一个最接近的支持尺寸
            resultSize = getOptimalPreviewSize(parameters, desiredWidth, desiredHeight,
                    defaultWidthRatio, defaultHeightRatio);
        }
        return resultSize;
    }


    /**
     * 找出一个输出尺寸
     *
     * @param parameters         相机参数
     * @param desiredWidth       期望的宽度
     * @param desiredHeight      期望的高度
     * @param defaultWidthRatio  默认的宽比例
     * @param defaultHeightRatio 默认的高比例
     * @return 最终的相机预览期望的尺寸
     */
    public static Camera.Size getOptimalPreviewSize(Camera.Parameters parameters,
                                                    int desiredWidth, int desiredHeight,
                                                    int defaultWidthRatio, int defaultHeightRatio) {
        if (parameters == null) return null;
        Log.e("Camera", "Camera(2)||I have found the optimal resolution(viewWidth:" + desiredWidth + ", viewHeight: " + desiredHeight + ").");
        /*计算实际的宽度和高度*/
        int actualWidth = WIDTH_RATIO * defaultWidthRatio;
        int actualHeight = HEIGHT_RATIO * defaultHeightRatio;

        List<Camera.Size> localPreviewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(localPreviewSizes, new CameraPictureSizeComparator());
        String sizeListInfo = "Camera||resolutions of the camera are:" + "\n";
        for (int index = 0; index < localPreviewSizes.size(); index++) {
            Camera.Size size = localPreviewSizes.get(index);
            sizeListInfo += "width = " + size.width + " height = " + size.height;
            sizeListInfo += "\n";
        }
        Log.e("Camera", sizeListInfo);
        // -1 means nothing has been chosen yet. Otherwise it holds the best width in portrait
        // mode, or the smallest aspect difference so far in landscape mode.
        int bestDeltaRatio = -1;

        int i = 0;
        // i starts at 0, so the first sorted size is the default; an empty list makes the final
        // get throw IndexOutOfBoundsException.
        int index = 0;

        for (index = 0; index < localPreviewSizes.size(); index++) {
            Camera.Size size = localPreviewSizes.get(index);

            //采用特定的筛选算法
            if (desiredWidth < desiredHeight) {
                //竖屏
                if (bestDeltaRatio == -1) {
                    bestDeltaRatio = size.width;
                    i = index;
                } else if (bestDeltaRatio < size.width && (size.width <= 1280)) {

                    bestDeltaRatio = size.width;
                    i = index;
                }

            } else {
                //横屏
                int currentDeltaRatio = Math.abs((size.width * desiredHeight) - (size.height * desiredWidth));
                // 除第一个尺寸外，宽度超过1280的分辨率不参与比较
                if (bestDeltaRatio == -1
                        || (bestDeltaRatio >= currentDeltaRatio && size.width <= 1280)) {
                    bestDeltaRatio = currentDeltaRatio;
                    i = index;
                }
            }
        }
        Camera.Size size = localPreviewSizes.get(i);
        Log.e("Camera", "Camera(2)||I have found the optimal resolution(width:" + size.width + ", height: " + size.height + ").");

        return size;
    }

    /**
     * 计算焦点测量区域
     *
     * @param container 控件容器
     * @param touchY    实际触摸的中心y坐标
     * @param touchX    实际触摸的中心x坐标
     * @param coef      生成的焦点区域长宽占容器长宽的比例
     * @return 焦点测量区域
     */
    public static Rect calculateTapArea(View container, float touchY, float touchX, float coef) {
        final int FOCUS_AREA_SIZE = 300;
        // Flips the Y axis, so it is measured from the bottom of the container.
        float computeTouchY = (float) container.getHeight() - touchY;

        // 根据比例计算实际的焦点测量区域宽/长
        int areaSize = Float.valueOf(FOCUS_AREA_SIZE * coef).intValue();
        // Scales the touch point into -1000..1000. A touch at x = 750 on a 1000-wide view gives
        // 750/1000*2000-1000 = 500, so left = 350 and right = 650.
        int centerX
                = (int) (touchX / (float) container.getWidth() * 2000 - 1000);
        int centerY
                = (int) (computeTouchY / (float) container.getHeight() * 2000 - 1000);

        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        // right is built from the already clamped left, so near an edge the area can shrink. With
        // centerX 950, left is 800 and right is clamped from 1100 to 1000.
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);

        return new Rect(left, top, right, bottom);
    }

    /**
     * 限制一个值不能超出边界
     *
     * @param x   当前值
     * @param min 最小值
     * @param max 最大值
     * @return 当前值位于最小值和最大值之间，则返回当前值，否则返回最大或者最小值
     */
    private static int clamp(int x, int min, int max) {
        // Returns max above the range, min below it, and x otherwise.
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
}
