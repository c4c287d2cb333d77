/*
 * Checks Logger's level filter: with level Warn, a Warn message reaches android.util.Log under tag
 * TORCH as a WARN entry and an Info message does not. Logger.level is static, so resetLevel puts
 * it back to None after each test so it does not leak into other tests.
 */
package com.pellania.fresh.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @After
    public void resetLevel() {
        Logger.level = Logger.Level.None;
    }

    @Test
    public void logsUpToTheSetLevelOnly() {
        Logger.level = Logger.Level.Warn;
        Logger.log(Logger.Level.Warn, "kept");
        Logger.log(Logger.Level.Info, "dropped");

        assertEquals(1, ShadowLog.getLogsForTag("TORCH").size());
        assertEquals("kept", ShadowLog.getLogsForTag("TORCH").get(0).msg);
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("TORCH").get(0).type);
    }
}
