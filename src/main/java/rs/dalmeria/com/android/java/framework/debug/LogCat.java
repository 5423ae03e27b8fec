package rs.dalmeria.com.android.java.framework.debug;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Static helpers that join their arguments into one line and write it to the Android log under the
 * tag "LogCat".
 */
public class LogCat {
	
	private static final String TAG = "LogCat";
	/**
	 * Longer lines are split, and the overflow is printed as further lines.
	 */
	private static final int MAX_LENGTH = 4000;
	

	/**
	 * Prints all client's console messages to application's log cat (including any errors coming from JavaScript)
	 *
	 * @param view Web view of which console messages will be attached
	 */
	public static void attachToWebViewConsole(WebView view) {

		// This replaces any WebChromeClient already set on the view.
		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

				// The console level is also passed as a printed argument, so it appears in the
				// line.
				LogCat.print(
						getDebugLevelFromWebViewConsoleLevel(consoleMessage.messageLevel()), "WebView console",
						consoleMessage.messageLevel(), consoleMessage.message());

				// Returning true marks the message as handled by this client.
				return true;
			}
		});
	}
	
	/**
	 * Gets application's debug level compatible variant from the Web view console level
	 *
	 * @param messageLevel Web view console message level
	 * @return Application's compatible Debug level
	 */
	private static DebugLevel getDebugLevelFromWebViewConsoleLevel(ConsoleMessage.MessageLevel messageLevel) {
		
		switch (messageLevel) {
			case LOG: return DebugLevel.VERBOSE;
			case DEBUG: return DebugLevel.DEBUG;
			case TIP: return DebugLevel.INFO;
			case WARNING: return DebugLevel.WARNING;
			case ERROR: return DebugLevel.ERROR;
	    }
		
		// Any level without a case above ends up here and is treated as an error.
		error("Unknown message level from the WebView console", messageLevel);
		return DebugLevel.ERROR;
	}

	
	
	//================================================================================================================
	//  DEFAULT DEBUG METHODS
	//----------------------------------------------------------------------------------------------------------------
	
	public static void hr() {
		verbose("-----------------------------------------------------------");
	}
	
	// ------------------------------------

	public static void verbose(Object... objs) {
		print(DebugLevel.VERBOSE, objs);
	}
	
	// ------------------------------------

	public static void debug(Object... objs) {
		print(DebugLevel.DEBUG, objs);
	}
	
	// ------------------------------------
	
	public static void info(Object... objs) {
		print(DebugLevel.INFO, objs);
	}
	
	// ------------------------------------
	
	public static void warning(Object... objs) {
		print(DebugLevel.WARNING, objs);
	}

	// ------------------------------------
	
	public static void error(Object... objs) {
		print(DebugLevel.ERROR, objs);
	}
	
	
	//================================================================================================================
	//  PRINTING METHODS
	//----------------------------------------------------------------------------------------------------------------
	
	private static void print(DebugLevel level, Object... objs) {

		StringBuilder builder = new StringBuilder();

		// ---- Parsing stringable strings from the object list ----

		for (Object obj : objs) {

			// ---- Plotting custom object ----

			String str = Stringer.on(obj);
			
			// Empty strings are skipped so they add no extra space.
			if (str.equals(""))
				continue;
			
			// A leading '@' marks a label: the rest is right-aligned to 8 characters and followed
			// by " |". For example, "@net" becomes "     net |".
			if (str.charAt(0) == '@')
				str = String.format("%1$8s", str.substring(1)) + " |";

			// ---------------------------------------
			
			builder.append(str);
			builder.append(" ");
		}

		// ---- Log string preparing ----
		
		String logString = builder.toString();
		String rest = null;
		
		if (logString.length() > MAX_LENGTH) {

			// The overflow is printed as a continuation line
			
			rest = String.valueOf('\u2937') + " " + logString.substring(MAX_LENGTH);
			// The rest goes back through print, which splits it again, so every logged piece is at
			// most 4000 characters.
			logString = logString.substring(0, MAX_LENGTH);
		}
		
		// ---- Plotting ----

		if (isDebugValue(level)) {
			
			// ERROR and ASSERT both use Log.e. ABSOLUTE is not handled in this switch.
			switch (level) {
				case VERBOSE: Log.v(TAG, logString); break;
				case DEBUG: Log.d(TAG, logString); break;
				case INFO: Log.i(TAG, logString); break;
				case WARNING: Log.w(TAG, logString); break;
				case ERROR:
				case ASSERT: Log.e(TAG, logString); break;
				default: break;
			}
		}
		else if (level == DebugLevel.ABSOLUTE) {
			// ABSOLUTE is written at error priority whatever isDebugValue returns.
			Log.e(TAG, logString);
		}
		
		// ---- Printing the rest if any ----

		if (rest != null)
			print(level, rest);
	}
	
	// ------------------------------------
	
	/**
	 * Tells whether messages of the given debugging level are printed
	 * 
	 * @param level Debug level
	 * @return Always false, only absolute messages get printed
	 */
	
	public static boolean isDebugValue(DebugLevel level) {
		return false;
	}
}
