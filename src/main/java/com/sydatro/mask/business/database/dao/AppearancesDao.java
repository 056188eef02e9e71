/*
 * Declares batch storage and full retrieval of Appearances rows, which AppearancesDaoImpl
 * implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.Appearances;

import java.util.List;

public interface AppearancesDao {

    void insertAppearances(List<Appearances> allAppearances);

    List<Appearances> getAppearances();
}
