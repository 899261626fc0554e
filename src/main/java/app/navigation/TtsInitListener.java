/*
 * Passes the text-to-speech engine's init status to the service's handler, so TtsLanguageSetter
 * does the language setup on the handler's thread instead of the thread that delivers the
 * callback.
 */
package app.navigation;

import android.speech.tts.TextToSpeech;

import my.luncur.app.nativeapp.NativeNavigationService;

public final class TtsInitListener
    implements TextToSpeech.OnInitListener {
    public final NativeNavigationService service;

    public TtsInitListener(
        NativeNavigationService service
    ) {
        this.service = service;
    }

    @Override
    public final void onInit(int status) {
        NativeNavigationService
            navigationService = this.service;
        navigationService.handler.post(
            new TtsLanguageSetter(
                navigationService,
                status
            )
        );
    }
}
