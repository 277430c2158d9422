/*
 * Uploads the device info file at filePath to OSS on the IO dispatcher. It fetches temporary
 * credentials from TellApi, initialises the OSS client with them, then uploads under a key built
 * from the user id. On success it sets up_device in SPUtils and deletes the local file.
 */
package com.ralrato.tell

import com.blankj.utilcode.util.SPUtils
import com.ralrato.tell.network.http.api.TellApi
import com.ralrato.tell.utils.AliOssUtils
import com.ralrato.tell.utils.FileUtil
import com.ralrato.tell.utils.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal fun CoroutineScope.upDeviceInfoCoroutine(activity: MainActivity, filePath: Ref.ObjectRef<String>) = async(Dispatchers.IO) {
    try {

        val ossConfig = TellApi.upload()
        AliOssUtils.getInstance(activity.application).initOss(ossConfig.AccessKeyId, ossConfig.AccessKeySecret, ossConfig.SecurityToken)
        // For example, user id 42 gives denko/42_device_info.txt.
        val objectKey = "denko/${activity.mUserId}_device_info.txt"
        Logger.i( "file.name====>$objectKey----")
        AliOssUtils.getInstance(activity.application).uploadFile("tellers", objectKey, filePath.element, ".txt").setOnUploadFile(object : AliOssUtils.OnUploadFile {
            override fun onUploadFileSuccess(info: String?) {
                SPUtils.getInstance().put("up_device", true)
                FileUtil.deleteFile(filePath.element)
            }

            override fun onUploadFileFailed(errCode: String?) {
            }

        })
    } catch (e: Exception) {
        // Only errors from the credential request, client setup or starting the upload land here;
        // the upload result comes through the callback.
        Logger.e("------上传文件=${e.message}")
    }
}
