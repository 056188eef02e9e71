/*
 * Declares batch storage and full retrieval of DatingPrograms rows, which DatingProgramsDaoImpl
 * implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.DatingPrograms;

import java.util.List;

public interface DatingProgramsDao {

    void insertDatingPrograms(List<DatingPrograms> allDatingPrograms);

    List<DatingPrograms> getDatingPrograms();
}
