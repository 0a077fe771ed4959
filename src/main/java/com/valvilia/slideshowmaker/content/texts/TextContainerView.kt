/*
 * A RelativeLayout that shows one slideshow image's text items as previews the user can drag,
 * scale and rotate, editing one at a time. updateImage rebuilds a preview for each of the image's
 * texts. Tapping a preview calls startEditing, which first saves any current edit and then reports
 * the new selection through onPreviewSelected. Edits stay on the preview until saveEditingText
 * copies them into the item, or cancelEditingText restores them from it. Typing swaps the preview
 * layer for a centered edit field, and the host must pass touches to handleDispatchTouchEvent so
 * that a tap outside the field ends typing.
 */
package com.valvilia.slideshowmaker.content.texts

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectTextItem
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

class TextContainerView : RelativeLayout {
    /**
     * Set only through updateImage; the editing methods dereference it with !!, so a non-null
     * image must be loaded before any editing.
     */
    var image: SSProjectImageItem? = null
        private set

    var onPreviewSelected: ((SSProjectTextItem) -> Unit)? = null
    /**
     * Receives whether the dragged text is the one being edited; returning true stores the drag
     * translation into that item when the finger lifts.
     */
    var shouldSaveTextPosition: ((Boolean) -> Boolean)? = null
    var onPreviewDeleted: (() -> Unit)? = null
    var shouldEnterTyping: (() -> Boolean)? = null

    /**
     * Set together with editingPreview in startEditing and cleared together; save, cancel and
     * delete all assume both are non-null.
     */
    var editingText: SSProjectTextItem? = null
    var editingPreview: PreviewTextView? = null
    var userInteractionEnabled: Boolean = true
    var isTyping = false
        private set
    private lateinit var previewContainer: ConstraintLayout
    private lateinit var typingTextView: CustomEditText
    /**
     * Working list of items that have previews, including new ones not yet in image.texts; that
     * difference is how cancel and delete tell unsaved texts from saved ones.
     */
    private val texts: MutableList<SSProjectTextItem> = mutableListOf()

