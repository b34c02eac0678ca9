package sg.com.selsadex.platform.android.panoptes.dispatcher;

import kotlin.coroutines.Continuation;

import java.util.Map;

import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig;
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction;

public interface Dispatcher {

    Object dispatch(PanoptesAction panoptesAction, Continuation continuation);
    void initialize();
    void configure(PanoptesConfig config);
    Object trackEvent(String str, Map map, Continuation continuation);

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    /**
     * Static no-op bodies for initialize and the lifecycle callbacks, for implementations that
     * have nothing to do in them.
     */
    abstract class DispatcherDefaults {
        public static void initialize(Dispatcher dispatcher) {
        }

        public static void onCreate(Dispatcher dispatcher) {
        }

        public static void onDestroy(Dispatcher dispatcher) {
        }

        public static void onPause(Dispatcher dispatcher) {
        }

        public static void onResume(Dispatcher dispatcher) {
        }

        public static void onStop(Dispatcher dispatcher) {
        }

        /**
         * Never returns normally. It always throws IllegalArgumentException, and the message names
         * both the action and the dispatcher.
         */
        public static Object rejectUnsupported(Dispatcher dispatcher, PanoptesAction panoptesAction, Continuation continuation) {
            throw new IllegalArgumentException(panoptesAction + " is not supported by " + dispatcher + ".");
        }
    }
}
