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
        // Status 0 is TextToSpeech.SUCCESS. Nothing is done after the service has stopped. A null
        // tts leaves ttsReady false.
        if(!service.stopped && this.status == 0) {
            TextToSpeech tts = service.tts;
            Integer language = tts == null ? null : Integer.valueOf(tts.setLanguage(Locale.UK));
            // -1 and -2 mean the language data is missing or not supported.
            service.ttsReady = language == null || language.intValue() == -1 || language.intValue() == -2 ? false : true;
        }
    }
}
