// Stand-in for AgentWeb's DefaultWebClient (not served), written from its callers: the ways a link to another page
// (an app or a non-web scheme) may be opened.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /** Open it directly. */
        DERECT,
        /** Ask the user first (here: opened like DERECT). */
        ASK,
        /** Never open it. */
        DISALLOW
    }
}
