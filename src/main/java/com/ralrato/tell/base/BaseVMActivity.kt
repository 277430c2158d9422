/*
 * Base activity that builds its view model and optional data binding from the subclass's generic
 * type arguments, then runs a fixed setup sequence. The content view and view model are created
 * first, because the lifecycle observer, the toast observer and the subclass hooks all read
 * viewModel. Subclasses supply the layout id and the initView and initData hooks. Each instance
 * finishes itself when an EventLogout arrives on RxBus.
 */
package com.ralrato.tell.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.event.EventLogout
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.RxBus
import com.ralrato.tell.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.lang.reflect.ParameterizedType

abstract class BaseVMActivity<VM : BaseViewModel,DB : ViewDataBinding> : AppCompatActivity() {
    lateinit var viewModel: VM
        protected set
    private var dialog: MaterialDialog? = null
    /**
     * Stays null when DB is ViewDataBinding itself or not a binding subclass; the layout is then
     * set without binding.
     */
    protected var mBinding: DB? = null

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewDataBinding()
        // Needs viewModel, which initViewDataBinding assigns; reading a lateinit before assignment
        // throws.
        lifecycle.addObserver(viewModel)
        registorDefUIChange()
        ARouter.getInstance().inject(this)
        initView(savedInstanceState)
        initData()
        // Portrait is forced on every API level except 26.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Subscribed with this activity; the finish call runs on the main thread.
        RxBus.getInstance().toObservable(this,EventLogout::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                finish()
            })
    }

    // The second type argument (DB) decides whether the layout is inflated through data binding.
    private fun initViewDataBinding() {
        // Assumes the direct superclass is BaseVMActivity with concrete type arguments; index 1 is
        // DB.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1]
        if (ViewDataBinding::class.java != type && ViewDataBinding::class.java.isAssignableFrom(type as Class<*>)) {
            mBinding = DataBindingUtil.setContentView(this, layoutId())
            mBinding?.lifecycleOwner = this
        } else {
            setContentView(layoutId())
        }
        createViewModel()
    }

    // The first type argument (VM) is the view model class; falls back to BaseViewModel.
    private fun createViewModel() {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // If VM is not a concrete Class, such as a type variable, BaseViewModel is used
            // instead.
            val modelClass = type.actualTypeArguments[0] as? Class<*> ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(this,ViewModelFactory()).get(modelClass as Class<ViewModel>) as VM
        }
    }

    /**
     * Default does nothing; subclasses override to react to messages.
     */
    open fun handleEvent(msg: Message) {}


    private fun registorDefUIChange() {
        viewModel.defUI.toastEvent.observe(this, Observer { o ->
                Logger.e("-----toast=$o")
                // Empty strings are logged but not shown as a toast.
                if(o!!.isNotEmpty()){
                    ToastUtil.showShort(o)
                }
             })
    }



    abstract fun layoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)

    abstract  fun initData()

}
