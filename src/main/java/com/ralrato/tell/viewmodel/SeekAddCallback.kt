/*
 * A handler that ignores any value it is given, null included, and does nothing.
 */
package com.ralrato.tell.viewmodel

internal val seekAddCallback: (Any?) -> Unit = { _ -> }
