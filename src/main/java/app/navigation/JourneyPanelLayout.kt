/*
 * Resizes and restyles the activity's journey panel views during measurement, before the frame
 * measures its children. The activity holds all the state here: isPlanning selects the
 * route-options sizing, and navigating selects either the idle text limits or the full navigation
 * layout. Every change is to layout params or text settings, which super.onMeasure then reads in
 * the same pass.
 */
package app.navigation

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import my.luncur.app.nativeapp.NativeActivity

class JourneyPanelLayout(val activity: NativeActivity) : FrameLayout(activity) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val screenHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        with(activity) {
            // Nothing is resized until the panel exists; until then the frame measures with
            // whatever params are already set.
            if (journeyPanel != null) {
                if (isPlanning) {
                    // Gives each listed route 50 dp, counting at most three routes, and takes off
                    // 14 dp when the landscape preview shows its feedback. For example, three
                    // routes with feedback give dp(136), and the result never goes below dp(0).
                    optionsScroll!!.layoutParams.let { it as LinearLayout.LayoutParams }.height = dp(
                        ((50 * routes.size.coerceAtMost(3)) - (if ((previewLandscape == true) && (previewFeedback!!.visibility == View.VISIBLE) && (routes.isNotEmpty())) 14 else 0)).coerceAtLeast(0)
                    )
                } else {
                    val landscape = (screenWidth > screenHeight)
                    // When idle, only the two status lines are trimmed, to one line ending in an
                    // ellipsis; the other panel sizes keep their current values.
                    if (!navigating) {
                        status.maxLines = 1
                        gpsStatus.maxLines = 1
                        status.ellipsize = TextUtils.TruncateAt.END
                        gpsStatus.ellipsize = TextUtils.TruncateAt.END
                    } else {
                        // Short screen with options shown: collapse the options list and text blocks
                        val smallCompact = (screenHeight < dp(600)) && (options.childCount > 0)
                        // Leaves 120 dp of the width for other controls but never drops below
                        // dp(176); a width equal to dp(360) leaves dp(240).
                        val availableWidth = (screenWidth - dp(120)).coerceAtLeast(dp(176))
                        // While navigating, the banner takes the available width capped at
                        // dp(440), and the traffic card below is given the same width.
                        val bannerWidth = if (landscape && !navigating) (availableWidth * 0.48f).toInt() else availableWidth.coerceAtMost(dp(440))
                        (maneuverBanner.layoutParams as LayoutParams).width = bannerWidth
                        val panelParams = journeyPanel!!.layoutParams as LayoutParams
                        // The navigating panel is capped at dp(540), so on wide screens it can be
                        // wider than the banner.
                        val panelWidth = if (navigating) availableWidth.coerceAtMost(dp(540)) else if (landscape) (availableWidth * 0.48f).toInt() else (screenWidth - dp(24)).coerceAtMost(dp(460))
                        panelParams.width = panelWidth
                        panelParams.gravity = (if (landscape && !navigating) Gravity.END else Gravity.START) or Gravity.BOTTOM
                        panelParams.setMarginEnd(if (landscape && !navigating) dp(108) else dp(12))
                        // In the compact case the list is fixed at dp(64). Otherwise it takes 18
                        // percent of the height in landscape or 23 percent in portrait, clamped to
                        // dp(52)..dp(164); a portrait height equal to dp(800) gives dp(184), which
                        // is clamped to dp(164).
                        optionsScroll!!.layoutParams.let { it as LinearLayout.LayoutParams }.height =
                            if (smallCompact) dp(64) else (screenHeight * if (landscape) 0.18f else 0.23f).toInt().coerceIn(dp(52), dp(164))
                        trafficCard!!.layoutParams.let { it as LayoutParams }.width = bannerWidth
                        summary.maxLines = if (landscape || smallCompact) 1 else 3
                        guidance.maxLines = if (landscape || smallCompact) 1 else 3
                        summary.ellipsize = TextUtils.TruncateAt.END
                        guidance.ellipsize = TextUtils.TruncateAt.END
                        maneuverInstruction.maxLines = if (landscape) 2 else 3
                        maneuverInstruction.textSize = if (landscape) 14f else 15f
                        maneuverBanner.setPadding(dp(12), dp(if (landscape) 6 else 10), dp(12), dp(if (landscape) 6 else 10))
                        maneuverDistance.textSize = if (landscape) 23f else 27f
                        maneuverArrow.textSize = if (landscape) 32f else 40f
                        maneuverArrow.layoutParams.let { it as LinearLayout.LayoutParams }.height = dp(if (landscape) 48 else 68)
                        // Hiding the GPS line in landscape navigation or compact mode frees
                        // vertical space for the maneuver banner and options.
                        gpsStatus.visibility = if ((landscape && navigating) || smallCompact) View.GONE else View.VISIBLE
                        trafficDetails.maxLines = if (landscape) 2 else 8
                        status.maxLines = if (landscape || smallCompact) 1 else 2
                        gpsStatus.maxLines = if (landscape) 1 else 2
                    }
                }
            }
        }
        // Runs last so that the children are measured with the params set above in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
