/*
 * Keeps a process-wide list of open activities in the order they were pushed, and finishes
 * activities from it by instance, by class, or by ARouter path. For the list to match the screen,
 * activities must call pushToStack when created and popFromStack when destroyed. The finish
 * functions scan it from the end, treating the last entry as the top. The remaining functions
 * commit fragment transactions, hide or show the soft keyboard, set window alpha and read the
 * status bar height.
 */
package com.ralrato.tell.utils.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.utils.Logger
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Every function here shares this list; entries are appended, so the last element is the newest
 * activity, which getCurrentActivity returns.
 */
val mActivityList: LinkedList<Activity> by lazy {
    LinkedList<Activity>()
}

fun Activity.pushToStack() {
    mActivityList.add(this)
}

fun Activity.popFromStack() {
    mActivityList.remove(this)
}

/**
 * Finishes each tracked activity, then empties the list so later pushes start from nothing.
 */
fun popAllActivity() {
    mActivityList.forEach {
        it.finish()
    }
    mActivityList.clear()
}

/**
 * Resolves path to an activity class through LogisticsCenter, then scans the list from the top. It
 * returns false if no instance of that class is tracked. Otherwise it finishes every activity
 * above the newest match, plus the match when isFinishIncludeSelf is true. Example: with [A, B, C,
 * D], B's path and false, it finishes D and C and returns true. Any exception, such as an unknown
 * path, is rethrown as a RuntimeException.
 */
fun finishToActivity(path: String, isFinishIncludeSelf: Boolean): Boolean {
    return try {
        val postcard = ARouter.getInstance().build(path)
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        var ret = false
        var index = mActivityList.size - 1
        // This first pass only tests for existence, so nothing is finished when the target is
        // absent.
        while (index >= 0) {
            val activity = mActivityList[index]
            Log.e("----", activity.javaClass.name + "-----" + destination)
            if (activity.javaClass == destination) {
                ret = true
                break
            }
            index--
        }
        if (!ret) {
            return false
        }
        // finish() does not remove entries from mActivityList, so the indexes stay stable across
        // this loop.
        for (i in mActivityList.size - 1 downTo 0) {
            val activity = mActivityList[i]
            if (activity.javaClass == destination) {
                if (isFinishIncludeSelf) {
                    activity.finish()
                }
                return true
            } else {
                activity.finish()
            }
        }
        false
    } catch (e: Exception) {
        throw RuntimeException("无法跳转到指定Activity", e)
    }
}

/**
 * Finishes from the newest instance of path1's class down to, but not including, the first path2
 * instance below it. Example: with [A, B, C, D], path1 = C and path2 = A, D is skipped, C and B
 * are finished, and the loop returns at A. Errors are logged, not thrown.
 */
fun finishActivityFromRange(path1: String, path2: String) {
    try {
        val postcard = ARouter.getInstance().build(path1)
        LogisticsCenter.completion(postcard)
        val destination = postcard.destination
        val postcardTo = ARouter.getInstance().build(path2)
        LogisticsCenter.completion(postcardTo)
        val destinationTo = postcardTo.destination
        var fromIsExist = false
        var toIsExist = false

        var index = mActivityList.size - 1
        while (index >= 0) {
            val activity = mActivityList[index]
            if (activity.javaClass == destination) {
                fromIsExist = true
            }
            // toIsExist is only set once fromIsExist is true, so path2's activity must sit below
            // path1's in the list.
            if (activity.javaClass == destinationTo && fromIsExist) {
                toIsExist = true
            }
            index--
        }
        if (!fromIsExist || !toIsExist) {
            Logger.e(Exception("销毁activity失败，不存在有效的起点/终点"))
            return
        }
        var isFind = false
        for (i in mActivityList.size - 1 downTo 0) {
            val activity = mActivityList[i]
            if (destination == activity.javaClass) {
                isFind = true
            }
            // This check comes before finish, so the path2 activity and everything under it
            // survive.
            if (destinationTo == activity.javaClass) {
                return
            }
            if (isFind) {
                activity.finish()
            }
        }
    } catch (e: Exception) {
        Logger.e(e)
    }

}

/**
 * Returns null when no activity is tracked.
 */
fun getCurrentActivity(): Activity? {
    return mActivityList.lastOrNull()
}

/**
 * 判断某个界面是否已在运行中的任务栈里启动
 *
 * @param context  Context
 * @param activity 界面的类
 * @return 是否已启动
 */
fun isActivityRunning(context: Context, activity: Class<*>): Boolean {
    val intent = Intent(context, activity)
    val cmpName = intent.resolveActivity(context.packageManager) ?: return false// 说明系统中不存在这个activity
    var isExist = false
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // Only the first 10 running tasks are checked, and a class counts only when it is a task's
    // base activity. On newer Android versions this call reports only the caller's own tasks.
    for (taskInfo in am.getRunningTasks(10)) {
        if (taskInfo.baseActivity == cmpName) {
            isExist = true // 说明它已经启动了
            break
        }
    }
    return isExist
}

