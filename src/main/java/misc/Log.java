/*
 * Static, level-filtered console logger. Levels run from RECORD=0 to OPER=7, and a message prints
 * only when the current level is at or below the message's constant, so raising the level silences
 * the lower ones. Every public message method funnels into log, which builds a header from a
 * timestamp, a four-letter tag, the thread id and the calling class, method and line. It then
 * appends the printf-formatted message and prints the result to System.out. The single static
 * level is shared by all threads and all callers.
 */
package misc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * 存储日志级别:RECORD>TRACE>DEBUG>INFO>WARN>ERROR>FAULT>OPER
 * <p>
 * 
 */
public class Log {

	private static final byte RECORD = 0;
	private static final byte TRACE = 1;
	private static final byte DEBUG = 2;
	private static final byte INFO = 3;
	private static final byte WARN = 4;
	private static final byte ERROR = 5;
	private static final byte FAULT = 6;
	private static final byte OPER = 7;

	/**
	 * The default is DEBUG (2), so record and trace are suppressed while debug through oper print.
	 */
	private static byte level = DEBUG;

	/**
	 * Matching is exact and case-sensitive, so "debug", null or any unknown name leaves the level
	 * unchanged.
	 */
	public static final void setLevel(String level) {
		if ("RECORD".equals(level)) {
			setRecord();
		}
		if ("TRACE".equals(level)) {
			setTrace();
		}
		if ("DEBUG".equals(level)) {
			setDebug();
		}
		if ("INFO".equals(level)) {
			setInfo();
		}
		if ("WARN".equals(level)) {
			setWarn();
		}
		if ("ERROR".equals(level)) {
			setError();
		}
		if ("FAULT".equals(level)) {
			setFault();
		}
		if ("OPER".equals(level)) {
			setOper();
		}
	}

	/**
	 * Maps the stored byte back to its name. "NONE" appears only if level falls outside 0–7, which
	 * no setter assigns.
	 */
	public static final String getLevel() {
		switch (level) {
		case 0:
			return "RECORD";
		case 1:
			return "TRACE";
		case 2:
			return "DEBUG";
		case 3:
			return "INFO";
		case 4:
			return "WARN";
		case 5:
			return "ERROR";
		case 6:
			return "FAULT";
		case 7:
			return "OPER";
		}

		return "NONE";
	}

	public static final void setRecord() {
		level = RECORD;
	}

	public static final void setTrace() {
		level = TRACE;
	}

	public static final void setDebug() {
		level = DEBUG;
	}

	public static final void setInfo() {
		level = INFO;
	}

	public static final void setWarn() {
		level = WARN;
	}

	public static final void setError() {
		level = ERROR;
	}

	public static final void setFault() {
		level = FAULT;
	}

	public static final void setOper() {
		level = OPER;
	}

	/**
	 * Each isX reports whether a message at X would print, letting callers skip building costly
	 * arguments. Example at INFO (3): isDebug is 3<=2, which is false, and isWarn is 3<=4, which
	 * is true.
	 */
	public static final boolean isRecord() {
		return level <= RECORD;
	}

	public static final boolean isTrace() {
		return level <= TRACE;
	}

	public static final boolean isDebug() {
		return level <= DEBUG;
	}

	public static final boolean isInfo() {
		return level <= INFO;
	}

	public static final boolean isWarn() {
		return level <= WARN;
	}

	public static final boolean isError() {
		return level <= ERROR;
	}

	public static final boolean isFault() {
		return level <= FAULT;
	}

	public static final boolean isOper() {
		return level <= OPER;
	}

	public static final void record(String f, Object... a) {
		if (level <= RECORD) {
			log("RECO", f, a);
		}
	}

	public static final void trace(String f, Object... a) {
		if (level <= TRACE) {
			log("TRAC", f, a);
		}
	}

	public static final void debug(String f, Object... a) {
		if (level <= DEBUG) {
			log("DEBU", f, a);
		}
	}

	public static final void info(String f, Object... a) {
		if (level <= INFO) {
			log("INFO", f, a);
		}
	}

	public static final void warn(String f, Object... a) {
		if (level <= WARN) {
			log("WARN", f, a);
		}
	}

	public static final void error(String f, Object... a) {
		if (level <= ERROR) {
			log("ERRO", f, a);
		}
	}

	public static final void fault(String f, Object... a) {
		if (level <= FAULT) {
			log("FAUL", f, a);
		}
	}

	/**
	 * Every level a setter can assign is at most 7, so oper messages always print.
	 */
	public static final void oper(String f, Object... a) {
		if (level <= OPER) {
			log("OPER", f, a);
		}
	}

	/**
	 * s[0] is this method, s[1] the public wrapper such as debug, and s[2] that wrapper's caller.
	 * The header therefore names the real call site only while log is reached through exactly one
	 * wrapper.
	 */
	private static final void log(String level, String f, Object... a) {
		StackTraceElement[] s = new Throwable().getStackTrace();
		String c = s[2].getClassName();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		PrintStream o;
		Date t = new Date();
		StringBuilder h = new StringBuilder();
		h.append(Dateu.parseDateyyyyMMddHHmmssms(t));
		h.append("[");
		h.append(level);
		h.append("]");
		h.append(Thread.currentThread().getId());
		h.append("(");
		h.append(c);
		h.append(" ");
		h.append(s[2].getMethodName());
		h.append(" ");
		h.append(s[2].getLineNumber());
		h.append(") ");
		o = new PrintStream(b);
		// The header is printed through %s so its text is never read as a format. f, however, is a
		// format string: a literal % must be written as %%, and a mismatched argument makes printf
		// throw.
		o.printf("%s", h);
		o.printf(f, a);
		// The buffer lets the header and message go out as a single println, for example
		// "<timestamp>[DEBU]12(com.x.Foo bar 42) text".
		System.out.println(b.toString());
	}

	/**
	 * Returns the text instead of printing it: the exception's toString, then one line per stack
	 * frame. Frames of any cause are not included.
	 */
	public static final String trace(Throwable e) {
		StringBuilder buf = new StringBuilder(512);
		StackTraceElement[] t = e.getStackTrace();
		buf.append(e);
		buf.append("\n");
		for (int i = 0; i < t.length; i++) {
			buf.append(t[i].toString());
			buf.append("\n");
		}
		return buf.toString();
	}

}
