/*
 * Extends a plain Activity, where audio_service's real class extends FlutterActivity.
 */
package com.ryanheise.audioservice;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for audio_service's activity, which Maven Central does not serve. As the real one does,
 * it makes an engine when it is created and hands it to configureFlutterEngine.
 */
public class AudioServiceActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    // The real activity registers the plugins here; the stand-in has none.
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
