/*
 * Declares batch storage and full retrieval of InCome rows, which InComeDaoImpl implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.InCome;

import java.util.List;

public interface InComeDao {

    void insertInCome(List<InCome> allInIncome);

    List<InCome> getInCome();
}
