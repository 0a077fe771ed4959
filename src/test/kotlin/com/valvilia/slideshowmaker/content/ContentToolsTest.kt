/*
 * Exercises the editor's content tools on the first of three gallery pictures. openItemDetails
 * builds the project, opens the editor and taps the first cell twice, so every test starts in
 * ITEM_DETAILS. Each test enters a tool with a details button and changes it with clicks, seek
 * bars and synthetic touches. It then leaves with the right nav button to save, the left one to
 * cancel, or back plus the discard dialog. Results are read from the image item's texts and
 * scribble and from the editor's state. click, tap, drag and pickColor all end with idle(), so
 * each step's results are in place before the next.
 */
package com.valvilia.slideshowmaker.content

import android.app.AlertDialog
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.util.TypedValue
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.ProjectActivityState
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.content.colorpickerdialog.ColorPickerDialog
import com.valvilia.slideshowmaker.content.items.ItemsFragment
import com.valvilia.slideshowmaker.content.texts.CustomEditText
import com.valvilia.slideshowmaker.content.texts.PreviewTextView
import com.valvilia.slideshowmaker.core.SSBrushType
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSScribbleToolType
import com.valvilia.slideshowmaker.host.GalleryProvider
import com.valvilia.slideshowmaker.imagepicker.Photo
import com.valvilia.slideshowmaker.pickerdialog.PickerDialog
import com.weigan.loopview.LoopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin

