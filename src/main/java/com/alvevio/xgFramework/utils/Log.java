/*
 * Wraps android.util.Log with a global on/off switch and a minimum level, both kept in static
 * fields shared by every call. Each level method logs only when its level is at or above the
 * minimum and logging is enabled, and otherwise returns 0 without logging. The two-argument forms
 * pass a null throwable to the three-argument forms, which then use the platform's overload
 * without a throwable.
 */
package com.alvevio.xgFramework.utils;

public class Log {
	protected static final String TAG = "Log";
	private static Throwable DEFAULT_TR = null;
	/**
	 * Starts at VERBOSE, the lowest platform level, so every level passes until setLogLevel raises
	 * it. For example, after setLogLevel(android.util.Log.WARN), d and i return 0 while w and e
	 * still log.
	 */
	private static int m_iLogLevel = android.util.Log.VERBOSE;
	private static boolean m_enable = true;
	public static boolean getEnable(){return m_enable;}
	/**
	 * Writes its own line straight to the platform log, so the change is recorded even when
	 * logging is being turned off.
	 */
	public static void setEnable(boolean enable){android.util.Log.i(TAG,"setEnable="+enable);m_enable=enable;}
	public static void setLogLevel(int level) {m_iLogLevel = level;}
	public static int getLogLevel() {return m_iLogLevel;}
	/**
	 * Depends on the platform constants rising from VERBOSE through DEBUG, INFO and WARN to ERROR.
	 */
	private static boolean isLoggable(int level) {return level >= m_iLogLevel;}

	/**
	 * Returns the platform call's result, or 0 when the message is filtered out.
	 */
	public static int v(String tag, String msg, Throwable tr) {return isLoggable(android.util.Log.VERBOSE)&&m_enable?(tr != null ? android.util.Log.v(tag, msg, tr) : android.util.Log.v(tag, msg)):0;}
	public static int d(String tag, String msg, Throwable tr) {return isLoggable(android.util.Log.DEBUG) &&m_enable?(tr != null ? android.util.Log.d(tag, msg, tr) : android.util.Log.d(tag, msg)):0;} 
	public static int i(String tag, String msg, Throwable tr) {return isLoggable(android.util.Log.INFO)   &&m_enable?(tr != null ? android.util.Log.i(tag, msg, tr) : android.util.Log.i(tag, msg)):0;}
	public static int w(String tag, String msg, Throwable tr) {return isLoggable(android.util.Log.WARN)   &&m_enable?(tr != null ? android.util.Log.w(tag, msg, tr) : android.util.Log.w(tag, msg)):0;}
	public static int e(String tag, String msg, Throwable tr) {return isLoggable(android.util.Log.ERROR)  &&m_enable?(tr != null ? android.util.Log.e(tag, msg, tr) : android.util.Log.e(tag, msg)):0;}
	
	public static int v(String tag, String msg) {return v(tag, msg, DEFAULT_TR);}
	public static int d(String tag, String msg) {return d(tag, msg, DEFAULT_TR);}
	public static int i(String tag, String msg) {return i(tag, msg, DEFAULT_TR);}
	public static int w(String tag, String msg) {return w(tag, msg, DEFAULT_TR);}
	public static int e(String tag, String msg) {return e(tag, msg, DEFAULT_TR);}
}
