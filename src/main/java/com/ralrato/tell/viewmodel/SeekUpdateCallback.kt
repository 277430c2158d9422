/*
 * A do-nothing handler whose argument, of any type or null, is thrown away.
 */
package com.ralrato.tell.viewmodel

internal val seekUpdateCallback: (Any?) -> Unit = { _ -> }
