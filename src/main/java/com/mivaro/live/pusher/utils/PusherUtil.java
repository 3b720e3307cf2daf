/*
 * Static helpers for the live-push screen. They copy a bundled asset to a file path and check
 * whether an asset exists at the asset root. They write start, end and temporary log lines through
 * StreamUtil, and build the JSON request body for the live API. They also format elapsed streaming
 * time, parse date strings to epoch milliseconds and show a dialog with a custom layout. The
 * methods share no state: each works from its arguments plus PusherConstant and the cached account
 * in DataManager. Most failures are printed and swallowed, so callers get a default result such as
 * false or 0 instead of an exception.
 */
package com.mivaro.live.pusher.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.selterel.coreviews.dialog.MyDialog;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.util.StreamUtil;
import com.mivaro.live.base.tga.data.DataManager;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.entity.LiveApiEntity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PusherUtil {

    /**
     * 复制assets的文件到SD卡
     */
    public static void copyBigDataToSD(Context context, String name, String path) {
        try {
            // Any open, read or write failure is printed by the outer catch and the method returns
            // normally. A partly written target file can be left behind, and the caller cannot
            // tell success from failure.
            try (OutputStream myOutput = new FileOutputStream(path);
                 InputStream myInput = context.getAssets().open(name)) {
                byte[] buffer = new byte[1024];
                int length = myInput.read(buffer);
                // read returns -1 at end of stream, so the loop copies 1024-byte chunks until
                // then.
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.flush();
                myInput.close();
                myOutput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建开始信息
     * 打印传入的日志及推流源信息
     */
    public static void createBeginLog(StreamSource source, List<String> logs) {
        if (source != null) {
            List<String> data = new ArrayList<>();
            // Log order is an entry timestamp line, then the caller's lines, then the source's
            // toString, all written in one call to the source's log file. A null source writes
            // nothing.
            String first = StreamUtil.getSimpleFormatTime() + " 进入开播页面,准备开播...\n";
            data.add(first);
            if (logs != null && logs.size() > 0) {
                data.addAll(logs);
            }
            String w = StreamUtil.getSimpleFormatTime() + " " + source.toString();
            data.add(w);

            StreamUtil.writeData2File(source.getLogFilePath(), data);
        }
    }

    /**
     * 创建结束信息
     */
    public static void createEndLog(StreamSource source, String endCode, List<String> logs) {
        List<String> data = new ArrayList<>();
        if (logs != null && logs.size() > 0) {
            data.addAll(logs);
        }
        // A null or empty endCode is recorded as the normal-end text. Any other value is written
        // in its place inside the parentheses.
        String w = StreamUtil.getSimpleFormatTime() + " 直播结束("
                + (TextUtils.isEmpty(endCode) ? "正常" : endCode) + ") \n";
        data.add(w);
        StreamUtil.writeData2File(source.getLogFilePath(), data);
    }

    public static RequestBody getBody(LiveApiEntity body) {
        JSONObject param = new JSONObject();
        try {
            param.put("appId", PusherConstant.APP_ID);
            param.put("roomId", body.roomId);
            // For SERVER_TYPE 2 the body adds username and token from the cached account, and for
            // 3 it adds sceneId and displayMode from the entity. Any other value sends only appId
            // and roomId. A JSONException is only printed, and whatever was put so far is still
            // sent.
            if (PusherConstant.SERVER_TYPE == 2) {
                String username = DataManager.instance().getAccountCache().getUserAccount().getUsername();
                String token = DataManager.instance().getAccountCache().getUserAccount().getToken();
                param.put("username", username);
                param.put("token", token);
            } else if (PusherConstant.SERVER_TYPE == 3) {
                param.put("sceneId", body.sceneId);
                param.put("displayMode", body.displayMode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), param.toString());
    }

    /**
     * 开播页面获取显示时间
     */
    public static String getFormatTime(long startTime, boolean showHour) {
        String time;
        // A non-positive start means streaming has not begun, so zeros are returned in the same
        // shape as a running clock.
        if (startTime <= 0) {
            return showHour ? "00:00:00" : "00:00";
        }
        long now = System.currentTimeMillis();
        long second = (now - startTime) / 1000;
        int hour = (int) (second / 3600);
        // Without the hour part, minutes are not wrapped at 60. For 3725 seconds elapsed this
        // gives 62:05, while with showHour it gives 01:02:05.
        int minute = (int) ((showHour ? (second % 3600) : second) / 60);
        int sec = (int) (second % 60);
        String h = "";
        if (showHour) {
            // Values of 10 or more are printed without padding, so hours past 99 simply widen the
            // field.
            h = hour < 10 ? "0" + hour + ":" : hour + ":";
        }
        String m = minute < 10 ? "0" + minute : minute + "";
        String s = sec < 10 ? "0" + sec : sec + "";

        time = h + m + ":" + s;
        return time;

    }

    /**
     * 是否包含assets文件
     */
    public static boolean hasAssets(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        try {
            // Only the top level of the assets folder is listed, so a name containing a subfolder
            // path never matches. A listing error is printed and reported as false.
            String[] files = assetManager.list("");
            if (files == null) {
                return false;
            }
            for (String fileName : files) {
                if (name.equals(fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static long parseDateStrToLong(String dateStr, String pattern) {
        // Returns 0 when the string does not match the pattern, and callers cannot tell that apart
        // from the epoch itself.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * 记录日志
     */
    public static void saveTempLog(String path, String log) {
        // Nothing is written when either the path or the text is null or empty.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(log)) {
            return;
        }
        StreamUtil.writeData2File(path, log);
    }

    /**
     * 自定义layout的dialog
     */
    public static void showDialog(Context context, int resId, String title,
                                  String confirmBt, String cancelBt,
                                  boolean cancelable,
                                  DialogInterface.OnClickListener confirmClick,
                                  DialogInterface.OnClickListener cancelClick
    ) {

        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setLayoutId(resId);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        // A button is added only when its label is non-empty. Each wrapper calls the caller's
        // listener if one was given and then dismisses the dialog, so listeners need not dismiss
        // it themselves.
        if (!TextUtils.isEmpty(confirmBt)) {
            builder.setConfirmButton(confirmBt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmClick != null) {
                        confirmClick.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(cancelBt)) {
            builder.setCancelButton(cancelBt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelClick != null) {
                        cancelClick.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
        MyDialog tipDialog = builder.create();
        tipDialog.show();
    }
}
