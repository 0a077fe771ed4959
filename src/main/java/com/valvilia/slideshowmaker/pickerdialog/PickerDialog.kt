/*
 * Shows a bottom-styled dialog with a titled scrolling LoopView wheel and, optionally, a second
 * wheel beside it. The caller supplies the item lists, the starting positions and optional fonts
 * for the first wheel. Tapping Done copies the wheels' selected indices into the public read-only
 * properties and dismisses the dialog. The caller reads these properties after dismissal, and they
 * stay null if the dialog was cancelled instead.
 */
package com.valvilia.slideshowmaker.pickerdialog

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvilia.slideshowmaker.R
import com.weigan.loopview.LoopView

class PickerDialog(activity: AppCompatActivity,
                   private val title: String,
                   private val items: ArrayList<String>,
                   private val initialPosition: Int,
                   private val secondaryItems: ArrayList<String>? = null,
                   private val secondaryInitialPosition: Int? = null,
                   private val fonts: ArrayList<Typeface>? = null) : Dialog(activity, R.style.BottomOptionsDialogTheme) {

    private lateinit var loopView: LoopView
    private lateinit var secondaryLoopView: LoopView
    /**
     * Null until Done is tapped; cancelling leaves both values null, which is how a caller can
     * tell cancel from a choice.
     */
    var selectedValue: Int? = null
        private set
    var selectedSecondaryValue: Int? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.picker_dialog)
        setCancelable(true)

        val titleTextView: TextView = findViewById(R.id.picker_dialog_title)
        titleTextView.text = title

        loopView = findViewById(R.id.picker_dialog_loopview)
        loopView.setItems(items)
        // Fonts apply only to the primary wheel.
        if (fonts != null) {
            loopView.setFonts(fonts)
        }

        loopView.setInitPosition(initialPosition)

        secondaryLoopView = findViewById(R.id.picker_dialog_secondary_loopview)
        if (secondaryItems != null) {
            secondaryLoopView.setItems(secondaryItems)
            // When secondaryItems is given, secondaryInitialPosition must be too, or the non-null
            // assertion throws a NullPointerException.
            secondaryLoopView.setInitPosition(secondaryInitialPosition!!)
            secondaryLoopView.visibility = View.VISIBLE
        } else {
            // With no secondary items the second wheel is removed from the layout, so the primary
            // wheel takes the space.
            secondaryLoopView.visibility = View.GONE
        }

        val doneTextView: TextView = findViewById(R.id.picker_dialog_done)
        doneTextView.setOnClickListener {
            // These are wheel indices into the item lists, not the item strings themselves.
            selectedValue = loopView.selectedItem
            selectedSecondaryValue = secondaryLoopView.selectedItem
            dismiss()
        }
    }
}
