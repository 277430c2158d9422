/*
 * Each call to getWechatCustom creates a new MutableLiveData and, through launchGo, sets its value
 * to the WeChat QR code bean that TellApi returns for AppConstant.USER_ID.
 */
package com.ralrato.tell.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ralrato.tell.AppConstant
import com.ralrato.tell.base.BaseViewModel
import com.ralrato.tell.model.WechatQrCodeBean
import com.ralrato.tell.network.http.api.TellApi

class SettingViewModel : BaseViewModel() {

    fun getWechatCustom() = MutableLiveData<WechatQrCodeBean>().apply {
        launchGo({
            value = TellApi.getWechatCustom(AppConstant.USER_ID)
        })
    }

}
