/*
 * Robolectric tests that drive the activity's media list menu through its show methods with
 * different channels, view modes and stored preferences. They then read the rows back through the
 * menu's selection to check ids, titles and preselected choices. Each test starts from a freshly
 * set-up activity, and preference writes are committed before the menu is shown, because the menu
 * reads them at show time. The drawing tests render into a bitmap and sample pixels to check the
 * dimmed background and the toggle colours. The static rows helper is shared with the options menu
 * test.
 */
package com.valsano.perfectplayer.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.valsano.perfectplayer.MainActivity;
import com.valsano.perfectplayer.epg.Programme;
import com.valsano.perfectplayer.osd.MenuItem;
import com.valsano.perfectplayer.osd.OsdMenu;
import com.valsano.perfectplayer.osd.items.ActionItem;
import com.valsano.perfectplayer.osd.items.ChoiceItem;
import com.valsano.perfectplayer.playlist.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode is needed so that pixels read back from the drawn bitmap hold real rendered
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaListMenuTest {
    private MainActivity activity;
    private MediaListMenu menu;
    private SharedPreferences.Editor preferences;
    private Channel channel;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = activity.mediaListMenu;
        // Editor on the app-wide preferences the menu reads; every write below is committed before
        // the next show call, so the stored value is already in place.
        preferences = MainActivity.preferences.edit();
        // Default channel; the String hashCode of its URL forms the per-channel preference key
        // prefix used in rowsPreselectWhatIsStored.
        channel = channel("News", "http://example.invalid/news", false);
    }

    private static Channel channel(String name, String url, boolean isGroup) {
        Channel channel = new Channel();
        channel.name = name;
        channel.url = url;
        channel.isGroup = isGroup;
        return channel;
    }

    /** The menu's rows, header first, read through its selection. */
    static List<MenuItem> rows(OsdMenu menu) {
        List<MenuItem> rows = new ArrayList<>();
        for (menu.setSelectedIndex(0); menu.getSelectedItem() != null; menu.setSelectedIndex(rows.size()))
            rows.add(menu.getSelectedItem());
        menu.setSelectedIndex(-1);
        return rows;
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (MenuItem row : rows(menu)) ids.add(row.id);
        return ids;
    }

    /**
     * Returns null when the menu currently shown has no row with that id; several tests assert
     * that null to show a row is absent.
     */
    private MenuItem row(int id) {
        for (MenuItem row : rows(menu))
            if (row.id == id) return row;
        return null;
    }

    /**
     * Fails with a cast or null error if the row is not a ChoiceItem or is missing.
     */
    private int selected(int id) {
        return ((ChoiceItem) row(id)).selectedIndex;
    }

    @Test
    public void channelMenuRowsFollowTheModes() {
        Programme future = new Programme();
        future.startTime = System.currentTimeMillis() + 3600000;
        // Covers a plain channel, a group and no channel, across view modes 1 to 3 and sub-view
        // modes 1 to 5 (45 shows in all). The returned count must equal the rows after the header,
        // and the header shows the channel name or "Menu" when the channel is null.
        for (Channel shown : Arrays.asList(channel, channel("Films", null, true), null))
            for (int viewMode = 1; viewMode <= 3; viewMode++)
                for (int subViewMode = 1; subViewMode <= 5; subViewMode++) {
                    int count = menu.showChannelMenu(shown, true, false, viewMode, subViewMode, true, future);
                    List<MenuItem> rows = rows(menu);
                    assertEquals(shown + " " + viewMode + " " + subViewMode, count, rows.size() - 1);
                    assertEquals(shown == null ? "Menu" : shown.name, rows.get(0).title);
                    assertTrue(menu.isShown());
                }

        // Three concrete orderings. The group channel gets row 2 where the plain channel gets row
        // 3, and a future programme with no channel adds row 15.
        menu.showChannelMenu(channel, true, false, 2, 2, true, null);
        assertEquals(Arrays.asList(0, 1, 3, 20, 16, 18, 14, 4, 5, 10), ids());
        assertEquals("Hide EPG list", row(3).title);
        menu.showChannelMenu(channel("Films", null, true), false, false, 1, 3, false, null);
        assertEquals(Arrays.asList(0, 1, 2, 17, 16, 14, 5), ids());
        menu.showChannelMenu(null, false, false, 1, 1, true, future);
        assertEquals(Arrays.asList(0, 1, 3, 15, 12, 14), ids());
        assertEquals("Set notify of a programme", row(15).title);
    }

    @Test
    public void rowsPreselectWhatIsStored() {
        // Built the same way as the menu's per-channel keys: "channel_", then the URL's hashCode,
        // then a suffix.
        String key = "channel_" + channel.url.hashCode();
        String[] decoders = {"auto", "native", "hw", "sw", "hw_plus"};
        // Stored decoders map to choice i+1 in the listed order; for example "sw" at i = 3 selects
        // 4. Choice 0 covers both an unknown value and no stored value.
        for (int i = 0; i < decoders.length; i++) {
            preferences.putString(key + "_decoder", decoders[i]).commit();
            menu.showChannelMenu(channel, false, false, 3, 1, false, null);
            assertEquals(i + 1, selected(18));
        }
        preferences.putString(key + "_decoder", "unknown").commit();
        menu.showChannelMenu(channel, false, false, 3, 1, false, null);
        assertEquals(0, selected(18));
        preferences.remove(key + "_decoder").commit();
        menu.showChannelMenu(channel, false, false, 3, 1, false, null);
        assertEquals(0, selected(18));
        // Row 12 falls back to choice 2 when nothing is stored for it.
        assertEquals(2, selected(12));

        // For the text menu the key URL is the prefix joined with the text, here ".../tv" plus
        // "42", while the stream menu keys on its URL directly. Row 19 then shows "sw" as 4 and
        // "hw" as 3.
        preferences.putString("channel_" + "http://example.invalid/tv42".hashCode() + "_decoder", "sw")
                .putString("channel_" + "http://example.invalid/vod".hashCode() + "_decoder", "hw").commit();
        menu.showTextMenu("http://example.invalid/tv", "42");
        assertEquals(4, selected(19));
        menu.showStreamMenu("Film", "http://example.invalid/vod", false, false, false, 2, false, false, false);
        assertEquals(3, selected(19));
        assertEquals(1, selected(13));

        // A stored shift of -3 selects choice 7, whose label is "-3", and a stored 14 selects
        // choice 10.
        preferences.putInt(key + "_epg_shift", -3).commit();
        menu.showChannelMenu(channel, false, false, 2, 2, false, null);
        assertEquals(7, selected(20));
        assertEquals("-3", ((ChoiceItem) row(20)).choices[7]);
        preferences.putInt(key + "_epg_shift", 14).commit();
        menu.showChannelMenu(channel, false, false, 2, 2, false, null);
        assertEquals(10, selected(20));
    }

    @Test
    public void togglesShowTheirStoredState() {
        // Sorting is stored on and logo assign mode off, so the two toggle boxes must be drawn in
        // different colours.
        preferences.putBoolean("pref_key_channels_list_adaptive_sorting", true)
                .putBoolean("pref_key_local_logos_assign_mode", false).commit();
        menu.showChannelMenu(null, false, false, 1, 3, false, null);
        List<MenuItem> rows = rows(menu);
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        int[] rect = menu.draw(new Canvas(bitmap));
        // Rows are taken as equal slices of the drawn rect (left, top, right, bottom). Each sample
        // point is 0.35 of a row height in from the right edge, at the vertical middle of the row.
        // An on toggle must be greener than red by more than 40; an off toggle has equal red and
        // green.
        float rowHeight = (rect[3] - rect[1]) / (float) rows.size();
        int boxX = Math.round(rect[2] - rowHeight * 0.35f);
        int logos = bitmap.getPixel(boxX, Math.round(rect[1] + rowHeight * (rows.indexOf(row(17)) + 0.5f)));
        int sorting = bitmap.getPixel(boxX, Math.round(rect[1] + rowHeight * (rows.indexOf(row(14)) + 0.5f)));
        assertTrue(Color.green(sorting) > Color.red(sorting) + 40);
        assertEquals(Color.red(logos), Color.green(logos));
    }

    @Test
    public void channelDataAddsRows() {
        // The Archive row (23) appears only for a non-group channel whose catchup is set.
        channel.catchup = "shift";
        menu.showChannelMenu(channel, false, false, 3, 5, false, null);
        assertEquals("Archive", row(23).title);
        channel.catchup = null;
        menu.showChannelMenu(channel, false, false, 3, 5, false, null);
        assertNull(row(23));
        Channel group = channel("Films", null, true);
        group.catchup = "default";
        menu.showChannelMenu(group, false, false, 3, 5, false, null);
        assertNull(row(23));

        // With one playlist URL there is no Select playlists row (6); adding a second URL adds it,
        // and the menu then returns 7 rows.
        preferences.putString("pref_key_playlist_url_1", "http://example.invalid/one.m3u").commit();
        menu.showChannelMenu(channel, false, false, 3, 5, false, null);
        assertNull(row(6));
        preferences.putString("pref_key_playlist_url_2", "http://example.invalid/two.m3u").commit();
        assertEquals(7, menu.showChannelMenu(channel, false, false, 3, 5, false, null));
        assertEquals("Select playlists", row(6).title);

        Programme future = new Programme();
        future.startTime = System.currentTimeMillis() + 3600000;
        // Reminders are stored as "url|startTime". An exact match turns the title to Cancel, and a
        // start time one minute later no longer matches.
        preferences.putStringSet("pref_key_epg_reminders", Collections.singleton(channel.url + "|" + future.startTime)).commit();
        menu.showChannelMenu(channel, false, false, 1, 1, true, future);
        assertEquals("Cancel notify of a programme", row(15).title);
        future.startTime += 60000;
        menu.showChannelMenu(channel, false, false, 1, 1, true, future);
        assertEquals("Set notify of a programme", row(15).title);
    }

    @Test
    public void textAndStreamMenus() {
        // The text menu returns 2 rows, uses the text as the header, and joins prefix and text as
        // the filter. An empty prefix or a null text returns 0 and leaves the previous rows and
        // filter untouched.
        assertEquals(2, menu.showTextMenu("http://example.invalid/tv", "42"));
        assertEquals(Arrays.asList(0, 1, 19), ids());
        assertEquals("42", rows(menu).get(0).title);
        assertEquals("http://example.invalid/tv42", menu.getFilterText());
        assertEquals(0, menu.showTextMenu("", "42"));
        assertEquals(0, menu.showTextMenu("http://example.invalid/tv", null));
        assertEquals(Arrays.asList(0, 1, 19), ids());
        assertEquals("http://example.invalid/tv42", menu.getFilterText());

        // All flags true give 8 rows; all false, with a null title and URL, give 3 rows under the
        // header "Menu".
        assertEquals(8, menu.showStreamMenu("Film", "http://example.invalid/vod", true, true, true, 1, true, true, true));
        assertEquals(Arrays.asList(0, 1, 8, 21, 19, 13, 9, 11, 22), ids());
        assertEquals(3, menu.showStreamMenu(null, null, false, false, false, 1, false, false, false));
        assertEquals(Arrays.asList(0, 1, 7, 13), ids());
        assertEquals("Menu", rows(menu).get(0).title);
    }

    @Test
    public void answersTheCaller() {
        Programme programme = new Programme();
        programme.startTime = 1000;
        programme.title = "News at one";
        // A separate channel object with the same name and URL counts as the same channel. A
        // programme with the same start time and title counts as the same programme, and changing
        // only the start time breaks the match.
        menu.showChannelMenu(channel, false, false, 3, 1, false, programme);
        assertEquals(channel, menu.getChannel());
        assertNull(menu.getFilterText());
        assertTrue(menu.isSameChannel(channel("News", "http://example.invalid/news", false)));
        assertFalse(menu.isSameChannel(channel("News", "http://example.invalid/other", false)));
        assertFalse(menu.isSameChannel(null));
        Programme same = new Programme();
        same.startTime = 1000;
        same.title = "News at one";
        assertTrue(menu.isSameProgram(same));
        same.startTime = 2000;
        assertFalse(menu.isSameProgram(same));
        assertFalse(menu.isSameProgram(null));

        // Right after showing, row 1 is selected. Row 16 reports its id, while rows 18 and 14
        // report -1.
        assertEquals(1, menu.getSelectedId());
        List<MenuItem> rows = rows(menu);
        menu.setSelectedIndex(rows.indexOf(row(16)));
        assertEquals(16, menu.getSelectedId());
        menu.setSelectedIndex(rows.indexOf(row(18)));
        assertEquals(-1, menu.getSelectedId());
        menu.setSelectedIndex(rows.indexOf(row(14)));
        assertEquals(-1, menu.getSelectedId());
    }

    @Test
    public void dimsTheScreenBehindThenDrawsItsRows() throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // When nothing is shown, draw returns null and leaves the canvas white.
        assertNull(menu.draw(new Canvas(bitmap)));
        assertEquals(Color.WHITE, bitmap.getPixel(10, 10));

        menu.showChannelMenu(channel, false, false, 3, 1, false, null);
        // After a 450 ms pause, white outside the menu must be dimmed to rgb(64, 64, 64). The rect
        // must lie inside the corner, and its top and bottom pixels must differ.
        Thread.sleep(450);
        int[] rect = menu.draw(new Canvas(bitmap));
        assertEquals(Color.rgb(64, 64, 64), bitmap.getPixel(10, 10));
        assertTrue(rect[0] > 10 && rect[1] > 10);
        assertTrue(bitmap.getPixel(rect[0] + 2, rect[1] + 2) != bitmap.getPixel(rect[0] + 2, rect[3] - 2));

        // Once hidden, draw returns null again.
        menu.hide();
        assertNull(menu.draw(new Canvas(bitmap)));
    }
}
