package jump;

/**
 * A jump area of an HTML page: one SVG polygon as the page script reports it (its onclick target,
 * its SVG's viewBox and its points).
 */
public class JumpPolygon {
    public String target;
    public String viewBox;
    public String points;
}
