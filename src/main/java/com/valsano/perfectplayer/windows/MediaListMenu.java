/*
 * Builds the context menus shown over the media list for a channel, a plain text entry or a
 * stream, and dims the screen behind them. Each show method first resets the remembered channel,
 * programme and filter text. It then adds a fading header and assembles action, choice and toggle
 * items, each tagged with a numeric id. It passes the list to setMenuItems and stamps fadeStart,
 * which draw() uses to fade in a black overlay before the base menu paints. Afterwards callers
 * read getSelectedId, getChannel and getFilterText, or compare against the remembered state with
 * isSameChannel and isSameProgram.
 */
package com.valsano.perfectplayer.windows;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.iptvPlayerS.pp.R;
import com.valsano.perfectplayer.ChannelHelper;
import com.valsano.perfectplayer.MainActivity;
import com.valsano.perfectplayer.MenuDefaults;
import com.valsano.perfectplayer.OsdHost;
import com.valsano.perfectplayer.epg.NotifyManager;
import com.valsano.perfectplayer.epg.Programme;
import com.valsano.perfectplayer.osd.MenuItem;
import com.valsano.perfectplayer.osd.OsdMenu;
import com.valsano.perfectplayer.osd.items.ActionItem;
import com.valsano.perfectplayer.osd.items.ChoiceItem;
import com.valsano.perfectplayer.osd.items.ToggleItem;
import com.valsano.perfectplayer.playlist.Channel;
import com.valsano.perfectplayer.playlist.ChannelShift;
import com.valsano.perfectplayer.playlist.PlaylistManager;
import com.valsano.perfectplayer.storage.ChannelSettings;
import com.valsano.perfectplayer.storage.ChannelStore;

import java.util.ArrayList;

public class MediaListMenu extends OsdMenu {
    /**
     * Start time in milliseconds of the background fade; draw() treats a positive value as a ramp
     * in progress, zero as fully faded in, and paints no overlay when it is negative.
     */
    private long fadeStart = 0;
    /**
     * Channel passed to showChannelMenu; the text and stream menus set it to null, so
     * isSameChannel then always returns false.
     */
    private Channel channel = null;
    /**
     * Programme passed to showChannelMenu, used by isSameProgram; cleared by the other two show
     * methods.
     */
    private Programme program = null;
    /**
     * Null for the channel menu, url plus id for the text menu and the bare url for the stream
     * menu; the same string is the decoder key in the text and stream menus.
     */
    private String filterText = null;

    public MediaListMenu(OsdHost host, float offsetX, float offsetY, float width, float height) {
        super(host, offsetX, offsetY, width, height);
    }

    /**
     * Builds the decoder choice and preselects the value stored for this url in ChannelStore. The
     * url is looked up by its hashCode. A stored value matching one of the decoder value strings
     * picks the same position in the choices array, e.g. the hw value gives index 3. A null url,
     * no entry or an unrecognised value gives index 0, the default entry.
     */
    private ChoiceItem buildDecoderItem(String url) {
        ChoiceItem decoderItem = new ChoiceItem();
        decoderItem.title = MainActivity.appContext.getString(R.string.pref_playback_title_decoder);
        decoderItem.titlePaint = MenuDefaults.optionPaint;
        decoderItem.icon = MenuDefaults.getIcon(2016);
        // The order here must match the index mapping below: default, auto, native, hw, sw, hw
        // plus at indexes 0 to 5.
        decoderItem.choices = new String[]{MainActivity.appContext.getString(R.string.text_default), MainActivity.appContext.getString(R.string.array_decoder_auto),
                MainActivity.appContext.getString(R.string.array_decoder_native), MainActivity.appContext.getString(R.string.array_decoder_hw),
                MainActivity.appContext.getString(R.string.array_decoder_sw), MainActivity.appContext.getString(R.string.array_decoder_hw_plus)};
        decoderItem.choicePaint = MenuDefaults.optionPaint;

        String decoderValue = null;
        if (url != null) {
            ChannelStore.ChannelEntry channelEntry = ChannelStore.getEntry(url.hashCode());
            if (channelEntry != null) decoderValue = channelEntry.decoder;
        }
        // equals is called on the resource string, so a null decoderValue compares false
        // everywhere and ends in the default branch.
        if (MainActivity.appContext.getString(R.string.array_decoder_value_auto).equals(decoderValue)) {
            decoderItem.selectedIndex = 1;
        } else if (MainActivity.appContext.getString(R.string.array_decoder_value_native).equals(decoderValue)) {
            decoderItem.selectedIndex = 2;
        } else if (MainActivity.appContext.getString(R.string.array_decoder_value_hw).equals(decoderValue)) {
            decoderItem.selectedIndex = 3;
        } else if (MainActivity.appContext.getString(R.string.array_decoder_value_sw).equals(decoderValue)) {
            decoderItem.selectedIndex = 4;
        } else if (MainActivity.appContext.getString(R.string.array_decoder_value_hw_plus).equals(decoderValue)) {
            decoderItem.selectedIndex = 5;
        } else {
            decoderItem.selectedIndex = 0;
        }
        return decoderItem;
    }

