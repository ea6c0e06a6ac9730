/*
 * Checks that the options menu adds only non-empty info rows and steps a choice row within its
 * bounds, and only while that row is selected.
 */
package com.valsano.perfectplayer.windows;

import static org.junit.Assert.assertEquals;

import com.valsano.perfectplayer.MainActivity;
import com.valsano.perfectplayer.osd.MenuItem;
import com.valsano.perfectplayer.osd.items.ChoiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    @Test
    public void infoRowsAndChoicesMove() {
        OptionsMenu menu = Robolectric.buildActivity(MainActivity.class).setup().get().optionsMenu;
        // The empty text adds no row, so rows are the "Options" header plus one info row whose
        // text is the ChoiceItem's first description.
        menu.addInfoItem("");
        menu.addInfoItem("Stream 1080p");
        List<MenuItem> rows = MediaListMenuTest.rows(menu);
        assertEquals(2, rows.size());
        assertEquals("Options", rows.get(0).title);
        assertEquals("Stream 1080p", ((ChoiceItem) rows.get(1)).descriptions[0]);

        ChoiceItem choice = new ChoiceItem();
        choice.choices = new String[]{"a", "b", "c"};
        menu.addItem(choice);
        // Index 2 is the new choice, after the header and the info row. Three increments from 0
        // stop at 2 with no wrap, and the decrement gives 1. With the header selected or no
        // selection at all, stepping leaves the choice at 1.
        menu.setSelectedIndex(2);
        menu.incrementChoice();
        menu.incrementChoice();
        menu.incrementChoice();
        assertEquals(2, choice.selectedIndex);
        menu.decrementChoice();
        assertEquals(1, choice.selectedIndex);
        menu.setSelectedIndex(0);
        menu.decrementChoice();
        menu.setSelectedIndex(-1);
        menu.incrementChoice();
        assertEquals(1, choice.selectedIndex);
    }
}
