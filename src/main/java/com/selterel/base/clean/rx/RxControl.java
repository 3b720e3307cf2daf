/*
 * Gathers RxJava Disposables, handed over inside ResObject wrappers, into one lazily created
 * CompositeDisposable. canDeal accepts a Disposable instance or the Disposable class token itself.
 * releaseResource() disposes everything and drops the composite, so a later addResource starts a
 * fresh one.
 */
package com.selterel.base.clean.rx;

import com.mivaro.live.base.tga.res.ResControl;
import com.mivaro.live.base.tga.res.ResObject;
import com.mivaro.live.base.tga.res.RxResObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxControl implements ResControl {

    public CompositeDisposable disposables;

    @Override
    public void addResource(ResObject resObject) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Non-Disposable resources are ignored, though the composite is still created.
        if (resObject.getResource() instanceof Disposable) {
            disposables.add((Disposable) resObject.getResource());
        }
    }

    @Override
    public boolean canDeal(ResObject resObject) {
        if (resObject == null) {
            return false;
        }
        Object res = resObject.getResource();
        if (res == null) {
            return false;
        }
        // A Class resource matches only Disposable.class exactly, not its subtypes.
        if (res instanceof Class) {
            return ((Class) res) == Disposable.class;
        }
        return res instanceof Disposable;
    }

    @Override
    public void releaseResource() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void releaseResource(ResObject releaseRes) {
        if (releaseRes == null) {
            return;
        }
        Object res = releaseRes.getResource();
        // The default REMOVE also disposes the item. Only an RxResObject that explicitly carries
        // DELETE switches to delete, which detaches the item without disposing it.
        String cmd = RxResObject.REMOVE;
        if (releaseRes instanceof RxResObject) {
            String tmpCmd = ((RxResObject) releaseRes).getCmd();
            if (RxResObject.DELETE.equals(tmpCmd)) {
                cmd = tmpCmd;
            }
        }

        if (res instanceof Disposable) {
            if (disposables != null) {
                if (cmd.equals(RxResObject.DELETE)) {
                    disposables.delete((Disposable) res);
                } else {
                    disposables.remove((Disposable) res);
                }
            }
        }
    }
}
