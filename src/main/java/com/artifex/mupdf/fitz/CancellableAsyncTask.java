/*
 * Adapts a CancellableTaskDefinition to Android's AsyncTask. execute runs the definition's
 * doInBackground on a worker thread, while this class's overridable onPreExecute and onPostExecute
 * run on the UI thread around it. doCleanup runs after onPostExecute when the work completes, or
 * from onCancelled when it was cancelled. cancel interrupts the worker, calls doCancel, then calls
 * get and ignores its exceptions.
 */
package com.artifex.mupdf.fitz;

import android.os.AsyncTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class CancellableAsyncTask<Params, Result> {
	private final CancellableTaskDefinition<Params, Result> ourTask;
	private final AsyncTask<Params,Void,Result> asyncTask;

	public CancellableAsyncTask(CancellableTaskDefinition<Params, Result> task)
	{
		if (task == null)
			throw new IllegalArgumentException();

		ourTask = task;

		asyncTask = new AsyncTask<Params,Void,Result>() {
			@Override
			protected Result doInBackground(Params... params)
			{
				return task.doInBackground(params);
			}

			@Override
			protected void onPreExecute()
			{
				CancellableAsyncTask.this.onPreExecute();
			}

			@Override
			protected void onPostExecute(Result result)
			{
				CancellableAsyncTask.this.onPostExecute(result);
				task.doCleanup();
			}

			@Override
			protected void onCancelled(Result result)
			{
				task.doCleanup();
			}
		};
	}

	public void cancel()
	{
		// Cancelling the AsyncTask first means AsyncTask calls onCancelled instead of
		// onPostExecute when doInBackground returns, so the cleanup still runs but the result hook
		// does not.
		asyncTask.cancel(true);
		ourTask.doCancel();

		/* Now wait for the AsyncTask thread to die. */
		try
		{
			asyncTask.get();
		}
		catch (InterruptedException e)
		{
		}
		catch (ExecutionException e)
		{
		}
		catch (CancellationException e)
		{
		}
	}

	@SuppressWarnings("unchecked")
	public void execute(Params ...params)
	{
		asyncTask.execute(params);
	}

	public void onPostExecute(Result result)
	{
	}

	public void onPreExecute()
	{
	}
}
