package cn.seldato.skin.manager.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldato.skin.manager.entity.DynamicAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the views of inflated layouts and remembers those marked skin:enable="true" together
 * with their skinnable attributes (background, textColor, src), so that applySkin can set them
 * again from the current skin.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {

    public static final String NAMESPACE = "http://schemas.android.com/android/skin";
    public static final String ATTR_ENABLE = "enable";

    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public static class SkinItem {
        public final View view;
        public final List<DynamicAttr> attrs;

        public SkinItem(View view, List<DynamicAttr> attrs) {
            this.view = view;
            this.attrs = attrs;
        }
    }

    public final List<SkinItem> skinItems = new ArrayList<SkinItem>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        boolean enabled = attrs.getAttributeBooleanValue(NAMESPACE, ATTR_ENABLE, false);
        if (!enabled) {
            return null;
        }
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        List<DynamicAttr> skinAttrs = new ArrayList<DynamicAttr>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (!"background".equals(attrName) && !"textColor".equals(attrName) && !"src".equals(attrName)) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value != null && value.startsWith("@")) {
                try {
                    int id = Integer.parseInt(value.substring(1));
                    if (id != 0) {
                        skinAttrs.add(new DynamicAttr(attrName, id));
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (!skinAttrs.isEmpty()) {
            SkinItem item = new SkinItem(view, skinAttrs);
            skinItems.add(item);
            if (SkinManager.getInstance().isExternalSkin()) {
                apply(item);
            }
        }
        return view;
    }

    private View createView(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            return null;
        }
        return null;
    }

    public void applySkin() {
        for (SkinItem item : skinItems) {
            apply(item);
        }
    }

    private static void apply(SkinItem item) {
        SkinManager skin = SkinManager.getInstance();
        for (DynamicAttr attr : item.attrs) {
            if ("background".equals(attr.attrName)) {
                String type = item.view.getResources().getResourceTypeName(attr.refResId);
                if ("color".equals(type)) {
                    item.view.setBackgroundColor(skin.getColor(attr.refResId));
                } else {
                    item.view.setBackground(skin.getDrawable(attr.refResId));
                }
            } else if ("textColor".equals(attr.attrName) && item.view instanceof TextView) {
                ((TextView) item.view).setTextColor(ColorStateList.valueOf(skin.getColor(attr.refResId)));
            } else if ("src".equals(attr.attrName) && item.view instanceof ImageView) {
                ((ImageView) item.view).setImageDrawable(skin.getDrawable(attr.refResId));
            }
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        List<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
        attrs.add(new DynamicAttr(attrName, attrValueResId));
        dynamicAddSkinEnableView(context, view, attrs);
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        if (view == null || pDAttrs == null || pDAttrs.isEmpty()) {
            return;
        }
        SkinItem item = new SkinItem(view, new ArrayList<DynamicAttr>(pDAttrs));
        skinItems.add(item);
        apply(item);
    }

    public void clean() {
        skinItems.clear();
    }
}
