/*
 * Checks that versions compare number by number, with missing parts counting as zero, and that
 * isLatest holds unless the server's version is newer than getVersion.
 */
package cn.elrivia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.zg.zgai.AppTestBase;

import org.junit.Test;

/** The version rules AboutAty's check rests on: compareVersion(mine, latest) and isLatest(latest). */
public class VersionUtilTest extends AppTestBase {

    @Test
    public void comparesPartByPartAndTheAppIsLatestUnlessTheServerHasNewer() {
        assertEquals(0, VersionUtil.compareVersion("1.2.1", "1.2.1"));
        assertEquals(0, VersionUtil.compareVersion("1.2", "1.2.0"));
        assertEquals(0, VersionUtil.compareVersion("1.2.0.0", "1.2"));
        assertEquals(-1, VersionUtil.compareVersion("1.2", "1.2.1"));
        assertEquals(1, VersionUtil.compareVersion("1.2.0.1", "1.2"));
        // Parts compare as numbers, not text: 10 is greater than 9.
        assertEquals(1, VersionUtil.compareVersion("1.10", "1.9"));
        assertEquals(-1, VersionUtil.compareVersion("1.9.9", "2.0"));

        // The build under test reports 1.0.0, which every isLatest case below is measured against.
        assertEquals("1.0.0", VersionUtil.getVersion());
        // An empty server version counts as latest, so nothing is offered.
        assertTrue(VersionUtil.isLatest(""));
        assertTrue(VersionUtil.isLatest("1.0.0"));
        assertTrue(VersionUtil.isLatest("1.0"));
        assertTrue(VersionUtil.isLatest("0.9.9"));
        assertFalse(VersionUtil.isLatest("1.0.1"));
        assertFalse(VersionUtil.isLatest("1.1"));
    }
}
