/*
 * An uncaught-exception handler that records the throwable with a CrashLogger and then passes it
 * on to the previously installed handler, if there is one.
 */
package ui;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	public final Thread.UncaughtExceptionHandler previousHandler;
	public final text.CrashLogger crashLogger;
	public CrashReportHandler(
		text.CrashLogger crashLogger, Thread.UncaughtExceptionHandler previousHandler
	) {
		this.crashLogger = crashLogger;
		this.previousHandler = previousHandler;
	}
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		text.CrashLogger crashLog = crashLogger;
		Thread.UncaughtExceptionHandler previous = previousHandler;
		try {
			crashLog.record(e);
		} finally {
			if (previous != null) previous.uncaughtException(t, e);
		}
	}
}
