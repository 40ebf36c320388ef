/*
 * Names ANSI terminal color escape sequences so they can be concatenated or formatted straight
 * into console text. Each constant supplies its sequence through GetSequence, and toString caches
 * that value, so BasicLoggerImpl can pass constants directly as %s arguments.
 */
package com.zalvidor.adc.utils.logging;

public enum Color {
	Reset {
		@Override
		public String GetSequence() {
			return "\u001B[0m";
		}
	},
	Black {
		@Override
		public String GetSequence() {
			return "\u001B[30m";
		}
	},
	Red {
		@Override
		public String GetSequence() {
			return "\u001B[31m";
		}
	},
	Green {
		@Override
		public String GetSequence() {
			return "\u001B[32m";
		}
	},
	Brown {
		@Override
		public String GetSequence() {
			return "\u001B[33m";
		}
	},
	Yellow {
		@Override
		public String GetSequence() {
			return "\u001B[1;33m";
		}
	},
	Blue {
		@Override
		public String GetSequence() {
			return "\u001B[34m";
		}
	},
	Magenta {
		@Override
		public String GetSequence() {
			return "\u001B[35m";
		}
	},
	Cyan {
		@Override
		public String GetSequence() {
			return "\u001B[36m";
		}
	},
	White {
		@Override
		public String GetSequence() {
			return "\u001B[37m";
		}
	},
	LightGray {
		@Override
		public String GetSequence() {
			return "\u001B[0;37m";
		}
	},
	DarkGray {
		@Override
		public String GetSequence() {
			return "\u001B[1;30m";
		}
	};

	public abstract String GetSequence();

	/**
	 * Filled lazily for each constant. Concurrent first calls just compute the same string twice.
	 */
	volatile String sequence = null;

	@Override
	public String toString() {
		if (sequence == null) {
			sequence = GetSequence();
		}

		return sequence;
	}

}
