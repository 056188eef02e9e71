/*
 * Packs a user's avatar, nickname line and dating-program intro into the chat UI's user card
 * object, returning null when the user or context is missing.
 */
package com.sydatro.mask.common;

import android.content.Context;

import com.sydatro.mask.R;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.User;
import com.tencent.qcloud.uikit.customize.MaskUserBaseInfo;

public final class UserInfoFactory {

    public static MaskUserBaseInfo createUserBaseInfo(Context context, String userId, User user) {
        if (null == user || null == context) {
            return null;
        }

        String userAvatar = user.getAvatar();
        String userInfo = UserDisplayUtil.getNicknameInfo(user);
        // The config cache joins the program codes into text, which is inserted into the
        // card_user_intro string resource.
        String desc = context.getString(R.string.card_user_intro, ConfigCache.joinDatingProgramDescsByCodes(user.getDatingPrograms()));

        return new MaskUserBaseInfo(userId, userAvatar, userInfo, desc);
    }
}
