// Stand-in for Tencent IM SDK's TIMConversationType (the stand-in keeps one-to-one conversations only).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group
}
