/*
 * Circular avatar widget that inflates layout_header_imageview into itself and reads its styleable
 * size and default image in init. It exposes chainable setters that load the avatar through Glide
 * with CircleCrop and show or hide a small badge, ivHeaderHide, which displays either the hide
 * icon or the talking hint. mCurrentType holds the type last passed to the full setHeader
 * overload. setShowTalking reads that type to decide what the badge shows, so a type should be set
 * through setHeader before talking updates arrive.
 */
package com.ralrato.tell.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.ralrato.tell.R

class HeaderImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var ivHeader: ImageView? = null
    /**
     * The badge overlay; when header_height and header_width are both given, it is sized to a
     * quarter of the header height.
     */
    var ivHeaderHide: ImageView? = null
    var rlHeader: RelativeLayout? = null
    var tvHeaderName: TextView? = null
    /**
     * Starts as NORMAL and changes only when setHeader(type, ...) runs; setShowTalking branches on
     * it.
     */
    var mCurrentType: HeaderImageViewType = HeaderImageViewType.NORMAL
    private fun initView(context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            throw NullPointerException()
        }
        context.apply {
            val array = obtainStyledAttributes(attrs, R.styleable.HeaderImageView)
            // -1f marks a missing attribute, and resizing only happens when both header_height and
            // header_width are present.
            val headerHeight = array.getDimension(R.styleable.HeaderImageView_header_height, -1f)
            val headerWidth = array.getDimension(R.styleable.HeaderImageView_header_width, -1f)
            val nameSize = array.getDimension(R.styleable.HeaderImageView_name_size, 10f)
            val nameColor = array.getString(R.styleable.HeaderImageView_name_color)
            val defaultHeaderResId = array.getResourceId(R.styleable.HeaderImageView_default_header, R.mipmap.icon_voice_empty)
            val role = array.getString(R.styleable.HeaderImageView_header_role)
            val isShowHide = array.getBoolean(R.styleable.HeaderImageView_show_hide,false)
            val isEnabled = array.getBoolean(R.styleable.HeaderImageView_header_enabled,true)
            // Every attribute is copied into a local first, because the TypedArray must not be
            // read after recycle.
            array.recycle()
            val layoutInflater = LayoutInflater.from(this)
            // With this view as root and attachToRoot left at its default of true, inflate returns
            // this HeaderImageView, so the findViewById calls below search the inflated children.
            val view = layoutInflater.inflate(R.layout.layout_header_imageview, this@HeaderImageView)
            ivHeader = view.findViewById(R.id.iv_header)
            rlHeader = view.findViewById(R.id.rl_header)
            tvHeaderName = view.findViewById(R.id.tv_header_name)
            ivHeaderHide = view.findViewById(R.id.iv_header_hide)
            if (headerHeight != -1f && headerWidth != -1f) {
                val lp = rlHeader?.layoutParams
                lp?.width = headerWidth.toInt()
                lp?.height = headerHeight.toInt()
                rlHeader?.layoutParams = lp
                val layoutParams = ivHeaderHide?.layoutParams
                // The badge takes a quarter of the height on both sides; for example, a
                // header_height of 80px gives a 20x20px badge, whatever the width is.
                layoutParams?.width = (headerHeight / 4).toInt()
                layoutParams?.height = (headerHeight / 4).toInt()
                ivHeaderHide?.layoutParams = layoutParams
            }
            ivHeader?.setImageResource(defaultHeaderResId)
            // The badge always starts hidden; showIcon, setHeader or setShowTalking reveal it
            // later.
            ivHeaderHide?.visibility = View.GONE
        }
    }

    /**
     * Loads the avatar with no placeholder or error image and leaves both mCurrentType and the
     * badge as they are; it throws if ivHeader was never found.
     */
    fun setHeader(url: String?): HeaderImageView {
        Glide.with(context)
                .load(url)
                .transform(CircleCrop()) //圆形裁剪
                .into(ivHeader ?: throw NullPointerException())
        return this
    }

    /**
     * The type is not passed, so it defaults to mCurrentType and the current display mode is
     * applied again with the new URL and fallback image.
     */
    fun setHeader(url: String?, defaultRes: Int): HeaderImageView = setHeader(headerUrl = url, defaultImage = defaultRes)

    /**
     * An empty name hides the label; a later non-empty name shows it again.
     */
    fun setName(name: String): HeaderImageView {
        tvHeaderName?.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
        tvHeaderName?.text = name
        return this
    }

    /**
     * Changes only the badge's visibility, not its image or mCurrentType, so a later
     * setShowTalking call can override it.
     */
    fun showIcon(isShow: Boolean): HeaderImageView {
        if (isShow) {
            (ivHeaderHide ?: throw NullPointerException()).visibility = View.VISIBLE
        } else {
            (ivHeaderHide ?: throw NullPointerException()).visibility = View.GONE
        }
        return this
    }

    /**
     * Defaults: the type is mCurrentType, the URL is empty and the fallback is the hide icon. Any
     * exception, including the NullPointerException thrown when ivHeader is missing, is caught and
     * ignored, so the method still returns this.
     */
    fun setHeader(type: HeaderImageViewType = mCurrentType, headerUrl: String? = "", defaultImage: Int = R.mipmap.icon_hide_header): HeaderImageView {
        try {
            // The type is stored before loading starts, so mCurrentType changes even if the load
            // below throws.
            mCurrentType = type
            when (type) {
                HeaderImageView.HeaderImageViewType.NORMAL -> {
                    //正常显示
                    Glide.with(context)
                            .load(headerUrl)
                            .transform(CircleCrop())//圆形裁剪
                            .error(defaultImage)
                            .placeholder(defaultImage)
                            .into(ivHeader ?: throw NullPointerException())
                    ivHeaderHide?.visibility  = View.GONE
                }
                // The URL is ignored here; the hide icon itself is loaded as the avatar and no
                // badge is shown.
                HeaderImageView.HeaderImageViewType.HIDEING -> {
                    //隐身
                    Glide.with(context)
                            .load(R.mipmap.icon_hide_header)
                            .transform(CircleCrop())//圆形裁剪
                            .error(defaultImage)
                            .placeholder(defaultImage)
                            .into(ivHeader ?: throw NullPointerException())
                    ivHeaderHide?.visibility  = View.GONE

                }
                // Loads the real avatar and marks it with the hide icon as a visible badge.
                HeaderImageView.HeaderImageViewType.HIDEING_SELF -> {
                    //隐身自己能看见的
                    Glide.with(context)
                            .load(headerUrl)
                            .transform(CircleCrop())//圆形裁剪
                            .error(defaultImage)
                            .placeholder(defaultImage)
                            .into(ivHeader ?: throw NullPointerException())
                    ivHeaderHide?.visibility  = View.VISIBLE
                    ivHeaderHide?.setImageResource(R.mipmap.icon_hide_header)
                }
                // Loads the real avatar with the talking hint shown as its badge.
                HeaderImageView.HeaderImageViewType.TALKING -> {
                    //头像和说话样式
                    Glide.with(context)
                            .load(headerUrl)
                            .transform(CircleCrop())//圆形裁剪
                            .error(defaultImage)
                            .placeholder(defaultImage)
                            .into(ivHeader ?: throw NullPointerException())
                    ivHeaderHide?.visibility  = View.VISIBLE
                    ivHeaderHide?.setImageResource(R.drawable.shape_talking_hint)

                }
            }
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * Example: with talking set to false, the badge is hidden in NORMAL and HIDEING but stays
     * visible with the hide icon in HIDEING_SELF. TALKING falls into the else branch, so nothing
     * changes.
     */
    fun setShowTalking(talking: Boolean) {
        when (mCurrentType) {
            HeaderImageView.HeaderImageViewType.NORMAL -> {
                if(talking) {
                    ivHeaderHide?.setImageResource(R.drawable.shape_talking_hint)
                    (ivHeaderHide ?: throw NullPointerException()).visibility = View.VISIBLE
                }else{
                    (ivHeaderHide ?: throw NullPointerException()).visibility = View.GONE
                }
            }
            HeaderImageView.HeaderImageViewType.HIDEING ->{
                if(talking) {
                    ivHeaderHide?.setImageResource(R.drawable.shape_talking_hint)
                    (ivHeaderHide ?: throw NullPointerException()).visibility = View.VISIBLE
                }else{
                    (ivHeaderHide ?: throw NullPointerException()).visibility = View.GONE
                    ivHeaderHide?.setImageResource(R.mipmap.icon_hide_header)
                }
            }
            // In this mode the badge is visible either way; only its image switches between the
            // talking hint and the hide icon.
            HeaderImageView.HeaderImageViewType.HIDEING_SELF ->{
                if(talking) {
                    (ivHeaderHide ?: throw NullPointerException()).visibility = View.VISIBLE
                    ivHeaderHide?.setImageResource(R.drawable.shape_talking_hint)
                }else{
                    (ivHeaderHide ?: throw NullPointerException()).visibility = View.VISIBLE
                    ivHeaderHide?.setImageResource(R.mipmap.icon_hide_header)
                }
            }
            else -> {}
        }
    }
    enum class HeaderImageViewType {
        NORMAL,  //正常显示头像
        HIDEING, //隐身人员
        HIDEING_SELF,//隐身人员，自己能看到
        TALKING  //头像说话状态
    }
    /**
     * This block comes after the property declarations, so their null initializers run first and
     * the views assigned by initView are not reset afterwards.
     */
    init {
        initView(context, attrs)
    }
}
