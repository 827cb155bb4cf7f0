/*
 * Checks how HReaderUrlUtils builds its common query parameters and adds them to URLs. Before each
 * test a user id, a UUID and the girl gender are stored in QReaderConfig. The user id contains a
 * space and an ampersand, so encoded and raw values differ visibly.
 */
package com.welrofen.jjread.hreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrofen.jjread.hreader.bean.QReaderUserInfo;
import com.welrofen.jjread.hreader.config.QReaderConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HReaderUrlUtilsTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        QReaderUserInfo user = new QReaderUserInfo();
        // Form encoding turns the space into + and the ampersand into %26, giving u+1%262.
        user.mUserId = "u 1&2";
        QReaderConfig.setUserId(user);
        QReaderConfig.initUUID();
        QReaderConfig.setSexUser("LW");
    }

    @Test
    public void commonParamsAreEncodedOrRawAndOnlyRawCarriesTheUuid() {
        HashMap<String, String> encoded = new HashMap<String, String>();
        HReaderUrlUtils.putCommonParams(mContext, encoded, true);
        HashMap<String, String> raw = new HashMap<String, String>();
        HReaderUrlUtils.putCommonParams(mContext, raw, false);

        // The same id is used for both maps; only the encode flag differs.
        assertEquals("u+1%262", encoded.get("v03"));
        assertEquals("u 1&2", raw.get("v03"));
        assertFalse(encoded.containsKey("v07"));
        assertEquals(QReaderConfig.getUUID(), raw.get("v07"));
        assertEquals("LW", raw.get("F"));
        assertEquals("official", raw.get("v02"));
        assertEquals("jcxs_reader", raw.get("app_id"));
        assertEquals("com.jcxs.reader", raw.get("a06"));
    }

    @Test
    public void commonParamsStringKeepsItsOrder() {
        String params = HReaderUrlUtils.getCommonParams(mContext);
        // The string is raw, not encoded, and its pairs come in a fixed order, so both ends are
        // compared literally. Empty values still appear as key=.
        assertTrue(params, params.startsWith("v01=&platId=1&F=LW&v02=official&v03=u 1&2&v06=0&v08=jcxs_reader&"));
        assertTrue(params, params.endsWith("&recharge_type=11&app_id=jcxs_reader&entrance_type=&referer=&v07="
                + QReaderConfig.getUUID()));
    }

    @Test
    public void appendURLParamAddsParamsOnlyToTheAppHostAndOnlyOnce() {
        String foreign = "https://other.example/page?x=1";
        // A URL off the app's hosts comes back unchanged, and null becomes the empty string.
        assertEquals(foreign, HReaderUrlUtils.appendURLParam(mContext, foreign));
        assertEquals("", HReaderUrlUtils.appendURLParam(mContext, null));

        // When a query is already present, the parameters follow after &, encoded, and the F
        // already in the URL is kept rather than added again.
        String withF = HReaderUrlUtils.appendURLParam(mContext, "https://api.novel.example/x?F=LW");
        assertTrue(withF, withF.startsWith("https://api.novel.example/x?F=LW&v02=official&v03=u+1%262&"));
        assertFalse(withF, withF.contains("&F="));

        String bare = HReaderUrlUtils.appendURLParam(mContext, "https://m.api.novel.example/book");
        // Without a query, a ? starts the parameters.
        assertTrue(bare, bare.startsWith("https://m.api.novel.example/book?v02=official&"));
        // F here comes from getSexUser1(), which nothing has stored, hence the LM fallback.
        assertTrue(bare, bare.contains("&platId=1&F=LM&v08="));

        String done = "https://api.novel.example/x?a=1&v02=official";
        // A URL already holding v02 counts as done and is returned as it is.
        assertEquals(done, HReaderUrlUtils.appendURLParam(mContext, done));
    }
}
