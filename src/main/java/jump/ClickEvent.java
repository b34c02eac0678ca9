package jump;

/** A tap on an HTML page as the page script reports it: its position and the page's size. */
public class ClickEvent {
    public float x;
    public float y;
    public float width;
    public float height;
}
