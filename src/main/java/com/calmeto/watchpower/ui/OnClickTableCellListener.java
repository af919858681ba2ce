/*
 * Receives a long-pressed row's values together with the table's column names.
 */
package com.calmeto.watchpower.ui;

import java.util.List;

public interface OnClickTableCellListener {
	public  void OnClick(List<Object> value, List<Object> columns);
}
