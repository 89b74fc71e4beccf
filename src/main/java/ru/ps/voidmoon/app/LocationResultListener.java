/*
 * Callback that receives a location; MoonJobService implements it to store the latest fix.
 */
package ru.ps.voidmoon.app;

import android.location.Location;

public abstract interface LocationResultListener
{
  public abstract void onLocation(Location paramLocation);
}
