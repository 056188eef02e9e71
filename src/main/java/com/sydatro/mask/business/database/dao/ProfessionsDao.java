/*
 * Declares batch storage and full retrieval of Professions rows, which ProfessionsDaoImpl
 * implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.Professions;

import java.util.List;

public interface ProfessionsDao {

    void insertProfessions(List<Professions> allProfessions);

    List<Professions> getProfessions();
}
