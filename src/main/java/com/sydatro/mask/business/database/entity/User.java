/*
 * Mutable bean for one user profile, filled through its setters and written to or read from the
 * user table by UserDaoImpl. Because it implements Serializable, Java serialization writes the
 * whole object including its lists, and any list element that is not serializable makes writing
 * throw NotSerializableException. Every stored field, plus visitor and followed, has a setter; the
 * fields from specialVip on have getters only, so callers can read them but not change them.
 */
package com.sydatro.mask.business.database.entity;

import com.sydatro.mask.business.user.api.entity.Wish;

import java.io.Serializable;
import java.util.List;

/**
 * The user: a row of the user table (the first 24 fields, in column order) and the body of the
 * user endpoints (all fields). The fields after videoNeedUploading are not stored.
 */
public class User implements Serializable {
    /**
     * deleteUser matches rows on this value alone, so two User objects with the same userId delete
     * the same row.
     */
    private String userId;
    private String token;
    private String avatar;
    /**
     * Primitive fields default to 0 or false and are stored that way, while String fields default
     * to null and are stored as NULL.
     */
    private int gender;
    private String phone;
    private String nickname;
    /**
     * vip and videoAuthenticated are stored as 1 or 0 and come back as != 0.
     */
    private boolean vip;
    private boolean videoAuthenticated;
    /**
     * height and weight, like bust, are text, so nothing here checks them as numbers or against a
     * range.
     */
    private String height;
    private String weight;
    private String city;
    private int profession;
    private int age;
    private String bust;
    private int appearance;
    private String introduction;
    private String qq;
    private String wechat;
    private String birthday;
    private int remaining;
    private String userSig;
    private String annualIcome;
    /**
     * The only long field; it is stored and read as 64 bits, so values beyond the int range are
     * kept.
     */
    private long vipExpiryDate;
    /**
     * This is the last stored field. A User read back by getUser has every field below it at its
     * default, false or null.
     */
    private boolean videoNeedUploading;
    private boolean visitor;
    private boolean followed;
    /**
     * From here down the fields have getters and no setters.
     */
    private boolean specialVip;
    private boolean online;
    private String onlineStatus;
    private String distance;
    /**
     * List getters return the field itself, not a copy, so a caller's changes to the list show in
     * this object; the lists may also be null.
     */
    private List<String> photoList;
    private List<Integer> datingPrograms;
    private String datingRange;
    /**
     * Wish elements are serialized together with the User, so Wish must itself be Serializable for
     * writing to succeed.
     */
    private List<Wish> datingWishList;
    private String recordId;
    private boolean blocked;
    private boolean needRequiredInfo;
    private boolean shouldShowWechatButton;
    private boolean shouldShowQqButton;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isVideoAuthenticated() {
        return videoAuthenticated;
    }

    public void setVideoAuthenticated(boolean videoAuthenticated) {
        this.videoAuthenticated = videoAuthenticated;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getProfession() {
        return profession;
    }

    public void setProfession(int profession) {
        this.profession = profession;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBust() {
        return bust;
    }

    public void setBust(String bust) {
        this.bust = bust;
    }

    public int getAppearance() {
        return appearance;
    }

    public void setAppearance(int appearance) {
        this.appearance = appearance;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getAnnualIcome() {
        return annualIcome;
    }

    public void setAnnualIcome(String annualIcome) {
        this.annualIcome = annualIcome;
    }

    public long getVipExpiryDate() {
        return vipExpiryDate;
    }

    public void setVipExpiryDate(long vipExpiryDate) {
        this.vipExpiryDate = vipExpiryDate;
    }

    public boolean isVideoNeedUploading() {
        return videoNeedUploading;
    }

    public void setVideoNeedUploading(boolean videoNeedUploading) {
        this.videoNeedUploading = videoNeedUploading;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Has no setter; its value cannot be changed through this class's methods.
     */
    public boolean isSpecialVip() {
        return specialVip;
    }

    public boolean isOnline() {
        return online;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getDistance() {
        return distance;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public List<Integer> getDatingPrograms() {
        return datingPrograms;
    }

    public String getDatingRange() {
        return datingRange;
    }

    public List<Wish> getDatingWishList() {
        return datingWishList;
    }

    public String getRecordId() {
        return recordId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isNeedRequiredInfo() {
        return needRequiredInfo;
    }

    public boolean isShouldShowWechatButton() {
        return shouldShowWechatButton;
    }

    public boolean isShouldShowQqButton() {
        return shouldShowQqButton;
    }
}
