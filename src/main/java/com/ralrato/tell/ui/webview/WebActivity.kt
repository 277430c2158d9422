/*
 * Shows a web page in an AgentWeb view below a custom toolbar, opened through the ARouter route
 * /common/web with a url extra and an optional title extra. initView checks the url, sets up the
 * toolbar, builds the AgentWeb with CustomSettings and a chrome client that puts page titles into
 * the toolbar, and hands downloads to an outside app. The key, back and lifecycle callbacks all go
 * through the same agentWeb field.
 */
package com.ralrato.tell.ui.webview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrato.tell.R
import com.ralrato.tell.base.BaseVMActivity
import com.ralrato.tell.base.NoViewModel
import com.ralrato.tell.utils.BarUtil
import com.ralrato.tell.utils.ToastUtil
import com.just.agentweb.AgentWeb

import kotlin.jvm.JvmField

@Route(path = "/common/web")
class WebActivity : BaseVMActivity<NoViewModel,ViewDataBinding>(){

    /**
     * Filled from the "url" extra by the ARouter injector; a null or blank value closes the
     * activity in initView.
     */
    @Autowired
    @JvmField
    var url:String? = null

    /**
     * Used when the intent has no "title" extra, and shown until the page reports a non-empty
     * title of its own.
     */
    @Autowired
    @JvmField
    var title = "tell"

    /**
     * Stays null when initView exits early, so every later use checks it first.
     */
    private var agentWeb : AgentWeb? = null

    companion object{
        /**
         * Passes only the url, so the toolbar starts with the default title.
         */
        fun open(url:String){
            ARouter.getInstance()
                .build("/common/web")
                .withString("url",url)
                .navigation()
        }
    }

    override fun initData() {

    }

    override fun layoutId(): Int = R.layout.activity_webview

    override fun initView(savedInstanceState: Bundle?) {
        if (url.isNullOrBlank()){
            ToastUtil.showShort("url is empty")
            finish()
            return
        }

        setToolbar()
        findViewById<TextView>(R.id.toolbar_title).text = title
        // Fills the whole content frame with a match-parent size and loads the given url
        // right away.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<FrameLayout>(R.id._fl_content), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(resources.getColor(R.color.mainColor))
            .setAgentWebWebSettings(CustomSettings())
            .setWebChromeClient(getWebChromeClient())
            .createAgentWeb()
            .ready()
            .go(url)

        // 下载链接交给外部浏览器处理
        agentWeb?.webCreator?.webView?.setDownloadListener { url, _, _, _, _ ->
            try {
                // The browsable ACTION_VIEW intent lets another app open the download url; a
                // failure such as no app matching the intent is printed and ignored.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    inner class Android2Js

    private fun setToolbar(){
        // Sets the spacer view to the status bar height so the toolbar sits just below the status
        // bar.
        val layoutParams = findViewById<View>(R.id.view_status).layoutParams
        layoutParams.height = BarUtil.getStatusBarHeight()
        findViewById<View>(R.id.view_status).layoutParams = layoutParams

        findViewById<ImageView>(R.id.toolbar_menu).visibility = View.GONE

        // The toolbar becomes the action bar with its built-in title hidden, because the
        // toolbar_title view shows the text.
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.icon_back)
        // The back arrow closes the activity at once, without stepping back through the page
        // history.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private fun getWebChromeClient(): WebChromeClient =
            object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // Empty titles are skipped, so the toolbar keeps the last non-empty title.
                    if (title.isNotEmpty()){
                        findViewById<TextView>(R.id.toolbar_title).text = title
                    }
                }
            }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first, and the activity handles it only when AgentWeb returns
        // false.
        if (agentWeb != null && agentWeb?.handleKeyEvent(keyCode, event)!!) return true

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // In each lifecycle hook the web view is told first, before the activity's own callback
        // runs.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The activity's own back handling runs only when AgentWeb reports it could not go back;
        // when agentWeb is null, nothing happens.
        if (agentWeb != null){
            if (agentWeb?.back() == false) super.onBackPressed()
        }
    }
}
