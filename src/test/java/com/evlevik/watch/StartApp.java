package com.evlevik.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evlevik.watch.ui.StartPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import shts.ShtsServer;

/**
 * The start: does the host's part of launching the app (Robolectric stands for Android here).
 * Starts the watch-server stand-in on a free port of 127.0.0.1, points the app at it, grants what
 * a user would grant, launches StartPage, lets its 2 s pass, opens the screen it starts, prints
 * that screen's class and writes target/start.png. Run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Its own server with the stub data, separate from AppHost's, and stopped at the end.
		ShtsServer server = ShtsServer.start(0, new File("stubs/server/watches.txt"));
		System.setProperty("shts.server", "127.0.0.1:" + server.port());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
		Activity splash = Robolectric.buildActivity(StartPage.class).setup().get();
		// Moves the main looper's clock on 2 seconds so StartPage's delayed start runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Runs what the new screen posted during setup, so the drawing shows its content.
		ShadowLooper.idleMainLooper();
		System.out.println("Started: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap throws on a zero width or height, so the decor view must already be
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The native graphics mode set on the class is what draws real pixels here.
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/start.png");
		server.stop();
	}
}
