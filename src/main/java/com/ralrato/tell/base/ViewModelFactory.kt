package com.ralrato.tell.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates view models through their no-argument constructors.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class without an accessible no-argument constructor makes this throw.
        return modelClass.getDeclaredConstructor().newInstance()
    }
}
