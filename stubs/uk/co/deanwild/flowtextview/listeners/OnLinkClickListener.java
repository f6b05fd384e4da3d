// Stand-in for FlowTextView's link-click listener (listeners.OnLinkClickListener), as
// helpers.ClickHandler calls it.
package uk.co.deanwild.flowtextview.listeners;

public interface OnLinkClickListener {

    /** Called with the tapped link's url. */
    void onLinkClick(String url);
}
