/*
 * Applies a white-balance adjustment by turning a temperature and a tint value into two float
 * uniforms of the shader program. onInit looks up the uniform locations, onInitialized queues an
 * upload of the stored values, and setParam converts a new value, stores it and queues an upload
 * of that one uniform. The stored fields are shared with the queued Runnables, which read them
 * only when they run, so a Runnable always uploads the latest stored value.
 */
package com.prirara.filter;

import android.opengl.GLES20;

public class GPUImageFilterColorWhiteBalance extends GPUImageFilterColor {

    private float mTint = 0.0f;
    private float mTemperature = 0.0f;
    /**
     * Both locations start at -2 and hold real locations only after onInit has run against a built
     * program.
     */
    private int mUniformTintLocation = -2;
    private int mUniformTemperatureLocation = -2;

    public GPUImageFilterColorWhiteBalance(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.mUniformTintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
        this.mUniformTemperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The fields hold converted values, so they are uploaded as they are. The defaults are the
        // converted values of a temperature of 5000 and a tint of 0, which both give 0.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(GPUImageFilterColorWhiteBalance.this.mUniformTemperatureLocation, GPUImageFilterColorWhiteBalance.this.mTemperature);
                GLES20.glUniform1f(GPUImageFilterColorWhiteBalance.this.mUniformTintLocation, GPUImageFilterColorWhiteBalance.this.mTint);
            }
        });
    }

    @Override
    public void setParam(String key, float value) {
        // A null key makes compareTo throw a NullPointerException; a key matching neither name is
        // ignored, and nothing is stored or queued.
        if ("temperature".compareTo(key) == 0) {
            // Temperatures below 5000 are scaled more strongly than those above
            double factor = value < 5000.0f ? 4.0E-4d : 6.0E-5d;
            // Example: 4000 gives -1000 * 4.0E-4 = -0.4, and 6000 gives 1000 * 6.0E-5 = 0.06.
            double v = (double) (value - 5000.0f);
            this.mTemperature = (float) (v * factor);
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GLES20.glUniform1f(GPUImageFilterColorWhiteBalance.this.mUniformTemperatureLocation, GPUImageFilterColorWhiteBalance.this.mTemperature);
                }
            });
        } else if ("tint".compareTo(key) == 0) {
            // Example: a tint of 50 is stored and uploaded as 0.5.
            this.mTint = value / 100.0f;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GLES20.glUniform1f(GPUImageFilterColorWhiteBalance.this.mUniformTintLocation, GPUImageFilterColorWhiteBalance.this.mTint);
                }
            });
        }
    }
}
