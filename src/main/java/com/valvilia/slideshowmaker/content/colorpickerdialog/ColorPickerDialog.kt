/*
 * Shows a titled horizontal grid of color cells and records the color the user confirms. onCreate
 * inflates the layout, wires the Done button and builds the grid. Done copies the adapter's
 * selection into selectedColor before dismissing, so callers read it after dismissal. When
 * onSelectListener is given, each tap is reported at once, the theme is undimmed, and a touch
 * above the panel dismisses with selectedColor cleared.
 */
package com.valvilia.slideshowmaker.content.colorpickerdialog

import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSEffectManager

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ColorPickerDialog(
    activity: AppCompatActivity, private val title: String,
    private val initialPosition: Int,
    private val colors: ArrayList<Int>,
    private val onSelectListener: ((Int) -> Unit)? = null
) : Dialog(
    activity, if (onSelectListener == null) R.style.BottomOptionsDialogTheme else R.style.BottomOptionsDialogThemeNoDim
) {

    private lateinit var adapter: ColorPickerAdapter
    private lateinit var recyclerView: RecyclerView

    var selectedColor: Int? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.color_picker_dialog)

        findViewById<TextView>(R.id.color_picker_dialog_title).text = title

        findViewById<TextView>(R.id.color_picker_dialog_done).setOnClickListener {
            selectedColor = adapter.selectedColor
            dismiss()
        }

        initColors()
    }

    private fun initColors() {
        recyclerView = findViewById(R.id.color_picker_recycler)
        // With no item animator, the notifyItemChanged calls from selectColor redraw cells without
        // change animations.
        recyclerView.itemAnimator = null
        // In horizontal orientation the span count of 3 gives three rows that scroll sideways.
        val layoutManager = GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        // The lambda reads adapter only when a cell is clicked, which happens after the lateinit
        // field is assigned here.
        adapter = ColorPickerAdapter(SSEffectManager.instance.colors) {
            adapter.selectColor(it)
            onSelectListener?.invoke(it)
        }
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
        adapter.selectColor(colors[initialPosition])

        recyclerView.scrollToPosition(initialPosition)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // A touch above the picker panel cancels the selection and closes the dialog
        if (event.action == MotionEvent.ACTION_DOWN && onSelectListener != null) {

            val location = IntArray(2)
            val view = recyclerView.parent as View
            view.getLocationOnScreen(location)

            // rawY is in screen coordinates, like the on-screen top from getLocationOnScreen, so a
            // y of 300 against a top of 800 counts as above the panel.
            if (event.rawY < location[1]) {
                selectedColor = null
                dismiss()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
