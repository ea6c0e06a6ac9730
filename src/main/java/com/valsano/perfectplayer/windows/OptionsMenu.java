/*
 * Options window with a centred header added at construction, optional info rows, and left/right
 * stepping of the selected choice item. The stepping methods act only when the selected index is
 * in range and points at a ChoiceItem.
 */
package com.valsano.perfectplayer.windows;

import android.text.TextUtils;

import com.iptvPlayerS.pp.R;
import com.valsano.perfectplayer.MainActivity;
import com.valsano.perfectplayer.MenuDefaults;
import com.valsano.perfectplayer.OsdHost;
import com.valsano.perfectplayer.osd.OsdMenu;
import com.valsano.perfectplayer.osd.items.ActionItem;
import com.valsano.perfectplayer.osd.items.ChoiceItem;

public class OptionsMenu extends OsdMenu {
    public OptionsMenu(OsdHost host, float offsetX, float offsetY, float width, float height) {
        super(host, offsetX, offsetY, width, height);
        // The header is added in the constructor, before any info or option items.
        ActionItem headerItem = new ActionItem();
        headerItem.title = MainActivity.appContext.getString(R.string.osd_options_window_title);
        headerItem.titlePaint = MenuDefaults.textPaint;
        headerItem.backgroundPaint = MenuDefaults.headerPaint;
        headerItem.titleAlignment = 1;
        addItem(headerItem);
    }

    /**
     * Add an information item to the menu
     *
     * @param infoText info text
     */
    public void addInfoItem(String infoText) {
        // Null or empty text adds nothing.
        if (!TextUtils.isEmpty(infoText)) {
            ChoiceItem item = new ChoiceItem();
            item.backgroundPaint = MenuDefaults.headerPaint;
            // The window title is the single choice, with the info text as its description; a
            // title width of 0 and a choice width of 0.65 set the row's layout.
            item.choices = new String[]{MainActivity.appContext.getString(R.string.osd_options_window_title)};
            item.descriptions = new String[]{infoText};
            item.choicePaint = MenuDefaults.optionPaint;
            item.choiceAlignment = 1;
            item.setTitleWidth(0);
            item.choiceWidth = 0.65f;
            item.descriptionPaint = MenuDefaults.optionPaint;
            item.descriptionAlignment = 1;
            addItem(item);
        }
    }

    public void decrementChoice() {
        // The range and type checks make this a no-op when nothing valid is selected or the
        // selection is not a choice, such as the header.
        if (getSelectedIndex() >= 0 && getSelectedIndex() < items.size() && items.get(getSelectedIndex()) instanceof ChoiceItem) {
            ChoiceItem item = (ChoiceItem) items.get(getSelectedIndex());
            item.selectPrevious();
        }
    }

    public void incrementChoice() {
        if (getSelectedIndex() >= 0 && getSelectedIndex() < items.size() && items.get(getSelectedIndex()) instanceof ChoiceItem) {
            ChoiceItem item = (ChoiceItem) items.get(getSelectedIndex());
            item.selectNext();
        }
    }
}
