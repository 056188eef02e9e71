// Stand-in for citypicker's LocateState: a replacement written from the app's callers (the caller passes SUCCESS
// as its value, 132).
package com.zaaach.citypicker.model;

public final class LocateState {
    public static final int SUCCESS = 132;
}
