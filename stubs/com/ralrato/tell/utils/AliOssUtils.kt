// Stand-in for the Aliyun OSS Android SDK, which no registry serves: the app's uploader (its own class, named by its callers) PUTs the file to /oss/{bucket}/{key} on the tell host with the temporary credentials.
package com.ralrato.tell.utils

import android.content.Context
import com.ralrato.tell.AppConstant
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * Uploads files to the object store with the temporary credentials that TellApi.upload() hands
 * out. The store is on the tell host, or on the tell.server setting when it is set.
 */
class AliOssUtils private constructor() {
    private val client = OkHttpClient()
    private var accessKeyId = ""
    private var securityToken = ""

    fun initOss(accessKeyId: String, accessKeySecret: String, securityToken: String) {
        this.accessKeyId = accessKeyId
        this.securityToken = securityToken
    }

    /** Starts uploading the file at path as bucket/key; the returned task reports the outcome. */
    fun uploadFile(bucket: String, key: String, path: String, mediaType: String): UploadTask {
        val task = UploadTask()
        val url = AppConstant.httpUrl("https://slb2.app.example/").toHttpUrl().newBuilder()
            .addPathSegment("oss").addPathSegment(bucket).addPathSegments(key).build()
        val request = Request.Builder().url(url)
            .header("Authorization", "OSS $accessKeyId")
            .header("x-oss-security-token", securityToken)
            .put(File(path).asRequestBody(mediaType.toMediaTypeOrNull()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                task.finish { it.onUploadFileFailed(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        task.finish { l -> l.onUploadFileSuccess(key) }
                    } else {
                        task.finish { l -> l.onUploadFileFailed(it.code.toString()) }
                    }
                }
            }
        })
        return task
    }

    /** One upload; its listener hears the outcome even when it is set after the upload ends. */
    class UploadTask {
        private var listener: OnUploadFile? = null
        private var outcome: ((OnUploadFile) -> Unit)? = null

        @Synchronized
        fun setOnUploadFile(listener: OnUploadFile) {
            this.listener = listener
            outcome?.invoke(listener)
        }

        @Synchronized
        internal fun finish(outcome: (OnUploadFile) -> Unit) {
            this.outcome = outcome
            listener?.let(outcome)
        }
    }

    interface OnUploadFile {
        fun onUploadFileSuccess(info: String?)
        fun onUploadFileFailed(errCode: String?)
    }

    companion object {
        private val instance = AliOssUtils()

        @JvmStatic
        fun getInstance(context: Context): AliOssUtils = instance
    }
}
