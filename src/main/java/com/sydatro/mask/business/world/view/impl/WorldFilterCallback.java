package com.sydatro.mask.business.world.view.impl;

public interface WorldFilterCallback {
  /**
   * One call replaces all four filter values together.
   */
  void applyFilter(String province, boolean verified, boolean online, boolean nearby);
}