    /**
     * Builds the menu for a channel or group and returns numOfItems, which is counted before the
     * items are built and also sizes the list. viewMode 1 or 2 adds a show/hide item whose label
     * depends on subViewMode. A null channel omits the archive, search, decoder, favorite and lock
     * items. The header is added separately through addItem and is not counted.
     */
    public int showChannelMenu(Channel channel, boolean showFav, boolean showAll,
                               int viewMode,
                               int subViewMode, boolean infoVisible, Programme program) {
        this.channel = channel;
        this.program = program;
        this.filterText = null;

        ActionItem headerItem = new ActionItem();
        headerItem.titlePaint = MenuDefaults.textPaint;
        headerItem.titleAlignment = 1;
        headerItem.backgroundPaint = MenuDefaults.headerPaint;
        if (channel != null && !TextUtils.isEmpty(channel.name)) {
            headerItem.title = channel.name;
        } else {
            headerItem.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_title);
        }
        headerItem.setFadeAnimation(true, 2000, 2000);
        addItem(headerItem);

        // count the items to be shown
        boolean addEpgNotify = false;
        // The start value of two covers the main menu item and the adaptive sorting toggle, which
        // are added in every case.
        int numOfItems = 2;

        // The show/hide item counts here. Sub view 1 adds the notify item only when the info is
        // visible and the programme starts in the future. Sub view 2 adds the EPG shift choice.
        if (viewMode == 1 || viewMode == 2) {
            numOfItems++;
            if (subViewMode == 1
                    && infoVisible && program != null && program.startTime > System.currentTimeMillis()) {
                addEpgNotify = true;
                numOfItems++;
            } else if (subViewMode == 2) {
                numOfItems++;
            }
        }

        // Sub view 1 adds the view choice. Sub views 3 and 4 add the logos assign toggle in view
        // modes 1 and 2.
        if (subViewMode == 1 ||
                (viewMode == 1 || viewMode == 2) && (subViewMode == 3 || subViewMode == 4)) {
            numOfItems++;
        }

        // The playlist selection item appears only when the count reported for argument 2 is above
        // one.
        boolean hasSeveralPlaylists = PlaylistManager.getPlaylistCount(2) > 1;
        if (hasSeveralPlaylists) numOfItems++;

        boolean addArchive = false;
        if (channel != null) {
            // Any non-zero archive mode makes the channel offer the archive item.
            boolean hasTvArchive = ChannelHelper.getArchiveMode(channel) != 0;
            if (hasTvArchive) {
                addArchive = true;
                numOfItems++;
            }
            numOfItems++;
            // A group gets only the lock item; a channel gets decoder, favorite and lock. Example:
            // viewMode 1, subViewMode 2, a plain channel without archive, no showFav and one
            // playlist gives 2 + 1 + 1 + 1 (search) + 3 = 8.
            numOfItems += channel.isGroup ? 1 : 3;
        }

        if (showFav) numOfItems++;

