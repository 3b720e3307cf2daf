/*
 * Turns a File into a Uri that an Intent can carry, and optionally puts it on an Intent. On
 * Android N and above it uses FileProvider's getUriForFile with an authority, which defaults to
 * the package name plus ".kits.fileprovider". Below N it uses a plain file Uri. The two-argument
 * getUriForFileAdaptAll delegates to the three-argument one. Each setIntentDataAndTypeAdaptAll
 * overload builds the same kind of Uri, sets it with the MIME type and, on N and above, adds read
 * and optional write grant flags. A null context falls back to the application instance.
 */
package com.mivaro.mobile.epa.kits.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.StringUtil;

import java.io.File;

/**
 * FileProvider 工具类
 *
 * */
public class EpaKitsFileProvider extends FileProvider{

    /**
     * Android 7.0 及以上生成 content Uri，以下生成 file Uri
     *
     * @param context
     *            上下文
     * @param file
     *            文件
     * @return Uri
     */

    public static Uri getUriForFileAdaptAll(Context context, @NonNull File file) {

        // Lets callers pass null; if the application instance is also null, only the N-and-above
        // branch gives up, because Uri.fromFile needs no context.
        if (context == null) {
            context = EpaKitsApplication.getInstance();
        }

        if (file == null) {
            return null;
        }

        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (context == null) {
                return null;
            }
            // Passes the default authority explicitly, so a package "a.b" yields
            // "a.b.kits.fileprovider". It must match a FileProvider the app declares for
            // getUriForFile to succeed.
            uri = getUriForFileAdaptAll(context, context.getPackageName()+".kits.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    /**
     * Android 7.0 打开指定格式文件，为 intent 设置由 Uri 生成的数据和类型
     *
     * @param context
     *            上下文
     * @param intent
     *            已处理好启动 Action 的 intent
     * @param type
     *            要打开的文件类型
     * @param file
     *            要打开的 {@linkplain #getUriForFileAdaptAll(Context, File) 文件}
     * @param intentT
     *            是否同时授予写权限
     */

    public static void setIntentDataAndTypeAdaptAll(Context context, @NonNull Intent intent, @NonNull String type,
            @NonNull File file, boolean intentT) {

        // Leaves the intent untouched when intent or file is null or type fails
        // StringUtil.isEmptyOrNull, so the caller's intent then has no data.
        if (intent == null || file == null || StringUtil.isEmptyOrNull(type)) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // If no context can be found the Uri is null, and setDataAndType still runs with that
            // null data.
            intent.setDataAndType(getUriForFileAdaptAll(context, file), type);

            // The read grant lets the receiving app open a content Uri it does not own; the file
            // Uris set below N carry no grants.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (intentT) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }


    public static Uri getUriForFileAdaptAll(Context context, String authorityStr,@NonNull File file) {

        if (context == null) {
            context = EpaKitsApplication.getInstance();
        }

        if (file == null) {
            return null;
        }

        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (context == null) {
                return null;
            }
            // An empty or null authority gets the same default as the two-argument overload, so
            // both overloads agree when none is given.
            if (StringUtil.isEmptyOrNull(authorityStr)) {
                authorityStr = context.getPackageName()+".kits.fileprovider";
            }
            uri = getUriForFile(context,authorityStr, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    public static void setIntentDataAndTypeAdaptAll(Context context, @NonNull Intent intent, @NonNull String type,@NonNull String authorityStr,
                                                      File file, boolean intentT) {

        // authorityStr is not checked here; an empty one is replaced with the default inside
        // getUriForFileAdaptAll.
        if (intent == null || file == null || StringUtil.isEmptyOrNull(type)) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri uri =  getUriForFileAdaptAll(context,authorityStr, file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intentT) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }


}
