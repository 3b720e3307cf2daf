package com.mivaro.snmessenger.picture.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture picker's selection: what is picked, in the grid's order, and the count the send
 * button is told.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private static ArrayList<Media> pictures(int count) {
        ArrayList<Media> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Image(i, "t" + i, "p" + i + ".jpg", "image/jpeg", "/sdcard/p" + i + ".jpg", 100 + i, i));
        }
        return list;
    }

    @Test
    public void picksComeBackInTheGridsOrderAndUnpicksDoNotCount() {
        Model model = new Model(pictures(4));
        final List<Integer> told = new ArrayList<>();
        model.setCallBack(new Model.DataChangedCallBack() {
            @Override
            public void onDataChanged(int selectedNum) {
                told.add(selectedNum);
            }
        });
        model.put(3, true);
        model.put(1, true);
        model.put(2, false);
        // A position past the end of the grid is ignored.
        model.put(9, true);
        model.update();

        ArrayList<Media> picked = model.getSelectItemsMedia();
        assertEquals(2, picked.size());
        assertEquals("/sdcard/p1.jpg", picked.get(0).getPath());
        assertEquals("/sdcard/p3.jpg", picked.get(1).getPath());
        assertTrue(model.isChecked(3));
        assertFalse(model.isChecked(2));
        assertFalse(model.isChecked(0));
        // Only true entries count: 1, 3 and the out-of-range 9.
        assertEquals(1, told.size());
        assertEquals(3, (int) told.get(0));
    }

    @Test
    public void clearingForgetsThePicks() {
        Model model = new Model(pictures(2));
        model.put(0, true);
        model.clearSeletedMap();
        assertTrue(model.getSelectItemsMedia().isEmpty());
        assertTrue(model.getSelectItems().isEmpty());
    }

    @Test
    public void noListIsAnEmptyGrid() {
        assertTrue(new Model(null).getList().isEmpty());
    }

    @Test
    public void aScreenStartedWithItsPicturesTellsTheSendButtonOfAPick() {
        Bundle data = new Bundle();
        data.putParcelableArrayList("media_list", pictures(2));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class)
                .putExtra("com.mivaro.snmessenger.intent.extra.DATA", data);
        ImageSelectActivity screen = Robolectric.buildActivity(ImageSelectActivity.class, start).setup().get();
        GridView grid = screen.findViewById(R.id.child_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_checkbox).performClick();
        BottomBar bar = screen.findViewById(R.id.bottom_bar);
        assertEquals(screen.getString(R.string.confirm_format, 1), bar.getSendBtn().getText().toString());
    }
}
