/*
 * Loads one detail record, and optionally a list, in an AsyncTask, preferring local data and going
 * to the network only when something is missing. load stores params[0] in query, calls prepare,
 * then lets readCursors either fill LocalData directly or hand back cursors, which are turned into
 * maps. If the detail or a required list is still absent and needsAuth is true, it authenticates
 * and lets fillResult supply the data. deliverResult runs on the worker thread and onLoadFinished
 * runs later on the UI thread. Cancellation is checked between stages, and a cancelled load
 * returns the partial result.
 */
package com.teltetix.mapps.common.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teltetix.mapps.core.AppUtils;
import com.teltetix.mapps.core.CursorUtils;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.error.AuthException;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseLoadTask extends AsyncTask<String, Void, BaseLoadTask.LoadResult> {

	public class Cursors {
		public Cursor cursor; // detail
		public Cursor listCursor;
	}
	public class LocalData {
		public HashMap<String, Object> map = null;						// detail
		public ArrayList<HashMap<String, Object>> list = null;          // list
		public ArrayList<HashMap<String, Object>> extraList = null;
	}
	/**
	 * failed is true only when the device is offline or an AuthException came out of authenticate
	 * or fillResult.
	 */
	public class LoadResult {
		public HashMap<String, Object> map = null; 						// detail
		public ArrayList<HashMap<String, Object>> list = null;          // list
		public ArrayList<HashMap<String, Object>> extraList = null;
		public String token = null;                                     // auth token
		public boolean failed = false;
	}

	protected final Context context;
	protected final boolean withList;
	protected String query;

	// ************************
	// Async Task
	// ************************

	@Override
	protected LoadResult doInBackground(String... params) {
		return this.load(params);
	}

	@Override
	protected void onPostExecute(LoadResult result) {
		this.onLoadFinished(result);
	}

	// ************************
	// Protected 
	// ************************

	public BaseLoadTask(Context context, boolean withList) {
		this.context = context;
		this.withList = withList;
	}
	protected abstract void prepare();
	protected abstract void readCursors(Cursors cursors, LocalData localData);


	// Load

	protected LoadResult load(String... params) {
		final LoadResult result = new LoadResult();
		final LocalData local = new LocalData();
		try {
			// params
			this.query = params[0];
			this.prepare();

			// query
			final Cursors cursors = new Cursors();
			if (this.isCancelled()) {
				AnalyticsHelper.logError(context, "Cancelled");
				return result;
			}
			this.readCursors(cursors, local);

			// results
			result.map = local.map;
			result.list = local.list;

			// Data the subclass put in LocalData wins; otherwise only the first cursor row becomes
			// the detail map, and the cursor is closed even if the conversion throws.
			if (result.map == null && cursors.cursor != null) {
				try {
					if (cursors.cursor.moveToFirst()) {
						result.map = CursorUtils.cursorToMap(cursors.cursor);
					}
				} finally {
					cursors.cursor.close();
				}
			}

			if (withList && result.list == null && cursors.listCursor != null) {
				try {
					if (cursors.listCursor.moveToFirst()) {
						result.list = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> item;
						String id;
						do {
							item = CursorUtils.cursorToMap(cursors.listCursor);
							id = (String)item.get(AppHostBase.get(context).getDataFieldMap().key);
							// Rows whose key field the recommendation manager marks as recommended
							// are dropped; for example, ids a, b and c with b recommended give a
							// list holding a and c.
							if (!AppHostBase.get(context).getRecoMgr().isRecommended(id)) {
								result.list.add(item);
							}
						} while (cursors.listCursor.moveToNext());
					}
				} finally {
					cursors.listCursor.close();
				}
			}

			// auth (done only if results are still missing locally)
			if ((result.map == null || (withList && result.list == null)) && this.needsAuth()) {
				if (AppUtils.getConnectionType(context) == AppUtils.ConnectionType.NotConnected) {
					result.failed = true;
				} else {
					if (this.isCancelled()) {
						AnalyticsHelper.logError(context, "Cancelled");
						return result;
					}
					try {
						result.token = authenticate(result);
						AnalyticsHelper.logInfo(context, "auth ok:" + (result.token != null));
					} catch (AuthException e) {
						result.failed = true;
						// Rethrowing skips deliverResult; the outer catch tracks the exception and
						// returns the result with failed set.
						throw e;
					}

					if (this.isCancelled()) {
						AnalyticsHelper.logError(context, "Cancelled");
						return result;
					}
					try {
						this.fillResult(local, result.token);
					} catch (AuthException e) {
						result.failed = true;
						throw e;
					}
					result.map = local.map;
					result.list = local.list;
				}
			}
			if (this.isCancelled()) {
				AnalyticsHelper.logError(context, "Cancelled");
				return result;
			}
			this.deliverResult(result);

		} catch(Exception e) {
			AnalyticsHelper.trackException(context, e);
		}
		return result;
	}
	protected abstract boolean needsAuth();
	protected abstract String authenticate(LoadResult result);
	protected abstract void fillResult(LocalData local, String token);
	protected abstract void onLoadFinished(LoadResult result);
	protected abstract void deliverResult(LoadResult result);
}
