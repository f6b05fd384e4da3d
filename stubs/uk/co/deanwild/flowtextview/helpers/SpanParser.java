// Stand-in for FlowTextView's link-region provider (helpers.SpanParser), with the one member that
// helpers.ClickHandler uses.
package uk.co.deanwild.flowtextview.helpers;

import java.util.List;

import uk.co.deanwild.flowtextview.models.HtmlLink;

public interface SpanParser {

    /** The link regions of the text as last laid out. */
    List<HtmlLink> getLinks();
}
