package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Holds one load request for a target. The target is held only weakly, so it can be collected
 * while the request is pending.
 */
public abstract class a_2<T> {
    public final Picasso a;
    public final Request b;
    public final WeakReference<T> c;
    public final boolean d;
    public final int e;
    public final int f;
    public final int g;
    public final Drawable h;
    public final String i;
    public final Object j;

    public boolean k;
    public boolean l;

    public a_2(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
               int resourceId, Drawable errorDrawable, String key, Object tag,
               boolean noFade) {
        this.a = picasso;
        this.b = request;
        // With no target there is no reference, so k() returns null. Otherwise the reference is
        // enqueued on picasso.referenceQueue once the target is collected.
        this.c = target == null ? null :
                new a_3<T>(this, target, picasso.referenceQueue);
        this.e = memoryPolicy;
        this.f = networkPolicy;
        this.d = noFade;
        this.g = resourceId;
        this.h = errorDrawable;
        this.i = key;
        // Without a tag the object serves as its own tag, so j() never returns null.
        this.j = (tag != null ? tag : this);
    }

    public abstract void b(Bitmap result, Picasso.LoadedFrom from);

    public abstract void c();

    public void a() {
        l = true;
    }

    public String d() {
        return i;
    }

    public int e() {
        return e;
    }

    public int f() {
        return f;
    }

    public Object j() {
        return j;
    }

    /**
     * Null when there was no target or the target has been collected.
     */
    public T k() {
        return c == null ? null : c.get();
    }

    public boolean l() {
        return l;
    }

    public boolean m() {
        return k;
    }

    public Picasso g() {
        return a;
    }

    public Picasso.Priority h() {
        return b.priority;
    }

    public Request i() {
        return b;
    }

    /**
     * Weak reference to a target that keeps a link back to its owning request.
     */
    public static class a_3<M> extends WeakReference<M> {
        /**
         * This back-link lets code that polls the reference queue find the object whose target was
         * collected.
         */
        public final a_2 a;

        public a_3(a_2 action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.a = action;
        }
    }
}
