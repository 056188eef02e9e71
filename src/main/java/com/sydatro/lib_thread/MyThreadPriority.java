package com.sydatro.lib_thread;

/**
 *
 * The priorities allowed by tasks.
 *
 */
public enum MyThreadPriority {
    /**
     * Declared lowest first; tasks default to NORMAL.
     */
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
