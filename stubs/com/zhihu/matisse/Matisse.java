/*
 * Stand-in for Matisse's Matisse (com.zhihu.matisse; no registry serves it). Entry of a media selection, and reading its result.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }

    /**
     * The paths (or content addresses, when no path is known) of the media picked.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> out = new ArrayList<>();
        if (data == null) {
            return out;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                out.add(pathOf(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            out.add(pathOf(data.getData()));
        }
        return out;
    }

    private static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
