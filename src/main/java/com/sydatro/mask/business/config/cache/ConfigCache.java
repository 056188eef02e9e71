/*
 * Keeps process-wide static caches of the appearance, dating program, profession, present and
 * annual income lists plus a visitor switch, and offers lookups between codes and descriptions
 * over them. loadConfig starts two ConfigManager requests; a config reply with code 0 replaces
 * each non-empty list, sorts it and writes all five lists to AppDatabase, while the system reply
 * sets the visitor switch. Each getter refills an empty list from AppDatabase before use, so
 * lookups still work once data has been stored. Several getters also clear the checked or selected
 * flags on the shared entries, and every lookup goes through a getter.
 */
package com.sydatro.mask.business.config.cache;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.business.config.ConfigManager;
import com.sydatro.mask.business.config.bean.RespConfig;
import com.sydatro.mask.business.config.bean.RespSystemConfig;
import com.sydatro.mask.business.config.entity.Config;
import com.sydatro.mask.business.config.entity.SystemConfig;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.Appearances;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.InCome;
import com.sydatro.mask.business.database.entity.Presents;
import com.sydatro.mask.business.database.entity.Professions;
import com.sydatro.mask.common.UserDisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigCache {
    /**
     * These static lists are shared by every caller; they stay empty until a server reply fills
     * them or a getter loads them from AppDatabase.
     */
    private static List<Appearances> appearances = new ArrayList<>();
    private static List<DatingPrograms> datingPrograms = new ArrayList<>();
    private static List<Professions> professions = new ArrayList<>();
    private static List<Presents> presents = new ArrayList<>();
    private static List<InCome> annualIncomes = new ArrayList<>();
    /**
     * Not written to AppDatabase, so it reads false after each process start until a system config
     * reply with code 0 and non-null data arrives.
     */
    private static boolean visitorOpen = false;

    /**
     * Fires both requests without waiting; they may complete in either order, and a failure or a
     * non-zero code leaves the cached values as they were.
     */
    public static void loadConfig() {
        ConfigManager.getInstance().fetchConfig(new ApiCallback<RespConfig>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onResult(RespConfig response, @Nullable Object payload) {
                // Only code 0 counts as success, and a null Config is ignored rather than clearing
                // the lists.
                if (response.getCode() == 0) {
                    Config config = response.getData();
                    if (config != null) {
                        applyConfig(config.getAppearances(), config.getDatingPrograms(), config.getProfessions(), config.getPresents(), config.getAnnualIncomes());
                    }
                }
            }
        });
        ConfigManager.getInstance().fetchSystemConfig(new ApiCallback<RespSystemConfig>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onResult(RespSystemConfig response, @Nullable Object payload) {
                // applySystemConfig handles null data itself, so only the code is checked here.
                if (response.getCode() == 0) {
                    applySystemConfig(response.getData());
                }
            }
        });
    }

    public static boolean isVisitorOpen() {
        return visitorOpen;
    }

    private static void applySystemConfig(SystemConfig systemConfig) {
        if (systemConfig != null) {
            visitorOpen = systemConfig.isOpenVisitor();
        }
    }

    /**
     * Each list is replaced only when the new one is non-empty, so a missing or empty list in the
     * reply keeps the previous contents. Sorting uses the elements' natural order, so every entity
     * type here must be Comparable. All five lists are then written to AppDatabase, including
     * unchanged ones and any that are still empty.
     */
    private static void applyConfig(List<Appearances> appearanceList,
                                    List<DatingPrograms> datingProgramList,
                                    List<Professions> professionList,
                                    List<Presents> presentList,
                                    List<InCome> annualIncomeList) {
        if (appearanceList != null && appearanceList.size() > 0) {
            appearances.clear();
            appearances.addAll(appearanceList);
            Collections.sort(appearances);
        }

        if (datingProgramList != null && datingProgramList.size() > 0) {
            datingPrograms.clear();
            datingPrograms.addAll(datingProgramList);
            Collections.sort(datingPrograms);
        }

        if (professionList != null && professionList.size() > 0) {
            professions.clear();
            professions.addAll(professionList);
            Collections.sort(professions);
        }

        if (presentList != null && presentList.size() > 0) {
            presents.clear();
            presents.addAll(presentList);
            Collections.sort(presents);
        }

        if (annualIncomeList != null && annualIncomeList.size() > 0) {

            annualIncomes.clear();
            annualIncomes.addAll(annualIncomeList);
            Collections.sort(annualIncomes);
        }

        // persist the current lists so they can be restored without the network
        AppDatabase.insertAppearances(appearances);
        AppDatabase.insertDatingPrograms(datingPrograms);
        AppDatabase.insertProfessions(professions);
        AppDatabase.insertPresents(presents);
        AppDatabase.insertInCome(annualIncomes);
    }

    /**
     * Returns the live cached list, not a copy, so a caller that changes it changes the cache.
     * When the list is empty it appends the AppDatabase rows; if those are empty too, the next
     * call queries again.
     */
    public static List<InCome> getAnnualIncomes() {
        if (annualIncomes.size() == 0) {
            List<InCome> children = AppDatabase.getInstance().inComeDao().getInCome();
            annualIncomes.addAll(children);
        }

        return annualIncomes;
    }

    /**
     * Loads from AppDatabase when empty, then clears the checked flag on every cached entry and
     * returns a new list holding the same entry objects. Changing the returned list leaves the
     * cache alone, but checking an entry marks the cached one until the next call resets it.
     */
    public static List<Appearances> getAppearances() {
        if (appearances.size() == 0) {
            List<Appearances> list = AppDatabase.getInstance().appearancesDao().getAppearances();
            appearances.addAll(list);
        }

        for (Appearances appearance : appearances) {
            appearance.setChecked(false);
        }

        List<Appearances> dat = new ArrayList<>();
        dat.addAll(appearances);

        return dat;
    }

    /**
     * Goes through getAppearances, so a lookup also clears every checked flag; returns null when
     * no entry has the code.
     */
    public static String getAppearanceDesc(int code) {
        String desc = null;
        List<Appearances> list = getAppearances();
        for (Appearances appearance : list) {
            if (appearance.getCode() == code) {
                desc = appearance.getDesc();
                break;
            }
        }

        return desc;
    }

    /**
     * Returns 0 when no entry's description matches; a null desc never matches, since it is passed
     * as the argument of equals.
     */
    public static int getAppearanceCode(String desc) {
        int code = 0;
        List<Appearances> list = getAppearances();
        for (Appearances appearance : list) {
            if (appearance.getDesc().equals(desc)) {
                code = appearance.getCode();
                break;
            }
        }

        return code;
    }

    // 男士长相
    public static List<Appearances> getMaleAppearances() {
        // Built from getAppearances, so taking this subset also clears all checked flags; entries
        // keep the order of the cached list.
        List<Appearances> maleList = new ArrayList<>();
        List<Appearances> list = getAppearances();
        for (Appearances appearance : list) {
            if (UserDisplayUtil.isMaleGender(appearance.getGender())) {
                maleList.add(appearance);
            }
        }
        return maleList;
    }

    // 女士长相
    public static List<Appearances> getFemaleAppearances() {
        // Same as the male filter but keeps entries UserDisplayUtil reports as female; an entry
        // for which both checks fail appears in neither subset.
        List<Appearances> femaleList = new ArrayList<>();
        List<Appearances> list = getAppearances();
        for (Appearances appearance : list) {
            if (UserDisplayUtil.isFemaleGender(appearance.getGender())) {
                femaleList.add(appearance);
            }
        }
        return femaleList;
    }

    /**
     * Unlike the appearance and present getters, returns the live cached list itself after
     * clearing each checked flag, so adding or removing items changes the cache.
     */
    public static List<DatingPrograms> getDatingPrograms() {
        if (datingPrograms.size() == 0) {
            List<DatingPrograms> list = AppDatabase.getInstance().datingProgramDao().getDatingPrograms();
            datingPrograms.addAll(list);
        }

        for (DatingPrograms program : datingPrograms) {
            program.setChecked(false);
        }

        return datingPrograms;
    }

    /**
     * Returns a copy of the list but not of the entries, and resets no flag on them.
     */
    public static List<Professions> getProfessions() {
        if (professions.size() == 0) {
            List<Professions> list = AppDatabase.getInstance().professionsDao().getProfessions();
            professions.addAll(list);
        }

        List<Professions> dat = new ArrayList<>();
        dat.addAll(professions);
        return dat;
    }
    /**
     * Filters the copy from getProfessions, keeping entries UserDisplayUtil reports as male, in
     * cached order.
     */
    public static List<Professions> getMaleProfessions() {
        List<Professions> maleList = new ArrayList<>();
        List<Professions> list = getProfessions();
        for (Professions p : list) {
            if (UserDisplayUtil.isMaleGender(p.getGender())) {
                maleList.add(p);
            }
        }
        return maleList;
    }
    /**
     * Keeps the entries UserDisplayUtil reports as female, in cached order.
     */
    public static List<Professions> getFemaleProfessions() {
        List<Professions> femaleList = new ArrayList<>();
        List<Professions> list = getProfessions();
        for (Professions p : list) {
            if (UserDisplayUtil.isFemaleGender(p.getGender())) {
                femaleList.add(p);
            }
        }
        return femaleList;
    }

    /**
     * Resets the select flag, not a checked flag, on each cached present and returns a new list of
     * the same objects, loading from AppDatabase first when empty.
     */
    public static List<Presents> getPresents() {
        if (presents.size() == 0) {
            List<Presents> list = AppDatabase.getInstance().presentsDao().getPresents();
            presents.addAll(list);
        }

        for (Presents present : presents) {
            present.setSelect(false);
        }

        List<Presents> dat = new ArrayList<>();
        dat.addAll(presents);
        return dat;
    }

    /**
     * Looks up each code's description and joins them with 、 without a trailing separator.
     * Example: codes [3, 7] give desc(3)、desc(7). An unknown code adds an empty description, so
     * [3, 99] gives desc(3)、 with the separator left at the end. Null or empty input gives an
     * empty string.
     */
    public static String joinDatingProgramDescsByCodes(List<Integer> codes) {
        StringBuilder sb = new StringBuilder();
        if (codes != null && codes.size() > 0) {
            for (int i = 0; i < codes.size(); i++) {
                if (i < codes.size() - 1) {
                    sb.append(ConfigCache.getDatingProgramDesc(codes.get(i)));
                    sb.append("、");
                } else {
                    sb.append(ConfigCache.getDatingProgramDesc(codes.get(i)));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Walks the cached programs and, for each one, every code, so results follow the cached order
     * rather than the order of codes, and a code listed twice adds its program twice. Codes with
     * no program are dropped; null or empty input gives an empty list.
     */
    public static List<DatingPrograms> getDatingProgramsByCodes(List<Integer> codes) {
        List<DatingPrograms> list = new ArrayList<>();
        if (codes != null && codes.size() > 0) {
            List<DatingPrograms> all = getDatingPrograms();
            for (DatingPrograms p : all) {
                for (Integer code : codes) {
                    if (p.getCode() == code) {
                        list.add(p);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects codes in the input's order, keeping duplicates; null or empty input gives an empty,
     * non-null list.
     */
    public static List<Integer> getDatingProgramCodes(List<DatingPrograms> datingProgramses) {
        List<Integer> codes = new ArrayList<>();
        if (datingProgramses != null && datingProgramses.size() > 0) {
            for (DatingPrograms d : datingProgramses) {
                codes.add(d.getCode());
            }
        }
        return codes;
    }

    /**
     * Returns the first program whose description equals desc, or -1 on a miss, whereas
     * getAppearanceCode returns 0 and other lookups return null.
     */
    public static int getDatingProgramCode(String desc) {
        List<DatingPrograms> list = getDatingPrograms();
        for (DatingPrograms p : list) {
            if (p.getDesc().equals(desc)) {
                return p.getCode();
            }
        }

        return -1;
    }

    /**
     * Joins the given programs' descriptions with 、 and then trims surrounding whitespace, which
     * the code-based join does not do. Example: descriptions Walk and Film give Walk、Film.
     */
    public static String joinDatingProgramDescs(List<DatingPrograms> programs) {
        StringBuilder sb = new StringBuilder();
        if (programs != null && programs.size() > 0) {
            for (int i = 0; i < programs.size(); i++) {
                if (i < programs.size() - 1) {
                    sb.append(programs.get(i).getDesc());
                    sb.append("、");
                } else {
                    sb.append(programs.get(i).getDesc());
                }
            }
        }

        return sb.toString().trim();
    }

    /**
     * Returns an empty string rather than null for an unknown code, so the code-based join never
     * appends the text null.
     */
    public static String getDatingProgramDesc(int code) {
        String desc = "";
        List<DatingPrograms> list = getDatingPrograms();
        for (DatingPrograms p : list) {
            if (p.getCode() == code) {
                desc = p.getDesc();
                break;
            }
        }

        return desc;
    }

    /**
     * Returns the cached program object itself, with its checked flag just cleared by
     * getDatingPrograms, or null when no code matches.
     */
    public static DatingPrograms getDatingProgram(int code) {
        DatingPrograms program = null;
        List<DatingPrograms> list = getDatingPrograms();
        for (DatingPrograms p : list) {
            if (p.getCode() == code) {
                program = p;
                break;
            }
        }

        return program;
    }

    /**
     * Searches the copy from getProfessions and returns an empty string for an unknown code.
     */
    public static String getProfessionDesc(int code) {
        String desc = "";
        List<Professions> list = getProfessions();
        for (Professions profession : list) {
            if (code == profession.getCode()) {
                desc = profession.getDesc();
                break;
            }
        }

        return desc;
    }

    /**
     * Gives -1 when no profession's description equals desc.
     */
    public static int getProfessionCode(String desc) {
        int code = -1;
        List<Professions> list = getProfessions();
        for (Professions profession : list) {
            if (profession.getDesc().equals(desc)) {
                code = profession.getCode();
                break;
            }
        }

        return code;
    }

    /**
     * Calling it clears every present's select flag through getPresents; returns the cached object
     * or null.
     */
    public static Presents getPresent(int code) {
        List<Presents> list = getPresents();
        Presents p = null;
        for (Presents present : list) {
            if (code == present.getCode()) {
                p = present;
                break;
            }
        }
        return p;
    }

    /**
     * Income codes are strings here; returns null when no description matches.
     */
    public static String getAnnualIncomeCode(String desc) {
        List<InCome> list = getAnnualIncomes();
        String code = null;
        for (InCome income : list) {
            if (income.getDesc().equals(desc)) {
                code = income.getCode();
                break;
            }
        }
        return code;
    }

    /**
     * Compares using each entry's code as the receiver of equals, so a null code argument matches
     * nothing and yields null.
     */
    public static String getAnnualIncomeDesc(String code) {
        List<InCome> list = getAnnualIncomes();
        String desc = null;
        for (InCome income : list) {
            if (income.getCode().equals(code)) {
                desc = income.getDesc();
                break;
            }
        }

        return desc;
    }
}
