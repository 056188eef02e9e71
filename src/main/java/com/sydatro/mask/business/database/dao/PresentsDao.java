/*
 * Declares batch storage and full retrieval of Presents rows, which PresentsDaoImpl implements.
 */
package com.sydatro.mask.business.database.dao;

import com.sydatro.mask.business.database.entity.Presents;

import java.util.List;

public interface PresentsDao {

    void insertPresents(List<Presents> allPresents);

    List<Presents> getPresents();
}
