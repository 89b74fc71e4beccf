/*
 * Empty public class with only a no-argument constructor and no state.
 */
package ru.ps.voidmoon.app;

public final class EmptyHolder {

    public EmptyHolder() {
    }
}
