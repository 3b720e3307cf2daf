package com.mivaro.epa_plugin.webview.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.android.volley.Request
import com.android.volley.Response
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt
import com.mivaro.mobile.epa.kits.common.Environment_Config
import com.mivaro.mobile.epa.kits.utils.BitmapUtil
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog
import com.mivaro.mobile.epa.oss.OSSUtils
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object EfwOssUploadUtil {

    var businessType: String? = null

    /**
     * Compression in uploadImage is enabled only when this is "1".
     */
    var sizeType: String? = null

    interface OssUploadCallBack {
        fun onSuccess(serverId: String?, localFilePath: String?)

        fun onFail(failMsg: String)
    }

    fun compressImage(imageFile:File):File{

        val degree = BitmapUtil.readPictureDegree(imageFile.absolutePath)

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.absolutePath, options)

        options.inSampleSize = BitmapUtil.calculateInSampleSize(options,480, 800)
        // Turning this off makes decodeFile return pixels rather than only the bounds.
        options.inJustDecodeBounds = false

        var newBitmap = BitmapFactory.decodeFile(imageFile.absolutePath,options)
        if(Math.abs(degree)>0){
            newBitmap = BitmapUtil.rotaingImageView(degree,newBitmap)
        }
        val path=Environment.getExternalStorageDirectory().toString()+"//EPA"

        val fileSavePath = File(path)
        if (!fileSavePath.exists()) {
            fileSavePath.mkdirs()
        }

        // The file keeps the source file's name, so a file with the same name in the EPA directory
        // is overwritten.
        val file= File(fileSavePath, imageFile.name)

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            // Size is the decoded bitmap's memory in MB, not the file size. Above 1 MB the JPEG
            // quality is 100/size, so 4 MB gives quality 25.
            val size = (newBitmap.rowBytes * newBitmap.height).toFloat() / (1024 * 1024).toFloat()
            if (size > 1) {
                val radio = (100 / size).toInt()
                newBitmap.compress(Bitmap.CompressFormat.JPEG, radio, fos)
            } else {
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            }
            newBitmap.recycle()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return imageFile
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return file
    }

    fun readFileBytes(file: File?): ByteArray? {
        // Stays null when the file is null or an IOException occurs.
        var bytes: ByteArray? = null
        if (file == null) {
            return bytes
        }
        try {
            val fileInputStream = FileInputStream(file)
            val outputStream = ByteArrayOutputStream(1000)
            val b = ByteArray(1000)
            var n: Int = fileInputStream.read(b)
            while(n != -1) {
                outputStream.write(b, 0, n)
                n = fileInputStream.read(b)
            }
            bytes = outputStream.toByteArray()
            fileInputStream.close()
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bytes
    }

    /**
     * Resets both settings so the next upload does not inherit them.
     */
    fun clear() {
        businessType = null
        sizeType = null
    }

    fun sendContactsOssIdToFtis(fileId: String,callBack: (success: Boolean) -> Unit) {
        val url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "suningBank/getMailList.do"
        val params = HashMap<String, String>()
        params["businessType"] = "suningBankMail"
        params["fileId"] = fileId
        params["channel"] = "SNB"
        params["dataType"] = "0"
        val json = JSONObject(params).toString()
        val param = "data=" + EpaEncrypt.pbeLocalEncrypt(json)
        val request = NetworkBeanRequest(Request.Method.POST, url, param,
                Response.Listener { bean ->
                    callBack.invoke("0000" == bean.getResponseCode())
                },
                Response.ErrorListener { callBack.invoke(false) })
        VolleyRequestController.getInstance().addToRequestQueue(request)
    }

    fun uploadContactsFile(context: Context,contacts:String,callBack: (id: String?) -> Unit){
        val type = ArrayList<String>()
        val map = HashMap<String,ByteArray>()
        map["contacts.json"] = contacts.toByteArray()
        type.add(".json")
        OSSUtils.getInstance().getAndUpload("suningBankMail",type,map,
        OSSUtils.IOSSSuccess {
            // Result ids are keyed by the same name given in the upload map. A missing key yields
            // null.
            result -> callBack.invoke(result["contacts.json"])
        },
        OSSUtils.IFail {
            callBack.invoke(null)
        })

    }

    fun uploadImage(activity: Activity, uri: Uri,file: File?, callBack: OssUploadCallBack) {

        val localFile : File

        val localFilePath : String?

        if (file==null) {
            localFilePath = BitmapUtil.getPath(activity, uri)
            localFile = if (localFilePath==null) {
                callBack.onFail("图片文件处理异常")
                return
            } else if (!localFilePath.endsWith("jpg", true)&&!localFilePath.endsWith("jpeg", true)&&!localFilePath.endsWith("png", true)&&!localFilePath.endsWith("gif", true)) {
                callBack.onFail("图片文件格式错误")
                return
            } else File(localFilePath)
        } else {
            localFilePath = file.path
            localFile = file
        }

        // Reject files larger than 10 MB
        if (localFile.exists()) {
            val fileSize = localFile.length()

            // 10485760 is 10 × 1024 × 1024. A file that does not exist skips this check.
            if (fileSize > 10485760) {
                callBack.onFail("图片文件太大了")
                return
            }
        }

        ProgressViewDialog.getInstance().showProgressDialog(activity)
        // The dialog stays up until one of the upload callbacks dismisses it. The earlier returns
        // happen before it is shown.
        ProgressViewDialog.getInstance().setCannotDissmis()

        var realFile = localFile

        // Compress images over 1 MB when the size type asks for it
        if ("1" == sizeType) {
            // 1048576 is 1024 × 1024. Compression runs only when sizeType is "1".
            if (localFile.length() > 1048576) {
                realFile = compressImage(localFile)
            }
        }

        val type = ArrayList<String>()
        type.add("image.jpg")
        val map = HashMap<String,ByteArray>()
        // The "serverId" key must match the lookup in the success callback. readFileBytes returns
        // null on a read error, and then this line throws.
        map["serverId"] = readFileBytes(realFile)!!

        OSSUtils.getInstance().getAndUpload(businessType,type,map,
        OSSUtils.IOSSSuccess { result->
            ProgressViewDialog.getInstance().dismissProgressDialog()
            // localFilePath is always the original path, even when a compressed copy was uploaded.
            callBack.onSuccess(result["serverId"],localFilePath)
        },
        OSSUtils.IFail {
            ProgressViewDialog.getInstance().dismissProgressDialog()
            callBack.onFail(it)
        })
    }
}
