package com.dalnetix.mzdd.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.db.MyDownloadUtils;
import com.dalnetix.mzdd.service.MusicService;
import com.dalnetix.mzdd.utils.MusicLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** The phone the playback tests run on, and small helpers of those tests. */
final class Phone {

	static final String BASE = "http://api.storyapp.example/storynew";
	static volatile ShadowMediaPlayer player;
	static MusicService service;
	static Application app;

	/** The phone's MediaStore audio table. */
	public static class Songs extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table audio(_id integer primary key, title, artist, duration integer, _data, is_music integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("audio", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Before each test: the phone's player, its songs table and the server's tracks it can open. */
	static void phone() {
		app = RuntimeEnvironment.getApplication();
		player = null;
		// The app's singletons live as long as its process: each test is a new one.
		ReflectionHelpers.setStaticField(MyDownloadUtils.class, "instance", null);
		ReflectionHelpers.setStaticField(MusicLoader.class, "musicLoader", null);
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		Robolectric.setupContentProvider(Songs.class, "media");
		// The seed's free tracks, which the server lets the phone's player open (60 s each).
		for (int id = 101; id <= 116; id++) {
			if (id != 105 && id != 108 && id != 116) playable(BASE + "/audio/" + id + ".wav");
		}
	}

	/** A song on the phone, in MediaStore. */
	static void song(String title, String path, boolean music) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.ARTIST, "小林");
		v.put(MediaStore.Audio.Media.DURATION, 61000);
		v.put(MediaStore.Audio.Media.DATA, path);
		v.put(MediaStore.Audio.Media.IS_MUSIC, music ? 1 : 0);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		playable(path);
	}

	static void playable(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** MusicService as MainUI starts it (launched == false: straight from its intent), set up. */
	static Activity start(boolean launched) throws Exception {
		ContentServer.start();
		Activity main = launched ? AppStart.launch() : null;
		Intent started = launched ? shadowOf(app).getNextStartedService() : new Intent(app, MusicService.class);
		service = Robolectric.buildService(MusicService.class, started).create().get();
		waitFor(() -> ReflectionHelpers.getField(service, "spLogin") != null);
		return main;
	}

	static void waitFor(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ok.getAsBoolean());
	}

	static boolean playing(String url) {
		return player != null && DataSource.toDataSource(url).equals(player.getDataSource()) && player.isReallyPlaying();
	}

	static void waitPlaying(String url) throws InterruptedException {
		waitFor(() -> playing(url));
		AppStart.run(600); // the next STATE
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** How many broadcasts of the action the app has sent. */
	static long sent(String action) {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
