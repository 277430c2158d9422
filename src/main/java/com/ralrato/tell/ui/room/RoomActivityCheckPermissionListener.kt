/*
 * Stateless singleton click listener whose onClick ignores both the dialog and the button index.
 */
package com.ralrato.tell.ui.room

import android.content.DialogInterface

object RoomActivityCheckPermissionListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }

}
