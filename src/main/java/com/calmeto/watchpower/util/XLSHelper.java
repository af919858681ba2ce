/*
 * XLSWrite reopens the whole workbook, copies it into a writable one, appends one row at the next
 * free index and rewrites the file, so each call costs the full file size.
 */
package com.calmeto.watchpower.util;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Appends log rows to an .xls file, the header row first when the file is new. */
public class XLSHelper {

	public static void XLSWrite(String file, List<Object> head, List<Object> row) throws Exception {
		File f = new File(file);
		WritableWorkbook book;
		WritableSheet sheet;
		if (f.exists()) {
			Workbook old = Workbook.getWorkbook(f);
			book = Workbook.createWorkbook(f, old);
			old.close();
			sheet = book.getSheet(0);
		} else {
			f.getParentFile().mkdirs();
			book = Workbook.createWorkbook(f);
			sheet = book.createSheet("Sheet1", 0);
			addRow(sheet, 0, head);
		}
		// getRows counts the rows already present, including a header added just above, so on a
		// new file the data row lands at index 1.
		addRow(sheet, sheet.getRows(), row);
		book.write();
		book.close();
	}

	private static void addRow(WritableSheet sheet, int r, List<Object> values) throws Exception {
		for (int c = 0; c < values.size(); c++) {
			// Every value is stored as text through String.valueOf, so numbers become labels and a
			// null value becomes the text null.
			sheet.addCell(new Label(c, r, String.valueOf(values.get(c))));
		}
	}

	public static boolean deleteFile(String file) {
		return new File(file).delete();
	}
}