    // Gesture state shared by the preview touch handlers.
    private var isTransforming = false
    /**
     * Shared by every preview's gesture listener; each onDown overwrites the set it needs and
     * onScroll reads them back.
     */
    private var startDistance = 0f
    private var startAtan = 0f
    private var startScale = 0f
    private var startRotation = 0f
    private var startTranslateX = 0f
    private var startTranslateY = 0f

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, set: AttributeSet?): this(context, set, 0)
    /**
     * The preview container is added before the edit field, so the field is the later child and
     * draws above the previews.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        initPreviews()
        initTyping()
    }

    /**
     * The new item gets a preview and joins texts, but reaches image.texts only when
     * saveEditingText runs.
     */
    fun startEditingNewText() {
        val text = SSProjectTextItem()
        val preview = createPreviewText(text)
        texts.add(text)
        startEditing(preview)
    }

    fun cancelEditingText() {
        // A saved item has its stored values reapplied to discard preview changes; an unsaved one
        // is dropped from texts and its view removed.
        if (image!!.texts.contains(editingText!!)) {
            applyTextToPreview(editingText!!, editingPreview!!)
            editingPreview!!.editing = false
        } else {
            texts.remove(editingText!!)
            editingPreview!!.editing = false
            previewContainer.removeView(editingPreview!!)
        }

        editingPreview = null
        editingText = null
    }

    fun saveEditingText() {
        applyPreviewToText(editingText!!, editingPreview!!)

        // Guards against adding an item twice when re-saving an existing text.
        if (!image!!.texts.contains(editingText!!)) {
            image!!.texts.add(editingText!!)
        }

        editingPreview!!.editing = false
        editingPreview = null
        editingText = null
    }

    fun deleteEditingText() {
        // An unsaved text is never in the image, so cancelling removes it completely.
        if (!image!!.texts.contains(editingText!!)) {
            cancelEditingText()
            return
        }

        image!!.texts.remove(editingText!!)
        texts.remove(editingText!!)
        editingPreview!!.editing = false
        previewContainer.removeView(editingPreview!!)
        editingText = null
        editingPreview = null
    }

    private fun startEditing(preview: PreviewTextView) {
        // Switching to another preview saves the current edit rather than discarding it.
        if (editingPreview != null && editingText != null) {
            saveEditingText()
        }
        editingPreview = preview
        editingPreview!!.editing = true

        // first throws if no item matches; previews get their itemId from applyTextToPreview,
        // which keeps them linked.
        editingText = texts.first { it.itemId == preview.itemId }

        onPreviewSelected?.let { it(editingText!!) }
    }

    private fun initPreviews() {
        previewContainer = ConstraintLayout(context)
        previewContainer.id = View.generateViewId()
        addView(previewContainer)
        val containerParams = previewContainer.layoutParams as RelativeLayout.LayoutParams
        // The ALIGN_PARENT rules only test for a non-zero value, and a generated id is non-zero,
        // so the container fills this view on all sides.
        containerParams.addRule(ALIGN_PARENT_LEFT, previewContainer.id)
        containerParams.addRule(ALIGN_PARENT_TOP, previewContainer.id)
        containerParams.addRule(ALIGN_PARENT_RIGHT, previewContainer.id)
        containerParams.addRule(ALIGN_PARENT_BOTTOM, previewContainer.id)
    }

    private fun createPreviewText(text: SSProjectTextItem) : PreviewTextView {
        // Create the text preview.
        val preview = PreviewTextView(context)
        preview.clipToOutline = false
        preview.id = View.generateViewId()
        preview.textAlignment = TEXT_ALIGNMENT_CENTER
        preview.setTextSize(resources.getDimension(R.dimen.new_text_default_size))
        // The padding leaves room around the text for the corner handles hit-tested in onDown and
        // onSingleTapUp.
        preview.setPadding(
            PreviewTextView.getSelectionPadding(),
            PreviewTextView.getSelectionPadding(),
            PreviewTextView.getSelectionPadding(),
            PreviewTextView.getSelectionPadding(),
        )

        // Apply the text properties to the preview.
        applyTextToPreview(text, preview)

        // Add the preview to the parent.
        previewContainer.addView(preview)

        // Constraint the preview.
        val constraintSet = ConstraintSet()
        // All four sides are connected with 0.5 bias, so every preview is laid out centered and
        // its placement comes only from translation.
        constraintSet.clone(previewContainer)
        constraintSet.connect(preview.id, ConstraintSet.LEFT, previewContainer.id, ConstraintSet.LEFT)
        constraintSet.connect(preview.id, ConstraintSet.TOP, previewContainer.id, ConstraintSet.TOP)
        constraintSet.connect(preview.id, ConstraintSet.RIGHT, previewContainer.id, ConstraintSet.RIGHT)
        constraintSet.connect(preview.id, ConstraintSet.BOTTOM, previewContainer.id, ConstraintSet.BOTTOM)
        constraintSet.setHorizontalBias(preview.id, 0.5f)
        constraintSet.setVerticalBias(preview.id, 0.5f)
        constraintSet.applyTo(previewContainer)

        // GestureDetector events.
        val detector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    val padding = PreviewTextView.getSelectionPadding()
                    // Handle hit zone doubles when the preview is wider than four paddings: with
                    // padding 20, a width of 100 gives 40 px, while a width of 60 gives 20 px.
                    val paddingXL = if (preview.width > padding * 4) padding * 2 else padding
                    val paddingYL = if (preview.height > padding * 4) padding * 2 else padding

                    // Local coordinates: a touch in the top-right handle of the preview being
                    // edited starts scale and rotate; any other touch starts a drag.
                    isTransforming = preview.editing && e.y < paddingYL && e.x > preview.width - paddingXL
                    if (isTransforming) {
                        // Center is in raw screen coordinates so it can be compared with
                        // rawX/rawY; the container's position on screen and the current drag
                        // translation are added to the layout position.
                        val screen = IntArray(2).also { previewContainer.getLocationOnScreen(it) }
                        val centerX = (preview.left + preview.right)/2f + screen[0] + preview.translationX
                        val centerY = (preview.top + preview.bottom)/2f + screen[1] + preview.translationY

                        startDistance = hypot(e.rawX - centerX, e.rawY - centerY)
                        // Angle in degrees from the preview center to the finger, used as the
                        // baseline for rotation.
                        startAtan = Math.toDegrees(atan2((e.rawY - centerY), (e.rawX - centerX)).toDouble()).toFloat()
                        startScale = preview.scaleX
                        startRotation = preview.rotation
                    } else {
                        startTranslateX = preview.translationX
                        startTranslateY = preview.translationY
                    }

                    return true
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    if (isTransforming) {
                        val screen = IntArray(2).also { previewContainer.getLocationOnScreen(it) }
                        val centerX = (preview.left + preview.right)/2f + screen[0] + preview.translationX
                        val centerY = (preview.top + preview.bottom)/2f + screen[1] + preview.translationY

                        val distance = hypot(e2.rawX - centerX, e2.rawY - centerY)
                        val atan = Math.toDegrees(atan2((e2.rawY - centerY), (e2.rawX - centerX)).toDouble()).toFloat()

                        // Scale follows the finger's distance from center relative to the start:
                        // distance 100 growing to 150 at start scale 1 gives 1.5, kept within 0.5
                        // to 2.5.
                        val scale = (distance / startDistance * startScale).coerceIn(0.5f, 2.5f)
                        // Adds the change in finger angle to the starting rotation; an angle going
                        // from 30° to 75° with start rotation 0 gives 45°.
                        val rotation = atan - startAtan + startRotation

                        preview.scaleX = scale
                        preview.scaleY = scale
                        preview.rotation = rotation
                        // Padding is divided by scale so it stays the same on screen: padding 20
                        // at scale 2 becomes 10 unscaled pixels, drawn as 20.
                        val padding = (PreviewTextView.getSelectionPadding() * (1 / scale)).toInt()
                        preview.setPadding(
                            padding, padding, padding, padding,
                        )
                        preview.invalidate()
                    } else {
                        // Drag uses raw screen coordinates because the view moves under the
                        // finger, which would shift local coordinates during the gesture.
                        preview.translationX = e2.rawX - e1!!.rawX + startTranslateX
                        preview.translationY = e2.rawY - e1.rawY + startTranslateY
                    }

                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!preview.editing) {
                        startEditing(preview)
                    } else {
                        val padding = PreviewTextView.getSelectionPadding()
                        val paddingXL = if (preview.width > padding * 4) padding * 2 else padding
                        val paddingYL = if (preview.height > padding * 4) padding * 2 else padding

                        // On the preview being edited, the top-left handle deletes the text; a tap
                        // elsewhere enters typing only if the host agrees.
                        if (e.x < paddingXL && e.y < paddingYL) {
                            deleteEditingText()
                            onPreviewDeleted?.let { it() }
                        } else if (shouldEnterTyping?.let { it() } == true) {
                            startTyping(preview)
                        }
                    }
                    return true
                }
            }
        )
        // With long press off, holding still before moving does not turn the gesture into a long
        // press, so scrolling still reaches onScroll.
        detector.setIsLongpressEnabled(false)
        preview.setOnTouchListener { v, event ->
            if (!userInteractionEnabled) {
                // Returning false when disabled leaves the touch unconsumed, so it goes to other
                // handlers.
                false
            } else {
                // Runs before the detector sees the up event; any preview with a non-zero
                // translation is offered for saving, whether or not it is being edited.
                if (event.action == MotionEvent.ACTION_UP) {
                    val currentText = texts.first { it.itemId == preview.itemId }
                    if (
                        abs(preview.getTranslationX()) > 0.0f ||
                        abs(preview.getTranslationY()) > 0.0f
                    ) {
                        if (shouldSaveTextPosition?.let { it(currentText == editingText) } == true) {
                            currentText.position = PointF(preview.translationX, preview.translationY)
                        }
                    }
                }

                detector.onTouchEvent(event)
            }
        }

        return preview
    }

    /**
     * Copies the preview's current look and transform into the item; called only from
     * saveEditingText.
     */
    private fun applyPreviewToText(text: SSProjectTextItem, preview: PreviewTextView) {
        text.setFinalTextColor(preview.finalTextColor)
        text.setFinalStrokeColor(preview.finalStrokeColor)
        text.strokeWidth = preview.strokeWidth
        text.text = preview.getText().toString()
        text.font = preview.font
        text.angle = preview.getRotation()
        text.scale = preview.getScaleX()
        text.position = PointF(preview.getTranslationX(), preview.getTranslationY())
    }

    /**
     * Inverse of applyPreviewToText; it also sets itemId, which startEditing and the touch handler
     * use to find the matching item.
     */
    private fun applyTextToPreview(text: SSProjectTextItem, preview: PreviewTextView) {
        preview.itemId = text.itemId
        preview.finalTextColor = text.finalTextColor
        preview.finalStrokeColor = text.finalStrokeColor
        preview.strokeWidth = text.strokeWidth
        preview.setText(text.text)
        preview.font = text.font
        preview.setRotation(text.angle)
        preview.setScaleX(text.scale)
        preview.setScaleY(text.scale)
        preview.setTranslationX(text.position.x)
        preview.setTranslationY(text.position.y)
    }

    private fun initTyping() {
        typingTextView = CustomEditText(context)
        typingTextView.id = View.generateViewId()
        typingTextView.setBackgroundColor(Color.TRANSPARENT)
        typingTextView.textAlignment = TEXT_ALIGNMENT_CENTER
        typingTextView.typeface = SSEffectManager.getInstance().getDefaultFont().typeface
        typingTextView.setTextSize(resources.getDimension(R.dimen.new_text_default_size))
        typingTextView.setText("")
        typingTextView.isFocusableInTouchMode = true
        addView(typingTextView)
        val textParams = typingTextView.layoutParams as RelativeLayout.LayoutParams
        // The edit field sits centered over this view; the back button ends typing through the
        // listener set below.
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, typingTextView.id)
        typingTextView.backButtonListener = { endTyping() }
        typingTextView.isVisible = false
    }

    /**
     * Hides the previews while typing; the hint shows the old text if the field is cleared.
     */
    private fun startTyping(preview: PreviewTextView) {
        isTyping = true
        typingTextView.setText(preview.getText())
        typingTextView.hint = preview.getText()
        previewContainer.isVisible = false
        typingTextView.isVisible = true
        if (!typingTextView.isFocused) {
            typingTextView.requestFocus()
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(typingTextView, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun endTyping() {
        // Empty input falls back to the preview's old text, so a preview is never left blank after
        // typing.
        if (typingTextView.text!!.isEmpty()) {
            typingTextView.setText(editingPreview!!.getText())
        }
        if (typingTextView.isFocused) {
            typingTextView.clearFocus()
        }
        editingPreview!!.setText(typingTextView.getText().toString())
        typingTextView.isVisible = false
        previewContainer.isVisible = true
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
        isTyping = false
    }

    /**
     * Returns true when it consumed the event: a tap outside the field ends typing, and a tap
     * inside an unfocused field refocuses it; otherwise false lets normal dispatch continue.
     */
    fun handleDispatchTouchEvent(ev: MotionEvent?) : Boolean {
        if (typingTextView.isVisible && isTyping) {
            // Check if we pressed outside the edit text.
            val outRect = Rect()
            typingTextView.getGlobalVisibleRect(outRect)
            // The global visible rect is in screen coordinates, matching rawX and rawY.
            if (!outRect.contains(ev!!.rawX.toInt(), ev.rawY.toInt())) {
                endTyping()
                return true
            }
            // If the edit text is not focused, focus it.
            if (!typingTextView.isFocused) {
                typingTextView.requestFocus()
                return true
            }
        }
        return false
    }

    /**
     * Discards all previews and the working list, then rebuilds both from the new image; a null
     * image leaves the container empty.
     */
    fun updateImage(img: SSProjectImageItem?) {
        previewContainer.removeAllViews()
        texts.clear()
        image = img
        image?.let { img ->
            for (text in img.texts) {
                texts.add(text)
                createPreviewText(text)
            }
        }

        invalidate()
    }
}
