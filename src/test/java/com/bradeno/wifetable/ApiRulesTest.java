/*
 * Checks the static helpers of api.Api that the screens rely on. These cover number formatting
 * with separators and unit suffixes, UTC timestamps shown in the local zone, relative post ages,
 * recipe time and level labels, colour parsing and brightness, and image URLs pulled from JSON
 * strings. The last test covers the search history list and its save to and load from preferences.
 * Every check is a direct static call, and the only shared state is the default time zone, which
 * is restored, and the history list.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import com.bradeno.wifetable.api.Api;

/** The rules api.Api carries for the screens: price, point, date and time texts, image strings, colours, search history. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {
    /**
     * One minute in milliseconds, used to build the post ages below.
     */
    private static final long MIN = 60 * 1000L;

    @Test
    public void pricesAndPointsShowThousandsSeparatorsAndTheirUnit() {
        assertEquals("1,234,567원", Api.makeStringComma("1234567"));
        assertEquals("3,000원", Api.makeStringComma2("3000"));
        assertEquals("0원", Api.makeStringComma("0"));
        assertEquals("12,000", Api.makeStringComma3("12000"));
        assertEquals("1,500P", Api.makeStringComma_point("1500"));
        assertEquals("1,500 P", Api.makeStringComma2_point("1500"));
        assertEquals("99,999", Api.makeIntToComma(99999));
    }

    @Test
    public void serverTimesShowAsLocalDates() {
        TimeZone zone = TimeZone.getDefault();
        // Seoul is UTC+9, so 16:30Z on the 15th becomes 01:30 on the 16th; finally restores the
        // zone so later tests keep the default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            String utc = "2024-04-15T16:30:00.000Z";
            assertEquals("2024.04.16", Api.getDateFormat(utc, false));
            assertEquals("2024.04.16 01:30", Api.getDateFormat(utc, true));
            assertEquals("2024년 04월 16일", Api.getDateFormat2(utc));
            // A date without a time part comes back unchanged, and null gives an empty string.
            assertEquals("2024-04-15", Api.getDateFormat("2024-04-15", false));
            assertEquals("", Api.getDateFormat(null, false));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void postAgeGoesFromMinutesToHoursToDaysToTheDate() {
        long now = System.currentTimeMillis();
        assertEquals("방금 전", Api.formatTimeString(now - 30 * 1000L, 0));
        // Each offset subtracts an extra 10 s, so the elapsed time stays past the boundary even
        // though the clock advances between now and the call.
        assertEquals("5분 전", Api.formatTimeString(now - 5 * MIN - 10000, 0));
        assertEquals("3시간 전", Api.formatTimeString(now - 180 * MIN - 10000, 1));
        assertEquals("2일 전", Api.formatTimeString(now - 2 * 1440 * MIN, 2));
        long old = now - 10 * 1440 * MIN;
        // The expected text is built with the same pattern in the default zone, so it matches
        // wherever the test runs.
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(old)), Api.formatTimeString(old, 10));
    }

    @Test
    public void recipeTimeSplitsHoursOnlyPastAnHourAndLevelNamesTheThreeStars() {
        // 95 minutes splits into 1 hour 35 minutes; exactly 60 stays in minutes, and 0 gives an
        // empty string.
        assertEquals("1시간 35분", Api.getTimeByRecipe(95));
        assertEquals("60분", Api.getTimeByRecipe(60));
        assertEquals("", Api.getTimeByRecipe(0));
        assertEquals("초급", Api.getLevelByRecipe(1));
        assertEquals("고급", Api.getLevelByRecipe(3));
        assertEquals("", Api.getLevelByRecipe(0));
    }

    @Test
    public void titleColourPicksTheToolbarShade() {
        assertTrue(Api.isBrightColor(Api.parseColor("#FFF5E0")));
        assertFalse(Api.isBrightColor(Api.parseColor("#2B2B40")));
        // Unparseable text and null both come back as -1.
        assertEquals(-1, Api.parseColor("not a colour"));
        assertEquals(-1, Api.parseColor(null));
    }

    @Test
    public void imageStringsGiveTheirUrls() {
        String one = "{\"img\":\"http://h/a.jpg\",\"thumb_img\":\"http://h/a_t.jpg\"}";
        assertEquals("http://h/a.jpg", Api.getImg(one));
        assertEquals("http://h/a_t.jpg", Api.getThumbImg(one));
        // For an array, the thumbnail of the first entry is taken.
        assertEquals("http://h/b_t.jpg", Api.getThumbImgArray("[{\"img\":\"http://h/b.jpg\",\"thumb_img\":\"http://h/b_t.jpg\"},{\"thumb_img\":\"http://h/c_t.jpg\"}]"));
        // a guide's image entry holds a plain URL
        assertEquals("http://h/d.jpg", Api.getImg("http://h/d.jpg"));
        // A plain URL has no thumbnail field, so getThumbImg gives an empty string while
        // getThumbImg_ falls back to the URL itself.
        assertEquals("", Api.getThumbImg("http://h/d.jpg"));
        assertEquals("http://h/d.jpg", Api.getThumbImg_("http://h/d.jpg"));
        assertEquals("", Api.getImg("{\"thumb_img\":\"http://h/a_t.jpg\"}"));
        assertEquals("", Api.getThumbImgArray(null));
        // Only null and "" count as empty; a single space does not.
        assertTrue(Api.nullOrEmpty("") && Api.nullOrEmpty(null) && !Api.nullOrEmpty(" "));
    }

    @Test
    public void searchHistoryKeepsTheTenLatestOnceEachAndSurvivesARestart() {
        // Loading first makes the list start from the stored state of this test's Application, not
        // from whatever is left in static fields.
        Api.loadHistoryFromPrefs(Host.app());
        for (int i = 1; i <= 12; i++) Api.addHistory("q" + i);
        Api.addHistory("q5");
        Api.addHistory("");
        Api.delHistory("q7");
        // Trace: q1 to q12 keep the ten latest, q3 to q12; adding q5 again moves it to the end; ""
        // is ignored; deleting q7 leaves nine entries.
        assertEquals(Arrays.asList("q3", "q4", "q6", "q8", "q9", "q10", "q11", "q12", "q5"), new ArrayList<>(Api.getHistory()));

        Api.saveHistoryInPrefs(Host.app());
        Api.addHistory("unsaved");
        // Loading replaces the in-memory list, so the unsaved entry is gone and the saved nine
        // come back.
        Api.loadHistoryFromPrefs(Host.app());
        assertEquals(Arrays.asList("q3", "q4", "q6", "q8", "q9", "q10", "q11", "q12", "q5"), new ArrayList<>(Api.getHistory()));
    }
}
