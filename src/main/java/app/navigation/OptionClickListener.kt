/*
 * Handles a tap on one row of the place options list. The tapped place is stored as selectedPlace,
 * and every row is restyled so that only the tapped row has the highlight stroke and text colour.
 * The home action is then enabled, and the route layers and camera are refreshed for the new
 * destination.
 */
package app.navigation

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import my.luncur.app.nativeapp.NativeActivity

class OptionClickListener(
    private val activity: NativeActivity,
    private val option: NativePlace,
    private val row: LinearLayout
) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.selectedPlace = option
        (0 until activity.options.childCount).forEach { index ->
            val child = activity.options.getChildAt(index) as LinearLayout
            // Rows are compared by identity with the row this listener was built for. Each child
            // is cast to LinearLayout, and its first child is cast to TextView.
            child.isSelected = child === row
            val selected = child.isSelected
            // A new drawable is built for every row, so rows never share one stroke state.
            val background = activity.panelBackground(0xff171b19.toInt())
            background.setStroke(
                activity.dp(1),
                if (selected) {
                    0xff2de3ad.toInt()
                } else {
                    0xff242824.toInt()
                }
            )
            child.background = background
            (child.getChildAt(0) as TextView).setTextColor(
                if (child.isSelected) {
                    0xff2de3ad.toInt()
                } else {
                    0xffaaaaaa.toInt()
                }
            )
        }
        activity.homeAction.isEnabled = true
        activity.updateRouteLayers()
        activity.centerOnDestination()
    }
}
