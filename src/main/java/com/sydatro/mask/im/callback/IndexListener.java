/*
 * Declares a listener that receives a new integer index.
 */
package com.sydatro.mask.im.callback;

public interface IndexListener {

    void onIndexChanged(int index);
}
