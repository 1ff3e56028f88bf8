package com.dralenex.veepai.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.dralenex.veepai.AppTestRunner;
import com.dralenex.veepai.TestEnv;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

/** What every job's requests rest on: parameters as the server reads them, and where failures are reported. */
@RunWith(AppTestRunner.class)
public class HttpRequestTest {

	@Test
	public void mapParametersKeepTheirValues() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("title", "a&b=c d%");
		assertEquals("title=a%26b%3Dc%20d%25",
				new HttpRequest("http://api.example:8087/VPapp/x", param, HttpMethod.GET, null).getParams());
	}

	/** Nothing listens on port 1 of this machine: each method's request fails there. */
	@Test
	public void failuresReachTheListenerOnTheMainThread() {
		for (HttpMethod method : HttpMethod.values()) {
			AtomicReference<Thread> failedOn = new AtomicReference<Thread>();
			new HttpRequest("http://127.0.0.1:1/", "", method, new RequestCallBack() {
				public void onStart(RequestMsg rMsg) {}
				public void onSuccess(RequestMsg rMsg) {}
				public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
					failedOn.set(Thread.currentThread());
				}
			}).execute();
			TestEnv.waitFor(method + " failure", () -> failedOn.get() != null);
			assertSame(Looper.getMainLooper().getThread(), failedOn.get());
		}
	}
}
