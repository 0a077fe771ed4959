/*
 * Extends the edit text to report the Back key before the soft keyboard sees it, calling a
 * caller-supplied callback instead of letting the keyboard handle that key.
 */
package com.valvilia.slideshowmaker.content.texts

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    public var backButtonListener: (() -> Unit)? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key release is intercepted, so the press still goes to the default handling,
        // and returning true stops the keyboard from using that Back release to close itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            backButtonListener?.invoke()
            return true // Event consumed
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
