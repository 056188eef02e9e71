// Stand-in for XXPermissions' OnPermission callback: a replacement written from the app's callers.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all were granted; isAll when none was refused. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were refused; never when the user chose not to be asked again. */
    void noPermission(List<String> denied, boolean never);
}
