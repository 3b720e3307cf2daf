package in.srain.cube.views.redpacket.ptr;

import android.view.View;

/** A handler that refreshes when the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean canChildScrollUp(View view) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.canChildScrollUp(view);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
