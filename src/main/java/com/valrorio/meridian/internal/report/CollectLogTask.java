/*
 * Reads the current logcat buffer by running "logcat -d" in a child process and hands the listener
 * at most its last 10000 characters. doInBackground joins the whole output with the platform line
 * separator. Trimming to the tail happens in onPostExecute on the main thread.
 */
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;

import com.valrorio.meridian.log.MeridianLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CollectLogTask extends AsyncTask <Void, String, StringBuilder> {

	private Listener listener;

	public CollectLogTask(Listener listener) {
		this.listener = listener;
	}

	private static final MeridianLogger logger = MeridianLogger.forTag("CollectLogTask")
			.andFeature(MeridianLogger.Feature.DEBUG_REPORTS);

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public interface Listener {
		void onProgress(String progress);

		void onResult(String log);
	}

	@Override
	protected StringBuilder doInBackground(Void... params) {
		publishProgress("Reading log messages...");
		StringBuilder log = new StringBuilder();
		try {
			final List<String> args = new ArrayList<>();
			args.add("logcat");
			// "-d" makes logcat dump the buffer and exit, so readLine reaches end of stream
			// instead of waiting for new lines.
			args.add("-d");

			final Process p = Runtime.getRuntime().exec(args.toArray(new String[0]));
			final BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			// The reader and the process are let go of even when a read fails.
			try {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					log.append(line);
					log.append(LINE_SEPARATOR);
				}
			} finally {
				bufferedReader.close();
				p.destroy();
			}
		} catch (IOException e) {
			// On an IOException, whatever text was read so far, possibly none, is still returned.
			logger.e("CollectLogTask.doInBackground failed", e);
		}
		return log;
	}

	@Override
	protected void onPostExecute(StringBuilder log) {
		if (log != null) {
			int len = log.length();
			// Drops any leading characters beyond 10000, so a 25000 character log loses its first
			// 15000 and keeps the newest lines.
			len -= 10 * 1000;
			len = Math.max(len, 0);
			if (len > 0) {
				log.delete(0, len);
			}
			if (listener != null)
				listener.onResult(log.toString());
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if (listener != null && values != null) {
			listener.onProgress(values[0]);
		}
	}
}
