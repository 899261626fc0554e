/*
 * Adjusts the options panel and the planning card to the activity's planning and navigation state
 * each time it is measured, then lets LinearLayout measure with those params.
 */
package app.navigation

import android.view.View
import android.widget.LinearLayout
import my.luncur.app.nativeapp.NativeActivity

class OptionsPanelLayout(val activity: NativeActivity) : LinearLayout(activity) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        with(activity) {
            // Skips all changes until the home body, map frame and journey panel exist.
            if (homeBody != null && mapFrame != null && journeyPanel != null) {
                val width = View.MeasureSpec.getSize(widthMeasureSpec)
                val height = View.MeasureSpec.getSize(heightMeasureSpec)
                val landscape = (width > height)
                // Passes true only in landscape when the activity is neither planning nor
                // navigating.
                placePlanningCard(landscape && !isPlanning && !navigating)
                if (isPlanning) {
                    setPreviewOrientation(landscape)
                } else if (!navigating && optionsScroll != null) {
                    gpsStatus.visibility = if ((options.childCount > 0) && (View.MeasureSpec.getSize(heightMeasureSpec) < dp(650))) View.GONE else View.VISIBLE
                    // The idle list height is 64, 112 or 174 dp depending on orientation and
                    // height, capped at 58 dp per option. Two options in a tall portrait give
                    // dp(116), and no options give dp(0).
                    optionsScroll!!.layoutParams.let { it as LayoutParams }.height = dp(
                        if (landscape) 64 else if (View.MeasureSpec.getSize(heightMeasureSpec) < dp(650)) 112 else 174
                    ).coerceAtMost(dp(58 * options.childCount))
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
