/*
 * Builds the short text lines shown for a user profile and answers questions about the signed-in
 * user. The text builders join whichever fields are non-empty with a spaced middle dot, adding the
 * separator only after something is already written, so no line starts or ends with one. The
 * current-user checks read CurrentUser on every call, and most return false when no user is signed
 * in. Other helpers append processing queries to media URLs for thumbnails.
 */
package com.sydatro.mask.common;

import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;

import java.util.List;

public final class UserDisplayUtil {

    public static String getBaseInfo(User user) {

        // A null user yields an empty string, not null.
        if (null == user) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Fields appear as age, height, weight, profession; age and profession are skipped when 0
        // or below. Age 25 with height H and profession 0 gives "25岁  ·  H".
        if (user.getAge() > 0) sb.append(user.getAge() + "岁");

        if (StringUtil.isNotEmpty(user.getHeight())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            sb.append(user.getHeight());
        }

        if (StringUtil.isNotEmpty(user.getWeight())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            sb.append(user.getWeight());
        }

        if (user.getProfession() > 0) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            // The profession code is turned into text through the config cache.
            sb.append(ConfigCache.getProfessionDesc(user.getProfession()));
        }

        return sb.toString();
    }

    public static String getNicknameInfo(User user) {

        if (null == user) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (StringUtil.isNotEmpty(user.getNickname())) {
            sb.append(user.getNickname());
        }

        if (StringUtil.isNotEmpty(user.getHeight())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            sb.append(user.getHeight());
        }

        if (StringUtil.isNotEmpty(user.getWeight())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            sb.append(user.getWeight());
        }

        return sb.toString();
    }

    public static String getCityInfo(User user) {

        if (null == user) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (StringUtil.isNotEmpty(user.getCity())) {
            sb.append(user.getCity());
        }

        if (StringUtil.isNotEmpty(user.getDistance())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            String distance = user.getDistance();
            // A distance of exactly 0.00km is shown as 0.01km, so a nearby user never reads as
            // zero distance.
            if (distance.equals("0.00km")) {
                distance = "0.01km";
            }
            sb.append(distance);
        }

        String result = sb.toString();
        // When neither city nor distance is present, the line reads 保密.
        if (StringUtil.isEmpty(result.trim())) {
            result = "保密";
        }

        return result;
    }

    public static String getCityAndOnlineStatus(User user) {
        String city = getCityInfo(user);
        String result;
        // user must be non-null. getCityInfo accepts null, but the online-status read here does
        // not.
        if (StringUtil.isNotEmpty(user.getOnlineStatus())) {
            result = city + "  ·  " + user.getOnlineStatus();
        } else {
            result = city;
        }

        return result;
    }

    public static boolean isCurrentUserMale() {
        boolean result;
        if (null == CurrentUser.getCurrentUser()) {
            result = false;
        } else {
            result = isMaleGender(CurrentUser.getCurrentUser().getGender());
        }

        return result;
    }

    public static boolean isMaleGender(int gender) {
        // Gender code 1 means male here and 0 means female below.
        return gender == 1;
    }

    public static boolean isCurrentUserFemale() {
        // Visitors count as not female. CurrentUser must be non-null here, unlike the checks next
        // to it.
        if (CurrentUser.getCurrentUser().isVisitor()) {
            return false;
        } else {
            return isFemaleGender(CurrentUser.getCurrentUser().getGender());
        }
    }

    public static boolean isFemaleGender(int gender) {
        return gender == 0;
    }

    public static boolean isCurrentUserVideoVerifiedFemale() {
        boolean result;
        if (null == CurrentUser.getCurrentUser()) {
            result = false;
        } else {
            // Requires both the female code and the video-authenticated flag.
            result = isFemaleGender(CurrentUser.getCurrentUser().getGender()) && CurrentUser.getCurrentUser().isVideoAuthenticated();
        }

        return result;
    }

    public static boolean isCurrentUserVip() {
        boolean result;
        if (null == CurrentUser.getCurrentUser()) {
            result = false;
        } else {
            result = CurrentUser.getCurrentUser().isVip();
        }

        return result;
    }

    public static boolean isCurrentUserSpecialVip() {
        boolean result;
        if (null == CurrentUser.getCurrentUser()) {
            result = false;
        } else {
            result = CurrentUser.getCurrentUser().isSpecialVip();
        }

        return result;
    }

    public static boolean isDeveloperAccount() {
        boolean result;
        if (null == CurrentUser.getCurrentUser()) {
            result = false;
        } else {
            // Compares the signed-in user's phone with one fixed value; a null phone gives false.
            result = "19900000000".equals(CurrentUser.getCurrentUser().getPhone());
        }

        return result;
    }

    /**
     * Lists height, weight and bust, and the result is trimmed. user must be non-null here.
     */
    public static String getBodyInfo(User user) {
        StringBuilder sb = new StringBuilder();

        if (StringUtil.isNotEmpty(user.getHeight())) {
            sb.append(user.getHeight());
        }

        if (StringUtil.isNotEmpty(user.getWeight())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            sb.append(user.getWeight());
        }

        if (StringUtil.isNotEmpty(user.getBust())) {
            if (StringUtil.isNotEmpty(sb.toString())) sb.append("  ·  ");
            sb.append(user.getBust());
        }

        String result = sb.toString().trim();

        return result;
    }

    public static String getThumbnailUrl(String url) {
        // A null or empty url is returned unchanged.
        if (StringUtil.isEmpty(url)) {
            return url;
        }

        String thumbnail;
        // mp4 URLs get a video snapshot query and other URLs an image resize query, both producing
        // jpg. The suffix starts with '?', so url is expected to carry no query string of its own.
        if (StringUtil.isMp4File(url)) {
            thumbnail = url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_440,h_0,m_fast,ar_auto";
        } else {
            thumbnail = url + "?x-oss-process=image/resize,l_440/format,jpg";
        }

        return thumbnail;
    }

    public static String getSmallImageUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }

        String thumbnail;
        // Same scheme as getThumbnailUrl, with 80 in place of 440.
        thumbnail = url + "?x-oss-process=image/resize,l_80/format,jpg";

        return thumbnail;
    }

    /**
     * True as soon as one photo reports itself invalid; null or empty lists give false. The boxed
     * result is never null.
     */
    public static Boolean hasInvalidPhoto(List<com.sydatro.mask.business.user.api.entity.Photo> photos) {
        if (photos != null && photos.size() > 0) {
            for (com.sydatro.mask.business.user.api.entity.Photo photo : photos) {
                if (!photo.isValid()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getGenderName(int gender) {
        String genderName;
        // Only 0 maps to 女; any other value, including unknown codes, maps to 男.
        if (gender == 0) {
            genderName = "女";
        } else {
            genderName = "男";
        }

        return genderName;
    }
}
