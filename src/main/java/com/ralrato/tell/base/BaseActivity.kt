package com.ralrato.tell.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter

/**
 * An activity without a view model: sets layoutId() as its content, fills its Autowired fields,
 * then calls initView and initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        // Injection runs after setContentView and before initView, so Autowired extras are already
        // set when initView reads them.
        ARouter.getInstance().inject(this)
        initView(savedInstanceState)
        initData()
    }

    abstract fun layoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
