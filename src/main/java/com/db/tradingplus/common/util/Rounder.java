/*
 * Rounding strategies that snap a value d to a multiple of a step p, differing only in how ties
 * and direction are handled. For p below 1 each one first replaces p by the rounded integer 1/p
 * and divides by it, so 0.01 becomes 100, while 0.3 becomes 3 and rounds to thirds rather than to
 * 0.3.
 */
package com.db.tradingplus.common.util;

public abstract class Rounder {

	/**
	 * Ties go toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
	 */
	public static final Rounder HALF_UP = new Rounder() {
		public final double round(double d, double p) {
			if (p < 1) {
				p = Math.round(1 / p);
				return Math.floor(d * p + 0.5) / p;
			}

			return Math.floor(d / p + 0.5) * p;
		}
	};

	/**
	 * Ties go toward negative infinity: 2.5 gives 2 and -2.5 gives -3.
	 */
	public static final Rounder HALF_DOWN = new Rounder() {

		public final double round(double d, double p) {
			if (p < 1) {
				p = Math.round(1 / p);
				return Math.ceil(d * p - 0.5) / p;
			}

			return Math.ceil(d / p - 0.5) * p;
		}
	};

	public static final Rounder HALF_EVEN = new Rounder() {
		public final double round(double d, double p) {
			double dp;

			if (p < 1) {
				p = Math.round(1 / p);
				dp = d * p;

				// An even floor sends a tie down and an odd floor sends it up, so 2.5 gives 2 and
				// 3.5 gives 4; Java's % yields -1 for odd negatives, so -2.5 gives -2.
				if (Math.floor(dp) % 2 == 0) {
					return Math.ceil(dp - 0.5) / p;
				}

				return Math.floor(dp + 0.5) / p;
			}

			dp = d / p;

			if (Math.floor(dp) % 2 == 0) {
				return Math.ceil(dp - 0.5) * p;
			}

			return Math.floor(dp + 0.5) * p;
		}
	};

	public static final Rounder HALF_ODD = new Rounder() {

		public final double round(double d, double p) {
			double dp;

			if (p < 1) {
				p = Math.round(1 / p);
				dp = d * p;

				// Mirror of HALF_EVEN: 2.5 gives 3 and 3.5 gives 3.
				if (Math.floor(dp) % 2 == 0) {
					return Math.floor(dp + 0.5) / p;
				}

				return Math.ceil(dp - 0.5) / p;
			}

			dp = d / p;

			if (Math.floor(dp) % 2 == 0) {
				return Math.floor(dp + 0.5) * p;
			}

			return Math.ceil(dp - 0.5) * p;
		}
	};

	public static final Rounder CEIL = new Rounder() {
		public final double round(double d, double p) {
			if (p < 1) {
				p = Math.round(1 / p);
				// A value already on the grid is returned unchanged, because the scaled product
				// can land just above the integer: 1.1 * 100 is 110.00000000000001, whose ceiling
				// would give 1.11.
				return Math.round(d * p) / p == d ? d : Math.ceil(d * p) / p;
			}

			return Math.round(d / p) * p == d ? d : Math.ceil(d / p) * p;
		}
	};

	public static final Rounder FLOOR = new Rounder() {
		public final double round(double d, double p) {
			if (p < 1) {
				p = Math.round(1 / p);
				// The grid check keeps 0.29 unchanged, since 0.29 * 100 is 28.999999999999996 and
				// its floor would give 0.28.
				return Math.round(d * p) / p == d ? d : Math.floor(d * p) / p;
			}

			return Math.round(d / p) * p == d ? d : Math.floor(d / p) * p;
		}
	};

	public abstract double round(double d, double p);
}
