/*
 * Single-method callback interface that receives one string message.
 */
package ru.ps.voidmoon.app;

public interface StringCallback {
    void onMessage(String result);
}
