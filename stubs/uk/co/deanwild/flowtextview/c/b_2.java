// Stand-in for FlowTextView's link region (models.HtmlLink), under the name the first commit's
// flowtextview/a/a_2.java uses.
package uk.co.deanwild.flowtextview.c;

public class b_2 {

    /** Left edge (x offset). */
    public float d;

    /** Width. */
    public float g;

    /** Height. */
    public float h;

    /** Top edge (y offset). */
    public float i;

    /** The link's url. */
    public String j;
}
