/*
 * Builds a two-tab text-style editor for the text being edited in the host ProjectActivity: one
 * tab sets font, colour and opacity, the other sets stroke colour, opacity and width. Each control
 * writes its value into textContainerView.editingPreview and calls invalidate() so the preview
 * redraws. displayValues fills the controls from editingText once, after every view has been found
 * and every listener attached. Font choices come from SSEffectManager.instance.fonts, and colour
 * choices come from its colors list.
 */
package com.valvilia.slideshowmaker.content.texts

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.content.colorpickerdialog.ColorPickerDialog
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectTextItem
import com.valvilia.slideshowmaker.pickerdialog.PickerDialog

class TextsFragment(val image: SSProjectImageItem) : Fragment(R.layout.fragment_texts) {

    /**
     * Set in onViewCreated; every handler reaches editingPreview through its textContainerView.
     */
    private lateinit var projectActivity: ProjectActivity
    private lateinit var textTabButton: TextView
    private lateinit var textContainer: LinearLayout
    private lateinit var textFontButton: TextView
    private lateinit var textColorButton: ImageView
    private lateinit var textOpacitySeekbar: SeekBar
    private lateinit var strokeTabButton: TextView
    private lateinit var strokeContainer: LinearLayout
    private lateinit var strokeColorButton: ImageView
    private lateinit var strokeOpacitySeekBar: SeekBar
    private lateinit var strokeWidthSeekBar: SeekBar

    /**
     * Built on the first font-button click and then reused; index i of both lists matches index i
     * of SSEffectManager.instance.fonts.
     */
    private var fontTitles: ArrayList<String>? = null
    private var fontTypefaces: ArrayList<Typeface>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any other activity.
        projectActivity = activity as ProjectActivity

        textTabButton = view.findViewById(R.id.texts_text_tab_title)
        // Tab index 0 is the text tab and 1 is the stroke tab.
        textTabButton.setOnClickListener { handleTabButtonClick(0) }
        textContainer = view.findViewById(R.id.texts_text_tab_content)

        textFontButton = view.findViewById(R.id.texts_font_button)
        textFontButton.setOnClickListener { handleFontsButtonClick() }

        textColorButton = view.findViewById(R.id.texts_text_color)
        textColorButton.setOnClickListener { handleTextColorClick() }

