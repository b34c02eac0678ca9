/* Stand-in for the Flutter engine's texture registry (the Flutter embedding is not served): a
 * producer of the surface a native player draws into. No engine renders it here. */
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        Surface getSurface();

        void setCallback(Callback callback);

        /** Whether the engine applies the video's crop and rotation itself. */
        boolean handlesCropAndRotation();

        void release();

        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }
}
