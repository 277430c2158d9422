/*
 * Shows a closed-room summary of money, people and time taken from the routing arguments, and
 * offers ways to leave. The injected fields must be set before initView runs, and a missing money
 * argument makes the screen finish at once. The screen closes through three paths. The bottom
 * button closes it directly. The toolbar back arrow refreshes the Flutter list first and then
 * closes it. A LIGHT_UP_CALL event arriving on the RxBus also closes it.
 */
package com.ralrato.tell.ui.room

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.AppConstant
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseActivity
import com.ralrato.tell.event.EventUserBean
import com.ralrato.tell.utils.BarUtil
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ext.ApplicationUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_room_close.*

/**
 * 退出房间
 */
@Route(path = "/app/room/close")
class RoomCloseActivity : BaseActivity() {
    @Autowired(name = "DATA_ROOM_CLOSE_MONEY")
    lateinit var money: String

    @Autowired(name = "DATA_ROOM_CLOSE_PEOPLE")
    lateinit var peaple: String

    @Autowired(name = "DATA_ROOM_CLOSE_TIME")
    lateinit var time: String

    @JvmField
    @Autowired(name = "ROOM_TYPE")
    var userType = -1

    // Suppresses the lint warning for the Disposable returned by subscribe below, which is not
    // kept.
    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        setToolbar()
        // An uninitialized money field means no argument was injected, and finishing avoids the
        // exception that reading it would throw.
        if (!::money.isInitialized) return finish()
        tv_room_close_money.text = money
        tv_room_close_people.text = peaple
        tv_room_close_time.text = time
        // The button label differs for the room owner versus any other user type, including the
        // default -1.
        if (userType == AppConstant.room_type_own) {
            btn_room_close.text = "离开篝火"
        } else {
            btn_room_close.text = "退出篝火"
        }

        btn_room_close.clickWithTrigger {
            finish()
        }

        RxBus.getInstance()
            .toObservable(this, EventUserBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<EventUserBean?> {
                @Throws(Exception::class)
                override fun accept(bean: EventUserBean?) {
                    // Null events are ignored, and so is any tag other than LIGHT_UP_CALL.
                    if (bean == null) return
                    when (bean.tag) {
                        "LIGHT_UP_CALL" -> finish()
                    }
                }
            })
    }

    override fun initData() {

    }

    override fun layoutId(): Int = R.layout.activity_room_close

    private fun setToolbar() {
        // Sizes the status-bar spacer to the current status bar height.
        val params = view_status.layoutParams
        params.height = BarUtil.getStatusBarHeight()
        view_status.layoutParams = params
        toolbar_title.text = "篝火已熄灭"
        toolbar_menu.visibility = View.GONE
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.icon_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //通知前页面更新
                ApplicationUtils.refreshFlutterList()
                finish()
            }

        })
    }

    /**
     * java 得到泛型parameterizedType方法
     */
    fun getType(raw: Class<*>, vararg args: Type): ParameterizedType {
        // Builds a ParameterizedType with no owner that returns raw and args as given, so
        // getType(List::class.java, String::class.java) describes List<String>.
        return object : ParameterizedType {
            override fun getActualTypeArguments(): Array<out Type> {
                return args
            }

            override fun getOwnerType(): Type? {
                return null
            }

            override fun getRawType(): Type {
                return raw
            }
        }
    }
}
