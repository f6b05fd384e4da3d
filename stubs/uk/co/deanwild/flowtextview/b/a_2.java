// Stand-in for FlowTextView's link-click listener (listeners.OnLinkClickListener), under the name
// the first commit's flowtextview/a/a_2.java uses.
package uk.co.deanwild.flowtextview.b;

public interface a_2 {

    /** Called with the tapped link's url. */
    void a(String url);
}
