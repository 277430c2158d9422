/*
 * Wraps one title string as a tab entry, so each tab shows its text alone.
 */
package com.ralrato.tell.model

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab of flyco's CommonTabLayout.
 */
class TellTabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    /**
     * Zero stands for no icon resource in either state.
     */
    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
