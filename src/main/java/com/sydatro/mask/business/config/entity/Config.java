/*
 * Serializable holder of the five lists that ConfigCache.loadConfig reads from a config reply:
 * annual incomes, appearances, dating programs, presents and professions. Only getters exist; any
 * list may be null, and ConfigCache then keeps its previous contents.
 */
package com.sydatro.mask.business.config.entity;

import com.sydatro.mask.business.database.entity.Appearances;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.InCome;
import com.sydatro.mask.business.database.entity.Presents;
import com.sydatro.mask.business.database.entity.Professions;

import java.io.Serializable;
import java.util.List;

public class Config implements Serializable {
    /**
     * Elements are the same database entity types that ConfigCache later writes to AppDatabase.
     */
    private List<InCome> annualIncomes;

    private List<Appearances> appearances;

    private List<DatingPrograms> datingPrograms;

    private List<Presents> presents;

    private List<Professions> professions;

    public List<InCome> getAnnualIncomes() {
        return annualIncomes;
    }

    public List<Appearances> getAppearances() {
        return appearances;
    }

    public List<DatingPrograms> getDatingPrograms() {
        return datingPrograms;
    }

    public List<Professions> getProfessions() {
        return professions;
    }

    public List<Presents> getPresents() {
        return presents;
    }
}
