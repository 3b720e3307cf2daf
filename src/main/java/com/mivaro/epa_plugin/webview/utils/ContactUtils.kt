package com.mivaro.epa_plugin.webview.utils

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Base64
import com.mivaro.mobile.epa.kits.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 网页容器的通讯录接口：读取、选择、上传手机通讯录。
 *
 * Every answer is a JSON object with "responseCode": "0" on success (with "contactList", a list of
 * {"name","number"}), otherwise the error code the caller gives ("2" no permission to read,
 * "3" no permission to pick, "4" pick cancelled, "5" the phone's contacts could not be read).
 */
object ContactUtils {

    /** 名称/号码处理方式：1 为 Base64 编码，其它值原样返回 */
    private const val HANDLE_TYPE_BASE64 = "1"

    class Contact(val name: String, val number: String)

    /**
     * 读取手机通讯录（每个号码一条）
     */
    fun getPhoneContacts(context: Context): List<Contact> {
        val contacts = ArrayList<Contact>()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")
            while (cursor != null && cursor.moveToNext()) {
                val number = cursor.getString(1)
                if (!TextUtils.isEmpty(number)) {
                    contacts.add(Contact(cursor.getString(0) ?: "", number))
                }
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
        } finally {
            cursor?.close()
        }
        return contacts
    }

    fun buildJson(contacts: List<Contact>): JSONObject {
        return buildJson(contacts, "", "")
    }

    private fun buildJson(contacts: List<Contact>, nameHandleType: String, numberHandleType: String): JSONObject {
        val list = JSONArray()
        for (contact in contacts) {
            val item = JSONObject()
            item.put("name", handle(contact.name, nameHandleType))
            item.put("number", handle(contact.number.replace(" ", "").replace("-", ""), numberHandleType))
            list.put(item)
        }
        val json = JSONObject()
        json.put("responseCode", "0")
        json.put("contactList", list)
        return json
    }

    private fun handle(value: String, handleType: String): String {
        return if (HANDLE_TYPE_BASE64 == handleType && value.isNotEmpty()) {
            Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)
        } else {
            value
        }
    }

    /**
     * 按名称、号码的处理方式读取全部通讯录
     */
    fun readContacts(context: Context, nameHandleType: String, numberHandleType: String, callBack: (allPhoneBook: String) -> Unit) {
        callBack(buildJson(getPhoneContacts(context), nameHandleType, numberHandleType).toString())
    }

    /**
     * 把通讯录作为文件上传，再把文件id交给服务端
     */
    fun uploadContactsFile(context: Context, callBack: (isSuccess: Boolean) -> Unit) {
        if (!PermissionsUtils.checkContactsPermissions(context)) {
            callBack(false)
            return
        }
        val contacts = buildJson(getPhoneContacts(context)).toString()
        EfwOssUploadUtil.uploadContactsFile(context, contacts) { fileId ->
            if (TextUtils.isEmpty(fileId)) {
                callBack(false)
            } else {
                EfwOssUploadUtil.sendContactsOssIdToFtis(fileId!!, callBack)
            }
        }
    }

    /**
     * 打开系统通讯录选择一个号码
     */
    fun requestPickContact(fragment: Fragment, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        try {
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
    }

    /**
     * 读取系统通讯录选中的号码
     */
    fun pickContact(activity: Activity, data: Intent?, callBack: (phoneBook: String) -> Unit) {
        val uri = data?.data
        if (uri == null) {
            callBack(getErrorInfo("4"))
            return
        }
        var cursor: Cursor? = null
        try {
            cursor = activity.contentResolver.query(uri,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val contact = Contact(cursor.getString(0) ?: "", cursor.getString(1) ?: "")
                callBack(buildJson(listOf(contact)).toString())
                return
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
        } finally {
            cursor?.close()
        }
        callBack(getErrorInfo("5"))
    }

    fun getErrorInfo(code: String): String {
        val json = JSONObject()
        json.put("responseCode", code)
        json.put("contactList", JSONArray())
        return json.toString()
    }
}
