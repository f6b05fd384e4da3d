// Stand-in for FlowTextView's link-region provider (helpers.SpanParser), under the name the first
// commit's flowtextview/a/a_2.java uses.
package uk.co.deanwild.flowtextview.a;

import java.util.List;

import uk.co.deanwild.flowtextview.c.b_2;

public interface d_2 {

    /** The link regions of the text as last laid out. */
    List<b_2> a();
}
