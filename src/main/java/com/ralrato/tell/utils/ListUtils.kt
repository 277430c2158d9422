/*
 * Null-tolerant size and emptiness checks for lists, plus a helper that caps a list's length.
 */
package com.ralrato.tell.utils

object ListUtils {

    fun <V> getSize(sourceList: List<V>?): Int {
        return sourceList?.size ?: 0
    }

    fun <V> isEmpty(sourceList: List<V>?): Boolean {
        return sourceList == null || sourceList.size == 0
    }

    /**
     * Returns null, not an empty list, for an empty input. A longer list comes back as a subList
     * view over the same list; for example, size 5 with maxNum 3 gives elements 0 to 2.
     */
    fun <T> atMost(list: List<T>, maxNum: Int): List<T>? {
        if (isEmpty(list)) return null
        return if (list.size > maxNum) list.subList(0, maxNum) else list
    }
}
