/*
 * Receives the version check result that VersionPresenter delivers.
 */
package com.sydatro.mask.business.world.view;

import com.sydatro.mask.business.config.entity.Version;

public interface VersionView {
    void onVersionLoaded(Version result);
}
