/*
 * Builds a toolbar view that inflates its own layout with a status bar spacer, makes its Toolbar
 * the support action bar of an AppCompatActivity, and shows a back icon, an optional menu icon and
 * a title. Titles are measured with a Paint against a 220dp width. When the text is wider, a
 * second TextView scrolls sideways to the overflow and back once, then gives way to the static
 * title view. initView runs from both constructors and fills the view fields before initToolbar or
 * setTitle use them. Both title paths share mTitleTime and switch the same two views' visibility.
 */
package com.ralrato.tell.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.torvebex.lib_base.utils.clickWithTrigger
import com.ralrato.tell.R
import com.ralrato.tell.utils.BarUtil
import com.ralrato.tell.utils.Logger
import com.ralrato.tell.utils.SizeUtil

/**
 * 自定义toolbar
 */
class MyToolBar : LinearLayout {
    private lateinit var mContext: Context
    /**
     * Minimum duration in milliseconds of each scroll direction; longer overflows get 10 ms per
     * pixel instead.
     */
    var mTitleTime: Long = 3000 //标题滚动一次的时间

    constructor(context: Context) : super(context) {
        mContext = context
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView(context, attrs)
    }

    /**
     * Filled by initView from the inflated layout; findViewById leaves one null when the layout
     * lacks its id, and every use goes through safe calls.
     */
    var mToolbar: Toolbar? = null
    var mToolbarMenu: ImageView? = null
    var mToolbarTitle: TextView? = null
    var mToolbarMarqueTitle: TextView? = null

    /**
     * Set only when XML attributes are present; the icon defaults to -1 when toolbar_icon is
     * absent, and the title stays null when toolbar_title is absent.
     */
    var mDefalultIcon: Int? = null
    var mTitle: String? = null
    var mHandle: Handler = Handler()

    /**
     * Both listeners are read when an icon is clicked, not when initToolbar runs, so they can be
     * assigned before or after it.
     */
    var onBackClickListener: (() -> Unit)? = null
    var onMenuClickListener: (() -> Unit)? = null
    /**
     * Renamed on the JVM because the property setter for onMenuClickListener already has the
     * signature setOnMenuClickListener(Function0); Kotlin callers can still pass a trailing
     * lambda.
     */
    @JvmName("onMenuClickListener") fun setOnMenuClickListener(onMenuClickListener: () -> Unit) { this.onMenuClickListener = onMenuClickListener }

