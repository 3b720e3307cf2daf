package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Holds one load request for a target. The target is held only weakly, so it can be collected
 * while the request is pending.
 */
public abstract class WeakTargetAction<T> {
    public final Picasso picasso;
    public final Request request;
    public final WeakReference<T> target;
    public final boolean noFade;
    public final int memoryPolicy;
    public final int networkPolicy;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;

    public boolean willReplay;
    public boolean cancelled;

    public WeakTargetAction(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
               int resourceId, Drawable errorDrawable, String key, Object tag,
               boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // With no target there is no reference, so getTarget() returns null. Otherwise the
        // reference is enqueued on picasso.referenceQueue once the target is collected.
        this.target = target == null ? null :
                new ActionWeakReference<T>(this, target, picasso.referenceQueue);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.noFade = noFade;
        this.errorResId = resourceId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // Without a tag the object serves as its own tag, so getTag() never returns null.
        this.tag = (tag != null ? tag : this);
    }

    public abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    public abstract void error();

    public void cancel() {
        cancelled = true;
    }

    public String getKey() {
        return key;
    }

    public int getMemoryPolicy() {
        return memoryPolicy;
    }

    public int getNetworkPolicy() {
        return networkPolicy;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Null when there was no target or the target has been collected.
     */
    public T getTarget() {
        return target == null ? null : target.get();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean willReplay() {
        return willReplay;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public Picasso.Priority getPriority() {
        return request.priority;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Weak reference to a target that keeps a link back to its owning request.
     */
    public static class ActionWeakReference<M> extends WeakReference<M> {
        /**
         * This back-link lets code that polls the reference queue find the object whose target was
         * collected.
         */
        public final WeakTargetAction action;

        public ActionWeakReference(WeakTargetAction action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
