package ru.ps.voidmoon.app;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the phase list: the header line and the list rows.
 */
final class DateFormats
{
	public static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
	public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());

	private DateFormats()
	{
	}
}
