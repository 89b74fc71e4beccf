/*
 * Runs on the UI thread and passes the sale list to the fetch task's listener, doing nothing when
 * that listener is null.
 */
package ru.ps.voidmoon.app;

import java.util.ArrayList;

final class SaleDeliverTask implements Runnable {
	private SaleFetchTask task;
	private ArrayList sales;
	SaleDeliverTask(SaleFetchTask task,ArrayList sales) {
		this.task = task;
		this.sales = sales;
	}
	@Override
	public final void run() {
		if(task.listener != null) task.listener.onListLoaded(sales);
	}
}
