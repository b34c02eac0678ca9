package sg.com.selsadex.platform.android.panoptes.payloadenhancer;

import kotlin.coroutines.Continuation;

import java.util.Map;

public interface PayloadEnhancer2 {
    /**
     * The map is raw, so nothing constrains its key or value types, and the result is untyped
     * Object.
     */
    Object enhance(Map map, Continuation continuation);
}
