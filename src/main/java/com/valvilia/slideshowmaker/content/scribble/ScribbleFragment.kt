/*
 * Acts as the control panel for the scribble drawing surface held by ProjectActivity. Each button
 * or seekbar handler pushes one setting into projectActivity.scribbleView, records it in a
 * read-only current* property and updates the matching button highlight or tint. onViewCreated
 * first attaches every listener, then replays the settings saved in image.scribble, so the view
 * and the controls start out matching. Undo, redo and clear are forwarded straight to the scribble
 * view and keep no state here.
 */
package com.valvilia.slideshowmaker.content.scribble

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.content.colorpickerdialog.ColorPickerDialog
import com.valvilia.slideshowmaker.core.SSBrushType
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSScribbleToolType
import kotlin.math.max
import kotlin.math.min

class ScribbleFragment(val image: SSProjectImageItem) : Fragment(R.layout.fragment_scribble) {
    /**
     * These defaults last only until onViewCreated replaces them with the image's saved settings,
     * and the private setters leave the handlers below as the only writers.
     */
    var currentTool = SSScribbleToolType.BRUSH
        private set
    var currentBrush = SSBrushType.CIRCLE
        private set
    var currentColor = Color.WHITE
        private set
    /**
     * After setStroke runs, this holds the doubled value in 0.2..2, not the raw 0..1 seekbar
     * fraction.
     */
    var currentStroke = 0.5f
        private set
    var currentOpacity = 1f
        private set

    private lateinit var projectActivity: ProjectActivity
    private lateinit var brushButton: ImageView
    private lateinit var eraserButton: ImageView
    private lateinit var undoButton: ImageView
    private lateinit var redoButton: ImageView
    private lateinit var deleteButton: ImageView
    private lateinit var colorButton: ImageView
    private lateinit var strokeSeekbar: SeekBar
    private lateinit var opacitySeekbar: SeekBar
    private lateinit var brushButtons: ArrayList<ImageView>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host activity is not a ProjectActivity, and every handler below
        // relies on its scribbleView.
        projectActivity = activity as ProjectActivity

        brushButton = view.findViewById(R.id.scribble_brush_button)
        brushButton.setOnClickListener {
            selectTool(SSScribbleToolType.BRUSH)
        }

        eraserButton = view.findViewById(R.id.scribble_eraser_button)
        eraserButton.setOnClickListener {
            selectTool(SSScribbleToolType.ERASER)
        }

        undoButton = view.findViewById(R.id.scribble_undo_button)
        undoButton.setOnClickListener {
            projectActivity.scribbleView.undo()
        }

        redoButton = view.findViewById(R.id.scribble_redo_button)
        redoButton.setOnClickListener {
            projectActivity.scribbleView.redo()
        }

        deleteButton = view.findViewById(R.id.scribble_trash_button)
        deleteButton.setOnClickListener {
            projectActivity.scribbleView.clearAll()
        }

        // List position is the brush value: a click passes the index to SSBrushType.getByValue,
        // and selectBrush compares indices with currentBrush.value, so reordering these views
        // mismatches brushes and highlights.
        brushButtons = arrayListOf(
            view.findViewById(R.id.scribble_brush_circle),
            view.findViewById(R.id.scribble_brush_glow),
            view.findViewById(R.id.scribble_brush_sparkle),
            view.findViewById(R.id.scribble_brush_blur),
            view.findViewById(R.id.scribble_brush_scratch),
            view.findViewById(R.id.scribble_brush_angled),
        )
        brushButtons.forEachIndexed { index, iv ->
            iv.setOnClickListener {
                // The !! throws if an index has no matching brush type, so the list must not be
                // longer than the set of brush values.
                selectBrush(SSBrushType.getByValue(index)!!)
            }
        }


        colorButton = view.findViewById(R.id.scribble_color)
        colorButton.setOnClickListener {
            handleColorClick()
        }

        strokeSeekbar = view.findViewById(R.id.scribble_stroke)
        strokeSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 50 becomes 0.5 here, and setStroke then clamps and doubles it.
                setStroke(progress * 1f / 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        opacitySeekbar = view.findViewById(R.id.scribble_opacity)
        opacitySeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setOpacity(progress * 1f / 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Setting progress calls onProgressChanged only when the value actually changes, and toInt
        // truncates (0.257 becomes 25), so the explicit setters below run afterwards to apply the
        // exact saved values in every case.
        strokeSeekbar.progress = (image.scribble.stroke * 100f).toInt()
        opacitySeekbar.progress = (image.scribble.opacity * 100f).toInt()
        selectTool(image.scribble.toolType)
        selectBrush(image.scribble.brushType)
        setStroke(image.scribble.stroke)
        setColor(image.scribble.color)
        setOpacity(image.scribble.opacity)
    }

    /**
     * Each button's background is reset to 0 unless its index equals the brush value, so exactly
     * one brush button stays highlighted.
     */
    private fun selectBrush(brush: SSBrushType) {
        currentBrush = brush
        projectActivity.scribbleView.brushType = currentBrush
        brushButtons.forEachIndexed { index, iv ->
            iv.setBackgroundResource(if (index == currentBrush.value) R.drawable.scribble_brush_background else 0)
        }
    }

    private fun selectTool(tool: SSScribbleToolType) {
        currentTool = tool
        projectActivity.scribbleView.tool = currentTool
        brushButton.setBackgroundResource(
            if (tool == SSScribbleToolType.BRUSH) R.drawable.scribble_tool_background else 0
        )
        eraserButton.setBackgroundResource(
            if (tool == SSScribbleToolType.ERASER) R.drawable.scribble_tool_background else 0
        )
    }


    private fun handleColorClick() {
        // If the current color is not in the shared palette, indexOf returns -1, and that value is
        // passed to the dialog unchanged.
        val currentColorIndex =
            SSEffectManager.instance.colors.indexOf(currentColor)
        val dialog = ColorPickerDialog(
            projectActivity,
            getString(R.string.SELECT_COLOR),
            currentColorIndex,
            SSEffectManager.instance.colors
        )
        // The color changes only when the dialog exposes a non-null selectedColor, so dismissing
        // without a choice keeps the previous color.
        dialog.setOnDismissListener {
            dialog.selectedColor?.let { color ->
                setColor(color)
            }
        }

        dialog.show()
    }

    private fun setColor(color: Int) {
        currentColor = color
        projectActivity.scribbleView.color = color
        colorButton.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Seekbar progress 5 gives 0.05, which is clamped to 0.1 and stored as 0.2; progress 75 gives
     * 1.5, and the largest possible result is 2.
     */
    private fun setStroke(progress: Float) {
        // Clamp to 0.1..1, then scale to the view's stroke range.
        currentStroke = min(1f, max(0.1f, progress)) * 2
        projectActivity.scribbleView.stroke = currentStroke
    }

    /**
     * Unlike stroke, opacity is not clamped, so a seekbar at 0 sends a fully transparent value to
     * the view.
     */
    private fun setOpacity(progress: Float) {
        currentOpacity = progress
        projectActivity.scribbleView.opacity = currentOpacity
    }
}
