/*
 * Single-method interface that reports, given a PackageManager, whether something is installed.
 */
package ru.ps.voidmoon.app;

import android.content.pm.PackageManager;

public interface PackageChecker {

    boolean isInstalled(final PackageManager packageManager);
}
