/*
 * Checks how UserDisplayUtil joins a user's fields, parsed from server-style JSON, into the card
 * and profile texts, and how it answers gender and VIP questions about the current user. Visitors
 * are checked first, before a current user is set.
 */
package com.sydatro.mask.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.business.database.AppDatabase;
import com.sydatro.mask.business.database.entity.Professions;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How a user's details are joined for the cards and profiles, from users as the server sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDisplayUtilTest {

    private static User user(String json) {
        return JsonUtil.fromJson(json, User.class);
    }

    @Test
    public void partsAreJoinedSkippingMissingOnesAndCityFallsBackToSecret() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Professions doctor = new Professions();
        doctor.setCode(4);
        doctor.setDesc("医生");
        doctor.setGender(1);
        // Stores profession code 4 so that "profession":4 below is shown as 医生.
        AppDatabase.getInstance().professionsDao().insertProfessions(Collections.singletonList(doctor));

        User full = user("{\"age\":28,\"height\":\"180cm\",\"weight\":\"70kg\",\"profession\":4,\"nickname\":\"Li\","
                + "\"city\":\"上海市\",\"distance\":\"0.00km\",\"onlineStatus\":\"在线\",\"bust\":\"C\"}");
        // Parts are joined by "  ·  ", and the age gets the 岁 suffix.
        assertEquals("28岁  ·  180cm  ·  70kg  ·  医生", UserDisplayUtil.getBaseInfo(full));
        assertEquals("Li  ·  180cm  ·  70kg", UserDisplayUtil.getNicknameInfo(full));
        // A distance of "0.00km" is shown as "0.01km".
        assertEquals("上海市  ·  0.01km  ·  在线", UserDisplayUtil.getCityAndOnlineStatus(full));
        assertEquals("180cm  ·  70kg  ·  C", UserDisplayUtil.getBodyInfo(full));

        User sparse = user("{\"age\":0,\"weight\":\"50kg\",\"profession\":0,\"distance\":\"2.50km\"}");
        // An age of 0 and a profession of 0 are left out, and so are the missing height and
        // nickname.
        assertEquals("50kg", UserDisplayUtil.getBaseInfo(sparse));
        assertEquals("2.50km", UserDisplayUtil.getCityInfo(sparse));
        // A city of only blanks gives 保密, while no city with a distance gives the distance.
        assertEquals("保密", UserDisplayUtil.getCityInfo(user("{\"city\":\"  \"}")));
        assertEquals("", UserDisplayUtil.getBaseInfo(null));

        assertEquals("女", UserDisplayUtil.getGenderName(0));
        assertEquals("男", UserDisplayUtil.getGenderName(2));
        // A .mp4 address gets a video snapshot suffix, and a .png address gets an image resize
        // suffix.
        assertEquals("http://o/v.mp4?x-oss-process=video/snapshot,t_1000,f_jpg,w_440,h_0,m_fast,ar_auto",
                UserDisplayUtil.getThumbnailUrl("http://o/v.mp4"));
        assertEquals("http://o/p.png?x-oss-process=image/resize,l_440/format,jpg",
                UserDisplayUtil.getThumbnailUrl("http://o/p.png"));

        // No stored user: a visitor, who counts as neither female nor VIP.
        assertTrue(CurrentUser.getCurrentUser().isVisitor());
        assertFalse(UserDisplayUtil.isCurrentUserFemale());
        assertFalse(UserDisplayUtil.isCurrentUserVip());
        // Replacing the visitor with a woman whose video is authenticated turns the female checks
        // true.
        CurrentUser.setCurrentUser(user("{\"userId\":\"7\",\"gender\":0,\"videoAuthenticated\":true}"));
        assertTrue(UserDisplayUtil.isCurrentUserFemale());
        assertTrue(UserDisplayUtil.isCurrentUserVideoVerifiedFemale());
        assertFalse(UserDisplayUtil.isCurrentUserMale());
    }
}
