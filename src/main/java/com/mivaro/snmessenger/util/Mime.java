package com.mivaro.snmessenger.util;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该功能需要从文件中读取数据并由后续的分析处理
 *
 */
public class Mime {

    /** Mime type全部的Mime type数据 ".ext"--->"mime type" */
    private static Hashtable<String, String> mMimeTable = new Hashtable<String, String>();

    static {

        /* 从raw资源中读取原始数据 */
        InputStream is = SnApp.getApplication().getResources().openRawResource(R.raw.mime_types);

        try {
            /* 将读到的json数据 由json处理 */
            String j = IOUtils.toString(is, "UTF-8");
            JSONObject jo = new JSONObject(j);
            JSONArray ja = jo.getJSONArray("mimes");
            int count = ja.length();
            // The "mimes" array is read as flat pairs: the even index holds the type and the next
            // odd index holds its extension. With an odd length, the last read throws and the
            // empty catch stops loading, keeping the pairs already stored.
            for (int i = 0; i < count; i += 2) {
                // Keys get a leading "." to match ext2type's argument, e.g. "image/png","png"
                // becomes ".png" -> "image/png". A repeated extension overwrites the earlier one.
                mMimeTable.put("." + ja.getString(i + 1), ja.getString(i)); /* 将分析的 后缀与 type存入mime type list */
            }

            is.close();
        } catch (Exception e) {
        }
    }

    /**
     * 获取文件后缀对应的文件类型描述.
     *
     * @param ext 带"."的文件后缀
     * @return {@link String} null if ext unavaliable.
     */
    public static String ext2type(String ext) {
        // Only the argument is lowercased; keys are stored as read from the file.
        ext = ext.toLowerCase(Locale.CHINA);
        if (mMimeTable.containsKey(ext)) {
            return mMimeTable.get(ext);
        }
        return null;
    }

    /**
     * 获取给定类型的文件的常用后缀.
     *
     * @param type {@link String}
     * @return {@link String} null if type unavaliable
     */
    public static String type2ext(String type) {
        type = type.toLowerCase(Locale.CHINA);
        // When several extensions share one type, which one is returned depends on Hashtable
        // iteration order.
        for (Map.Entry<String, String> entry : mMimeTable.entrySet()) {
            if (entry.getValue().equals(type)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 从普通文件名中获取对应的后缀.
     *
     * @param fn 文件名
     * @return null if dir.
     */
    public static String fileName2ext(String fn) {
        int p = fn.lastIndexOf('.');
        if (p < 0) {
            return null;
        }
        // Returns the extension without the dot, e.g. "a.tar.gz" gives "gz".
        return fn.substring(p + 1);
    }

    /**
     * 从普通文件名获取对应的mime type.
     *
     * @param fn 文件名
     * @return null if unknown type
     */
    public static String fileName2type(String fn) {
        int p = fn.lastIndexOf('.');
        if (p < 0) {
            return null;
        }
        // Here the dot is kept, so "photo.JPG" becomes ".JPG", and ext2type lowercases it to
        // ".jpg".
        return ext2type(fn.substring(p));
    }
}
