package plugin;

/**
 * Both engine callbacks are empty, so attaching to or detaching from an engine does nothing here.
 */
public class PluginBridge implements gl.a_2 {
    @Override public void onAttachedToEngine(b_2 binding) {}
    @Override public void onDetachedFromEngine(b_2 binding) {}
}
