package com.jalrirex.shot.readilyshoot.vrecorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 *工作线程，在doInBackground()里执行耗时操作 
 * onPostExecute()在主线程内运行。        
 *
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class ThreadTask<Params, Progress, Result> {
	/* thread name */
	private static final String THREAD_NAME = "ThreadTask";
	/* message type: indicate that execute in background */
	private static final int MSGTYPE_DOINBACKGROUND = 0x00;
	/* message type: indicate that update progress */
	private static final int MSGTYPE_UPDATEPROGRESS = 0x02;
	/* message type: indicate that execute after background finish */
	private static final int MSGTYPE_POSTEXECUTE = 0x01;

	// attributes
	private HandlerThread workerThread;
	private TaskHandler uiHandler;
	private TaskHandler workerHandler;
	private Params[] params;
	private long startTime;
	private long endTime;
	private boolean running = true;

	/**
	 * Each instance starts its own worker thread here, and that thread quits after the first
	 * result is delivered, so a later execute() posts to a quit looper and doInBackground never
	 * runs.
	 */
	public ThreadTask() {
		workerThread = new HandlerThread(THREAD_NAME,
				Thread.MAX_PRIORITY);
		workerThread.start();
		workerHandler = new TaskHandler(workerThread.getLooper());
		uiHandler = new TaskHandler(Looper.getMainLooper());
	}

	/**
	 * After this function call, never call workerThread.start() again
	 */
	public void execute(Params... params) {
		running = true;
		this.params = params;
		onPreExecute();
		workerHandler.sendEmptyMessage(MSGTYPE_DOINBACKGROUND);
	}

	protected void onPreExecute() {
	}

	/**
	 * This function execute in worker thread
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * This function execute in UI thread, so make it simple
	 */
	protected synchronized void onProgressUpdate(Progress... progress) {

	}

	/**
	 * This function execute in UI thread, so make it simple
	 */
	protected synchronized void onPostExecute(Result result) {

	}

	private class TaskHandler extends Handler {

		public TaskHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGTYPE_DOINBACKGROUND:
				startTime = System.currentTimeMillis();
				// doInBackground runs on the worker looper and its result is posted to the main
				// looper, so onPostExecute runs on the UI thread.
				uiHandler
						.obtainMessage(MSGTYPE_POSTEXECUTE,
								doInBackground(params))
						.sendToTarget();
				break;
			case MSGTYPE_POSTEXECUTE:
				endTime = System.currentTimeMillis();
				// running is cleared before onPostExecute, so code in the callback already sees
				// the task as finished.
				running = false;
				onPostExecute((Result)msg.obj);
				// quit the worker thread once the task is done
				try{
					workerThread.quit();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			case MSGTYPE_UPDATEPROGRESS:
				onProgressUpdate((Progress[])msg.obj);
				break;
			default:
				break;
			}
		}
	}

}
