/*
 * Fetches text from a URL through HttpFunction on the thread that runs it; read getResultString
 * only once isReady returns true.
 */
package com.example.util;

import org.apache.http.client.HttpClient;

	public class GetRunnable implements Runnable {

		String paraurl;
		HttpClient paraclient;

		private String resultString;

		public GetRunnable(String paraurl, HttpClient paraclient) {

			this.paraurl = paraurl;
			this.paraclient = paraclient;
		}

		/**
		 * Written after resultString, so a thread that sees true through this volatile also sees
		 * the fetched result.
		 */
		private volatile boolean ready = false;

		@Override
		public void run() {
			resultString = HttpFunction.getContent(paraurl, paraclient);
			ready = true;
		}

		public String getResultString() {
			return resultString;
		}

		public boolean isReady() {

			return ready;
		}

	}