/**
 * The content tools of the editor's item details, on the first of three gallery pictures:
 * filters, texts and scribble, each saved with the tick or discarded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ContentToolsTest {
    private lateinit var project: SSProject
    private lateinit var editor: ProjectActivity
    private lateinit var controller: ActivityController<ProjectActivity>
    /**
     * The first image item, which the details opened in setup belong to.
     */
    private lateinit var image: SSProjectImageItem
    /**
     * Supplies the fonts and colour palette the pickers show; tests choose values from it so
     * expected results match a swatch or wheel row.
     */
    private val effects = SSEffectManager.instance

    @Before
    fun openItemDetails() {
        val app = RuntimeEnvironment.getApplication()
        GalleryProvider.register()
        project = SSProjectManager.getInstance().createProject()
        for (i in 1..3) {
            // Each photo gets its own red channel (70, 140 and 210), so the three pictures differ.
            val uri = GalleryProvider.addPicture(app, "Camera", "photo$i.jpg", 160, 120, Color.rgb(70 * i, 90, 140))
            // Reads the stored file path from the MediaStore DATA column for the Photo.
            val path = app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
                it.moveToFirst()
                it.getString(0)
            }
            // The Photo uses the gallery id, the path and the same 160×120 size.
            project.addImage(Photo(ContentUris.parseId(uri), path, false, 0.0, 160, 120, 0))
        }
        image = project.imageItems[0]
        controller = Robolectric.buildActivity(ProjectActivity::class.java, Intent(app, ProjectActivity::class.java))
            .setup()
        editor = controller.get()
        idle()

        // select the first image, then tap it again for its details
        val cell = editor.findViewById<RecyclerView>(R.id.items_images_recycler).findViewHolderForAdapterPosition(0)!!.itemView
        // The first tap selects the image and the second opens its details.
        cell.performClick()
        cell.performClick()
        idle()
        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
    }

    // ---- filters ----

    @Test
    fun filterPickedAndAppliedToAllIsSaved() {
        click(R.id.item_details_add_filter_button)
        assertEquals(ProjectActivityState.FILTERS, editor.state)

        val grid = editor.findViewById<RecyclerView>(R.id.filters_images_recycler)
        // The third filter in the grid; its index 2 becomes the lookupTableIndex checked below.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Applying to all before saving means every image gets index 2, not just this one.
        click(R.id.filters_images_apply_container)
        click(R.id.project_right_nav_button)

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        assertTrue(project.lookupTableAppliedToAll)
        for (item in project.imageItems) {
            assertEquals(2, item.lookupTableIndex)
        }
    }

    @Test
    fun randomFilterDiscardedOnBackLeavesTheImageAsItWas() {
        click(R.id.item_details_add_filter_button)
        // A random filter is chosen but never saved.
        click(R.id.filters_images_random_container)

        // Back with unsaved changes raises an alert, and its positive button discards them.
        editor.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        // The image keeps its defaults: no random flag and filter index 0.
        assertFalse(image.shouldRandomizeLookupTable)
        assertEquals(0, image.lookupTableIndex)
    }

    // ---- texts ----

    @Test
    fun textTypedStyledAndSaved() {
        click(R.id.item_details_add_text_button)
        assertEquals(ProjectActivityState.TEXT_DETAILS, editor.state)
        // The preview of the text being edited.
        val preview = editor.textContainerView.editingPreview!!

        // Type: tap the preview, type, tap outside the field.
        tap(preview, preview.width / 2f, preview.height / 2f)
        assertTrue(editor.textContainerView.isTyping)
        // setText writes straight into the single CustomEditText the container holds while typing.
        typingField().setText("Hello")
        // A down at (1, 1) in the activity falls outside the field and ends typing.
        val outside = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        editor.dispatchTouchEvent(outside)
        assertFalse(editor.textContainerView.isTyping)

        // Font: one row down on the wheel.
        val font = effects.fonts[(effects.fonts.indexOf(effects.getDefaultFont()) + 1) % effects.fonts.size]
        // The expected font is the one after the default in effects.fonts, wrapping to the first
        // at the end of the list.
        click(R.id.texts_font_button)
        val picker = ShadowDialog.getLatestDialog() as PickerDialog
        val wheel = picker.findViewById<LoopView>(R.id.picker_dialog_loopview)
        // A wheel row is taken as 36 sp converted to pixels, so a tap that far below the centre
        // picks the next row.
        val row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36f, wheel.resources.displayMetrics)
        tap(wheel, wheel.width / 2f, wheel.height / 2f + row)
        picker.findViewById<View>(R.id.picker_dialog_done).performClick()
        idle()

        // Colour, opacity, then the stroke's colour and width.
        val textColor = effects.colors.first { it != Color.WHITE }
        // Any palette colour other than white is used as the text colour.
        pickColor(R.id.texts_text_color, textColor)
        // Progress 50 is expected to become a text opacity of 0.5.
        editor.findViewById<SeekBar>(R.id.texts_text_opacity).progress = 50
        click(R.id.texts_stroke_tab_title)
        // Differs from black and from the text colour, so the stroke colour cannot match by
        // chance.
        val strokeColor = effects.colors.first { it != Color.BLACK && it != textColor }
        pickColor(R.id.texts_stroke_color, strokeColor)
        // Progress 50 on this bar is expected as a stroke width of 10.
        editor.findViewById<SeekBar>(R.id.texts_stroke_width).progress = 50

        // The right nav button saves the text and returns to the details.
        click(R.id.project_right_nav_button)

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        val text = image.texts.single()
        assertEquals("Hello", text.text)
        assertEquals(font, text.font)
        assertEquals(textColor, text.textColorWithoutAlpha)
        assertEquals(0.5f, text.textOpacity, 0.01f)
        assertEquals(strokeColor, text.strokeColorWithoutAlpha)
        assertEquals(10f, text.strokeWidth, 0.01f)
    }

    @Test
    fun textMovedRotatedAndScaledByTouchIsSaved() {
        click(R.id.item_details_add_text_button)
        // The preview of the new text; the first drag, from its centre by (30, 20), is what the
        // saved position is checked against.
        val preview = editor.textContainerView.editingPreview!!

        // Drag from the middle by (30, 20).
        drag(preview, preview.width / 2f, preview.height / 2f, 30f, 20f)

        // Drag the top-right corner around the text's centre: 30 degrees further, 1.5 times as far,
        // in screen coordinates, as a touch's raw position is.
        val screen = IntArray(2).also { (preview.parent as View).getLocationOnScreen(it) }
        // The parent's screen position plus the preview's left, top and translation gives the
        // preview's top-left corner on screen.
        val originX = preview.left + screen[0] + preview.translationX
        val originY = preview.top + screen[1] + preview.translationY
        val centerX = originX + preview.width / 2f
        val centerY = originY + preview.height / 2f
        // Starts 2 px inside the top-right corner, so the touch lands in that corner.
        val startX = originX + preview.width - 2f
        val startY = originY + 2f
        val angle = Math.toRadians(30.0)
        val dx = (startX - centerX) * 1.5f
        val dy = (startY - centerY) * 1.5f
        // Rotates the scaled vector by 30°; for example, (100, −50) becomes about (111.6, 6.7),
        // the same length turned by 30°, before the centre is added.
        val endX = centerX + (dx * cos(angle) - dy * sin(angle)).toFloat()
        val endY = centerY + (dx * sin(angle) + dy * cos(angle)).toFloat()
        val time = SystemClock.uptimeMillis()
        // Raw positions are screen coordinates while the view receives them shifted by the origin,
        // so code that uses raw positions sees a turn and stretch about the centre.
        touchRaw(preview, MotionEvent.ACTION_DOWN, time, startX, startY, originX, originY)
        for (step in 1..3) {
            touchRaw(preview, MotionEvent.ACTION_MOVE, time, startX + (endX - startX) * step / 3,
                startY + (endY - startY) * step / 3, originX, originY)
        }
        touchRaw(preview, MotionEvent.ACTION_UP, time, endX, endY, originX, originY)

        click(R.id.project_right_nav_button)

        val text = image.texts.single()
        // The expected values are the drag offsets, the 1.5 scale and the 30° turn that were
        // applied.
        assertEquals(30f, text.position.x, 0.5f)
        assertEquals(20f, text.position.y, 0.5f)
        assertEquals(1.5f, text.scale, 0.01f)
        assertEquals(30f, text.angle, 0.5f)
    }

    @Test
    fun cancelDropsANewText() {
        click(R.id.item_details_add_text_button)
        // Cancelling a new text removes it from both the item and the container.
        click(R.id.project_left_nav_button)

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        assertTrue(image.texts.isEmpty())
        assertEquals(0, previews().size)
    }

    @Test
    fun deleteCornerRemovesASavedText() {
        click(R.id.item_details_add_text_button)
        click(R.id.project_right_nav_button)
        // Saving keeps the new text even though it was never typed into.
        assertEquals(1, image.texts.size)

        // In the details a tap selects the text for editing; its top-left corner deletes it.
        val preview = previews().single()
        // In the details, a tap on the saved text's preview selects it and reopens the text tool.
        tap(preview, preview.width / 2f, preview.height / 2f)
        assertEquals(ProjectActivityState.TEXT_DETAILS, editor.state)
        // A tap 2 px inside the top-left corner deletes the text and returns to the details.
        tap(preview, 2f, 2f)
        idle()

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        assertTrue(image.texts.isEmpty())
        assertEquals(0, previews().size)
    }

    // ---- scribble ----

    @Test
    fun scribbleDrawnWithEachToolIsSaved() {
        click(R.id.item_details_add_scribble_button)
        assertEquals(ProjectActivityState.SCRIBBLE, editor.state)
        val canvas = editor.scribbleView

        click(R.id.scribble_brush_sparkle)
        val color = effects.colors.first { it != Color.WHITE }
        pickColor(R.id.scribble_color, color)
        // Progress 30 is expected as a stroke of 0.6 and progress 70 as an opacity of 0.7.
        editor.findViewById<SeekBar>(R.id.scribble_stroke).progress = 30
        editor.findViewById<SeekBar>(R.id.scribble_opacity).progress = 70

        // Two horizontal 120 px strokes at different heights, each adding one undo entry.
        drag(canvas, 40f, 40f, 120f, 0f)
        drag(canvas, 40f, 120f, 120f, 0f)
        click(R.id.scribble_undo_button)
        // Undo leaves index 0, meaning one stroke; redo goes back to 1.
        assertEquals(0, canvas.undoStackIndex)
        click(R.id.scribble_redo_button)
        assertEquals(1, canvas.undoStackIndex)
        click(R.id.scribble_eraser_button)
        // An eraser stroke after the redo gives three entries at index 2, with tool type eraser
        // and the brush still set to sparkles.
        drag(canvas, 40f, 40f, 60f, 60f)

        click(R.id.project_right_nav_button)

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        val scribble = image.scribble
        assertEquals(3, scribble.undoStack.size)
        assertEquals(2, scribble.undoStackIndex)
        assertNotNull(scribble.encodedBitmap)
        assertEquals(SSScribbleToolType.ERASER, scribble.toolType)
        assertEquals(SSBrushType.SPARKLES, scribble.brushType)
        assertEquals(color, scribble.color)
        assertEquals(0.6f, scribble.stroke, 0.001f)
        assertEquals(0.7f, scribble.opacity, 0.001f)
    }

    @Test
    fun trashThenDiscardKeepsTheSavedScribble() {
        click(R.id.item_details_add_scribble_button)
        drag(editor.scribbleView, 40f, 40f, 120f, 0f)
        click(R.id.project_right_nav_button)

        click(R.id.item_details_add_scribble_button)
        // Trash clears the canvas to index −1, while the saved scribble still holds its stroke.
        click(R.id.scribble_trash_button)
        assertEquals(-1, editor.scribbleView.undoStackIndex)
        editor.onBackPressedDispatcher.onBackPressed()
        // Confirming the discard dialog drops the cleared canvas.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(ProjectActivityState.ITEM_DETAILS, editor.state)
        // Discarding restores the saved scribble in both the item and the canvas view.
        assertEquals(0, image.scribble.undoStackIndex)
        assertNotNull(image.scribble.bitmap)
        assertEquals(0, editor.scribbleView.undoStackIndex)
    }

    @Test
    fun editorRotatedWhileDrawingStartsAgainInItsItems() {
        click(R.id.item_details_add_scribble_button)
        assertEquals(ProjectActivityState.SCRIBBLE, editor.state)

        // recreate() restarts the activity as a configuration change would; the new editor opens
        // in ITEMS rather than the scribble tool, and all three images are kept.
        editor = controller.recreate().get()
        idle()

        assertEquals(ProjectActivityState.ITEMS, editor.state)
        assertTrue(editor.currentFragment.get() is ItemsFragment)
        assertEquals(3, project.imageItems.size)
    }

    // ---- helpers ----

    private fun idle() {
        // lets the editor's delayed background tasks post back, then runs the UI thread
        Thread.sleep(200)
        // Robolectric's main looper runs posted work only when it is idled; 500 ms covers tasks
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun click(id: Int) {
        editor.findViewById<View>(id).performClick()
        idle()
    }

    private fun typingField(): CustomEditText {
        val container = editor.textContainerView
        // Exactly one CustomEditText must be a direct child of the container; single() fails
        // otherwise.
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<CustomEditText>().single()
    }

    /**
     * Previews sit one level down, each inside a ViewGroup that is a direct child of the
     * container.
     */
    private fun previews(): List<PreviewTextView> {
        val container = editor.textContainerView
        return (0 until container.childCount).map { container.getChildAt(it) }
            .filterIsInstance<android.view.ViewGroup>()
            .flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }
            .filterIsInstance<PreviewTextView>()
    }

    /** Opens the colour picker from the button, taps the colour's swatch and Done. */
    private fun pickColor(buttonId: Int, color: Int) {
        click(buttonId)
        val dialog = ShadowDialog.getLatestDialog() as ColorPickerDialog
        val swatches = dialog.findViewById<RecyclerView>(R.id.color_picker_recycler)
        // The swatch's adapter position is taken as the colour's index in effects.colors.
        val position = effects.colors.indexOf(color)
        // Scrolls the swatch into view and lays it out first, because an unbound position has no
        // view holder.
        swatches.scrollToPosition(position)
        idle()
        swatches.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.color_picker_dialog_done).performClick()
        idle()
        // Done must close the dialog.
        assertFalse(dialog.isShowing)
    }

    private fun touch(view: View, action: Int, downTime: Long, x: Float, y: Float) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        event.source = InputDevice.SOURCE_TOUCHSCREEN
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A touch at raw (x, y), given to the view whose top-left corner is at raw (originX, originY). */
    private fun touchRaw(view: View, action: Int, downTime: Long, x: Float, y: Float, originX: Float, originY: Float) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        event.source = InputDevice.SOURCE_TOUCHSCREEN
        // Subtracting the origin puts x and y into the view's coordinates, while the raw position
        // stays at the screen point (x, y).
        event.offsetLocation(-originX, -originY)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, time, x, y)
        touch(view, MotionEvent.ACTION_UP, time, x, y)
        idle()
    }

    /**
     * Four equal moves with no looper time between them, followed by an up at the end point and
     * idle(); dx 120 and dy 0 give 30, 60, 90 and 120 px.
     */
    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float) {
        val time = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, time, x, y)
        for (step in 1..4) {
            touch(view, MotionEvent.ACTION_MOVE, time, x + dx * step / 4, y + dy * step / 4)
        }
        touch(view, MotionEvent.ACTION_UP, time, x + dx, y + dy)
        idle()
    }
}
