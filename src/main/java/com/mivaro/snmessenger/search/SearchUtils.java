/*
 * Static helpers for the search screens: hiding the soft keyboard, testing whether one string
 * shares any character with another, deciding whether a query is long enough to send to the
 * server, passing employee photo values from results into contact data, and opening the
 * stranger-info screen for an employee. The class holds no state and cannot be instantiated.
 * TRANSMIT_MODE and NORMAL_MODE are the two values the result adapter compares against when it
 * decides whether row action buttons show.
 */
package com.mivaro.snmessenger.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.memberinfor.SearchFrdInforActivity;
import com.mivaro.snmessenger.tools.IOTool;

import java.util.List;

/**
 * @ClassName: SearchUtils
 * @Description: 放零散的统一接口工具，非创建对象实例类
 */
public final class  SearchUtils {
    private SearchUtils() {
    }

    public static final int TRANSMIT_MODE = 1;
    public static final int NORMAL_MODE = 0;
    private static final int MINIMUM_STRING_LENGTH_FOR_SERVER_SEARCH = 4;// 服务器端查询字符串长度

    private static final String TAG = "SearchUtils";

    /**
     * Does nothing when context is null; otherwise asks the input method manager to hide the
     * keyboard attached to the given view's window, with no flags.
     */
    public static void hideSoftInputKeyBoard(final Context context, View view) {

        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 
     * @Description: 判断一个串是否包含另一个串的任一个字符
     * @param str
     * @param vals
     * @return boolean
     */
    public static boolean contains(String str, String vals) {
        // Checks each character of vals in turn and returns on the first one found anywhere in
        // str, so an empty vals gives false. Example: str "abc" with vals "xb" returns true at
        // 'b'.
        int count = vals.length();
        char c;
        for (int i = 0; i < count; i++) {
            c = vals.charAt(i);
            if (str.contains(String.valueOf(c))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @Description: 判断字符串是否达到给服务器查询标准
     * @param searchText
     * @return boolean
     */
    public static boolean acceptServerSearchByStringLength(String searchText) {
        boolean needServerSearch = false;
        // Null or empty text never qualifies for a server search.
        if (TextUtils.isEmpty(searchText)) {
            return needServerSearch;
        }
        int strLength = searchText.length();
        // Text of four or more characters always qualifies. Shorter text is weighted: a character
        // IOTool reports as Chinese counts two, any other counts one, and counting stops once the
        // total reaches four. Example: "ab" totals 2 and is rejected, "中文" totals 4 and is
        // accepted, "a中" totals 3 and is rejected.
        if (strLength < MINIMUM_STRING_LENGTH_FOR_SERVER_SEARCH) {
            int i = 0;
            int count = 0;
            // 中文字符按两个字符计算
            while (count < MINIMUM_STRING_LENGTH_FOR_SERVER_SEARCH
                    && i < strLength) {

                if (IOTool.charIsChinese(searchText.charAt(i))) {
                    count = count + 2;
                } else {
                    count++;
                }
                i++;

            }
            if (count >= MINIMUM_STRING_LENGTH_FOR_SERVER_SEARCH) {
                needServerSearch = true;
            }
        } else {
            needServerSearch = true;
        }

        return needServerSearch;
    }

    /**
     * 
     * @Description: 下载图片2
     * @param searchResultList 搜索结果列表
     */
    public static void downLoadPhoto2(final List<Entitys.SearchBean> searchResultList) {
        if (searchResultList == null || searchResultList.isEmpty()) {
            return;
        }

        for (Entitys.SearchBean searchBean : searchResultList) {
            // 只处理员工类型
            if (searchBean.type != 4) {
                continue;
            }

            if (searchBean.emp == null || searchBean.emp.photo == null) {
                continue;
            }
            final String photo = searchBean.emp.photo;

            ContactUtils.updatePortrait(searchBean.emp.uid, photo);
        }
    }

    /**
     * 
     * @Description: 跳转到查看用户信息界面
     * @param context 上下文
     * @param emp 员工信息
     */
    static void jump2EmployeeInfoActivity(Context context, Entitys.Employee emp) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SearchFrdInforActivity.class);
        // With a null employee the activity is still started, only without extras. The card id
        // extra is the uid with its first two characters removed.
        if (emp != null) {
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_DISPLAY_NAME", emp.userName);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_CARD_ID", emp.uid.substring(2));
            intent.putExtra("com.mivaro.snmessenger.intent.extra.STRANGER_DEPARTMENT", emp.deptName);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.STRANGER_DUTY", emp.duty);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.STRANGER_MOBILE", emp.mobile);
        }
        context.startActivity(intent);
    }
}
