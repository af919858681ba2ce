package misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Dateu {

	/** The timestamp at the head of a Log line, e.g. "2024-01-31 13:45:10.123". */
	public static String parseDateyyyyMMddHHmmssms(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(d);
	}
}
