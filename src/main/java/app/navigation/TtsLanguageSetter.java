/*
 * Finishes text-to-speech setup on the service's handler: after a successful init it selects UK
 * English and records whether speech can be used. A failed init leaves ttsReady unchanged.
 */
package app.navigation;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import my.luncur.app.nativeapp.NativeNavigationService;

public final class TtsLanguageSetter implements Runnable {
    public final NativeNavigationService service;
    public final int status;

    public TtsLanguageSetter(NativeNavigationService service, int status) {
        this.service = service;
        this.status = status;
    }

    @Override
    public final void run() {
        NativeNavigationService service = this.service;
        // Nothing is done after the service has stopped. A null tts leaves ttsReady false.
        if(!service.stopped && this.status == TextToSpeech.SUCCESS) {
            TextToSpeech tts = service.tts;
            Integer language = tts == null ? null : Integer.valueOf(tts.setLanguage(Locale.UK));
            // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as failure. Any other
            // setLanguage result, including a partial language or country match, sets ttsReady to
            // true.
            service.ttsReady = language == null || language.intValue() == TextToSpeech.LANG_MISSING_DATA || language.intValue() == TextToSpeech.LANG_NOT_SUPPORTED ? false : true;
        }
    }
}
