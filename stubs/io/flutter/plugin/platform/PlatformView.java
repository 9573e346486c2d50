// Stand-in for the Flutter engine's plugin API: only the members called here.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
