package com.cd.ll.game.common.volley.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

	private HttpServer server;
	private String base;
	private final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] picture = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/splash.png");
				exchange.sendResponseHeaders(found ? 200 : 404, found ? picture.length : -1);
				OutputStream out = exchange.getResponseBody();
				if (found) {
					out.write(picture);
				}
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void showsThePlaceholderThenThePicture() throws InterruptedException {
		ImageView imageView = new ImageView(context);
		ImageHelper.with(context).load(base + "/splash.png").placeholder(android.R.drawable.ic_menu_help).into(imageView);
		assertEquals(android.R.drawable.ic_menu_help, shadowOf(imageView.getDrawable()).getCreatedFromResId());

		waitFor(imageView, true);
		assertEquals(7, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void showsTheErrorImageWhenLoadingFails() throws InterruptedException {
		ImageView imageView = new ImageView(context);
		ImageHelper.with(context).load(base + "/missing.png").placeholder(android.R.drawable.ic_menu_help)
				.error(android.R.drawable.ic_delete).into(imageView);

		waitFor(imageView, false);
		assertEquals(android.R.drawable.ic_delete, shadowOf(imageView.getDrawable()).getCreatedFromResId());
	}

	private void waitFor(ImageView imageView, boolean bitmap) throws InterruptedException {
		Drawable placeholder = imageView.getDrawable();
		for (int i = 0; i < 500 && imageView.getDrawable() == placeholder; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(imageView.getDrawable() != placeholder);
		assertEquals(bitmap, -1 == shadowOf(imageView.getDrawable()).getCreatedFromResId());
	}
}
