/*
 * Makes list items swipeable to the left only, painting a red background with a delete icon behind
 * an item while it slides. ItemTouchHelper calls onChildDraw on each frame of the swipe and
 * onSwiped once the swipe passes the threshold. onSwiped hands the result to the SwipeListener
 * given at construction, which decides what deletion means. The icon and its size are loaded once
 * in init and reused on every draw.
 */
package com.calmera.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralnebex.kring.google.zxing.client.android.R

class SwipeToDeleteCallback(
    private val context: Context,
    val swipeListener: SwipeListener
) : ItemTouchHelper.Callback() {
    private var clearPaint: Paint = Paint()
    private var background: ColorDrawable = ColorDrawable()
    private var backgroundColor: Int? = context.getColor(R.color.error_red)
    private lateinit var deleteDrawable: Drawable
    private var intrinsicWidth: Int? = null
    private var intrinsicHeight: Int? = null

    init {
        // CLEAR mode makes drawing with this paint erase pixels to transparent instead of
        // painting.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // onChildDraw reads the drawable and both sizes with !!, so the icon must resolve here for
        // drawing to work.
        ContextCompat.getDrawable(context, R.drawable.delete_icon)?.let {
            deleteDrawable = it
            intrinsicWidth = deleteDrawable.intrinsicWidth
            intrinsicHeight = deleteDrawable.intrinsicHeight
        }
    }

    private fun clearCanvas(
        c: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        c.drawRect(left, top, right, bottom, clearPaint)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = viewHolder.itemView.height

        // A zero offset with no finger down means the item is resting, so no background or icon is
        // drawn.
        val clearCanvas: Boolean = (dX == 0f) && !isCurrentlyActive
        if (clearCanvas) {
            clearCanvas(
                c,
                itemView.right + dX,
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat()
            )
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }
        backgroundColor?.let {
            background.color = it
        }
        // The background spans from the item's moving left edge to its right edge: with right 1080
        // and dX -300 it covers x 780 to 1080.
        background.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        background.draw(c)

        // The icon is centred vertically and inset from the right by the same margin. A 200-pixel
        // row with a 48-pixel icon gives a margin of 76, so with right 1080 the icon spans x 956
        // to 1004.
        val deleteIconTop: Int = itemView.top + (itemHeight - intrinsicHeight!!) / 2
        val deleteIconMargin: Int = (itemHeight - intrinsicHeight!!) / 2
        val deleteIconRight: Int = itemView.right - deleteIconMargin
        val deleteIconLeft: Int = deleteIconRight - intrinsicWidth!!
        val deleteIconBottom: Int = deleteIconTop + intrinsicHeight!!
        deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        deleteDrawable.draw(c)

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) = makeMovementFlags(
        0, // No support for drag and move.
        ItemTouchHelper.LEFT // Swipe to the left direction.
    )

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        swipeListener.onSwiped(viewHolder, direction)
    }

    /**
     * An item must be dragged past 70 percent of its width before release counts as a swipe, e.g.
     * 756 pixels for a 1080-pixel row.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return 0.7f
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false means no drag ever reorders items; drag is also disabled in the movement
        // flags.
        return false
    }
}