    @SuppressLint("ResourceType")
    fun initToolbar(
        activity: AppCompatActivity,
        @DrawableRes menuIcon: Int = -1,
        title: String = "",
        isBack: Boolean = true,
        isShowBack: Boolean = isBack,
        showBack: Boolean = isShowBack,
        isShowTitle: Boolean = true,
        ) {
        // The same Toolbar as mToolbar becomes the action bar, and its built-in title is turned
        // off so only the custom title views show text.
        activity.setSupportActionBar(findViewById(R.id.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        mToolbar?.setNavigationIcon(R.mipmap.icon_back)
        mToolbar?.setNavigationOnClickListener {
            // With isBack (or its other names isShowBack, showBack) false the activity stays open
            // and only onBackClickListener reacts to the back icon.
            if (showBack) {
                activity.finish()
            }
            onBackClickListener?.invoke()
        }
        // -1 is the default and means no menu icon; any other value is used as a drawable id, and
        // the click handler is attached only in that case.
        if (menuIcon == -1) {
            mToolbarMenu?.visibility = View.GONE
        } else {
            mToolbarMenu?.visibility = View.VISIBLE
            mToolbarMenu?.setImageResource(menuIcon)
            mToolbarMenu?.clickWithTrigger {
                onMenuClickListener?.invoke()
            }
        }
        // When the title is hidden or empty, the attribute text set in initView stays, and so does
        // the marquee view that initView left visible.
        if (isShowTitle && title.isNotEmpty()) {
            mToolbarTitle?.text = title
            mToolbarMarqueTitle?.text = title
            // Runs later on the view's message queue, so the visibility switch below happens after
            // initToolbar returns.
            mToolbarMarqueTitle?.post {
                var overflowWidth = getTitleOverflowWidth(mToolbarMarqueTitle)
                if (overflowWidth > 0) {
                    var w = overflowWidth.toInt()
                    // animator scrolls the marquee text from 0 to w pixels, animator1 scrolls it
                    // back to 0, and the end of the return run swaps in the static title.
                    val animator = ValueAnimator.ofInt(0, w)
                    val animator1 = ValueAnimator.ofInt(w, 0)
                    var time = mTitleTime
                    // Duration is the larger of mTitleTime and 10 ms per pixel. With the default
                    // 3000, w = 250 gives 2500, so 3000 stays; w = 400 gives 4000 ms for each
                    // direction.
                    if (w * 10f > time) {
                        time = (w * 10f).toLong()
                    }
                    animator.duration = time
                    animator1.duration = time
                    animator.addUpdateListener { animation ->
                        val currentvalue = animation.animatedValue as Int
                        mToolbarMarqueTitle?.scrollTo(currentvalue, 0);
                        Logger.i("标题======》addUpdateListener=" + currentvalue)
                        // Starting the return run from inside this update callback chains the two
                        // directions without an end listener.
                        if (currentvalue == w) {
                            animator1.start();
                        }
                    }
                    animator1.addUpdateListener { animation ->
                        val currentvalue = animation.animatedValue as Int
                        mToolbarMarqueTitle?.scrollTo(currentvalue, 0);
                        if (currentvalue == 0) {
                            mToolbarTitle?.visibility = View.VISIBLE
                            mToolbarMarqueTitle?.visibility = View.GONE
                        }
                    }
                    // Always true here, since overflowWidth > 0 and toInt truncates only fractions; an
                    // overflowWidth below 1 gives w = 0 and leaves both titles as they were.
                    if (w > 0) {
                        Logger.i("标题======》" + title + "----" + "=" + overflowWidth)
                        mToolbarTitle?.visibility = GONE
                        mToolbarMarqueTitle?.visibility = VISIBLE
                        animator.start()
                    }
                } else {
                    mToolbarTitle?.visibility = View.VISIBLE
                    mToolbarMarqueTitle?.visibility = View.GONE
                }
            }
        }
    }


    //标题
    fun setTitle(str: String?): MyToolBar {
        // Uses the same measuring and scrolling as the title part of initToolbar, but without the
        // isShowTitle or empty checks. A null or empty str measures as 0 and goes straight to the
        // static title.
        mToolbarTitle?.text = str
        mToolbarMarqueTitle?.text = str
        mToolbarMarqueTitle?.post {
            var overflowWidth = getTitleOverflowWidth(mToolbarMarqueTitle)
            if (overflowWidth > 0) {
                var w = overflowWidth.toInt()
                val animator = ValueAnimator.ofInt(0, w)
                val animator1 = ValueAnimator.ofInt(w, 0)
                var time = mTitleTime
                if (w * 10f > time) {
                    time = (w * 10f).toLong()
                }
                animator.duration = time
                animator1.duration = time
                animator.addUpdateListener { animation ->
                    val currentvalue = animation.animatedValue as Int
                    mToolbarMarqueTitle?.scrollTo(currentvalue, 0);

                    if (currentvalue == w) {
                        animator1.start();
                    }
                    Logger.i("标题setTitle======》addUpdateListener=" + animation)
                }
                animator1.addUpdateListener { animation ->
                    val currentvalue = animation.animatedValue as Int
                    mToolbarMarqueTitle?.scrollTo(currentvalue, 0);
                    if (currentvalue == 0) {
                        mToolbarTitle?.visibility = View.VISIBLE
                        mToolbarMarqueTitle?.visibility = View.GONE
                    }
                }
                if (w > 0) {
                    Logger.i("标题======》" + str + "----" + time)
                    mToolbarTitle?.visibility = GONE
                    mToolbarMarqueTitle?.visibility = VISIBLE
                    animator.start()
                }
            } else {
                mToolbarTitle?.visibility = View.VISIBLE
                mToolbarMarqueTitle?.visibility = View.GONE
            }
        }
        // Returns this so calls can be chained.
        return this
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Attributes are read only when the view comes from XML; the one-argument constructor
        // leaves mDefalultIcon and mTitle null.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MyToolBar)
            mDefalultIcon = ta.getResourceId(R.styleable.MyToolBar_toolbar_icon, -1)
            mTitle = ta.getString(R.styleable.MyToolBar_toolbar_title)
            ta.recycle()
        }
        // Inflates with this LinearLayout as root and attaches to it, so the returned view is this
        // toolbar itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_my_toolbar, this)
        // The statusbar view's height is set from BarUtil.getStatusBarHeight(); the non-null
        // assertion throws if the layout lacks that id.
        val status = view.findViewById<View>(R.id.statusbar)!!
        val layoutParams = status.layoutParams
        layoutParams.height = BarUtil.getStatusBarHeight()
        status.layoutParams = layoutParams
        mToolbarMarqueTitle = view.findViewById(R.id.toolbar_marque_title)
        mToolbarTitle = view.findViewById(R.id.my_toolbar_title)
        mToolbar = view.findViewById(R.id.toolbar)
        mToolbarMenu = view.findViewById(R.id.toolbar_menu)

        if (mDefalultIcon != null && mDefalultIcon != -1) {
            mToolbarMenu?.setImageResource(mDefalultIcon!!)
        }
        if (mTitle != null) {
            mToolbarTitle?.text = mTitle
            mToolbarMarqueTitle?.text = mTitle
        }
        // The marquee view starts visible and the static title hidden; a later title measurement
        // decides which one stays.
        mToolbarMarqueTitle?.movementMethod = ScrollingMovementMethod.getInstance()
        mToolbarMarqueTitle?.visibility = VISIBLE
        mToolbarTitle?.visibility = GONE

    }

    //获取标题文字宽度--中间宽度
    fun getTitleOverflowWidth(tv: TextView?): Float {
        // Scales the raw overflow by the view's scaleX, so a 40 px overflow on a view with scaleX
        // 1.5 reports 60.
        if (tv == null) {
            return 0f
        } else {
            var overflowWidth: Float = getTitleOverflowWidth(tv.text.toString(), (tv.textSize))
            return overflowWidth * tv.scaleX
        }
    }

    //获取传入文字超出220dp的宽度px
    private fun getTitleOverflowWidth(text: String?, textSize: Float): Float {
        // Null or empty text returns 0, which callers treat as fitting.
        if (text == null || text == "") return 0f
        var textAllW = 0f
        // A new Paint with only the text size set measures the whole string; w, the average width
        // per character, is only logged.
        val paint = Paint();
        paint.setTextSize(textSize)
        textAllW = paint.measureText(text)
        var w = textAllW / text.length
        Logger.i("字符长度=====》" + w + "----总长度===》" + textAllW + "----" + SizeUtil.dp2px(220f) + "----" + (textAllW - SizeUtil.dp2px(220f)))
        // The result is negative when the text fits. If measureText gives 700 and
        // SizeUtil.dp2px(220f) returns 660, the result is 40; a width of 600 gives -60.
        return (textAllW - SizeUtil.dp2px(220f))
    }
}
