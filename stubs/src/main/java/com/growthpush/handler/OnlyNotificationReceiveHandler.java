// Stand-in for the GrowthPush SDK: not its code, and it reaches no push server. The handler that
// only shows a received notification; here nothing is ever received.
package com.growthpush.handler;

public class OnlyNotificationReceiveHandler {
}
