/*
 * Subclasses FileProvider without adding anything, so all behaviour is inherited.
 */
package com.ralrato.tell.helper

import androidx.core.content.FileProvider

class CameraFileProvider : FileProvider() {
}
