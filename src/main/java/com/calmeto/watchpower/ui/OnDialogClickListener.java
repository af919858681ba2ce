/*
 * Receives DialogView's custom, cancel and OK button taps, after any dismissal.
 */
package com.calmeto.watchpower.ui;

import android.view.View;

public interface OnDialogClickListener {
    public void OnCustomClickListener(View v);
    public void OnCancelClickListener(View v);
    public void OnOKClickListener(View v);
}
