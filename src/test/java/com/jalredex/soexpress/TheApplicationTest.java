/*
 * Checks that the Robolectric application is the TheApplication singleton and that its request
 * queue, tunnel manager and async worker already exist once the sandbox starts.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TheApplicationTest {

    @Test
    public void applicationStartsWithQueueAndTunnelManager() {
        TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
        assertSame(app, TheApplication.getInstance());
        assertNotNull(TheApplication.queue);
        assertNotNull(app.getTunnelManager());
        assertNotNull(app.getAsyncWorker());
    }
}
