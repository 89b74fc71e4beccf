/*
 * Lists seven screen kinds and maps each to a one-based index, a class name string, a screen class
 * and a notification id, each through its own switch.
 */
package ru.ps.voidmoon.app;

public enum ViewType
{
  PHASES,  LUNARDAYS,  NAK,  PLHS,  TAT,  MIZ,  SOLARDAY;
  
  private ViewType() {}
  
  /**
   * The index is the ordinal plus one, so PHASES gives 1 and SOLARDAY 7; the trailing return is
   * needed because Java does not treat a switch statement over an enum as exhaustive.
   */
  public final int getIndex()
  {
    switch (this)
    {
    case PHASES: 
      return 1;
    case LUNARDAYS: 
      return 2;
    case NAK: 
      return 3;
    case PLHS: 
      return 4;
    case TAT: 
      return 5;
    case MIZ: 
      return 6;
    case SOLARDAY: 
      return 7;
    }
    return 1;
  }
  
  /**
   * Names are plain strings, so renaming a listed class does not update them.
   */
  public final String getClassName()
  {
    switch (this)
    {
    case PHASES: 
      return "ru.ps.voidmoon.BRMoonPhase";
    case LUNARDAYS: 
      return "ru.ps.voidmoon.BRLunarDay";
    case NAK: 
      return "ru.ps.voidmoon.BRNakshatra";
    case PLHS: 
      return "ru.ps.voidmoon.BRPlanetHours";
    case TAT: 
      return "ru.ps.voidmoon.BRTattva";
    case MIZ: 
      return "ru.ps.voidmoon.BRVoidMoon";
    case SOLARDAY: 
      return "ru.ps.voidmoon.BRSunDay";
    }
    return "ru.ps.voidmoon.BRMoonPhase";
  }
  
  public final Class getScreenClass()
  {
    switch (this)
    {
    case PHASES: 
      return SMoonPhase.class;
    case LUNARDAYS: 
      return SLunarDay.class;
    case NAK: 
      return SNakshatra.class;
    case PLHS: 
      return SPlanetHours.class;
    case TAT: 
      return STattva.class;
    case MIZ: 
      return SVoidMoon.class;
    case SOLARDAY: 
      return SSunDay.class;
    }
    return SMoonPhase.class;
  }
  
  /**
   * Ids run consecutively as 53596 plus the index, e.g. MIZ with index 6 gives 53602.
   */
  public final int getNotificationId()
  {
    switch (this)
    {
    case PHASES: 
      return 53597;
    case LUNARDAYS: 
      return 53598;
    case NAK: 
      return 53599;
    case PLHS: 
      return 53600;
    case TAT: 
      return 53601;
    case MIZ: 
      return 53602;
    case SOLARDAY: 
      return 53603;
    }
    return 53597;
  }
}