        ArrayList<MenuItem> menuItems = new ArrayList<>(numOfItems);

        ActionItem item = new ActionItem();
        item.icon = MenuDefaults.getIcon(2001);
        item.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_main_menu);
        item.titlePaint = MenuDefaults.textPaint;
        // Id 1 is also what getSelectedId reports when nothing is selected.
        item.id = 1;
        menuItems.add(item);

        ToggleItem miLogosAssignMode = null;
        if (viewMode == 1 || viewMode == 2) {
            item = new ActionItem();
            StringBuilder stringBuilder = new StringBuilder();
            // The id tells the caller which way to toggle: 3 when the info is visible and the item
            // hides it, 2 when it shows it.
            if (infoVisible) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_hide)).append(' ');
                item.id = 3;
            } else {
                stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_show)).append(' ');
                item.id = 2;
            }
            if (subViewMode == 1) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_epg));
                item.icon = MenuDefaults.getIcon(2002);
            } else if (subViewMode == 2) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_epg_list));
                item.icon = MenuDefaults.getIcon(2002);
            } else if (subViewMode == 3 || subViewMode == 4) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_logos_list));
                item.icon = MenuDefaults.getIcon(2003);

                // Logos toggle, id 17, starts from the stored local logos assign mode preference.
                // It is added after the EPG shift item, which it never appears with because the
                // sub views differ.
                miLogosAssignMode = new ToggleItem();
                miLogosAssignMode.title = MainActivity.appContext.getString(R.string.pref_general_title_logos_dir);
                miLogosAssignMode.titlePaint = MenuDefaults.optionPaint;
                miLogosAssignMode.id = 17;
                miLogosAssignMode.setChecked(MainActivity.preferences.getBoolean("pref_key_local_logos_assign_mode", false));
            } else if (subViewMode == 5) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.osd_channels_window_groups).toLowerCase());
                item.icon = MenuDefaults.getIcon(2004);
            }
            item.title = stringBuilder.toString();
            item.titlePaint = MenuDefaults.textPaint;
            menuItems.add(item);

            if (subViewMode == 2) {
                ChoiceItem miEpgShift = new ChoiceItem();
                miEpgShift.title = MainActivity.appContext.getString(R.string.text_epg_shift).replace(":", "");
                miEpgShift.titlePaint = MenuDefaults.optionPaint;
                miEpgShift.icon = MenuDefaults.getIcon(2005);
                // 21 entries for hours -10 to +10; positive hours get a leading plus sign, zero
                // and negatives print as is, so index 10 is "0".
                String[] hours = new String[21];
                for (int i = 0, hour = -10; i < hours.length; i++, hour++) {
                    hours[i] = hour > 0 ? "+" + hour : Integer.toString(hour);
                }
                miEpgShift.choices = hours;
                miEpgShift.choicePaint = MenuDefaults.optionPaint;
                int shift = ChannelShift.getEpgShift(channel);
                // An out-of-range shift is treated as zero. Example: shift -3 selects index 7
                // ("-3"), while shift 12 becomes 0 and selects index 10.
                if (shift < -10 || shift > 10) shift = 0;
                miEpgShift.selectedIndex = shift + 10;
                miEpgShift.setTitleWidth(0.7f);
                miEpgShift.id = 20;
                menuItems.add(miEpgShift);
            }

            if (miLogosAssignMode != null) menuItems.add(miLogosAssignMode);

            // The label flips to cancel when a notification is already scheduled for this
            // programme and channel; both cases use id 15.
            if (addEpgNotify) {
                item = new ActionItem();
                item.icon = MenuDefaults.getIcon(2006);
                item.title = MainActivity.appContext.getString(NotifyManager.isScheduled(program, channel)
                        ? R.string.osd_media_list_menu_window_cancel_notify_of_a_programme
                        : R.string.osd_media_list_menu_window_set_notify_of_a_programme);
                item.titlePaint = MenuDefaults.textPaint;
                item.id = 15;
                menuItems.add(item);
            }
        }

        if (channel != null) {
            // Archive uses id 23 and search uses id 16; search is added for groups too.
            if (addArchive) {
                item = new ActionItem();
                item.icon = MenuDefaults.getIcon(2007);
                item.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_archive);
                item.titlePaint = MenuDefaults.textPaint;
                item.id = 23;
                menuItems.add(item);
            }

            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2008);
            item.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_search_channel);
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 16;
            menuItems.add(item);
        }

        if (channel != null && !channel.isGroup) {
            // The decoder setting is keyed by ChannelSettings.getKey for this channel, and id 18
            // separates it from the stream and text decoder id 19.
            ChoiceItem miDecoder = buildDecoderItem(ChannelSettings.getKey(channel));
            miDecoder.id = 18;
            menuItems.add(miDecoder);
        }

        if (subViewMode == 1) {
            ChoiceItem miView = new ChoiceItem();
            miView.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view);
            miView.titlePaint = MenuDefaults.optionPaint;
            miView.icon = MenuDefaults.getIcon(2009);
            miView.choices = new String[]{MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view_list),
                    MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view_details),
                    MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view_table)};
            miView.choicePaint = MenuDefaults.optionPaint;
            // viewMode 3 selects the table entry and viewMode 2 the details entry; any other mode
            // keeps the item's initial selection.
            if (viewMode == 3) {
                miView.selectedIndex = 2;
            }
            if (viewMode == 2) {
                miView.selectedIndex = 1;
            }
            miView.id = 12;
            menuItems.add(miView);
        }

        // Added in every channel menu, checked from the adaptive sorting preference, id 14.
        ToggleItem miAdaptiveSort = new ToggleItem();
        miAdaptiveSort.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_adaptive_sorting);
        miAdaptiveSort.titlePaint = MenuDefaults.optionPaint;
        miAdaptiveSort.id = 14;
        miAdaptiveSort.setChecked(MainActivity.preferences.getBoolean("pref_key_channels_list_adaptive_sorting", false));
        menuItems.add(miAdaptiveSort);

        if (channel != null) {
            // Groups cannot be favorited, so only channels get the favorite item (id 4); its label
            // follows the current favorite flag.
            if (!channel.isGroup) {
                item = new ActionItem();
                item.icon = MenuDefaults.getIcon(2010);
                item.title = MainActivity.appContext.getString(channel.favorite
                        ? R.string.osd_media_list_menu_window_remove_from_favorites
                        : R.string.osd_media_list_menu_window_add_to_favorites);
                item.titlePaint = MenuDefaults.textPaint;
                item.id = 4;
                menuItems.add(item);
            }

            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2011);
            // Lock uses id 5 for both groups and channels; only the label differs by isGroup and
            // the current locked flag.
            if (channel.isGroup) {
                item.title = MainActivity.appContext.getString(channel.locked
                        ? R.string.osd_media_list_menu_window_unlock_group
                        : R.string.osd_media_list_menu_window_lock_group);
            } else {
                item.title = MainActivity.appContext.getString(channel.locked
                        ? R.string.osd_media_list_menu_window_unlock_channel
                        : R.string.osd_media_list_menu_window_lock_channel);
            }
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 5;
            menuItems.add(item);
        }

        if (showFav) {
            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2012);
            StringBuilder stringBuilder = new StringBuilder(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_show)).append(' ');
            // The label names what the item will show: all when showAll is set, otherwise
            // favorites. Id 10 differs from the stream menu's id 11.
            if (showAll) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.text_all));
            } else {
                stringBuilder.append(MainActivity.appContext.getString(R.string.text_favorites));
            }
            item.title = stringBuilder.toString();
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 10;
            menuItems.add(item);
        }

        if (hasSeveralPlaylists) {
            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2013);
            item.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_select_playlists);
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 6;
            menuItems.add(item);
        }

        setMenuItems(menuItems);

        // Restarting the fade on every build makes the overlay ramp up from transparent each time
        // the menu opens.
        fadeStart = System.currentTimeMillis();

        return numOfItems;
    }

    /**
     * Builds a two-item menu for a text entry identified by url and id. If either is null or
     * empty, it returns 0 and leaves the remembered state and items untouched.
     */
    public int showTextMenu(String url, String id) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) return 0;
        channel = null;
        program = null;
        // The concatenation is both the filter text callers read back and the decoder storage key
        // passed to buildDecoderItem.
        filterText = url + id;

        ActionItem headerItem = new ActionItem();
        headerItem.titlePaint = MenuDefaults.textPaint;
        headerItem.titleAlignment = 1;
        headerItem.backgroundPaint = MenuDefaults.headerPaint;
        headerItem.title = id;
        headerItem.setFadeAnimation(true, 2000, 2000);
        addItem(headerItem);

        // build menu items
        ArrayList<MenuItem> menuItems = new ArrayList<>(2);

        ActionItem item = new ActionItem();
        item.icon = MenuDefaults.getIcon(2001);
        item.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_main_menu);
        item.titlePaint = MenuDefaults.textPaint;
        item.id = 1;
        menuItems.add(item);

        ChoiceItem miDecoder = buildDecoderItem(filterText);
        miDecoder.id = 19;
        menuItems.add(miDecoder);

        setMenuItems(menuItems);

        fadeStart = System.currentTimeMillis();

        // Two counts the main menu item and the decoder choice; the header is not included.
        int numOfItems = 2;

        return numOfItems;
    }

    /**
     * Builds the stream menu and returns numOfItems. The base of three covers the main menu item,
     * the info show/hide item and the view choice; search, decoder, favorite, show all or
     * favorites, and proxy each add one when their condition holds.
     */
    public int showStreamMenu(String id, String url, boolean favorite, boolean showFav, boolean showAll,
                              int viewMode, boolean infoVisible, boolean needSearch, boolean showSetProxy) {
        channel = null;
        program = null;
        filterText = url;

        ActionItem headerItem = new ActionItem();
        headerItem.titlePaint = MenuDefaults.textPaint;
        headerItem.titleAlignment = 1;
        headerItem.backgroundPaint = MenuDefaults.headerPaint;
        // Only null falls back to the default title; an empty id is used as the title as is and
        // still enables the favorite item below.
        if (id == null) {
            headerItem.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_title);
        } else {
            headerItem.title = id;
        }
        headerItem.setFadeAnimation(true, 2000, 2000);
        addItem(headerItem);

        int numOfItems = 3;
        if (needSearch) numOfItems++;
        if (!TextUtils.isEmpty(url)) numOfItems++;
        if (id != null) numOfItems++;
        if (showFav) numOfItems++;
        if (showSetProxy) numOfItems++;

        // build menu items
        ArrayList<MenuItem> menuItems = new ArrayList<>(numOfItems);

        ActionItem item = new ActionItem();
        item.icon = MenuDefaults.getIcon(2001);
        item.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_main_menu);
        item.titlePaint = MenuDefaults.textPaint;
        item.id = 1;
        menuItems.add(item);

        item = new ActionItem();
        StringBuilder stringBuilder = new StringBuilder();
        if (infoVisible) {
            stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_hide)).append(' ');
            // Id 8 hides and id 7 shows the additional info, separate from the channel menu's ids
            // 2 and 3.
            item.id = 8;
        } else {
            stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_show)).append(' ');
            item.id = 7;
        }
        stringBuilder.append(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_additional_info));
        item.icon = MenuDefaults.getIcon(2318);
        item.title = stringBuilder.toString();
        item.titlePaint = MenuDefaults.textPaint;
        menuItems.add(item);

        if (needSearch) {
            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2008);
            item.title = MainActivity.appContext.getString(R.string.text_search);
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 21;
            menuItems.add(item);
        }

        // Without a url there is nothing to key the decoder setting on, so the decoder item, id
        // 19, is left out.
        if (!TextUtils.isEmpty(url)) {
            ChoiceItem miDecoder = buildDecoderItem(url);
            miDecoder.id = 19;
            menuItems.add(miDecoder);
        }

        ChoiceItem miView = new ChoiceItem();
        miView.title = MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view);
        miView.titlePaint = MenuDefaults.optionPaint;
        miView.icon = MenuDefaults.getIcon(2009);
        // Only list and table are offered here, so viewMode 2 maps to index 1 and any other mode
        // keeps the item's initial selection; id 13.
        miView.choices = new String[]{MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view_list),
                MainActivity.appContext.getString(R.string.osd_media_list_menu_window_view_table)};
        miView.choicePaint = MenuDefaults.optionPaint;
        if (viewMode == 2) {
            miView.selectedIndex = 1;
        }
        miView.id = 13;
        menuItems.add(miView);

        if (id != null) {
            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2010);
            // favorite picks the remove label, otherwise the add label is used.
            item.title = MainActivity.appContext.getString(favorite
                    ? R.string.osd_media_list_menu_window_remove_from_favorites
                    : R.string.osd_media_list_menu_window_add_to_favorites);
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 9;
            menuItems.add(item);
        }

        if (showFav) {
            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2012);
            stringBuilder = new StringBuilder(MainActivity.appContext.getString(R.string.osd_media_list_menu_window_show)).append(' ');
            if (showAll) {
                stringBuilder.append(MainActivity.appContext.getString(R.string.text_all));
            } else {
                stringBuilder.append(MainActivity.appContext.getString(R.string.text_favorites));
            }
            item.title = stringBuilder.toString();
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 11;
            menuItems.add(item);
        }

        // Proxy item, id 22, appears only when the caller asks for it.
        if (showSetProxy) {
            item = new ActionItem();
            item.icon = MenuDefaults.getIcon(2015);
            item.title = MainActivity.appContext.getString(R.string.text_set_proxy);
            item.titlePaint = MenuDefaults.textPaint;
            item.id = 22;
            menuItems.add(item);
        }

        setMenuItems(menuItems);

        fadeStart = System.currentTimeMillis();

        return numOfItems;
    }

    /**
     * Matches only when both programmes and both titles are non-null and the start time and title
     * are equal, so a null on either side never matches.
     */
    public boolean isSameProgram(Programme program) {
        return program != null && this.program != null && program.title != null
                && this.program.title != null && program.startTime == this.program.startTime
                && program.title.equals(this.program.title);
    }

    /**
     * Equality is delegated to Channel.isSameAs; returns false while no channel is remembered.
     */
    public boolean isSameChannel(Channel channel) {
        return channel != null && this.channel != null && channel.isSameAs(this.channel);
    }

    /**
     * Paints a black overlay under the menu while it is shown. Opacity grows linearly over 400 ms
     * from fadeStart to 75 percent. Example: 200 ms in gives 0.5, and round(0.5 * 0.75 * 255) is
     * 96. Full opacity is 191.
     */
    @Override
    public int[] draw(Canvas canvas) {
        // fade into background
        boolean show = isShown();
        if (show && fadeStart >= 0) {
            float animAlpha;
            if (fadeStart > 0) {
                animAlpha = (float) (System.currentTimeMillis() - fadeStart) / 400.0f;
                if (animAlpha >= 0) {
                    // Once the ramp completes, fadeStart is reset to 0 so later frames skip the
                    // clock and draw at full opacity.
                    if (animAlpha > 1) {
                        fadeStart = 0;
                        animAlpha = 1;
                    }
                } else {
                    // A negative elapsed time, when the clock reads earlier than fadeStart, is
                    // clamped to a transparent overlay.
                    animAlpha = 0;
                }
            } else {
                animAlpha = 1;
            }
            int alpha = Math.round(animAlpha * 0.75f * 255);
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
        }
        return super.draw(canvas);
    }

    public Channel getChannel() {
        return channel;
    }

    public String getFilterText() {
        return filterText;
    }

    /**
     * Returns the id of a selected action item, 1 (the main menu id) when nothing is selected, and
     * -1 for any item that is not an ActionItem.
     */
    public int getSelectedId() {
        MenuItem item = getSelectedItem();
        if (item == null) return 1;
        if (item instanceof ActionItem) {
            return ((ActionItem) item).id;
        }
        return -1;
    }
}
