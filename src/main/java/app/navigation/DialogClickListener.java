package app.navigation;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final NativeActivity activity;

    public DialogClickListener(NativeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String url;
        switch (this.action) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(activity.malay ? "Aliran trafik" : "Traffic flow");
                TextView textView = activity.trafficDetails;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("trafficDetails");
                    throw null;
                }
                // The message is the label's text at click time; passing a null listener to the
                // positive button makes it simply dismiss the dialog.
                builder.setMessage(textView.getText()).setPositiveButton(activity.malay ? "Tutup" : "Close", null).show();
                break;
            case 1:
                List notices = CollectionsKt.listOf(new String[]{"notices/luncur-map-credits.txt", "notices/maplibre-native-13.7.1.txt"});
                TrafficResultHandler noticeTransform = new TrafficResultHandler(1, activity);
                StringBuilder noticesText = new StringBuilder();
                // Each asset path is turned into text by the handler, and the results are joined
                // with a blank line between them; a limit of -1 means no truncation, so the "..."
                // marker is never used.
                CollectionsKt.joinTo(notices, noticesText, "\n\n", "", "", -1, "...", noticeTransform);
                TextView noticesLabel = activity.createLabel(noticesText.toString(), 12, -657931);
                noticesLabel.setTag("offline-notices");
                noticesLabel.setTextIsSelectable(true);
                noticesLabel.setPadding(activity.dp(20), activity.dp(12), activity.dp(20), activity.dp(12));
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(noticesLabel);
                new AlertDialog.Builder(activity).setTitle(activity.malay ? "Tentang dan lesen" : "About and licenses").setView(scrollView).setPositiveButton(activity.malay ? "Tutup" : "Close", null).show();
                break;
            case 2:
                Switch previewAvoid = this.activity.previewAvoid;
                if (previewAvoid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
                    throw null;
                }
                // A disabled switch is left unchanged; when it is enabled, setChecked fires
                // whatever change listener the switch has, which carries the change onward.
                if (previewAvoid.isEnabled()) {
                    Switch previewAvoid2 = this.activity.previewAvoid;
                    if (previewAvoid2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
                        throw null;
                    }
                    previewAvoid2.setChecked(!previewAvoid2.isChecked());
                }
                break;
            default:
                if (activity.mapMode == AccessLevel.OPEN) {
                    url = "https://www.openstreetmap.org/copyright";
                } else {
                    url = "https://www.tomtom.com/copyright/";
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
        }
    }
}
