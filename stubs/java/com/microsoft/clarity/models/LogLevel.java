/*
 * Stand-in for the Microsoft Clarity SDK (com.microsoft.clarity.models), an analytics service
 * that is not rebuilt here: how much the SDK logs.
 */
package com.microsoft.clarity.models;

public enum LogLevel {
    None
}
