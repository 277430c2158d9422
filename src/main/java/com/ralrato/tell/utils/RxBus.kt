package com.ralrato.tell.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide event bus. Subscriptions made through toObservable end when their owner is
 * destroyed; a sticky event is kept, one per class, and handed to later sticky subscribers.
 */
class RxBus private constructor() {
    /**
     * toSerialized lets post be called from any thread while subscribers still receive one event
     * at a time.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()
    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun postSticky(event: Any) {
        // Keyed by the event's exact class, so a newer event replaces the older one and a subclass
        // instance is not found by its parent class.
        stickyEvents[event.javaClass] = event
        post(event)
    }

    fun <T> toObservable(owner: LifecycleOwner, eventType: Class<T>): Observable<T> {
        return bus.ofType(eventType).takeUntil(destroyed(owner))
    }

    /** Like toObservable, but starts with the kept sticky event of that class, if any. */
    fun <T> toObservableSticky(owner: LifecycleOwner, eventType: Class<T>): Observable<T> {
        val event = stickyEvents[eventType]
        // The kept event comes first, then live ones; it stays stored, so every later sticky
        // subscriber gets it again.
        val events = if (event == null) bus.ofType(eventType) else bus.ofType(eventType).startWith(eventType.cast(event))
        return events.takeUntil(destroyed(owner))
    }

    fun removeStickyEvent(eventType: Class<*>) {
        stickyEvents.remove(eventType)
    }

    fun removeAllStickyEvents() {
        stickyEvents.clear()
    }

    /** Emits once when owner reaches ON_DESTROY. Must be called on the main thread. */
    private fun destroyed(owner: LifecycleOwner): Observable<Lifecycle.Event> {
        val destroyed = PublishSubject.create<Lifecycle.Event>()
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer is removed before the stream ends, dropping the lifecycle's
                    // reference to it.
                    source.lifecycle.removeObserver(this)
                    destroyed.onNext(event)
                }
            }
        })
        return destroyed
    }

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance(): RxBus = instance
    }
}
