/*
 * Checks JsonUtil through the bundled city list and a holder with an untyped map and a date.
 */
package com.sydatro.mask.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydatro.mask.basic.picker.city.GetProvinceResponse;
import com.sydatro.mask.basic.util.AppContext;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JsonUtil's parsing: nothing or bad JSON gives null, untyped maps keep whole numbers whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {

    static class Holder {
        Map<String, Object> extra;
        Date time;
    }

    @Test
    public void parsesTheCityListAndUntypedValuesAndGivesNullForBadInput() {
        // Must run before CityListHolder is used.
        AppContext.init(RuntimeEnvironment.getApplication());
        GetProvinceResponse.Province first = CityListHolder.getCityList().getProvinceList().get(0);
        assertEquals("北京市", first.getPickerViewText());
        assertEquals("东城区", first.getData().get(0).getArea().get(0).getName());

        Holder holder = JsonUtil.fromJson("{\"extra\":{\"n\":3,\"x\":3.5,\"big\":1e20,\"list\":[1,\"a\",true,null],"
                + "\"inner\":{\"k\":2}},\"time\":\"2020-01-02 03:04:05\"}", Holder.class);
        // Whole numbers in untyped maps come back as Long (3L), not as Double 3.0.
        assertEquals(3L, holder.extra.get("n"));
        assertEquals(3.5, holder.extra.get("x"));
        // 1e20 is beyond Long's range of about 9.2e18, so it stays a Double.
        assertEquals(1e20, holder.extra.get("big"));
        assertEquals("[1, a, true, null]", holder.extra.get("list").toString());
        assertEquals(2L, ((Map<?, ?>) holder.extra.get("inner")).get("k"));
        // Date(120, 0, 2, ...) counts years from 1900 and months from 0, so it means 2 January
        // 2020 at 03:04:05 local time.
        assertEquals(new Date(120, 0, 2, 3, 4, 5), holder.time);
        assertEquals(new Date(120, 0, 2), JsonUtil.fromJsonWithDateFormat("{\"time\":\"02/01/2020\"}", Holder.class,
                "dd/MM/yyyy").time);

        assertNull(JsonUtil.fromJson("", Holder.class));
        assertNull(JsonUtil.fromJson(null, Holder.class));
        // A date that will not parse makes the whole result null, not only that field.
        assertNull(JsonUtil.fromJson("{\"time\":\"not a date\"}", Holder.class));
        assertNull(JsonUtil.fromJson("{broken", Holder.class));
    }
}
