/*
 * Robolectric creates the application before the test body runs, so the GrowthPush calls made at
 * start-up are already in ShadowLog. The test checks their arguments and order: production
 * environment, debug off, the release sender id and the notification-only handler.
 */
package com.norvitra.onepiecedancebattle.commonplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {
	@Test
	public void releasePackageRegistersForProductionPush() {
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GrowthPush")) logged.add(item.msg);
		assertEquals(List.of(
				"initialize: applicationId=0 credentialId=YOUR_GROWTHPUSH_CREDENTIAL_ID environment=production debug=false",
				"register: senderId=YOUR_RELEASE_GCM_SENDER_ID",
				"setReceiveHandler: com.growthpush.handler.OnlyNotificationReceiveHandler"), logged);
	}
}
