package com.quasatia.gif.maker;

import com.beldazo.stub.VideoApiServer;
import com.quasatia.stub.GifMakerServer;

/** Starts the server stand-ins (stubs/server) that a program reaches, on this machine. */
public class StandIns {

	private static VideoApiServer videoApi;

	static void start(String app) throws Exception {
		if ("video".equals(app)) {
			if (videoApi == null) {
				videoApi = VideoApiServer.start(0);
			}
			System.setProperty("video.api.url", videoApi.baseUrl());
		} else {
			GifMakerServer.start();
		}
	}
}
