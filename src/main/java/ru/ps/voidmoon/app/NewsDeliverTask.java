/*
 * Runs on the UI thread and hands the fetched news, with the fetch task's context, prefs and
 * notify flag, to its callback.
 */
package ru.ps.voidmoon.app;

final class NewsDeliverTask implements Runnable {
	private NewsFetchTask task;
	private MessageInfo news;
	NewsDeliverTask(NewsFetchTask task,MessageInfo news) {
		this.task = task;
		this.news = news;
	}
	@Override
	public final void run() {
		task.callback.showNewsMessage(task.context,task.prefs,news,task.notify);
	}
}
