// Stand-in for FlowTextView's link region (models.HtmlLink), with the fields that
// helpers.ClickHandler reads.
package uk.co.deanwild.flowtextview.models;

public class HtmlLink {

    /** Left edge. */
    public float xOffset;

    public float width;

    public float height;

    /** Top edge. */
    public float yOffset;

    /** The link's url. */
    public String url;
}
