// Stand-in for the GrowthPush SDK: not its code, and it reaches no push server.
package com.growthpush.model;

public enum Environment {
	development, production
}
