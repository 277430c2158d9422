/*
 * Downloads an image over HTTP into the app's image directory, or saves a bitmap there and then
 * registers it with the system gallery. Both methods name the file from the current time in
 * milliseconds with a .png suffix, so two saves in the same millisecond target the same file.
 * requestImage makes a blocking network request, so it has to be called off the main thread.
 * saveBitmap reports its outcome only through toasts and logging, not through a return value.
 */
package com.ralrato.tell.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.ralrato.tell.utils.ext.ApplicationUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

/**
 * 图片管理工具类
 */

object ImageUtil {

    /**
     * Returns the absolute path of the saved file on HTTP 200 and an empty string for any other
     * status. A malformed URL or a failed connection propagates to the caller as an exception.
     */
    @Throws(IOException::class)
    fun requestImage(imageurl: String?): String {
        Logger.i("图片下载======》" + imageurl)
        // 根据需要设置文件名
        val fileName = "${System.currentTimeMillis()}.png"
        // 创建Url
        val url = URL(imageurl)
        // 创建连接
        val conn = url.openConnection() as HttpURLConnection
        // Only the connect timeout is set. Reading responseCode on the next line is what opens the
        // connection and sends the request.
        conn.connectTimeout = 7 * 1000
        val statusCode = conn.responseCode
        Logger.i("图片下载======》$statusCode")
        if (statusCode == HttpURLConnection.HTTP_OK) {
            Logger.i("图片下载成功======》")
            // 获取服务器返回的文件流
            val inStream = conn.inputStream

            // If the name is already taken, createNewFile returns false and keeps the existing
            // file, and RandomAccessFile then writes over it from offset 0.
            val file = File(ApplicationUtils.imageDirectory, fileName)
            file.createNewFile()

            // 随机存取文件
            val raf = RandomAccessFile(file, "rw")
            // 创建一个1k的缓冲区
            val buffer = ByteArray(1024)
            // Copies in chunks of at most 1024 bytes, and read returns -1 only at end of stream.
            // For example, a 3000-byte image is written as 1024 + 1024 + 952 bytes.
            var bytesRead = -1
            while (true) {
                bytesRead = inStream!!.read(buffer, 0, buffer.size)
                if (bytesRead == -1) {// 条件成立 说明已经读到了文件末尾
                    break
                }
                // 将数据写入文件
                raf.write(buffer, 0, bytesRead)
            }
            // 关闭文件流
            inStream!!.close()
            raf.close()
            // The caller receives the absolute file path, not a content URI.
            return file.absolutePath
        }
        return ""
    }

    /**
     * 保存bitmap到相册中
     */
    fun saveBitmap(context: Context, bitmap: Bitmap) {
        // 创建文件路径
        val file: File = File(ApplicationUtils.imageDirectory, "${System.currentTimeMillis()}.png")
        // use closes the stream even when compress throws. A FileNotFoundException from opening
        // the file is only printed, so execution still goes on to the gallery insert below.
        try {
            FileOutputStream(file).use { fos ->
            // 通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            // A file that could not be written is neither inserted nor scanned.
            e.printStackTrace()
            ToastUtil.showShort("保存失败")
            return
        }
        // 把文件插入到系统图库
        try {
            // A file that could not be opened above hits the FileNotFoundException branch here and
            // shows the failure toast.
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                file.absolutePath,
                file.name,
                null
            )
            // Reached only when insertImage returns without throwing. The scan broadcast below
            // runs in both the success and the failure case.
            Logger.e("file.parent====>保存成功=" + file.absolutePath)
            ToastUtil.showShort("已保存到相册")
        } catch (e: FileNotFoundException) {
            ToastUtil.showShort("保存失败")
            Logger.e("file.parent====>保存失败=" + e.message)
            e.printStackTrace()
        }
        // 通知系统图库更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )
        Logger.e("file.parent====>" + file.absolutePath)
    }
}
