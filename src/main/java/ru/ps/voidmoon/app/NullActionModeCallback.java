/*
 * ActionMode callback that refuses every action mode. onCreateActionMode returns false, which
 * aborts starting the mode, and the remaining hooks do nothing.
 */
package ru.ps.voidmoon.app;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class NullActionModeCallback implements ActionMode.Callback {

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return false;
    }
}
