/*
 * Adds no methods of its own and inherits onIndexChanged from IndexListener.
 */
package com.sydatro.mask.im.listener;

import com.sydatro.mask.im.callback.IndexListener;

public interface IndexObserver extends IndexListener {

}
