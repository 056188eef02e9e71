/*
 * Receives the city and the three filter flags for the user list.
 */
package com.sydatro.mask.business.world.view.impl;

public interface WorldFilterCallback {
  void applyFilter(String city, boolean newOnly, boolean vipOnly, boolean onlineOnly);
}
