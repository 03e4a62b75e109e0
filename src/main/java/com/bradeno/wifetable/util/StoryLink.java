/*
 * Checks whether any installed activity accepts a send intent carrying the posting link; getLink
 * wraps the context for this check.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Posting link of the KakaoStory app: tells whether an installed app handles "storylink://posting".
 */
public class StoryLink {

    private static final String STORY_LINK_URL = "storylink://posting";

    private final Context context;

    private StoryLink(Context context) {
        this.context = context;
    }

    public static StoryLink getLink(Context context) {
        return new StoryLink(context);
    }

    public boolean isAvailableIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(STORY_LINK_URL));
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones startActivity could open; true if at least one matches.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
