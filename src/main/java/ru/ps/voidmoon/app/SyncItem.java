package ru.ps.voidmoon.app;

/**
 * One saved record a sibling app sent back (SyncReceiver): its file name, text and save time.
 */
final class SyncItem {
    final String name;
    final String data;
    final long time;

    SyncItem(String name, String data, long time) {
        this.name = name;
        this.data = data;
        this.time = time;
    }
}
