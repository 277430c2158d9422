/*
 * Turns uncaught exceptions into text crash reports on disk. init keeps the previous default
 * handler, fills infoMap with app version and device fields, installs this object as the
 * process-wide handler and picks the crash directory. On a crash, the thread is added to infoMap
 * and every map entry plus the stack trace goes to a timestamped UTF-8 file. exceptionListener may
 * then claim the crash; otherwise it passes to the previous handler, or the process is killed when
 * there was none. Writes prefer an app-specific external documents folder and fall back to
 * internal storage.
 */
package com.ralrato.tell.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log

import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Return true to mark the crash as handled; then neither the previous handler nor exitApp
     * runs. While this is null, the crash goes on to the previous handler.
     */
    var exceptionListener: ((Thread?, Throwable?) -> Boolean)? = null

    private var externalDir: File? = null
    private var internalDir: File? = null

    private var application: Application? = null

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null


    /**
     * Filled once by collectDeviceInfo during init; the "thread" key is overwritten on each crash,
     * and HashMap iteration order sets the line order in reports.
     */
    private val infoMap: HashMap<String, String> = HashMap()
    private val formatter: SimpleDateFormat
    private val TAG: String = "CrashHandlerKt"

    init {
        formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US)
    }

    /**
     * Set only by mkDir during init, to whichever crash directory existed then, or null when
     * neither could be created; the save methods never update it.
     */
    var mDirPath: String? = null

    @JvmStatic
    fun get() = this

    val dir: String?
        get() = mDirPath

    /**
     * The previous handler must be read before this object replaces it, or chaining in
     * uncaughtException could not reach it.
     */
    fun init(application: Application) {
        this.application = application
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        collectDeviceInfo(this.application!!)
        Thread.setDefaultUncaughtExceptionHandler(this)
        // For package "com.ralrato.tell" this is <external files dir>/Documents/tell/crash.
        externalDir = File("${application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath}/${getAppName(application)}","crash")
        internalDir = File(application.filesDir, "crash")
        mkDir()
    }

    /**
     * Creates the external directory and falls back to the internal one only when the external one
     * still does not exist afterwards.
     */
    private fun mkDir() {
        var dir: File? = null

        mkdirs(externalDir)

        if (externalDir!!.exists()) {
            dir = externalDir
        } else {
            mkdirs(internalDir)
            if (internalDir!!.exists()) {
                dir = internalDir
            }
        }

        mDirPath = dir?.absolutePath
    }

    /**
     * Saving runs before any listener or chained handler, so the report is on disk before control
     * leaves this object.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        saveExceptionInfo(t, e)
        val listener = exceptionListener
        // Chaining happens unless a listener is set and returns true.
        if (listener == null || !listener(t, e)) {
                if (defaultHandler != null) {
                    defaultHandler!!.uncaughtException(t, e)
                } else {
                    exitApp()
                }
        }
    }

    /**
     * Blocks the crashing thread for 3000 ms, then kills this process; System.exit only runs if
     * killProcess returns.
     */
    private fun exitApp() {
        try {
            Thread.sleep(3000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(1)
    }

    @JvmStatic
    fun isMainThread(thread: Thread): Boolean {
        return thread.name == "main"
    }

    /**
     * The thread entry stays in the shared map, so it also shows up in any later
     * saveDeviceInfo2File output.
     */
    private fun saveExceptionInfo(thread: Thread, ex: Throwable) {
        Logger.i("fos=====>路径====saveExceptionInfo")

        infoMap["thread"] = thread.toString()
        saveCrashInfo2File(ex)
    }

    private fun upFile(filePath: String) {
        var fileType = MediaFileUtil.getFileMimeType(filePath)
        var fileName = "denko/crash/"+filePath
        AliOssUtils.getInstance(application!!).uploadFile( "tellers", fileName, filePath,
            mediaType = fileType.toString()
        ).setOnUploadFile(object : AliOssUtils.OnUploadFile {
            override fun onUploadFileFailed(errCode: String?) {
                ToastUtil.showShort("上传失败")
            }

            override fun onUploadFileSuccess(info: String?) {
                ToastUtil.showShort("上传成功")
            }

        })
    }

    /**
     * versionCode falls back to 0 and versionName to an empty string when the package lookup
     * fails.
     */
    private fun collectDeviceInfo(cxt: Context) {
        val versionCode = getVersionCode(cxt).toString()
        val versionName = getVersionName(cxt)
        infoMap["versionCode"] = "" + versionCode
        infoMap["versionName"] = "" + versionName
        infoMap["OS_version"] = Build.VERSION.RELEASE
        infoMap["SDK_version"] = "" + Build.VERSION.SDK_INT
        infoMap["Vendor"] = Build.MANUFACTURER
        infoMap["Model"] = Build.MODEL
        infoMap["CPU_ABI"] = Build.CPU_ABI
        infoMap["CPU_ABI2"] = Build.CPU_ABI2
    }

    /**
     * Report layout is one key=value line per infoMap entry, then the stack trace. Returns the
     * absolute path, an empty string when no directory can be created, and still a path if the
     * write itself fails.
     */
    private fun saveCrashInfo2File(ex: Throwable?): String {
        val sb = StringBuilder()
        for ((key, value) in infoMap) {
            sb.append(key).append("=").append(value).append("\n")
        }
        val msg = sb.append(getPrintStackTrace(ex))

        var path = ""

        var fos: FileOutputStream? = null
        try {
            val timestamp = System.currentTimeMillis()
            val time = formatter.format(Date())
            // The millisecond suffix keeps names distinct when two crashes fall in the same
            // second: crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.txt.
            val fileName = "crash-$time-$timestamp.txt"
            var dir: File? = null
            mkdirs(externalDir)
            // Before init, externalDir is null, so this !! throws inside the try; the catch
            // absorbs it and the method returns an empty string.
            if (externalDir!!.exists()) {
                dir = externalDir
            } else {
                mkdirs(internalDir)
                if (internalDir!!.exists()) {
                    dir = internalDir
                }
            }

            if (dir == null) {
                return ""
            }

            val file = File(dir, fileName)
            path = file.absolutePath

            fos = FileOutputStream(file)
            fos.write(msg.toString().toByteArray(charset("UTF-8")))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CrashHandler.close(fos)
        }
        return path
    }

    /**
     * Writes only the infoMap lines to a fixed device_info.txt, replacing the previous copy on
     * each call, with the same directory fallback and return rules as saveCrashInfo2File.
     */
    fun saveDeviceInfo2File(): String {
        val sb = StringBuilder()
        for ((key, value) in infoMap) {
            sb.append(key).append("=").append(value).append("\n")
        }
        var path = ""
        var fos: FileOutputStream? = null
        try {
            val timestamp = System.currentTimeMillis()
            val time = formatter.format(Date())
            val fileName = "device_info.txt"
            var dir: File? = null
            mkdirs(externalDir)
            if (externalDir!!.exists()) {
                dir = externalDir
            } else {
                mkdirs(internalDir)
                if (internalDir!!.exists()) {
                    dir = internalDir
                }
            }
            if (dir == null) {
                return ""
            }
            val file = File(dir, fileName)
            path = file.absolutePath
            fos = FileOutputStream(file)
            fos.write(sb.toString().toByteArray(charset("UTF-8")))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            CrashHandler.close(fos)
        }
        return path
    }

    private fun getAppName(context: Context): String {
        val packageName = context.packageName
        // Takes the last dot-separated segment: "com.ralrato.tell" gives "tell", and "a.b." gives
        // "b" after empty trailing parts are dropped; a name with no dot gets the fixed literal.
        val array = packageName.split(Regex("\\."))
            .dropLastWhile { it.isEmpty() }
        return if (array.size > 1) {
            array[array.size - 1]
        } else {
            "focalTV_adv"
        }
    }

    /**
     * Reads the application's manifest meta-data, returning null when the package is not found,
     * there is no meta-data bundle, or the key is absent.
     */
    private fun readKey(context: Context, keyName: String): Any? {
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (appInfo.metaData != null) {
                return appInfo.metaData.get(keyName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    private fun getString(context: Context, keyName: String): String? {
        // The cast throws ClassCastException when the key holds a value of another type.
        return readKey(context, keyName) as String?
    }

    private fun getBoolean(context: Context, keyName: String): Boolean? {
        return readKey(context, keyName) as Boolean?
    }

    private operator fun get(context: Context, keyName: String): Any? {
        return readKey(context, keyName)
    }

    private fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    private fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = info.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    private fun getPrintStackTrace(e: Throwable?): String {
        if (e == null) {
            return ""
        }

        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        // printStackTrace already writes the Caused by chain, so this loop prints each cause again
        // as a full trace of its own.
        var cause = e.cause
        while (cause != null) {
            cause.printStackTrace(pw)
            cause = cause.cause
        }
        pw.close()

        return sw.toString()
    }

    private fun mkdirs(dir: File?): Boolean {
        if (dir == null) {
            return false
        }

        // File.mkdirs returns false when the directory already exists, so isDirectory decides the
        // result; true means the directory is there, new or not.
        val success = dir.mkdirs()
        if (!success && !dir.isDirectory) {
            Log.e(TAG, "FileUtil cannot make dirs: $dir")
            return false
        }
        return true
    }

    /**
     * Any failure, including the null stream left when a save returns before opening its file, is
     * printed and swallowed.
     */
    private fun close(closeable: Closeable?) {
        try {
            closeable!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
