package com.mivaro.mobile.paysdk.kernel.view.loading.indicator;

import java.util.ArrayList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.animation.ValueAnimator;

public class Indicator {

    public public void draw(Canvas canvas, Paint paint) { return null;
    }

    public public ArrayList<ValueAnimator> onCreateAnimators() { return null;
    }
}
