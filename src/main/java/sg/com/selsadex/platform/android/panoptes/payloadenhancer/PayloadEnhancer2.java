package sg.com.selsadex.platform.android.panoptes.payloadenhancer;

import dn.c_2;

import java.util.Map;

public interface PayloadEnhancer2 {
    /**
     * The map is raw, so nothing constrains its key or value types, and the result is untyped
     * Object.
     */
    Object enhance(Map map, c_2 continuation);
}
