// Stand-in for Google App Indexing (com.google.android.gms.appindexing), not served by any registry.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** An action the user takes in the app, such as viewing a page. */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public final String type, title;
    public final Uri webUrl, appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }
}
