package com.lidroid.snim.xutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.snim.xutils.bitmap.download.Downloader;
import com.mivaro.snmessenger.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/**
 * The bitmap loader as the chat's picture rows use it: a reused row shows the picture it was last asked for, and
 * two loads of one picture at once both show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BitmapUtils utils;

    @Before
    public void setUp() throws Exception {
        utils = new BitmapUtils(RuntimeEnvironment.getApplication(), folder.newFolder("cache").getPath());
    }

    /** Writes a picture of a width once its gate opens. */
    private static Downloader picture(int width, Runnable gate) {
        return new Downloader() {
            @Override
            public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
                gate.run();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                try {
                    outputStream.write(png.toByteArray());
                } catch (Exception e) {
                    return -1;
                }
                return System.currentTimeMillis() + 60000;
            }
        };
    }

    private static int shownWidth(ImageView view) {
        shadowOf(Looper.getMainLooper()).idle();
        Drawable shown = view.getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }

    @Test
    public void aRowReusedForACachedPictureKeepsItWhenItsEarlierLoadEnds() throws Exception {
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        CountDownLatch open = new CountDownLatch(1);
        utils.display(row, "first", null, null, picture(40, () -> {
            try {
                open.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }));
        BitmapUtils.BitmapLoadTask<?> first = (BitmapUtils.BitmapLoadTask<?>) row.getTag(R.id.bitmap_load_task);
        utils.addBitmapToMemoryCache("second", utils.defaultDisplayConfig, Bitmap.createBitmap(55, 30, Bitmap.Config.ARGB_8888));
        utils.display(row, "second");
        open.countDown();
        first.future.get(10, TimeUnit.SECONDS);
        assertEquals(55, shownWidth(row));
    }

    @Test
    public void twoLoadsOfOnePictureAtOnceBothShowIt() throws Exception {
        CyclicBarrier together = new CyclicBarrier(2);
        Runnable gate = () -> {
            try {
                together.await(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        ImageView[] rows = {new ImageView(RuntimeEnvironment.getApplication()), new ImageView(RuntimeEnvironment.getApplication())};
        for (ImageView row : rows) {
            utils.display(row, "picture", null, null, picture(40, gate));
        }
        for (ImageView row : rows) {
            ((BitmapUtils.BitmapLoadTask<?>) row.getTag(R.id.bitmap_load_task)).future.get(10, TimeUnit.SECONDS);
        }
        assertEquals(40, shownWidth(rows[0]));
        assertEquals(40, shownWidth(rows[1]));
    }
}
