/*
 * Context-menu listener that clears whatever menu it receives, so a long press on the attached
 * view leaves the menu with no items.
 */
package ru.ps.voidmoon.app;

import android.view.ContextMenu;
import android.view.View;

final class EmptyContextMenuListener implements View.OnCreateContextMenuListener {

    @Override
    public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo
            menuInfo) {
        menu.clear();
    }
}
