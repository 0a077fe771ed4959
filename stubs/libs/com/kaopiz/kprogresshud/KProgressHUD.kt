// Stand-in for KProgressHUD: a dialog with a spinner or a determinate progress bar, a label and a
// details label, built in code.
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class KProgressHUD private constructor(private val context: Context) {
    enum class Style {
        SPIN_INDETERMINATE,
        ANNULAR_DETERMINATE,
    }

    companion object {
        fun create(context: Context): KProgressHUD {
            return KProgressHUD(context)
        }
    }

    private var style = Style.SPIN_INDETERMINATE
    private var cancellable = true
    // The platform spinner turns at its own pace, so this is only kept.
    private var animationSpeed = 1
    private var dimAmount = 0f
    private var maxProgress = 100
    private var progress = 0
    private var autoDismiss = true
    private var label: String? = null
    private var detailsLabel: String? = null

    private var dialog: Dialog? = null
    private var progressBar: ProgressBar? = null
    private var labelView: TextView? = null
    private var detailsLabelView: TextView? = null

    fun setStyle(style: Style): KProgressHUD {
        this.style = style
        return this
    }

    fun setCancellable(cancellable: Boolean): KProgressHUD {
        this.cancellable = cancellable
        dialog?.setCancelable(cancellable)
        return this
    }

    fun setAnimationSpeed(animationSpeed: Int): KProgressHUD {
        this.animationSpeed = animationSpeed
        return this
    }

    fun setDimAmount(dimAmount: Float): KProgressHUD {
        this.dimAmount = dimAmount
        dialog?.window?.setDimAmount(dimAmount)
        return this
    }

    fun setMaxProgress(maxProgress: Int): KProgressHUD {
        this.maxProgress = maxProgress
        progressBar?.max = maxProgress
        return this
    }

    /**
     * When true, reaching the max progress dismisses the HUD.
     */
    fun setAutoDismiss(autoDismiss: Boolean): KProgressHUD {
        this.autoDismiss = autoDismiss
        return this
    }

    fun setLabel(label: String?): KProgressHUD {
        this.label = label
        labelView?.let { showText(it, label) }
        return this
    }

    fun setDetailsLabel(detailsLabel: String?): KProgressHUD {
        this.detailsLabel = detailsLabel
        detailsLabelView?.let { showText(it, detailsLabel) }
        return this
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        progressBar?.progress = progress
        if (autoDismiss && style != Style.SPIN_INDETERMINATE && progress >= maxProgress) {
            dismiss()
        }
    }

    fun show(): KProgressHUD {
        if (dialog == null) {
            dialog = createDialog()
        }
        dialog!!.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private fun createDialog(): Dialog {
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        container.setPadding(padding, padding, padding, padding)
        container.background = GradientDrawable().apply {
            setColor(Color.argb(0xB0, 0, 0, 0))
            cornerRadius = 10 * density
        }

        val bar = if (style == Style.SPIN_INDETERMINATE) {
            ProgressBar(context).apply { isIndeterminate = true }
        } else {
            // ANNULAR_DETERMINATE is drawn here as a flat horizontal platform progress bar, unlike
            // KProgressHUD, which draws a ring that fills as the progress rises.
            ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                isIndeterminate = false
                max = maxProgress
                progress = this@KProgressHUD.progress
                minimumWidth = (120 * density).toInt()
            }
        }
        container.addView(bar)
        progressBar = bar

        labelView = TextView(context).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            showText(this, label)
        }
        container.addView(labelView)
        detailsLabelView = TextView(context).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            showText(this, detailsLabel)
        }
        container.addView(detailsLabelView)

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(container)
        dialog.setCancelable(cancellable)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setDimAmount(dimAmount)
        return dialog
    }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
