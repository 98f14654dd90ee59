/*
 * Stand-in for the Microsoft Clarity SDK (com.microsoft.clarity.models), an analytics service
 * that is not rebuilt here: the UI framework the app is built with.
 */
package com.microsoft.clarity.models;

public enum ApplicationFramework {
    Native
}
