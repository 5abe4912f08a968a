// Stands in for the attribution SDK's log levels (only the one the shell sets).
package com.adjust.sdk;

public enum LogLevel {
    WARN
}