/**
 * Finishes every tracked instance of exactly cls; subclasses do not match.
 */
fun finishActivity(cls: Class<*>) {
    // iterate over a copy, finishActivity removes from mActivityList
    mActivityList.toList().forEach {
        if (it.javaClass == cls) {
            finishActivity(it)
        }
    }
}

/**
 * A null argument is ignored. The activity leaves the list at once, before finish, and removing an
 * absent entry does nothing.
 */
fun finishActivity(activity: Activity?) {
    if (activity != null) {
        mActivityList.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}

/**
 * Unlike popAllActivity, this leaves the list unchanged and skips activities that are already
 * finishing.
 */
fun finishAllActivity() {
    mActivityList.forEach {
        if (it != null && !it.isFinishing) {
            it.finish()
        }
    }
}

fun AppCompatActivity.addFragment(fragment: Fragment?, @IdRes frameIdRes: Int) {
    if (fragment != null) {
        supportFragmentManager.doOnTransaction {
            add(frameIdRes, fragment)
        }
    }
}

fun AppCompatActivity.removeFragment(fragment: Fragment?) {
    if (fragment != null) {
        supportFragmentManager.doOnTransaction {
            remove(fragment)
        }
    }
}

fun AppCompatActivity.replaceFragment(fragment: Fragment?, @IdRes frameIdRes: Int) {
    if (fragment != null) {
        supportFragmentManager.doOnTransaction {
            replace(frameIdRes, fragment)
        }
    }
}

fun AppCompatActivity.showFragment(fragment: Fragment) {
    supportFragmentManager.doOnTransaction {
        show(fragment)
    }
}

fun AppCompatActivity.hideFragment(fragment: Fragment?) {
    if (fragment != null) {
        supportFragmentManager.doOnTransaction {
            hide(fragment)
        }
    }
}

/**
 * Every fragment helper commits with commitAllowingStateLoss, so a commit after state is saved
 * does not throw, but the change may be lost on restore.
 */
private fun FragmentManager.doOnTransaction(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply(action).commitAllowingStateLoss()
}

/**
 * 隐藏软键盘
 */
fun Activity.hideInput() = WeakReference(this).hideInput()

/**
 * 隐藏软键盘
 */
fun Fragment.hideInput() = WeakReference(this).hideFragmentInput()

/**
 * 隐藏软键盘
 */
fun Activity.hideInput(editText: EditText) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(editText.windowToken, 0)
}

/**
 * 隐藏软键盘
 */
fun Fragment.hideInput(editText: EditText) {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(editText.windowToken, 0)
}

/**
 * 隐藏软键盘
 */
fun WeakReference<Activity>.hideInput() {
    // Returns quietly if the activity has already been collected.
    this.get() ?: return
    val imm = this.get()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Prefers the focused view's window token and falls back to the decor view when nothing has
    // focus or the input method is not active.
    if (imm.isActive && this.get()!!.currentFocus != null) {
        imm.hideSoftInputFromWindow(
            this.get()!!.currentFocus!!.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        return
    }
    imm.hideSoftInputFromWindow(
        this.get()!!.window.decorView.windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}

fun WeakReference<Fragment>.hideFragmentInput() {
    this.get() ?: return
    val imm = this.get()?.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm.isActive && this.get()?.activity?.currentFocus != null) {
        imm.hideSoftInputFromWindow(
            this.get()?.activity?.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
        return
    }
    // The fallback uses the fragment's own root view; its token is null if the fragment has no
    // view.
    imm.hideSoftInputFromWindow(
        this.get()!!.view?.windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}

fun Activity.showInput(editText: EditText) {
    // The block runs after 100 ms on the view's queue. It takes focus, asks for the keyboard, then
    // moves the cursor to the end of the text.
    editText.postDelayed({
        editText.isFocusable = true
        editText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.HIDE_NOT_ALWAYS)
        editText.setSelection(editText.text.length)
    }, 100)
}

fun Fragment.showInput(editText: EditText) {
    editText.postDelayed({
        editText.isFocusable = true
        editText.requestFocus()
        // The view's own context, since the fragment may be detached by now.
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.HIDE_NOT_ALWAYS)
        editText.setSelection(editText.text.length)
    }, 100)
}

/**
 * 设置窗口透明度
 */
fun Activity.changeBackGroupAlpha(alpha: Float) {
    // Expects alpha from 0 to 1; the window only applies the change once the attributes are
    // assigned back.
    val lp = window.attributes
    lp.alpha = alpha
    window.attributes = lp
}

/**
 * Looks up the platform's status_bar_height dimension by name and returns 0 when it is not found
 * or the SDK is below KitKat.
 */
fun Activity.getStatusBarHeight(): Int {
    var result = 0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
    }

    return result
}
