/*
 * Reports two flags for the portal: whether it is enabled and whether it is visible.
 */
package portal.status;

public interface PortalStatus {
    boolean isEnabled();
    boolean isVisible();
}
