/*
 * Receiver for values chosen in dialogs; DateDialogListener calls setDate with {day, zero-based
 * month, year}.
 */
package ru.ps.voidmoon.app;

import android.widget.Spinner;

public interface ValueReceiver
{
	void bindSpinner(Spinner s);

	void setColor(int iVal);

	void setSize(int iVal);

	void setOffset(int iVal);

	void setDate(int[] iVal);

	int[] getDate();

	void setChecked(boolean iVal);

	void setMode(int iVal);

	void setWeights(double[] iVal);

	void setRatio(float iVal);

	void setSeries(double[] series);

	void setSelection(int i);
}
