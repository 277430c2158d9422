/*
 * Copies each received first-pay bean into shared AppConstant state, including whether a first
 * payment applies.
 */
package com.ralrato.tell.ui.room

import androidx.lifecycle.Observer
import com.ralrato.tell.AppConstant
import com.ralrato.tell.model.FirstPayBean

internal object FirstPayObserver : Observer<FirstPayBean> {
    override fun onChanged(bean: FirstPayBean) {
        AppConstant.mUserCountBean = bean
        AppConstant.IS_FIRST_PAY = bean.firstPay
        // Limit, type and tip are written only when firstPay is true; otherwise they keep their
        // earlier values.
        if (AppConstant.IS_FIRST_PAY) {
            AppConstant.FIRST_PAY_LIMIT_NUM = bean.giveLimit
            AppConstant.FIRST_PAY_TYPE = bean.giveType
            AppConstant.FIRST_PAY_TIP = bean.payNotice
        }
    }
}
