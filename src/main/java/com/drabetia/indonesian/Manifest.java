/*
 * Exposes the C2D_MESSAGE permission name as a constant in the nested permission class.
 */
package com.drabetia.indonesian;

/** Application permissions. */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.drabetia.indonesian.permission.C2D_MESSAGE";
	};
}
