package com.valvilia.slideshowmaker.content.colorpickerdialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attributeSet, defStyleAttr) {

    // The height spec is used for both dimensions to keep the layout square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is dropped, so the width follows the height whatever room the parent
        // offers.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }

}
