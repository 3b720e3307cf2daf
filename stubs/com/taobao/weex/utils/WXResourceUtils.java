// Stand-in for the Weex SDK's colour parser (com.taobao.weex), which no registry serves here.
// Reads CSS colours: #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a) and the platform's names.
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {
    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    public static int getColor(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        String c = color.trim();
        try {
            if (c.startsWith("#") && c.length() == 4) {
                int r = Character.digit(c.charAt(1), 16);
                int g = Character.digit(c.charAt(2), 16);
                int b = Character.digit(c.charAt(3), 16);
                return Color.rgb(r * 17, g * 17, b * 17);
            }
            String lower = c.toLowerCase();
            if (lower.startsWith("rgb")) {
                int open = lower.indexOf('(');
                int close = lower.indexOf(')');
                String[] parts = lower.substring(open + 1, close).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