        textOpacitySeekbar = view.findViewById(R.id.texts_text_opacity)
        // Progress is scaled by 100, so 75 becomes an opacity of 0.75; fromUser is not checked, so
        // progress set in code reaches the handler too.
        textOpacitySeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                handleTextOpacityChange(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

        })

        strokeTabButton = view.findViewById(R.id.texts_stroke_tab_title)
        strokeTabButton.setOnClickListener { handleTabButtonClick(1) }
        strokeContainer = view.findViewById(R.id.texts_stroke_tab_content)

        strokeColorButton = view.findViewById(R.id.texts_stroke_color)
        strokeColorButton.setOnClickListener { handleStrokeColorClick() }

        strokeOpacitySeekBar = view.findViewById(R.id.texts_stroke_opacity)
        strokeOpacitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                handleStrokeOpacityChange(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

        })

        strokeWidthSeekBar = view.findViewById(R.id.texts_stroke_width)
        strokeWidthSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 50 gives 0.5 here, which handleStrokeWidthChange turns into a width of
                // 10.
                handleStrokeWidthChange(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

        })

        // Runs after all lateinit views are assigned, since both calls read them.
        handleTabButtonClick(0)
        // The seek bar listeners are already attached, so any progress this changes also runs the
        // opacity and width handlers, which write to editingPreview. Throws if there is no
        // editingText.
        displayValues(projectActivity.textContainerView.editingText!!)
    }

    /**
     * Copies the values of the given item into the controls, scaling 0..1 fractions by 100, e.g. a
     * text opacity of 0.4 sets progress 40. Only the font name is shown here; the button typeface
     * is not set.
     */
    fun displayValues(text: SSProjectTextItem) {
        textFontButton.text = text.font.name
        textColorButton.backgroundTintList = ColorStateList.valueOf(text.textColorWithoutAlpha)
        textOpacitySeekbar.progress = (text.textOpacity * 100f).toInt()
        strokeColorButton.backgroundTintList = ColorStateList.valueOf(text.strokeColorWithoutAlpha)
        strokeOpacitySeekBar.progress = (text.strokeOpacity * 100f).toInt()
        strokeWidthSeekBar.progress = (text.strokeWidth * 100f).toInt()
    }

    /**
     * Shows the container for the chosen tab and hides the other; an index other than 0 or 1 hides
     * both.
     */
    private fun handleTabButtonClick(tabIndex: Int) {
        textContainer.visibility = if (tabIndex == 0) LinearLayout.VISIBLE else LinearLayout.GONE
        strokeContainer.visibility = if (tabIndex == 1) LinearLayout.VISIBLE else LinearLayout.GONE

        textTabButton.setTextColor(
            ResourcesCompat.getColor(
                resources,
                if (tabIndex == 0) R.color.generic_black_title else R.color.medium_gray,
                null
            )
        )
        strokeTabButton.setTextColor(
            ResourcesCompat.getColor(
                resources,
                if (tabIndex == 1) R.color.generic_black_title else R.color.medium_gray,
                null
            )
        )
        // The bottom compound drawable marks the active tab, and the inactive tab gets the hidden
        // variant.
        textTabButton.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            ResourcesCompat.getDrawable(
                resources,
                if (tabIndex == 0) R.drawable.texts_tab_stroke else R.drawable.texts_tab_stroke_hidden,
                null
            )
        )
        strokeTabButton.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            ResourcesCompat.getDrawable(
                resources,
                if (tabIndex == 1) R.drawable.texts_tab_stroke else R.drawable.texts_tab_stroke_hidden,
                null
            )
        )
    }

    private fun handleFontsButtonClick() {
        // The lists are built on the first click and stay cached for the fragment's lifetime.
        if (fontTitles == null || fontTypefaces == null) {
            fontTitles = arrayListOf()
            fontTypefaces = arrayListOf()
            SSEffectManager.instance.fonts.forEach {
                fontTitles!!.add(it.name)
                fontTypefaces!!.add(it.typeface)
            }
        }
        // Captured before the dialog opens, so the dismiss handler updates this preview even if
        // the editing preview changes later.
        val selectedTextContainerPreview = projectActivity.textContainerView.editingPreview!!
        // Gives -1 when the preview's font is not in the list, so the dialog is opened with that
        // index.
        val selectedFontIndex = SSEffectManager.instance.fonts.indexOf(selectedTextContainerPreview.font)
        val dialog = PickerDialog(
            projectActivity, getString(R.string.SELECT_A_FONT), fontTitles!!,
            selectedFontIndex, fonts = fontTypefaces!!
        )
        dialog.setOnDismissListener {
            // A null selectedValue means the dialog closed without a choice, and nothing is
            // changed.
            if (dialog.selectedValue == null) return@setOnDismissListener

            // The index from the dialog is used directly on fonts, which works because fontTitles
            // was built from the same list in the same order.
            val selectedFont = SSEffectManager.instance.fonts[dialog.selectedValue!!]
            selectedTextContainerPreview.font = selectedFont
            textFontButton.text = selectedFont.name
            textFontButton.typeface = selectedFont.typeface
        }
        dialog.show()
    }

    private fun handleTextColorClick() {
        val selectedTextContainerPreview = projectActivity.textContainerView.editingPreview!!
        // Like the font picker, gives -1 when the current colour is not in colors.
        val selectedColorIndex = SSEffectManager.instance.colors.indexOf(selectedTextContainerPreview.textColorWithoutAlpha)
        val dialog = ColorPickerDialog(
            projectActivity, getString(R.string.SELECT_TEXT_COLOR),
            selectedColorIndex, SSEffectManager.instance.colors
        ) {
            textColorButton.backgroundTintList = ColorStateList.valueOf(it)
            selectedTextContainerPreview.textColorWithoutAlpha = it
            selectedTextContainerPreview.invalidate()
        }
        dialog.setOnDismissListener {
            // A null selectedColor leaves the current colour as it is.
            if (dialog.selectedColor == null) return@setOnDismissListener

            textColorButton.backgroundTintList = ColorStateList.valueOf(dialog.selectedColor!!)
            selectedTextContainerPreview.textColorWithoutAlpha = dialog.selectedColor!!
            selectedTextContainerPreview.invalidate()
        }
        dialog.show()
    }

    /**
     * Receives the 0..1 fraction from the seek bar and stores it as the preview's text opacity.
     */
    private fun handleTextOpacityChange(progress: Float) {
        val selectedTextContainerPreview = projectActivity.textContainerView.editingPreview!!
        selectedTextContainerPreview.textOpacity = progress
        selectedTextContainerPreview.invalidate()
    }

    private fun handleStrokeColorClick() {
        val selectedTextContainerPreview = projectActivity.textContainerView.editingPreview!!
        // Same flow as handleTextColorClick, applied to the stroke colour fields.
        val selectedColorIndex = SSEffectManager.instance.colors.indexOf(selectedTextContainerPreview.strokeColorWithoutAlpha)
        val dialog = ColorPickerDialog(
            projectActivity, getString(R.string.SELECT_STROKE_COLOR),
            selectedColorIndex, SSEffectManager.instance.colors
        ) {
            strokeColorButton.backgroundTintList = ColorStateList.valueOf(it)
            selectedTextContainerPreview.strokeColorWithoutAlpha = it
            selectedTextContainerPreview.invalidate()
        }
        dialog.setOnDismissListener {
            if (dialog.selectedColor == null) return@setOnDismissListener

            strokeColorButton.backgroundTintList = ColorStateList.valueOf(dialog.selectedColor!!)
            selectedTextContainerPreview.strokeColorWithoutAlpha = dialog.selectedColor!!
            selectedTextContainerPreview.invalidate()
        }
        dialog.show()
    }

    /**
     * Receives the 0..1 fraction from the seek bar and stores it as the preview's stroke opacity.
     */
    private fun handleStrokeOpacityChange(progress: Float) {
        val selectedTextContainerPreview = projectActivity.textContainerView.editingPreview!!
        selectedTextContainerPreview.strokeOpacity = progress
        selectedTextContainerPreview.invalidate()
    }

    /**
     * Receives the 0..1 fraction from the seek bar; every handler here ends with invalidate() so
     * the preview redraws with the new value.
     */
    private fun handleStrokeWidthChange(progress: Float) {
        val selectedTextContainerPreview = projectActivity.textContainerView.editingPreview!!
        // Seek bar fraction mapped onto a stroke width of up to 20
        selectedTextContainerPreview.strokeWidth = progress * 20f
        selectedTextContainerPreview.invalidate()
    }

}
