/*
 * Runs one-shot delays and repeating ticks with RxJava, delivering each value on the Android main
 * thread to an IRxNext callback. Every subscription goes into one shared CompositeDisposable, so
 * cancel stops everything started here at once; there is no way to stop a single timer. A timer
 * removes its own handle when it ends, while an interval stays in the set until cancel.
 */
package com.ralrato.tell.utils

import com.blankj.utilcode.util.LogUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * RxJava定时器,可倒计时
 */

object RxTimerUtil {

    /**
     * Every running timer and interval; cancel stops them all.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * milliseconds毫秒后执行next操作
     */
    fun timer(milliseconds: Long, next: IRxNext?) {
        // Emits the value 0 once after the delay and then completes. A null callback still lets
        // the timer run and clean up after itself.
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    private var mDisposable: Disposable? = null

                    override fun onNext(number: Long) {
                        if (next != null) {
                            next.doNext(number)
                        }
                    }

                    // The handle is kept so that onError and onComplete remove exactly this
                    // subscription.
                    override fun onSubscribe(disposable: Disposable) {
                        mDisposable = disposable
                        mDisposables.add(disposable)
                    }

                    // An ended timer drops only its own handle; other timers and intervals run on.
                    override fun onError(e: Throwable) {
                        mDisposable?.let { mDisposables.remove(it) }
                    }

                    override fun onComplete() {
                        mDisposable?.let { mDisposables.remove(it) }
                    }
                })
    }

    /**
     * 每隔milliseconds毫秒后执行next操作
     */
    fun interval(milliseconds: Long, next: IRxNext?) {
        // Emits 0, 1, 2 and so on, with the first tick after one full period. For example, 1000 ms
        // gives ticks at 1 s, 2 s and 3 s; the stream never completes on its own.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(number: Long) {
                        if (next != null) {
                            next.doNext(number)
                        }
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * 取消订阅
     */
    fun cancel() {
        // Safe to call repeatedly; with nothing running it does nothing.
        if (mDisposables.size() > 0) {
            // clear disposes every member and empties the set but leaves the container usable.
            // Later timer or interval calls therefore still register and run.
            mDisposables.clear()
            LogUtils.e("====定时器取消======")
        }
    }

    /**
     * 回调
     */
    interface IRxNext {
        /**
         * number is the emitted value: always 0 for timer, and the tick count starting at 0 for
         * interval.
         */
        fun doNext(number: Long)
    }
}
