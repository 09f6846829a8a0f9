package com.ellevio.lib.diagnostics;

import android.util.Log;

import java.util.Locale;

/**
 * Logging front end of the library: each call takes a tag, a message and optional arguments. The
 * message is a format string when arguments are given (formatted with Locale.US) and is logged as
 * it is when none are. A Throwable passed first, or as the last argument, is logged with its stack
 * trace.
 */
public class ATLog {

	public static void d(String tag, String msg, Object... args) {
		Log.d(tag, format(msg, args), lastThrowable(args));
	}

	public static void debug(String tag, String msg, Object... args) {
		Log.d(tag, format(msg, args), lastThrowable(args));
	}

	public static void i(String tag, String msg, Object... args) {
		Log.i(tag, format(msg, args), lastThrowable(args));
	}

	public static void info(String tag, String msg, Object... args) {
		Log.i(tag, format(msg, args), lastThrowable(args));
	}

	public static void e(String tag, String msg, Object... args) {
		Log.e(tag, format(msg, args), lastThrowable(args));
	}

	public static void error(String tag, String msg, Object... args) {
		Log.e(tag, format(msg, args), lastThrowable(args));
	}

	public static void error(String tag, Throwable tr, String msg, Object... args) {
		Log.e(tag, format(msg, args), tr);
	}

	public static void exception(String tag, Throwable tr, String msg, Object... args) {
		Log.e(tag, format(msg, args), tr);
	}

	private static String format(String msg, Object... args) {
		// With no arguments msg is not parsed, so a '%' in it is logged as it is. With arguments,
		// a stray '%' throws IllegalFormatException.
		return (args.length == 0) ? msg : String.format(Locale.US, msg, args);
	}

	private static Throwable lastThrowable(Object... args) {
		// The trailing Throwable is also passed to String.format. Surplus arguments are ignored
		// there, so it adds to the text only if msg has a specifier for it.
		return (args.length > 0 && args[args.length - 1] instanceof Throwable) ? (Throwable) args[args.length - 1] : null;
	}
}
